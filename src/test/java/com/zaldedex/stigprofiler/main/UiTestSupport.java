/*
 * Each test starts the real program through STIGProfilerMain.main on a fresh temporary folder and
 * waits for its frame. Afterwards the fixture stops any service process, restores Utilities.PORT
 * and disposes every window, so no state carries over into the next test. onEdt runs code on the
 * event thread and waits for it, while press only queues a click, because a modal dialog would
 * block invokeAndWait. All waiting helpers poll every 50 ms for up to 20 seconds and then fail the
 * test.
 */
package com.zaldedex.stigprofiler.main;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the program on a temporary folder as main does, and drives its windows and dialogs.
 */
public abstract class UiTestSupport {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected File folder;
	protected STIGProfilerMain frame;
	private Process service;
	private int defaultPort;

	@Before
	public void openProgram() throws Exception {
		// Tests change the static Utilities.PORT, so the starting value is kept here for closeAll.
		defaultPort = Utilities.PORT;
		folder = temp.getRoot();
		STIGProfilerMain.main(new String[] { folder.getAbsolutePath() });
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only a showing STIGProfilerMain counts; if several are showing, the last one
				// found is used.
				for (Frame f : Frame.getFrames())
					if (f instanceof STIGProfilerMain && f.isShowing())
						frame = (STIGProfilerMain) f;
				return frame != null;
			}
		});
	}

	@After
	public void closeAll() throws Exception {
		// Only startService creates the process, so it is null in tests that never call it.
		if (service != null)
			service.destroy();
		Utilities.PORT = defaultPort;
		onEdt(new Runnable() {
			public void run() {
				// Every window is disposed, dialogs included, so a leftover modal dialog cannot
				// block the next test.
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	/** Starts the scan service's stand-in on the test folder and a free loopback port. */
	protected void startService() throws Exception {
		int port = freePort();
		// Launches the stub's source file with the running JVM; the path is relative to the
		// working directory, so tests must run from the project root.
		String java = System.getProperty("java.home") + "/bin/java";
		service = new ProcessBuilder(java, "stubs/ScanService.java", folder.getAbsolutePath(), String.valueOf(port))
				.redirectErrorStream(true).start();
		// The first line is printed once the service listens.
		new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		// The port is set only after the service listens, so the program never connects too early.
		Utilities.PORT = port;
	}

	protected static int freePort() throws Exception {
		// Port 0 asks the system for a free port; once the socket is closed, only its number is
		// kept.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	protected void writeInventory(String... ips) throws Exception {
		// Each address becomes a Switch row named after its index, e.g. the second address gives
		// node-1, with NodeStatus Yes and ErrorMsg "-".
		StringBuilder sb = new StringBuilder("#NodeType,NodeIp,Nodename,AssetType,OS/Firmware,Version,Vendor,NodeStatus,ErrorMsg\n");
		for (int i = 0; i < ips.length; i++)
			sb.append("Switch,").append(ips[i]).append(",node-").append(i).append(",Network,Firmware,1.0,Vendor,Yes,-\n");
		Files.write(new File(folder, "deepscaninput.csv").toPath(), sb.toString().getBytes());
	}

	protected void loadInventory() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				frame.loadInventory(null);
			}
		});
	}

	/** Checks the rows' boxes, as a click on each would. */
	protected void checkRows(final int... rows) throws Exception {
		// Column 0 of the model holds each row's check box value.
		final TableModel model = inventory();
		onEdt(new Runnable() {
			public void run() {
				for (int row : rows)
					model.setValueAt(true, row, 0);
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the owner's own class, not its superclasses; the cast to
		// T is unchecked, so a wrong type fails where the caller assigns it.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	protected TableModel inventory() throws Exception {
		JTable table = field(field(frame, "inventoryTab"), "tableScanInventory");
		return table.getModel();
	}

	protected static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Presses a button on the event thread without waiting, since it may raise a modal dialog. */
	protected static void press(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition runs on the test thread, not the event thread, each time until it holds or
		// 20 seconds pass.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting");
			Thread.sleep(50);
		}
	}

	/** Waits for a message dialog, closes it and returns its message. */
	protected static String closeMessage() throws Exception {
		// A one-element array lets the anonymous class hand its result back.
		final JOptionPane[] pane = new JOptionPane[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						pane[0] = find((JDialog) w, JOptionPane.class);
				return pane[0] != null;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				// Setting the pane's value closes its dialog just as the OK button would.
				pane[0].setValue(JOptionPane.OK_OPTION);
			}
		});
		// String.valueOf also copes with a message that is not a String.
		return String.valueOf(pane[0].getMessage());
	}

	protected static Window showingWindow(final String title) throws Exception {
		final Window[] found = new Window[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w instanceof Frame && w.isShowing() && title.equals(((Frame) w).getTitle()))
						found[0] = w;
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Searches depth first and returns the first component of the type, or null when there is
	 * none.
	 */
	protected static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T inner = find((Container) c, type);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}
}
