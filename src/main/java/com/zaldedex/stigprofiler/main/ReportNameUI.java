/*
 * Shows a one-field frame for the report name. Pressing Generate checks the name, sends
 * GENERATEREPORT with the request file's path and the name, then opens a ProgressUI in report mode
 * and closes itself. Only the path is sent, so the file at filePath must already hold the request.
 * applicationPath and the listener are only passed on to ProgressUI.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Asks the name of the STIG report, sends the report request for the saved selection to the scan
 * service and follows its progress.
 */
public class ReportNameUI extends JFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(ReportNameUI.class);

	private String applicationPath;
	private String filePath;
	private STIGChangeListener stigChangeListener;
	private JTextField txtReportName;
	private JButton btnGenerate;

	public ReportNameUI(String applicationPath, String filePath, STIGChangeListener stigChangeListener)
	{
		this.applicationPath = applicationPath;
		this.filePath = filePath;
		this.stigChangeListener = stigChangeListener;

		setTitle("STIG Report Name");
		txtReportName = Utilities.createTextField(250, true);
		btnGenerate = Utilities.createButton("Generate", "generate", 100);
		// The frame is its own listener; Generate is the only button wired to it.
		btnGenerate.addActionListener(this);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 20));
		panel.setBackground(Color.WHITE);
		JLabel lblName = new JLabel("Report Name");
		lblName.setFont(Utilities.font);
		panel.add(lblName);
		panel.add(txtReportName);
		panel.add(btnGenerate);
		add(panel);
		setSize(500, 110);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String reportName = txtReportName.getText().trim();
		// The text is trimmed first, so a name made only of spaces is refused too, and nothing is
		// sent.
		if (reportName.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Report name should not be empty");
			return;
		}
		// Each field ends with '&', e.g. path /app/generateReport.csv and name first give
		// GENERATEREPORT&/app/generateReport.csv&first&; the name goes in as typed, so it must not
		// contain '&', the field separator.
		String cmd = "GENERATEREPORT&" + filePath + "&" + reportName + "&";
		logger.info("Command: " + cmd);
		// The answer is not read here; whether the job runs shows up only when ProgressUI polls.
		Utilities.sendCommand(cmd);

		// false picks report mode, so a finished job ends in loadReports rather than
		// loadInventory.
		ProgressUI progressUI = new ProgressUI(applicationPath, stigChangeListener, false);
		progressUI.setTitle("STIG Report generation in progress");
		progressUI.setVisible(true);
		dispose();
	}
}
