/*
 * Serves as a JTabbedPane's UI delegate: the base class still installs defaults and paints each
 * tab, and these two overrides change only the opaque setting and the fill behind each tab.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Paints the tab strip in the pane's dark background, with the selected tab in Utilities.bgColor.
 * The titles take the pane's white foreground.
 */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI {

	@Override
	protected void installDefaults() {
		super.installDefaults();
		// Opaque, so the strip beside the tabs is filled with the pane's dark background.
		tabPane.setOpaque(true);
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
			boolean isSelected) {
		g.setColor(isSelected ? Utilities.bgColor : tabPane.getBackground());
		// Only the fill is replaced; the tab border and title are still painted by the base class
		// after this.
		g.fillRect(x, y, w, h);
	}
}
