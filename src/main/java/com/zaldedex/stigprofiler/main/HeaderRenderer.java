/*
 * Decorates the header renderer a table already had, so fonts, borders and text still come from it
 * and only the label's alignment is changed before it is handed back.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps a table header's renderer and sets the horizontal alignment of the label it returns.
 */
public class HeaderRenderer implements TableCellRenderer {

	private TableCellRenderer delegate;
	private int alignment;

	public HeaderRenderer(TableCellRenderer delegate, int alignment) {
		this.delegate = delegate;
		this.alignment = alignment;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The cast requires the delegate to return a JLabel, as Swing's default header renderer
		// does; any other component throws ClassCastException here.
		JLabel label = (JLabel) delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		label.setHorizontalAlignment(alignment);
		return label;
	}
}
