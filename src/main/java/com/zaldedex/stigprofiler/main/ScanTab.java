/*
 * Builds the scan-input tab. The user picks one of three target forms: a CSV node file, an address
 * with a CIDR prefix, or a start address with an end address. That choice becomes a scan command.
 * The constructor places the form above two example panels, then disables the CIDR and range
 * fields to match the CSV radio that starts selected. Radio clicks go through actionPerformed to
 * the enable helpers, which keep one input group editable. Scan Inventory runs isValidData, then
 * sendScanCommand sends an ampersand-terminated SCANINVENTORY string through Utilities.sendCommand
 * and opens a ProgressUI. The checkbox instead asks the listener to load the saved inventory file.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Acts as its own listener for every control, so actionPerformed tells them apart by comparing the
 * event source with the fields.
 */
public class ScanTab extends JPanel implements ActionListener{
	
	private static final long serialVersionUID = 1L;
		
	private static final Logger logger = Logger.getLogger(ScanTab.class);
	private JFileChooser fileChooser;
	
	private JRadioButton csvRadio;
	private JRadioButton cidrRadio;
	private JRadioButton iprangeRadio;
	
	private JTextField cidrFromText;
	private JTextField cidrToText;
	private JTextField iprangeFromText;
	private JTextField iprangeToText;
	private JTextField txtFileSelected;
	
	private JButton btnScanInv;
	private JButton btnHelp;
	private JButton btnBrowse;
	
	private JCheckBox chkPrevFile;
	
	private JLabel lblIPRangeFrom;
	private JLabel lblIPRangeTo;
	private JLabel lblCIDRSeparator;
	
	/**
	 * Shared background for both example panels and the read-only text area, so they read as one
	 * grey band.
	 */
	private Color exColor = Color.decode("0xE8E8E8");
	/**
	 * Base folder for the saved inventory file in doLoadPreviousFile, and handed on to each
	 * ProgressUI.
	 */
	private String applicationPath;
	/**
	 * Receives saved-inventory load requests and is passed to ProgressUI when a scan starts.
	 */
	private STIGChangeListener stigChangeListener;
	
