/*
 * Takes its preferred size from the image once, in the constructor, so layouts fit the panel to
 * the picture, which is then painted unscaled at the top-left corner.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Draws an image at its own size, which is also the panel's preferred size.
 */
public class ImagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Image image;

	public ImagePanel(Image image)
	{
		this.image = image;
		// The image must already be loaded, since Image.getWidth gives -1 while its size is still
		// unknown.
		setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(image, 0, 0, null);
	}
}
