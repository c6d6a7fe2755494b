/*
 * Drives the scan tab's form in three ways. A range scan against the stubs/ScanService.java
 * service must fill the inventory with one row per address. A port with nothing listening must
 * raise the error message and close the progress window. Invalid input must be refused before
 * anything reaches the network. Buttons are pressed with invokeLater, so each expected dialog is
 * read back with closeMessage.
 */
package com.zaldedex.stigprofiler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

public class ScanInventoryTest extends UiTestSupport {

	/**
	 * Picks the IP-range option, fills both ends as given and presses Scan.
	 */
	private void scanRange(String from, String to) throws Exception {
		Object scanTab = field(frame, "scanTab");
		press((JRadioButton) field(scanTab, "iprangeRadio"));
		((JTextField) field(scanTab, "iprangeFromText")).setText(from);
		((JTextField) field(scanTab, "iprangeToText")).setText(to);
		press((JButton) field(scanTab, "btnScanInv"));
	}

	@Test
	public void scanOfRangeLoadsOneRowPerAddress() throws Exception {
		startService();
		scanRange("127.0.0.1", "127.0.0.3");
		showingWindow("Scan Inventory in progress");
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return inventory().getRowCount() == 3;
			}
		});
		assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2", "127.0.0.3"), InventoryJobsTest.column(inventory(), 1));
	}

	@Test
	public void unreachableServiceIsReportedAndProgressCloses() throws Exception {
		// freePort hands back a port that was just closed, so nothing listens on it.
		Utilities.PORT = freePort();
		scanRange("127.0.0.1", "127.0.0.3");
		final ProgressUI progress = (ProgressUI) showingWindow("Scan Inventory in progress");
		assertEquals("The scan service cannot be reached", closeMessage());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isDisplayable();
			}
		});
		// No inventory is loaded, because ProgressUI calls the listener only after polling
		// finished.
		assertEquals(0, inventory().getRowCount());
	}

	@Test
	public void invalidInputGetsItsMessageAndNothingIsSent() throws Exception {
		// Listens but never answers; the accept call below shows whether anything connected at
		// all.
		ServerSocket service = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Utilities.PORT = service.getLocalPort();
		Object scanTab = field(frame, "scanTab");
		JButton scan = field(scanTab, "btnScanInv");
		press(scan);
		// Pressing Scan before choosing any target is refused with the CSV-file message.
		assertEquals("Please select a valid CSV file to scan", closeMessage());

		press((JRadioButton) field(scanTab, "cidrRadio"));
		((JTextField) field(scanTab, "cidrFromText")).setText("10.1.2");
		press(scan);
		assertEquals("Enter valid IP Address", closeMessage());
		((JTextField) field(scanTab, "cidrFromText")).setText("10.1.2.3");
		((JTextField) field(scanTab, "cidrToText")).setText("33");
		press(scan);
		assertEquals("Enter valid CIDR to address", closeMessage());

		// An empty upper end is refused even though the lower address is valid.
		scanRange("127.0.0.1", "");
		assertEquals("TO IP Address should not be empty", closeMessage());

		press((JButton) field(scanTab, "btnHelp"));
		// The help button shows its own tooltip text as the message.
		assertEquals(((JButton) field(scanTab, "btnHelp")).getToolTipText(), closeMessage());

		// A connection attempt would wait in the backlog of 5, so 500 ms without one proves none
		// of the inputs above reached the port.
		service.setSoTimeout(500);
		boolean connected = true;
		try {
			service.accept().close();
		} catch (SocketTimeoutException e) {
			connected = false;
		}
		service.close();
		assertFalse("nothing may be sent for invalid input", connected);
	}
}
