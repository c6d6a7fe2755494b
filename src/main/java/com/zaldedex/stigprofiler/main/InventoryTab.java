/*
 * Builds a Swing panel that lists scanned network nodes in a table, lets the user tick rows,
 * attach login credentials to them and export them. reload fills a DefaultTableModel from a
 * comma-separated file. Fourteen model columns hold a checkbox, the visible node data and five
 * zero-width columns (vendor, error message and three credentials) that stay with each row. A
 * checkbox header and a table mouse listener keep a select-all box in step with the row
 * checkboxes, and a TableRowSorter applies the search filter. Buttons go through actionPerformed
 * to filter, apply credentials, save ticked rows as plain CSV, or write them encrypted with
 * credentials and open ReportNameUI on the result.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class InventoryTab extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	public static final Logger logger = Logger.getLogger(InventoryTab.class);

	/**
	 * Sorting and filtering act on the view, so view row indices of this table can differ from
	 * model row indices once a filter is set.
	 */
	private JTable tableScanInventory;
	/**
	 * Base directory for the default input file and for both output files.
	 */
	private String applicationPath;
	private TableColumn tableColumn;
	/**
	 * Shared by the header checkbox and MyMouseListener, which removes and re-adds it around
	 * programmatic changes.
	 */
	private TableCheckboxItemListener tableListener;
	/**
	 * Both fields end up holding the same object, because the TableCheckBoxHeader constructor
	 * stores itself in checkboxRendererComponent.
	 */
	private TableCheckBoxHeader checkboxHeader, checkboxRendererComponent;
	private TableRowSorter<TableModel> tableSorter;

	private JButton btnSaveSelected, btnGenReport, btnSearchFilter, btnClearFilter, btnApply, btnLink;
	private JTextField txtUsername, txtSearchFilter;
	private JPasswordField pwdUserPassword, pwdEnablePassword;
	private JLabel labelRecordCount;

	/**
	 * Only passed on to ReportNameUI when a report is generated.
	 */
	private STIGChangeListener stigChangeListener;

	public InventoryTab(String applicationPath, STIGChangeListener stigChangeListener) {
		this.applicationPath = applicationPath;
		this.stigChangeListener = stigChangeListener;
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		makeUI();
	}

	private void makeUI() {

		// The index of each name is the model column index used throughout the class, e.g. 7 is
		// the credential status shown as "Entered" or "Not Entered".
		Object columnNames[] = new Object[] { "", "IP Address", "Node Name", "Node Type", "OS/Firmware", "Asset Type",
				"Version", "Login Credentials", "Node Reachable", "Vendor", "Error Message", "Username", "Password",
				"Enable Password" };
		Class columnClass[] = new Class[] { Boolean.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class, String.class,
				String.class, String.class };
		// No rows at first; reload adds them.
		DefaultTableModel tableModel = new DefaultTableModel(null, columnNames) {
			private static final long serialVersionUID = -8243790337498439323L;

			@Override
			public boolean isCellEditable(int row, int col) {
				// Only the checkbox and columns 3 to 6 (Node Type, OS/Firmware, Asset Type,
				// Version) can be edited, so IP, name, status and the hidden columns change only
				// through code.
				return (( col == 0 ) || (col >= 3 && col <= 6 ));
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {

				// Returning Boolean for column 0 lets JTable's Boolean editor and renderer work,
				// and lets the code cast column 0 values to Boolean.
				return columnClass[columnIndex];
			}
		};

		tableScanInventory = new JTable(tableModel);
		tableScanInventory.setRowHeight(30);
		// Columns are fixed in place, so view column 0 is always model column 0; the checkbox code
		// reads table.getValueAt(row, 0) on that basis.
		tableScanInventory.getTableHeader().setReorderingAllowed(false);
		tableScanInventory.setSelectionBackground(Utilities.selColor);

		// Setting Header properties
		JTableHeader theader = tableScanInventory.getTableHeader();
		theader.setPreferredSize(new Dimension(850, 28));
		theader.setFont(Utilities.font);
		theader.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		TableCellRenderer tcrs = theader.getDefaultRenderer();
		// The header renderer is wrapped again just below, so this HeaderRenderer becomes the
		// inner renderer of that wrapper.
		theader.setDefaultRenderer(new HeaderRenderer(tcrs, JLabel.LEFT));

		// Column properties
		TableColumnModel tcm = tableScanInventory.getColumnModel();
		tcm.getColumn(0).setMaxWidth(20);
		tcm.getColumn(1).setPreferredWidth(75);
		tcm.getColumn(2).setPreferredWidth(150);
		tcm.getColumn(3).setPreferredWidth(75);
		tcm.getColumn(4).setPreferredWidth(75);
		tcm.getColumn(5).setPreferredWidth(300);
		tcm.getColumn(6).setPreferredWidth(75);
		tcm.getColumn(7).setPreferredWidth(75);
		tcm.getColumn(8).setPreferredWidth(75);

		// A minimum and maximum width of 0 hide columns 9 to 13 on screen while their values stay
		// in the model for export.
		tcm.getColumn(9).setMinWidth(0);
		tcm.getColumn(10).setMinWidth(0);
		tcm.getColumn(11).setMinWidth(0);
		tcm.getColumn(12).setMinWidth(0);
		tcm.getColumn(13).setMinWidth(0);
		tcm.getColumn(9).setMaxWidth(0);
		tcm.getColumn(10).setMaxWidth(0);
		tcm.getColumn(11).setMaxWidth(0);
		tcm.getColumn(12).setMaxWidth(0);
		tcm.getColumn(13).setMaxWidth(0);
		// Captured after the HeaderRenderer is installed, so the wrapper below delegates to it and
		// then forces left alignment and a tooltip equal to the header text.
		TableCellRenderer tcrOs = tableScanInventory.getTableHeader().getDefaultRenderer();
		tableScanInventory.getTableHeader().setDefaultRenderer(new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				// The cast needs the wrapped renderer to return a JLabel.
				JLabel tableCellRendererComponent = (JLabel) tcrOs.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
				tableCellRendererComponent.setHorizontalAlignment(JLabel.LEFT);
				tableCellRendererComponent.setToolTipText(tableCellRendererComponent.getText());
				return tableCellRendererComponent;
			}
		});
		tableScanInventory.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				if (e.getClickCount() == 2) {
				}
			}

		});
		tableScanInventory.setGridColor(Utilities.cellBorderColor);

		// The sorter wraps the same model, so model edits show through and doFilterRecords and
		// doClearSearch can change which rows are visible.
		tableSorter = new TableRowSorter<TableModel>(tableModel);
		tableScanInventory.setRowSorter(tableSorter);

		// Applies to every column whose class has no more specific renderer; column 0 gets its own
		// below.
		tableScanInventory.setDefaultRenderer(Object.class, new TableCellRenderer2());

		tableColumn = tableScanInventory.getColumnModel().getColumn(0);
		// Column 0 gets the Boolean editor and renderer directly, so it keeps a checkbox look
		// instead of falling to TableCellRenderer2.
		tableColumn.setCellEditor(tableScanInventory.getDefaultEditor(Boolean.class));
		tableColumn.setCellRenderer(tableScanInventory.getDefaultRenderer(Boolean.class));

		// Add Checkbox header to column ZERO of Table
		tableListener = new TableCheckboxItemListener();
		// Used as the header renderer for column 0 only; its constructor also hooks tableListener
		// to the box.
		checkboxHeader = new TableCheckBoxHeader(tableListener);
		tableColumn.setHeaderRenderer(checkboxHeader);

		// Listeners
		tableScanInventory.addMouseListener(new MyMouseListener());

		JScrollPane scrollpane = new JScrollPane(tableScanInventory);
		scrollpane.getViewport().setBackground(Color.WHITE);
		scrollpane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 0, 2, 0);

		// Adjusting the Scroll Pane
		Toolkit tool = Toolkit.getDefaultToolkit();
		// Sizes follow the screen: on 1920 by 1080, width is round(1920 * 0.99) = 1901 and height
		// round(1080 * 0.8) = 864, leaving 864 - 315 = 549 pixels for the table.
		int width = (int) (tool.getScreenSize().getWidth());
		int height = (int) Math.round(tool.getScreenSize().getHeight() * 0.8);
		width = (int) Math.round(width * 0.99);
		this.setPreferredSize(new Dimension(width, height));
		// The 315 pixels subtracted leave room for the seven fixed-height panels stacked around
		// the table.
		scrollpane.setMinimumSize(new Dimension(width, height - 315));
		scrollpane.setPreferredSize(new Dimension(width, height - 315));

		Font font = new Font("Calibri", Font.PLAIN, 12);
		txtUsername = Utilities.createTextField(300, true);
		pwdUserPassword = Utilities.createPasswordField(300, true);
		pwdEnablePassword = Utilities.createPasswordField(290, true);
		JLabel lblEnableHint = new JLabel("(Require for device)");
		lblEnableHint.setFont(font);
		lblEnableHint.setForeground(Color.GRAY);
		// Stacks the enable password field above its gray hint label.
		JPanel panelEnable = new JPanel();
		panelEnable.setLayout(new BoxLayout(panelEnable, BoxLayout.Y_AXIS));
		panelEnable.add(pwdEnablePassword);
		panelEnable.add(lblEnableHint);
		panelEnable.setBackground(Color.WHITE);
		panelEnable.setBorder(new EmptyBorder(15, 0, 0, 0));

		// The action command strings passed to Utilities.createButton are not used here;
		// actionPerformed tells buttons apart by reference.
		btnApply = Utilities.createButton("Apply", "apply", 75);
		btnApply.addActionListener(this);

		JPanel panelBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelBottom.add(new JLabel("Username"));
		panelBottom.add(txtUsername);
		panelBottom.add(new JLabel("   "));
		panelBottom.add(new JLabel("Password"));
		panelBottom.add(pwdUserPassword);
		panelBottom.add(new JLabel("   "));
		panelBottom.add(new JLabel("Enable Password"));
		panelBottom.add(panelEnable);
		panelBottom.add(new JLabel(""));
		panelBottom.add(btnApply);
		panelBottom.setPreferredSize(new Dimension(width, 65));
		panelBottom.setMinimumSize(new Dimension(width, 65));
		panelBottom.setPreferredSize(new Dimension(width, 65));
		panelBottom.setBackground(Color.WHITE);

		labelRecordCount = new JLabel();
		JPanel panelHeader = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelHeader.add(new JLabel("Scan Inventory Results"));
		panelHeader.add(labelRecordCount);
		panelHeader.setPreferredSize(new Dimension(width, 30));
		panelHeader.setMinimumSize(new Dimension(width, 30));
		panelHeader.setPreferredSize(new Dimension(width, 30));

		JPanel panelBanner = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelBanner.setPreferredSize(new Dimension(width, 42));
		panelBanner.setMinimumSize(new Dimension(width, 42));
		panelBanner.setPreferredSize(new Dimension(width, 42));
		panelBanner.setBackground(Color.WHITE);
		btnLink = new JButton();
		// An ImageIcon built from a path string loads a file relative to the working directory.
		ImageIcon icon = new ImageIcon("images/bottom-banner.png");
		btnLink.setIcon(icon);
		btnLink.setMargin(new Insets(0, 0, 0, 0));
		btnLink.setBorder(null);
		btnLink.setBorderPainted(false);
		btnLink.setFocusPainted(false);
		btnLink.setContentAreaFilled(false);
		btnLink.setOpaque(false);
		btnLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The borderless, transparent button acts as a banner link handled in actionPerformed.
		btnLink.addActionListener(this);
		panelBanner.add(btnLink);

		JPanel panelComment = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelComment.add(new JLabel("Set credentials for selected nodes"));
		panelComment.setPreferredSize(new Dimension(width, 30));
		panelComment.setMinimumSize(new Dimension(width, 30));
		panelComment.setPreferredSize(new Dimension(width, 30));

		btnSaveSelected = Utilities.createButton("Save Selected Inventory", "SaveSelectedInventory", 175);
		btnSaveSelected.addActionListener(this);

		btnGenReport = Utilities.createButton("Generate STIG Report", "GenerateSTIGReport", 175);
		btnGenReport.addActionListener(this);

		JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButton.setPreferredSize(new Dimension(width, 35));
		panelButton.setMinimumSize(new Dimension(width, 35));
		panelButton.setPreferredSize(new Dimension(width, 35));
		panelButton.add(btnSaveSelected);
		panelButton.add(btnGenReport);
		panelButton.setBackground(Color.WHITE);

		JPanel panelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTop.setPreferredSize(new Dimension(width, 35));
		panelTop.setMinimumSize(new Dimension(width, 35));
		panelTop.setPreferredSize(new Dimension(width, 35));
		JLabel lblSearch = new JLabel("Search Record(s) ");
		lblSearch.setBackground(Color.WHITE);

		btnSearchFilter = Utilities.createButton("Filter", "filter", 75);
		btnSearchFilter.addActionListener(this);
		btnClearFilter = Utilities.createButton("Clear", "clear", 75);
		btnClearFilter.addActionListener(this);
		txtSearchFilter = Utilities.createTextField(300, true);
		panelTop.add(lblSearch);
		panelTop.add(txtSearchFilter);
		panelTop.add(btnSearchFilter);
		panelTop.add(btnClearFilter);
		panelTop.setBackground(Color.WHITE);
		// Pressing Enter in the search field filters the same way as the Filter button.
		txtSearchFilter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doFilterRecords();
			}
		});

		JPanel panelNote = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lblNote = new JLabel("Note: For security reasons no login credentials are stored by the application");
		lblNote.setFont(font);
		lblNote.setForeground(Color.GRAY);
		panelNote.setBackground(Color.WHITE);
		panelNote.add(lblNote);

		// Each panel takes one full-width row, top to bottom: header with count, search bar,
		// table, action buttons, hint, credential fields, note, banner.
		gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		add(panelHeader, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(panelTop, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(scrollpane, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(panelButton, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(panelComment, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(panelBottom, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(panelNote, gridBagConstraints);
		gridBagConstraints.gridy++;
		add(panelBanner, gridBagConstraints);
	}

	/**
	 * Empties the credential inputs and removes any search filter; table rows and their stored
	 * credentials are not touched.
	 */
	public void clearAll() {
		txtUsername.setText("");
		pwdUserPassword.setText("");
		pwdEnablePassword.setText("");
		doClearSearch();
	}

	/**
	 * A null row filter makes every model row visible again.
	 */
	private void doClearSearch() {
		txtSearchFilter.setText("");
		tableSorter.setRowFilter(null);
	}

	/**
	 * With a null argument the default deepscaninput.csv under applicationPath is read. The table
	 * is emptied before the existence check, so a missing file leaves it empty with a count of 0.
	 */
	public void reload(String deepScanfile) {
		// Calling clearAll first means a freshly loaded file always shows unfiltered.
		clearAll();
		if (deepScanfile == null) {
			deepScanfile = applicationPath + "/deepscaninput.csv";
		}
		deepScanfile = Utilities.constructPath(deepScanfile, true);
		DefaultTableModel model = (DefaultTableModel) tableScanInventory.getModel();
		// Rows are removed even before the file is checked, so a failed load never mixes old and
		// new rows.
		model.setRowCount(0);
		BufferedReader reader = null;
		try {
			File file = new File(deepScanfile);
			if (!file.exists())
				return;
			FileInputStream fis = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(fis));

			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				// Each line must give at least nine fields. A comma inside a value shifts the
				// fields after it. The limit -1 keeps trailing empty fields, so a line with an
				// empty ErrorMsg still gives nine. A short line throws into the catch, which ends
				// the read and keeps the rows added so far.
				List<String> list = Arrays.asList(line.split(",", -1));
				// NodeType,NodeIp,Nodename,AssetType,OS/Firmware,Version,Vendor,NodeStatus,ErrorMsg
				String nodeType = list.get(0);
				String ip = list.get(1);
				String nodeName = list.get(2);
				String assetType = list.get(3);
				String osFirmware = list.get(4);
				String version = list.get(5);
				String vendor = list.get(6);
				// Every loaded row starts with no credentials: status "Not Entered" and null in
				// columns 11 to 13.
				String creds = "Not Entered";
				String nodeReachable = list.get(7);
				String errorMsg = list.get(8);
				// File order is reordered into table order, e.g. the file's first field (node
				// type) lands in model column 3 and its second (IP) in column 1.
				model.addRow(new Object[] { false, ip, nodeName, nodeType, osFirmware, assetType, version, creds,
						nodeReachable, vendor, errorMsg, null, null, null });
			}
		} catch (Exception e) {
			// Any failure, including a short line, is only printed; the rows already added stay
			// and the count below still runs.
			e.printStackTrace();
		} finally {
			Utilities.closeStream(reader);
			// Runs on every path, including the early return for a missing file, so the label
			// shows the current row count such as "(0)".
			labelRecordCount.setText(String.format("(%d)", model.getRowCount()));
		}
	}

	// INNER CLASSES
	private class TableCheckBoxHeader extends JCheckBox implements TableCellRenderer, MouseListener {

		private static final long serialVersionUID = 1L;

		/**
		 * Last column index this box was rendered for; a header click counts only when it lands on
		 * this column.
		 */
		protected int column;
		/**
		 * Set by any press on the header and cleared by the next handled click, so a click is
		 * acted on only after a press.
		 */
		protected boolean mousePressed = false;
		ItemListener itemListener;

		/**
		 * Stores itself as the outer renderer component and registers the listener on itself, so
		 * toggling this box drives the select-all logic.
		 */
		public TableCheckBoxHeader(ItemListener itemListener) {

			setRendererComponent(this);
			this.itemListener = itemListener;
			checkboxRendererComponent.addItemListener(this.itemListener);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					checkboxRendererComponent.setForeground(header.getForeground());
					checkboxRendererComponent.setBackground(header.getBackground());
					checkboxRendererComponent.setFont(header.getFont());
					// Header clicks reach mouseClicked only through this registration, which
					// happens when the header is painted. Removing it first keeps it to one.
					header.removeMouseListener(checkboxRendererComponent);
					header.addMouseListener(checkboxRendererComponent);
				}
			}
			// Remembering the column lets handleClickEvent match the clicked header cell to this
			// renderer.
			setColumn(column);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return checkboxRendererComponent;
		}

		protected void setColumn(int column) {
			this.column = column;
		}

		/**
		 * Maps the click's x position to a view column and then to a model column; only a single
		 * click on model column 0 that matches the rendered column toggles the box.
		 */
		protected void handleClickEvent(MouseEvent e) {
			if (mousePressed) {
				mousePressed = false;
				JTableHeader header = (JTableHeader) (e.getSource());
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);

				if (viewColumn == this.column && e.getClickCount() == 1 && column == 0) {
					// doClick flips the selection, which fires an ItemEvent to
					// TableCheckboxItemListener and sets every visible row.
					doClick();
				}
			}
		}

		/**
		 * The header is repainted because the renderer box only updates on screen when the header
		 * paints again.
		 */
		public void mouseClicked(MouseEvent e) {
			handleClickEvent(e);
			((JTableHeader) e.getSource()).repaint();
		}

		public void mousePressed(MouseEvent e) {
			mousePressed = true;
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Counts ticked rows among visible ones and sets the header box ticked only when all are
	 * ticked; with no visible rows both counts are 0, so it becomes ticked.
	 */
	private class MyMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			int selCol = 0;
			// Detaching the item listener stops setSelected from firing the select-all loop, which
			// would otherwise untick every row whenever one row is unticked.
			checkboxRendererComponent.removeItemListener(tableListener);
			if (checkboxRendererComponent instanceof JCheckBox) {
				for (int row = 0; row < tableScanInventory.getRowCount(); row++) {
					// Reads view rows, so rows hidden by the filter are ignored; the cast relies
					// on column 0 holding Booleans.
					if ((Boolean) tableScanInventory.getValueAt(row, 0))
						selCol++;
				}
				if (selCol == tableScanInventory.getRowCount()) {
					checkboxRendererComponent.setSelected(true);
				}
				if (selCol != tableScanInventory.getRowCount()) {
					checkboxRendererComponent.setSelected(false);
				}
			}
			checkboxRendererComponent.addItemListener(tableListener);
			tableScanInventory.getTableHeader().repaint();
		}
	}

	/**
	 * Writes the header box state into column 0 of each visible row; rows hidden by a filter keep
	 * their old value.
	 */
	private class TableCheckboxItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (!(e.getSource() instanceof AbstractButton)) {
				return;
			}
			int state = e.getStateChange();
			boolean flag = false;
			if (state == ItemEvent.SELECTED) {
				flag = true;
			}
			// getRowCount on the table counts view rows, so with a filter only matching rows are
			// changed.
			int rowCount = tableScanInventory.getRowCount();
			for (int row = 0; row < rowCount; row++)
				tableScanInventory.setValueAt(new Boolean(flag), row, 0);
		}
	}

	public TableCheckBoxHeader getRendererComponent() {
		return checkboxRendererComponent;
	}

	/**
	 * Clearing the text leaves only the checkbox visible in the header cell.
	 */
	public void setRendererComponent(TableCheckBoxHeader checkboxRendererComponent) {
		checkboxRendererComponent.setText("");
		this.checkboxRendererComponent = checkboxRendererComponent;
	}

	/**
	 * Picks the action by comparing the event source with each button field.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btnSearchFilter) {
			doFilterRecords();
		} else if (source == btnClearFilter) {
			doClearSearch();
		} else if (source == btnSaveSelected) {
			doSaveSelected();
		} else if (source == btnGenReport) {
			doGenerateReport();
		} else if (source == btnApply) {
			doApply();
		} else if (source == btnLink) {
			Utilities.openStigBrowser();
		}
	}

	/**
	 * Works on model rows, so checked rows hidden by a filter also lose their credentials; empty
	 * strings rather than null are stored, which getValue later writes as "-".
	 */
	public void clearCredentials() {
		DefaultTableModel model = (DefaultTableModel) tableScanInventory.getModel();
		int rowCount = model.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			Object val = model.getValueAt(row, 0);
			if (val instanceof Boolean) {
				boolean checked = (Boolean) val;
				if (!checked)
					continue;
				model.setValueAt("Not Entered", row, 7);
				model.setValueAt("", row, 11);
				model.setValueAt("", row, 12);
				model.setValueAt("", row, 13);
			}
		}
	}

	/**
	 * Checks run in order selection, username, password, and the first failure shows a message and
	 * stops; the enable password may be empty.
	 */
	private void doApply() {
		if (!isValidSelection()) {
			JOptionPane.showMessageDialog(this, "Select atleast one record to apply");
			return;
		}
		String username = txtUsername.getText();
		if (username == null || username.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Username should not be empty");
			return;
		}

		// getPassword returns a char array, so String.valueOf never yields null here; only the
		// empty check can fail.
		String password = String.valueOf(pwdUserPassword.getPassword());
		if (password == null || password.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Password should not be empty");
			return;
		}

		String enablePassword = String.valueOf(pwdEnablePassword.getPassword());
		DefaultTableModel model = (DefaultTableModel) tableScanInventory.getModel();
		int rowCount = model.getRowCount();
		// Uses model rows, so every checked row gets the same credentials even if a filter hides
		// it.
		for (int row = 0; row < rowCount; row++) {
			Object val = model.getValueAt(row, 0);
			if (val instanceof Boolean) {
				boolean checked = (Boolean) val;
				if (!checked)
					continue;

				model.setValueAt("Entered", row, 7);
				model.setValueAt(username, row, 11);
				model.setValueAt(password, row, 12);
				model.setValueAt(enablePassword, row, 13);
			}
		}
		// clear panel.
		txtUsername.setText("");
		// The inputs are cleared after applying so the same values are not applied again to a
		// later selection.
		pwdUserPassword.setText("");
		pwdEnablePassword.setText("");

	}

	/**
	 * Nothing is written unless at least one row is checked.
	 */
	private void doGenerateReport() {
		if (!isValidSelection()) {
			JOptionPane.showMessageDialog(this, "Select atleast one record to generate");
			return;
		}

		try {
			String filePath = doSaveReportGeneration();
			// ReportNameUI opens only once the file has been written. An exception from encryption
			// or the write is logged and shown, and no window appears.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ReportNameUI reportUI = new ReportNameUI(applicationPath, filePath, stigChangeListener);
					reportUI.setBackground(Color.WHITE);
					reportUI.setVisible(true);
				}
			});

		} catch (Exception e) {
			logger.error(e);
			JOptionPane.showMessageDialog(this, "Error! Failed to generate report");
		}

	}

	/**
	 * Builds a CSV with a header line and one line per checked model row in the input file order
	 * plus three credential fields, then writes the encrypted text to generateReport.csv,
	 * replacing any earlier file, and returns its path.
	 */
	private String doSaveReportGeneration() throws Exception {
		DefaultTableModel model = (DefaultTableModel) tableScanInventory.getModel();
		int rowCount = model.getRowCount();
		StringBuilder sb = new StringBuilder();
		sb.append(
				"#NodeType,NodeIp,Nodename,AssetType,OS/Firmware,Version,Vendor,NodeStatus,ErrorMsg,Username,Password,EnablePassword")
				.append('\n');
		for (int row = 0; row < rowCount; row++) {
			Object val = model.getValueAt(row, 0);
			if (val instanceof Boolean) {
				boolean checked = (Boolean) val;
				if (!checked)
					continue;
				else {

					// Credential columns pass through getValue, so a row never given credentials
					// writes "-,-,-"; other columns are appended as they are.
					sb.append(model.getValueAt(row, 3)).append(',').append(model.getValueAt(row, 1)).append(',')
							.append(model.getValueAt(row, 2)).append(',').append(model.getValueAt(row, 5)).append(',')
							.append(model.getValueAt(row, 4)).append(',').append(model.getValueAt(row, 6)).append(',')
							.append(model.getValueAt(row, 9)).append(',').append(model.getValueAt(row, 8)).append(',')
							.append(model.getValueAt(row, 10)).append(',').append(getValue(model.getValueAt(row, 11)))
							.append(',').append(getValue(model.getValueAt(row, 12))).append(',')
							.append(getValue(model.getValueAt(row, 13))).append("\n");
				}
			}
		}
		// The whole text, header included, is encrypted before it is written. A write failure is
		// logged and thrown to the caller.
		String encValue = AESEncrypt.encrypt(sb.toString());
		// The output name is fixed, so each report overwrites the previous one.
		String filePath = applicationPath + "/generateReport.csv";
		try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
			out.write(encValue.getBytes());
		} catch (IOException e) {
			logger.error(e);
			throw e;
		}

		return filePath;
	}

	/**
	 * Maps null or an empty string to "-", e.g. an empty enable password becomes "-"; any other
	 * value is written as its string form.
	 */
	private String getValue(Object value) {
		String result = "-";
		if (value != null) {
			result = String.valueOf(value);
			if (result.isEmpty())
				result = "-";
		}
		return result;
	}

	/**
	 * Returns true at the first checked model row, counting rows hidden by a filter, and false for
	 * an empty table.
	 */
	private boolean isValidSelection() {
		boolean result = false;
		DefaultTableModel model = (DefaultTableModel) tableScanInventory.getModel();
		int rowCount = model.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			Object val = model.getValueAt(row, 0);
			if (val instanceof Boolean) {
				boolean checked = (Boolean) val;
				if (!checked)
					continue;
				else {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Writes checked rows without credentials in the same nine-field order that reload parses, and
	 * its header line starts with "#", so reload skips it when the saved file is read back.
	 */
	private void doSaveSelected() {
		DefaultTableModel model = (DefaultTableModel) tableScanInventory.getModel();
		int rowCount = model.getRowCount();

		StringBuilder sb = new StringBuilder();
		sb.append("#NodeType,NodeIp,Nodename,AssetType,OS/Firmware,Version,Vendor,NodeStatus,ErrorMsg").append('\n');
		for (int row = 0; row < rowCount; row++) {
			Object val = model.getValueAt(row, 0);
			if (val instanceof Boolean) {
				boolean checked = (Boolean) val;
				if (!checked)
					continue;

				// Same column mapping as the report, e.g. model column 9 (vendor) goes back to the
				// seventh field.
				sb.append(model.getValueAt(row, 3)).append(',').append(model.getValueAt(row, 1)).append(',')
						.append(model.getValueAt(row, 2)).append(',').append(model.getValueAt(row, 5)).append(',')
						.append(model.getValueAt(row, 4)).append(',').append(model.getValueAt(row, 6)).append(',')
						.append(model.getValueAt(row, 9)).append(',').append(model.getValueAt(row, 8)).append(',')
						.append(model.getValueAt(row, 10)).append('\n');
			}
		}

		String content = sb.toString();
		String msg = "Scan Inventory saved susccessfully";
		// Always savedInventory.csv under applicationPath, replaced on each save; the dialog
		// reports success or failure either way.
		String filePath = applicationPath + "/savedInventory.csv";
		try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
			out.write(content.getBytes());
		} catch (IOException e) {
			logger.error(e);
			msg = "Error! Failed to save Inventory:";
		}
		JOptionPane.showMessageDialog(this, msg);

	}

	/**
	 * Reads the search field on each call, so Filter and Enter both use its current text.
	 */
	private void doFilterRecords() {
		String text = txtSearchFilter.getText();

		// Empty text removes the filter rather than building a pattern that would match every row.
		if (text.length() == 0) {
			tableSorter.setRowFilter(null);
		} else {
			// Pattern.quote matches the text as it is typed, and "(?i)" makes it case-insensitive.
			// With no column indices the filter checks every model column, including the hidden
			// credential columns and the Boolean column as "true" or "false".
			tableSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(text)));
		}
	}

}
