/*
 * Runs the whole report flow against the stubs/ScanService.java service. Generating needs a
 * checked row, and the request file written for the service must not show IPs or usernames in
 * plain text. The name dialog refuses an empty name. The finished report must then appear in the
 * Reports tab with the expected content. A second test checks the encryption directly.
 */
package com.zaldedex.stigprofiler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class StigReportTest extends UiTestSupport {

	@Test
	public void reportOfCheckedRowsIsListedInReportsTab() throws Exception {
		startService();
		writeInventory("10.0.0.1", "10.0.0.2", "10.0.0.3");
		loadInventory();
		Object tab = field(frame, "inventoryTab");
		JButton generate = field(tab, "btnGenReport");
		press(generate);
		assertEquals("Select atleast one record to generate", closeMessage());

		// Row 0 gets credentials, then row 1 is also checked without any, so the report must show
		// Given and then Not given.
		checkRows(0);
		((JTextField) field(tab, "txtUsername")).setText("admin");
		((JPasswordField) field(tab, "pwdUserPassword")).setText("secret");
		press((JButton) field(tab, "btnApply"));
		checkRows(1);
		press(generate);

		ReportNameUI nameUI = (ReportNameUI) showingWindow("STIG Report Name");
		String request = new String(Files.readAllBytes(new File(folder, "generateReport.csv").toPath()));
		// generateReport.csv is already written when the name dialog shows, and it holds only
		// encrypted text.
		assertFalse(request.contains("10.0.0.1") || request.contains("admin"));
		JButton send = field(nameUI, "btnGenerate");
		press(send);
		assertEquals("Report name should not be empty", closeMessage());
		((JTextField) field(nameUI, "txtReportName")).setText("first");
		press(send);

		final JTable reports = find((ReportsTab) field(frame, "reportsTab"), JTable.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Index 2 is the Reports tab, selected by loadReports once progress reaches 100.
				return ((JTabbedPane) field(frame, "tabbedPane")).getSelectedIndex() == 2 && reports.getRowCount() == 1;
			}
		});
		assertEquals("first.csv", reports.getValueAt(0, 0));
		// Only the day is compared, since the exact time the file is written cannot be known in
		// advance.
		assertTrue(String.valueOf(reports.getValueAt(0, 1)).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals(Arrays.asList("#NodeIp,Nodename,NodeType,Credentials", "10.0.0.1,node-0,Switch,Given",
				"10.0.0.2,node-1,Switch,Not given"), Files.readAllLines(new File(folder, "reports/first.csv").toPath()));
		// After the report every row's credentials are cleared, so all rows read Not Entered.
		assertEquals(Arrays.asList("Not Entered", "Not Entered", "Not Entered"), InventoryJobsTest.column(inventory(), 7));
	}

	@Test
	public void encryptedRequestHoldsNoPlainText() throws Exception {
		String plain = "Switch,10.0.0.1,node-0,Network,Firmware,1.0,Vendor,Yes,-,admin,secret,-\n";
		String encrypted = AESEncrypt.encrypt(plain);
		assertFalse(encrypted.contains("10.0.0.1") || encrypted.contains("admin"));
		// Padding makes the ciphertext a whole number of 16-byte blocks; this 72-byte line gives
		// 80.
		assertEquals(0, Base64.getDecoder().decode(encrypted).length % 16);
	}
}
