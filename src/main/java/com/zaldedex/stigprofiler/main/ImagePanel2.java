/*
 * Scales the image to the panel's current width and height on every paint, so it follows resizes
 * and ignores the image's aspect ratio; the image sets no preferred size.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Draws an image stretched over the whole panel.
 */
public class ImagePanel2 extends JPanel
{
	private static final long serialVersionUID = 1L;

	private Image image;

	public ImagePanel2(Image image)
	{
		this.image = image;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
	}
}
