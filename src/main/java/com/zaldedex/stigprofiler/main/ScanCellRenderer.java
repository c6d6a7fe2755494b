/*
 * Draws each table cell as one shared, centered label showing the value cast to String, with
 * selection and focus state ignored.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ScanCellRenderer extends DefaultTableCellRenderer {
	/* 
	 * This class displays the text for all the column
	 * */

	private static final long serialVersionUID = 1L;
	private JLabel lbl=new JLabel();

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// A value that is not a String makes this cast throw ClassCastException.
		lbl.setText((String)value);
		lbl.setHorizontalAlignment(JLabel.CENTER);
		return lbl;
		
	}
	
}
