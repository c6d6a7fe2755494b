/*
 * Builds the main Swing window as a header strip of three image panels, a central tabbed pane with
 * Scan, Inventory and Reports tabs, and a footer of image panels. The frame passes itself to the
 * scan and inventory tabs as their STIGChangeListener, and its loadInventory and loadReports
 * methods switch the selected tab. Tab selection drives refreshing: showing the Inventory tab
 * clears it, and showing the Reports tab refills its table. main sets up logging and creates the
 * frame on the event dispatch thread.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.BasicConfigurator;

public class STIGProfilerMain extends JFrame implements STIGChangeListener
{
	private static final long serialVersionUID = 1L;
	
	private JTabbedPane tabbedPane;
	private String applicationPath;
	private Color btnClr = Color.decode("0x333333");
	private ScanTab scanTab;
	private InventoryTab inventoryTab;
	private ReportsTab reportsTab;
	
	/**
	 * Instantiates a new STIG Profiler.
	 * 
	 * @param path the application path
	 */
	public STIGProfilerMain(String path) 
	{
		// applicationPath must be set before createAndShowGUI runs, because getTabbedUI passes it
		// to each tab's constructor.
		applicationPath = Utilities.constructPath(path, true);
		setTitle("STIG Profiler");
		setSize(850, 700);
		setLayout(new BorderLayout());
		// This assigns tabbedPane and the tab fields, so loadInventory and loadReports work only
		// after the constructor has run.
		createAndShowGUI();
		ImageIcon icon = new ImageIcon("images/STIG-Main.png");
		if (icon != null) 
		{
			setIconImage(icon.getImage());
		}
		setBackground(Color.WHITE);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
	}

	/**
	 * Creates the and show gui.
	 */
	private void createAndShowGUI() 
	{
		add(getTopPanel(), BorderLayout.NORTH);
		add(getTabbedUI(), BorderLayout.CENTER);
		add(getFooterPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Gets the top panel.
	 * 
	 * @return the top panel
	 */
	private Component getTopPanel() 
	{
		ImagePanel left = new ImagePanel(new ImageIcon("images/header-right-image.png").getImage());
		ImagePanel2 center = new ImagePanel2(new ImageIcon("images/bg.jpg").getImage());
		ImagePanel right = new ImagePanel(new ImageIcon("images/header-right.png").getImage());
		JPanel spacer = new JPanel(new FlowLayout());

		// A fixed five-pixel white strip under the header images separates them from the tabs.
		spacer.setPreferredSize(new Dimension(850, 5));
		spacer.setMinimumSize(new Dimension(850, 5));
		spacer.setMaximumSize(new Dimension(850, 5));
		spacer.setBackground(Color.WHITE);
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());
		// Only the header height of 47 pixels is fixed; the BorderLayout stretches the width to
		// fit the frame.
		top.setPreferredSize(new Dimension(850, 47));
		top.add(right, BorderLayout.EAST);
		top.add(center, BorderLayout.CENTER);
		top.add(left, BorderLayout.WEST);
		top.add(spacer, BorderLayout.SOUTH);
		return top;
	}

	/**
	 * Gets the footer panel.
	 * 
	 * @return the footer panel
	 */
	private Component getFooterPanel() 
	{
		JPanel footer = new JPanel();
		footer.setLayout(new BorderLayout());

		// Text. 
		JLabel copyright = new JLabel("Copyright \u00A92001-2015 Example Vendor\u00AE +1.555.010.0000");
		copyright.setForeground(Color.WHITE);

		JLabel url = new JLabel("www.vendor.example");
		url.setForeground(Color.WHITE);
		ImagePanel right = new ImagePanel(new ImageIcon("images/FooterSTG.png").getImage());

		ImagePanel left = new ImagePanel(new ImageIcon("images/STIG-Copyright.jpg").getImage());
		ImagePanel2 center = new ImagePanel2(new ImageIcon("images/stig-footer-bg.png").getImage());
		footer.add(left, BorderLayout.WEST);
		footer.add(center, BorderLayout.CENTER);
		footer.add(right, BorderLayout.EAST);
		// The footer is held at 31 pixels high, while the center image panel takes up the
		// remaining width.
		footer.setPreferredSize(new Dimension(850, 31));
		return footer;
	}

	/**
	 * Gets the tabbed ui.
	 * 
	 * @return the tabbed ui
	 */
	private JTabbedPane getTabbedUI() 
	{
		// The scan and inventory tabs receive this frame as their listener; the reports tab gets
		// only the path.
		scanTab = new ScanTab(applicationPath, this);
		inventoryTab = new InventoryTab(applicationPath, this);
		reportsTab = new ReportsTab(applicationPath);
		
		tabbedPane = new JTabbedPane(SwingConstants.TOP);
		tabbedPane.setPreferredSize(new Dimension(850, 50));
		tabbedPane.setForeground(Color.WHITE);
		tabbedPane.setBackground(btnClr);
		tabbedPane.addTab("Scan", scanTab);
		tabbedPane.addTab("Inventory", inventoryTab);
		tabbedPane.addTab("Reports", reportsTab);
		tabbedPane.setUI(new CustomTabbedPaneUI());
		tabbedPane.setFont(Utilities.headerFont);
		
		// The listener is added after the tabs, so the selection change from adding the first tab
		// fires no refresh during setup.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Indices follow the addTab order (0 Scan, 1 Inventory, 2 Reports), so reordering
				// those calls changes which tab triggers which refresh.
				int index = ((JTabbedPane)e.getSource()).getSelectedIndex();
				
				// Clear the inventory tab when it is selected (index 1).
				if(index == 1) {
					if(inventoryTab != null) { 
						inventoryTab.clearAll();
					}
				} else if(index == 2) {
					if(reportsTab != null) {
						reportsTab.fillTable();
					}
				}
			}
		});
		
		return tabbedPane;
	}

	/**
	 * Starts the program on the application folder given as the first argument, or on the working
	 * directory.
	 */
	public static void main(String[] args)
	{
		// This sends log4j output to the console with the default pattern.
		BasicConfigurator.configure();
		// When no argument is given, for example running with no args, the working directory is
		// used as the application path.
		final String path = args.length > 0 ? args[0] : System.getProperty("user.dir");
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new STIGProfilerMain(path).setVisible(true);
			}
		});
	}

	@Override
	public void loadInventory(String path) {
		// If the Inventory tab was not already showing, this selection fires the listener, which
		// calls clearAll before reload fills it from path.
		tabbedPane.setSelectedIndex(1);
		inventoryTab.reload(path);
	}

	@Override
	public void loadReports() 
	{
		// Switching to index 2 triggers fillTable through the listener unless Reports was already
		// selected, and then the inventory tab's credentials are cleared.
		tabbedPane.setSelectedIndex(2);
		inventoryTab.clearCredentials();
	}
}
