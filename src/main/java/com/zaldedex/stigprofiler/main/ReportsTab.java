/*
 * Builds a read-only table with two columns, file name and last-modified time. The constructor
 * leaves it empty, and fillTable rebuilds it from the reports folder under applicationPath
 * whenever it is called. Only plain files are listed, sorted by name.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the reports the scan service wrote under the application folder's reports/.
 */
public class ReportsTab extends JPanel {

	private static final long serialVersionUID = 1L;

	private String applicationPath;
	private DefaultTableModel tableModel;

	public ReportsTab(String applicationPath) {
		this.applicationPath = applicationPath;
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);

		// isCellEditable always answers false, so rows change only through fillTable and never by
		// a double-click in the table.
		tableModel = new DefaultTableModel(new Object[] { "Report Name", "Generated On" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		JTable table = new JTable(tableModel);
		table.setRowHeight(30);
		table.setGridColor(Utilities.cellBorderColor);
		table.setSelectionBackground(Utilities.selColor);
		table.setDefaultRenderer(Object.class, new TableCellRenderer2());
		table.getTableHeader().setFont(Utilities.font);
		// Wraps the header's existing renderer, so the headers keep their look and are only
		// aligned left.
		table.getTableHeader().setDefaultRenderer(new HeaderRenderer(table.getTableHeader().getDefaultRenderer(), JLabel.LEFT));

		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.getViewport().setBackground(Color.WHITE);
		scrollpane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		JLabel lblTitle = new JLabel("STIG Reports");
		lblTitle.setFont(Utilities.headerFont);
		lblTitle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(lblTitle, BorderLayout.NORTH);
		add(scrollpane, BorderLayout.CENTER);
	}

	public void fillTable() {
		// Clearing first makes repeated calls replace the rows instead of adding to them.
		tableModel.setRowCount(0);
		File[] files = new File(applicationPath, "reports").listFiles();
		// listFiles gives null when reports does not exist yet or cannot be read; the table then
		// stays empty rather than failing.
		if (files == null)
			return;
		// File sorts by abstract path name, which within one folder means by name; whether case
		// counts depends on the platform.
		Arrays.sort(files);
		// The pattern gives a 24-hour time with seconds, so a file changed at 2:05:09 pm shows
		// 14:05:09 after its date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (File file : files) {
			// Subfolders and other non-files are skipped.
			if (file.isFile())
				tableModel.addRow(new Object[] { file.getName(), dateFormat.format(new Date(file.lastModified())) });
		}
	}
}