	/**
	 * getFormPanel must run before the enable helpers, because it creates the fields they touch;
	 * calling them earlier would throw NullPointerException.
	 */
	public ScanTab(String applicationPath, STIGChangeListener stigChangeListener) {
		this.applicationPath = applicationPath;
		this.stigChangeListener = stigChangeListener;
		
		setLayout(new BorderLayout());
		
		GridLayout infoLayout = new GridLayout(1, 2);
		
		JPanel infoPanel = new JPanel(infoLayout);
		infoPanel.setBackground(Color.WHITE);
		
		JPanel exPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		exPanel.setBackground(exColor);
		exPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 4, false));
		exPanel.add(createScanExamplePanel());

		JPanel infoListPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		infoListPanel.setBackground(exColor);
		infoListPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 4, false));
		infoListPanel.add(createInventoryExamplePanel());
		infoPanel.add(exPanel);
		infoPanel.add(infoListPanel);

		add(getFormPanel(), BorderLayout.CENTER);
		add(infoPanel, BorderLayout.SOUTH);
		// Only CSV mode is live at start, matching csvRadio.setSelected(true) in getFormPanel.
		enableCIDRComponents(false);
		enableIPRangeComponents(false);
	}
	
	/**
	 * Builds a one-column stack of static help labels, one per grid row.
	 */
	private JPanel createScanExamplePanel() {
		JLabel titleLabel = new JLabel("Examples for Scan Inputs");
		JLabel csvLabel = new JLabel("\u2022 Node Details Inputs (.csv):");
		JLabel csvExLabel1 = new JLabel("  E.g. 192.168.80.60");
		JLabel csvExLabel2 = new JLabel("          192.168.80.70");
		JLabel csvExLabel3 = new JLabel("          192.168.80.80");
		JLabel cidrLabel = new JLabel("\u2022 IP Address (CIDR Notation):");
		JLabel cidrExLabel = new JLabel("  E.g. 192.168.80.1/24 - Searches all IPs between 192.168.80.0 to 192.168.80.255 inclusive");
		JLabel iprangeLabel = new JLabel("\u2022 IP Range:");
		JLabel iprangeExLabel = new JLabel("  E.g. 192.168.80.1-255 - Discovers all IPs between 192.168.80.1 to 192.168.80.255");
		
		titleLabel.setFont(Utilities.headerFont);
		csvLabel.setFont(Utilities.font);
		csvExLabel1.setFont(Utilities.font);
		csvExLabel2.setFont(Utilities.font);
		csvExLabel3.setFont(Utilities.font);
		cidrLabel.setFont(Utilities.font);
		cidrExLabel.setFont(Utilities.font);
		iprangeLabel.setFont(Utilities.font);
		iprangeExLabel.setFont(Utilities.font);
		
		JPanel exLabelPanel = new JPanel();
		exLabelPanel.setLayout(new GridBagLayout());
		exLabelPanel.setBackground(exColor);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.LINE_START;
		
		constraints.gridx = 0;
		// gridy starts at GridBagConstraints.RELATIVE, which is -1, so adding 1 places the title
		// in row 0, and each later increment moves down one row.
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(titleLabel, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(csvLabel, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(csvExLabel1, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(csvExLabel2, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(csvExLabel3, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		// An empty label takes a whole row and acts as a blank spacer between example groups.
		exLabelPanel.add(new JLabel(""), constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(cidrLabel, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(cidrExLabel, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(new JLabel(""), constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(iprangeLabel, constraints);
		
		constraints.gridy = constraints.gridy + 1;
		exLabelPanel.add(iprangeExLabel, constraints);
		
		return exLabelPanel;
	}

	/**
	 * Builds the about text and two side-by-side tables of fixed timing estimates by node count.
	 */
	private JPanel createInventoryExamplePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(exColor);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 5);
		
		JLabel infoTitleLabel = new JLabel("About Inventory Scan");
		
		JTextArea aboutTextArea = new JTextArea("Scan Inventory will perform NMAP scan to detect the node types"+
												" OS/Firmware and version based on the input provided and list all the nodes information in the inventory lab."+
												" You can save the inventory and can reload  the same next time when you wish to generate STIG Report again.");
		aboutTextArea.setRows(5);
		// Minimum, preferred and maximum sizes are all set to 600x75, so the wrapped text keeps
		// one size whatever the layout offers.
		aboutTextArea.setMinimumSize(new Dimension(600, 75));
		aboutTextArea.setPreferredSize(new Dimension(600, 75));
		aboutTextArea.setMaximumSize(new Dimension(600, 75));
		aboutTextArea.setWrapStyleWord(true);
		aboutTextArea.setLineWrap(true);
		aboutTextArea.setBackground(exColor);
		aboutTextArea.setEditable(false);
		aboutTextArea.setFont(Utilities.font);
		
		JLabel scanTimeLabel = new JLabel("Scan Inventory Time: ");
		JLabel reportTimeLabel = new JLabel("STIG Report Generation Time:");
		
		// The rows are string literals, so "~200" shows as typed; nothing here computes or sorts
		// them.
		String[][] data = {
			    {"~200", "5"},
			    {"150", "3"},
			    {"100", "3"},
			    {"50", "1"}
			};
		String[] columnNames = {"Node Count", "Scan Time (In Mins)"};
		
		DefaultTableModel model = new DefaultTableModel(data, columnNames);
		JTable scanTable = new JTable(model);
		TableColumnModel columnModel = scanTable.getColumnModel();
		// Both columns of each table use their own ScanCellRenderer instance.
		columnModel.getColumn(0).setCellRenderer(new ScanCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ScanCellRenderer());
		scanTable.setGridColor(Color.LIGHT_GRAY);
		
		
		String[][] reportData = {
			    {"~200", "120"},
			    {"150", "90"},
			    {"100", "60"},
			    {"50", "30"}
			};
		
		String[] reportColumnNames = {"Node Count", "Report Time (In Mins)"};
		DefaultTableModel reportModel = new DefaultTableModel(reportData, reportColumnNames);
		JTable reportTable = new JTable(reportModel);
		columnModel = reportTable.getColumnModel();
		columnModel.getColumn(0).setCellRenderer(new ScanCellRenderer());
		columnModel.getColumn(1).setCellRenderer(new ScanCellRenderer());
		reportTable.setGridColor(Color.LIGHT_GRAY);
		
		Font customFont = new Font("Calibri", Font.PLAIN, 12);
		  JTableHeader reportTableHeader = reportTable.getTableHeader();
		  reportTableHeader.setBackground(Color.DARK_GRAY);
		  reportTableHeader.setForeground(Color.WHITE);
		  reportTableHeader.setFont(customFont);

		  // The header's existing default renderer is kept and handed to HeaderRenderer together
		  // with JLabel.CENTER.
		  TableCellRenderer delegate = reportTableHeader.getDefaultRenderer();
		  reportTableHeader.setDefaultRenderer(new HeaderRenderer(delegate, JLabel.CENTER));

		  JTableHeader scanTableHeader = scanTable.getTableHeader();
		  scanTableHeader.setBackground(Color.DARK_GRAY);
		  scanTableHeader.setForeground(Color.WHITE);
		  scanTableHeader.setFont(customFont);
		  delegate = scanTableHeader.getDefaultRenderer();
		  scanTableHeader.setDefaultRenderer(new HeaderRenderer(delegate, JLabel.CENTER));
		
		JScrollPane scanScrollPane = new JScrollPane(scanTable);
		JScrollPane reportScrollPane = new JScrollPane(reportTable);
		
		scanScrollPane.setBorder(new EmptyBorder(1, 1, 1, 1));
		reportScrollPane.setBorder(new EmptyBorder(1, 1, 1, 1));
		
		// Pinning minimum, preferred and maximum to 250x87 stops GridBagLayout from stretching or
		// collapsing the table areas.
		scanScrollPane.setMinimumSize(new Dimension(250, 87));
		scanScrollPane.setPreferredSize(new Dimension(250, 87));
		scanScrollPane.setMaximumSize(new Dimension(250, 87));
		
		reportScrollPane.setMinimumSize(new Dimension(250, 87));
		reportScrollPane.setPreferredSize(new Dimension(250, 87));
		reportScrollPane.setMaximumSize(new Dimension(250, 87));
		
		// The title and the about text span both columns; the tables below each take one.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.gridy = 0;

		panel.add(infoTitleLabel, constraints);
		
		constraints.gridy = 1;
		panel.add(aboutTextArea, constraints);
		
		// Column 0 holds the scan label and table in rows 2 and 3; gridx then moves to 1 for the
		// report pair in the same rows.
		constraints.gridwidth = 1;
		constraints.gridy = 2;
		panel.add(scanTimeLabel, constraints);
		
		constraints.gridy = 3;
		panel.add(scanScrollPane, constraints);
		
		constraints.gridx = 1;
		constraints.gridy = 2;
		panel.add(reportTimeLabel, constraints);
		
		constraints.gridy = 3;
		panel.add(reportScrollPane, constraints);
		
		return panel;
	}
	
	/**
	 * Each helper switches one input group; actionPerformed calls all three so one group ends up
	 * enabled.
	 */
	private void enableCIDRComponents(boolean b) {
		cidrFromText.setEnabled(b);
		cidrToText.setEnabled(b);
		lblCIDRSeparator.setEnabled(b);
	}
	
	/**
	 * Enabling also turns on the path field, which starts disabled after construction.
	 */
	private void enableCSVComponents(boolean b) {
		txtFileSelected.setEnabled(b);
		chkPrevFile.setEnabled(b);
		btnBrowse.setEnabled(b);
	}
	
	private void enableIPRangeComponents(boolean b) {
		iprangeFromText.setEnabled(b);
		iprangeToText.setEnabled(b);
	}
	
	/**
	 * Creates and assigns most of the input fields and places them on a grid. Radios sit in column
	 * 2, rows 2 to 5. Their inputs sit in column 3, rows 2 to 6. The button row sits in column 3,
	 * row 7.
	 */
	private JPanel getFormPanel() {
		
		csvRadio = Utilities.createRadioButton("Node details input (.csv)");
		// CSV starts selected; the constructor disables the other two groups to match.
		csvRadio.setSelected(true);
		csvRadio.setBackground(Color.WHITE);
		fileChooser = new JFileChooser();
		csvRadio.addActionListener(this);
		// The chooser opens with this .csv filter active.
		FileNameExtensionFilter csvFilter = new FileNameExtensionFilter("Node Input File", "csv");
		fileChooser.setFileFilter(csvFilter);

		
		JButton btnBrowse = new JButton("Browse...");
		btnBrowse.addActionListener(this);
		btnBrowse.setActionCommand("filechooser");
		btnBrowse.setMinimumSize(new Dimension(120, 35));
		
		txtFileSelected = Utilities.createTextField(300, true);
		txtFileSelected.setMinimumSize(new Dimension(300, 32));
		// The path field starts disabled even in CSV mode, so a path normally arrives through
		// Browse; clicking the CSV radio later enables it.
		txtFileSelected.setEnabled(false);
		
		iprangeRadio = Utilities.createRadioButton("IP Range");
		iprangeRadio.setBackground(Color.WHITE);
		iprangeRadio.addActionListener(this);
		
		iprangeFromText = Utilities.createTextField(265, true);
		iprangeFromText.setMinimumSize(new Dimension(265, 32));
		iprangeToText = Utilities.createTextField(265, true);
		iprangeToText.setMinimumSize(new Dimension(265, 32));
		
		cidrRadio = Utilities.createRadioButton("IP Address (CIDR)");
		cidrRadio.setBackground(Color.WHITE);
		cidrRadio.addActionListener(this);
		
		cidrFromText = Utilities.createTextField(200, true);
		cidrFromText.setMinimumSize(new Dimension(200, 32));
		// The short field holds only the prefix length typed after the "/" separator.
		cidrToText = Utilities.createTextField(87, true);
		
		chkPrevFile = new JCheckBox("Use the last saved inventory file ");
		chkPrevFile.setBackground(Color.WHITE);
		chkPrevFile.addActionListener(this);
		chkPrevFile.setFont(Utilities.font);

		// This field button is the one added to csvPanel and matched in actionPerformed.
		this.btnBrowse = new JButton("Browse...");
		this.btnBrowse.addActionListener(this);
		
		this.btnScanInv = Utilities.createButton("Scan Inventory", "scaninventory", 120);
		btnScanInv.addActionListener(this);
		
		// The icon is loaded from a path relative to the working directory.
		ImageIcon imageIcon = new ImageIcon("images/STIG-Help.png");
		btnHelp = new JButton(imageIcon);
		btnHelp.setToolTipText("A scan will be performed on the specified node IP ranges and nodes are detected with their node types.");
		btnHelp.setBorderPainted(false);
		btnHelp.setBorder(null);
		btnHelp.setMargin(new Insets(0,0,0,0));
		btnHelp.setContentAreaFilled(false);
		// The same image is used for the rollover, pressed and disabled states, so the icon never
		// changes appearance.
		btnHelp.setRolloverIcon(imageIcon);
		btnHelp.setPressedIcon(imageIcon);
		btnHelp.setDisabledIcon(imageIcon);
		btnHelp.addActionListener(this);
		
		JPanel csvPanel = new JPanel(new FlowLayout());
		csvPanel.setBackground(Color.WHITE);
		csvPanel.add(txtFileSelected);
		csvPanel.add(this.btnBrowse);
		
		lblCIDRSeparator = Utilities.createLabel("/");
		
		JPanel cidrPanel = new JPanel(new FlowLayout());
		cidrPanel.setBackground(Color.WHITE);
		cidrPanel.add(cidrFromText);
		cidrPanel.add(lblCIDRSeparator);
		cidrPanel.add(cidrToText);
		
		lblIPRangeFrom = Utilities.createLabel("From");
		lblIPRangeTo = Utilities.createLabel("To     ");
		
		JPanel fromIpPanel = new JPanel(new FlowLayout());
		fromIpPanel.setBackground(Color.WHITE);
		fromIpPanel.add(lblIPRangeFrom);
		fromIpPanel.add(iprangeFromText);
		
		JPanel toIpPanel = new JPanel(new FlowLayout());
		toIpPanel.setBackground(Color.WHITE);
		toIpPanel.add(lblIPRangeTo);
		toIpPanel.add(iprangeToText);
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.setBackground(Color.WHITE);
		btnPanel.add(btnScanInv);
		btnPanel.add(btnHelp);
		
		
		JPanel lineSpacingPanel = new JPanel(new FlowLayout());
		lineSpacingPanel.setBackground(Color.WHITE);
		// A 2-pixel top matte border draws the grey rule under the heading.
		lineSpacingPanel.setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0 , Color.LIGHT_GRAY));
		
		lineSpacingPanel.setMaximumSize(new Dimension(570 , 15));
		lineSpacingPanel.setMinimumSize(new Dimension(570 , 15));
		lineSpacingPanel.setPreferredSize(new Dimension(570 , 15));
		
		// The group makes the radios mutually exclusive, which the if/else chains in isValidData
		// and sendScanCommand depend on.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(csvRadio);
		buttonGroup.add(cidrRadio);
		buttonGroup.add(iprangeRadio);
		
		JPanel formPanel = new JPanel();
		formPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints =new GridBagConstraints();
		constraints.insets = new Insets(2, 0, 2, 0);
		
		formPanel.setBackground(Color.WHITE);
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The heading and the separator below it span to the end of their rows.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.LINE_START;
		formPanel.add(new JLabel("Inventory Scanning Range"),constraints);
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.LINE_START;
		formPanel.add(lineSpacingPanel,constraints);
		
		constraints.gridwidth = 1;
		
		constraints.gridx = 2;
		constraints.gridy = 2;
		formPanel.add(csvRadio,constraints);
		
		
		// A blank cell at row 3 lines the CIDR radio up with cidrPanel at row 4, leaving row 3 for
		// the checkbox beside it.
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(new JLabel(""),constraints);
		
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(cidrRadio,constraints);
		
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(iprangeRadio,constraints);
		
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(new JLabel(""),constraints);
		
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(new JLabel(""),constraints);

		// Moves to column 3, so each input panel sits beside its radio: CSV at row 2, CIDR at row
		// 4 and IP range at row 5.
		constraints.gridx = constraints.gridx + 1;
		constraints.gridy = 2;
		formPanel.add(csvPanel,constraints);
		
		constraints.gridy = constraints.gridy + 1;
		constraints.anchor = GridBagConstraints.LINE_START;
		formPanel.add(chkPrevFile,constraints);
		
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(cidrPanel,constraints);

		constraints.gridy = constraints.gridy + 1;
		formPanel.add(fromIpPanel,constraints);
		
		constraints.gridy = constraints.gridy + 1;
		formPanel.add(toIpPanel,constraints);
		
		// The button panel takes row 7 in column 3 and fills its cell; a 70-pixel right inset
		// pulls the buttons in from the edge.
		constraints.gridx = 3;
		constraints.gridy = constraints.gridy + 1;
		constraints.fill=GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 70);
		formPanel.add(btnPanel,constraints);
		
		return formPanel;
	}
	
	/**
	 * Checks only the selected mode. For the first failed check it shows one dialog and returns
	 * false, so the user sees one message per attempt.
	 */
	private boolean isValidData() {
		boolean isValid = true;
		
		if (csvRadio.isSelected()) {
			String selectedPath = txtFileSelected.getText();
			if (selectedPath == null || selectedPath.isEmpty()) {
				JOptionPane.showMessageDialog(this, "Please select a valid CSV file to scan");
				isValid = false;
			}
		}
		else if (cidrRadio.isSelected()) {
			String cidrFrom = cidrFromText.getText();
			String cidrTo = cidrToText.getText();
			// Parsed before the emptiness checks; the value is only consulted once the address and
			// the prefix text have passed.
			int octetNum = Utilities.getIntegerValue(cidrTo);
			if (cidrFrom.isEmpty()) {
				JOptionPane.showMessageDialog(this, "IP Address should not be empty");
				isValid = false;
			}
			else if (!isValidIP(cidrFrom)) {
				JOptionPane.showMessageDialog(this, "Enter valid IP Address");
				isValid = false;
			}
			else if (cidrTo.isEmpty()) {
				JOptionPane.showMessageDialog(this, "CIDR to address should not be empty");
				isValid = false;
			}
			else if (octetNum < 0 || octetNum > 32) {
				JOptionPane.showMessageDialog(this, "Enter valid CIDR to address");
				isValid = false;
			}
		}
		else if (iprangeRadio.isSelected()) {
			String ipFrom = iprangeFromText.getText();
			String ipTo = iprangeToText.getText();
			if (ipFrom.isEmpty()) {
				JOptionPane.showMessageDialog(this, "From IP Address should not be empty");
				isValid = false;
			}
			else if (ipTo.isEmpty()) {
				JOptionPane.showMessageDialog(this, "TO IP Address should not be empty");
				isValid = false;
			}
			else if (!isValidIP(ipFrom)) {
				JOptionPane.showMessageDialog(this, "Enter valid from IP Address");
				isValid = false;
			}
			else if (!isValidIP(ipTo) || (ipTo.lastIndexOf('.') > -1
					&& (!ipTo.startsWith(ipFrom.substring(0, ipFrom.lastIndexOf('.') + 1))
					|| Utilities.getIntegerValue(ipTo.substring(ipTo.lastIndexOf('.') + 1))
					< Utilities.getIntegerValue(ipFrom.substring(ipFrom.lastIndexOf('.') + 1))))) {
				// Only the end's last octet is sent, so it must share the start's first three
				// octets and not come before it.
				JOptionPane.showMessageDialog(this, "Enter valid to IP Address");
				isValid = false;
			}
		}
		return isValid;
	}
	
	/**
	 * Accepts a dotted IPv4 address or a fully written eight-group IPv6 address; any other text
	 * yields false.
	 */
	private boolean isValidIP(String ip) {
		boolean isValidIP = false;
		try {
			Pattern ipv4Pattern = Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");

			if (ipv4Pattern.matcher(ip).matches()) {
				isValidIP = true;
			}

			if (!isValidIP) {
				Pattern ipv6Pattern = Pattern
						.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}");
				if (ipv6Pattern.matcher(ip).matches()) {
					isValidIP = true;
				}
			}
		} catch (Exception e) {
			isValidIP = false;
		}
		return isValidIP;
	}
	
	private void sendScanCommand() {
		StringBuilder command = new StringBuilder("SCANINVENTORY&");
		
		if (csvRadio.isSelected())
		{
			// The path goes through Utilities.constructPath with true before it is appended.
			String nodePath = Utilities.constructPath(txtFileSelected.getText(), true);
			command.append(nodePath)
				   .append('&');
		}
		else if (cidrRadio.isSelected()) {
			String cidrFrom = cidrFromText.getText();
			String cidrTo = cidrToText.getText();
			command.append(cidrFrom)
				   .append('/')
				   .append(cidrTo)
				   .append('&');
		}
		else if (iprangeRadio.isSelected()) {
			String ipFrom = iprangeFromText.getText();
			String ipTo = iprangeToText.getText();
			// only the last octet of the end address is sent
			int index = ipTo.lastIndexOf('.');
			// Without a dot the whole text is kept, so a colon-separated IPv6 end address is sent
			// in full.
			if (index > -1) {
				ipTo = ipTo.substring(index + 1);
			}
			command.append(ipFrom)
				   .append('-')
				   .append(ipTo)
				   .append('&');
		}
		
		String cmd = command.toString();
		logger.info("Command: " + cmd);
		Utilities.sendCommand(cmd);
		
		// The progress window is created on the Swing event thread after the command has been
		// sent.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				ProgressUI progressUI = new ProgressUI(applicationPath, stigChangeListener, true);
				progressUI.setTitle("Scan Inventory in progress");
		        progressUI.setVisible(true);
			}
		});
	}
	
	/**
	 * Sends nothing when validation fails; isValidData has already shown the reason.
	 */
	private void doScan() {
		if (isValidData()) {
			sendScanCommand();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object srcObject = e.getSource();
		if (srcObject == btnBrowse) {
			doBrowse();
		}
		else if (srcObject == btnHelp) {
			showHelp();
		}
		else if (srcObject == btnScanInv) {
			doScan();
		}
		else if (srcObject == chkPrevFile) {
			// The checkbox fires on both check and uncheck; doLoadPreviousFile acts only when it
			// is now checked.
			doLoadPreviousFile();
		}
		else if (srcObject == csvRadio) {
			enableCSVComponents(true);
			enableCIDRComponents(false);
			enableIPRangeComponents(false);
		}
		else if (srcObject == iprangeRadio) {
			enableCSVComponents(false);
			enableCIDRComponents(false);
			enableIPRangeComponents(true);
		}
		else if (srcObject == cidrRadio) {
			enableCSVComponents(false);
			enableCIDRComponents(true);
			enableIPRangeComponents(false);
		}
		
	}
	
	/**
	 * Builds applicationPath + "/savedInventory.csv", normalises it through
	 * Utilities.constructPath and passes it to the listener; unchecking makes no call.
	 */
	private void doLoadPreviousFile() {
		if (chkPrevFile.isSelected())
		{
			String prevPath = applicationPath + "/savedInventory.csv";
			prevPath = Utilities.constructPath(prevPath, true);
			stigChangeListener.loadInventory(prevPath);
		}
		
	}

	private void showHelp() {
		// Shows the help button's tooltip text in a dialog, so the hover text and the click text
		// are always the same.
		JOptionPane.showMessageDialog(this, btnHelp.getToolTipText());
	}

	private void doBrowse() {
		// A null parent lets Swing choose the dialog position. Cancelling or closing leaves the
		// current path text unchanged.
		int returnVal = fileChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			txtFileSelected.setText(file.getAbsolutePath());
		}
	}
	
}
