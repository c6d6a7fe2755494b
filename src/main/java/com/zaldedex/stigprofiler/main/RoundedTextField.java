/*
 * Replaces a text field's background painting with a rounded fill; text and caret are still
 * painted by the base text UI on top of it.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Paints a text field's background as a rounded rectangle over its parent's background.
 */
public class RoundedTextField extends BasicTextFieldUI {

	private static final int ARC = 10;

	@Override
	protected void paintBackground(Graphics g) {
		JTextComponent field = getComponent();
		// Works on a copy of the Graphics, so antialiasing and colour don't carry over into the
		// text painting; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The corners outside the arc are first filled with the parent's colour so they blend in;
		// with no parent they are left unpainted.
		if (field.getParent() != null) {
			g2.setColor(field.getParent().getBackground());
			g2.fillRect(0, 0, field.getWidth(), field.getHeight());
		}
		g2.setColor(field.getBackground());
		// One pixel less in width and height keeps the rounded edge inside the component's bounds.
		g2.fillRoundRect(0, 0, field.getWidth() - 1, field.getHeight() - 1, ARC, ARC);
		g2.dispose();
	}
}
