/*
 * Exercises the main frame's inventory tab through its real Swing components. Each test writes a
 * deepscaninput.csv into the temporary folder, loads it, and drives buttons, fields and the header
 * checkbox, reaching private fields by name through UiTestSupport.field. Results arrive
 * asynchronously, so each check after an action waits with waitFor or closeMessage instead of
 * reading at once. Renaming any of the named fields breaks these tests at run time, not at compile
 * time.
 */
package com.zaldedex.stigprofiler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.junit.Test;

public class InventoryJobsTest extends UiTestSupport {

	@Test
	public void startShowsHeaderTabsAndFooter() throws Exception {
		BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
		Component header = layout.getLayoutComponent(BorderLayout.NORTH);
		JTabbedPane tabs = (JTabbedPane) layout.getLayoutComponent(BorderLayout.CENTER);
		// The header's ImagePanel takes its height from the image, so this pins the image at 42
		// pixels; the footer's laid-out height must be 31.
		assertEquals(42, find((java.awt.Container) header, ImagePanel.class).getPreferredSize().height);
		assertEquals(Arrays.asList("Scan", "Inventory", "Reports"),
				Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
		assertEquals(31, layout.getLayoutComponent(BorderLayout.SOUTH).getHeight());
	}

	@Test
	public void filterNarrowsRowsAndClearShowsAll() throws Exception {
		writeInventory("10.0.0.1", "10.0.0.2", "10.0.0.3");
		loadInventory();
		Object tab = field(frame, "inventoryTab");
		final JTable table = field(tab, "tableScanInventory");
		final JTextField search = field(tab, "txtSearchFilter");
		// The label shows the row count in parentheses; three written rows give (3).
		assertEquals("(3)", ((JLabel) field(tab, "labelRecordCount")).getText());

		// Column 1 of the table holds the IP, so filtering by one address must leave exactly that
		// row.
		search.setText("10.0.0.2");
		press((JButton) field(tab, "btnSearchFilter"));
		waitForRows(table, 1);
		assertEquals("10.0.0.2", table.getValueAt(0, 1));
		press((JButton) field(tab, "btnClearFilter"));
		waitForRows(table, 3);

		// node-0 matches only the first row's name; postActionEvent stands in for pressing Enter,
		// which must filter just as the button does.
		search.setText("node-0");
		onEdt(new Runnable() {
			public void run() {
				search.postActionEvent();
			}
		});
		waitForRows(table, 1);
		assertEquals("10.0.0.1", table.getValueAt(0, 1));
	}

	@Test
	public void headerCheckboxChecksAndUnchecksEveryRow() throws Exception {
		writeInventory("10.0.0.1", "10.0.0.2");
		loadInventory();
		final JTable table = field(field(frame, "inventoryTab"), "tableScanInventory");
		final JTableHeader header = table.getTableHeader();
		// The header checkbox listens once the header has been painted.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (MouseListener l : header.getMouseListeners())
					if (l instanceof JCheckBox)
						return true;
				return false;
			}
		});
		// Each click flips column 0 of every row; with two rows that gives [true, true], then
		// [false, false].
		clickHeaderBox(header);
		assertEquals(Arrays.asList(true, true), column(table.getModel(), 0));
		clickHeaderBox(header);
		assertEquals(Arrays.asList(false, false), column(table.getModel(), 0));
	}

	@Test
	public void applyNeedsSelectionAndCredentials() throws Exception {
		writeInventory("10.0.0.1", "10.0.0.2");
		loadInventory();
		Object tab = field(frame, "inventoryTab");
		JButton apply = field(tab, "btnApply");
		// The messages come in the order the tab checks: selection first, then username, then
		// password.
		press(apply);
		assertEquals("Select atleast one record to apply", closeMessage());

		checkRows(1);
		press(apply);
		assertEquals("Username should not be empty", closeMessage());
		((JTextField) field(tab, "txtUsername")).setText("admin");
		press(apply);
		assertEquals("Password should not be empty", closeMessage());
		((JPasswordField) field(tab, "pwdUserPassword")).setText("secret");
		press(apply);
		// Applying finishes later, so the test waits for row 1 to change; column 7 holds the
		// credential status and column 11 the username.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "Entered".equals(inventory().getValueAt(1, 7));
			}
		});
		// Only the checked row changes; row 0 stays Not Entered.
		assertEquals(Arrays.asList("Not Entered", "Entered"), column(inventory(), 7));
		assertEquals("admin", inventory().getValueAt(1, 11));
	}

	@Test
	public void savedInventoryIsWrittenAndLoadedFromScanTab() throws Exception {
		writeInventory("10.0.0.1", "10.0.0.2", "10.0.0.3");
		// The first node's ErrorMsg, the line's last field, is empty.
		File scan = new File(folder, "deepscaninput.csv");
		// The header line ends in ErrorMsg, not ",-", so the first match is node-0's line.
		Files.write(scan.toPath(), new String(Files.readAllBytes(scan.toPath())).replaceFirst(",-\n", ",\n").getBytes());
		loadInventory();
		checkRows(0, 2);
		press((JButton) field(field(frame, "inventoryTab"), "btnSaveSelected"));
		assertEquals("Scan Inventory saved susccessfully", closeMessage());
		List<String> saved = Files.readAllLines(new File(folder, "savedInventory.csv").toPath());
		// The header plus the two checked rows: the saved file keeps only the selected rows.
		assertEquals(3, saved.size());
		// node-0's empty ErrorMsg stays empty on save, so its line ends ",Yes,".
		assertTrue(saved.get(1).endsWith(",Yes,"));
		// The saved line starts with NodeType, IP and name, in the order of the input file.
		assertTrue(saved.get(2).startsWith("Switch,10.0.0.3,node-2,"));

		// deepscaninput.csv now holds a different node, so the next load shows whether the rows
		// come from savedInventory.csv instead.
		writeInventory("10.9.9.9");
		// Ticking the previous-file box must load the saved rows and switch to the Inventory tab,
		// index 1.
		press((JCheckBox) field(field(frame, "scanTab"), "chkPrevFile"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return inventory().getRowCount() == 2;
			}
		});
		assertEquals(Arrays.asList("10.0.0.1", "10.0.0.3"), column(inventory(), 1));
		assertEquals(1, tabs().getSelectedIndex());
	}

	private JTabbedPane tabs() throws Exception {
		return field(frame, "tabbedPane");
	}

	private static void clickHeaderBox(final JTableHeader header) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				// Press, release and click at (5, 5), inside the header's first column, in the
				// order a real mouse sends them.
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	private static void waitForRows(final JTable table, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled, because filtering may finish after the button's click has returned.
				return table.getRowCount() == rows;
			}
		});
	}

	/**
	 * Reads one model column from top to bottom into a list; the other test classes use it too.
	 */
	static List<Object> column(TableModel model, int col) {
		Object[] values = new Object[model.getRowCount()];
		for (int row = 0; row < values.length; row++)
			values[row] = model.getValueAt(row, col);
		return Arrays.asList(values);
	}
}
