/*
 * Renders a cell like the default label, but with no border and with the cell value as its
 * tooltip.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableCellRenderer2 extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(
			final JTable table,
			final Object value,
			final boolean isSelected,
			final boolean hasFocus,
			final int row, final int column) {

		final JLabel label = (JLabel)super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		// String.valueOf turns a null value into the tooltip text "null".
		label.setToolTipText(String.valueOf(value));
		label.setBorder(null);
		return label;
	}

}
