/*
 * Opens a small frame with a 0–100 bar and starts a SwingWorker that sends PROGRESS& to the scan
 * service again and again, until the answer is 100 or more or negative. Each value reaches the bar
 * through publish and process on the event thread. done() then closes the frame and, only when the
 * job finished, calls the listener: loadInventory(null) after a scan, loadReports otherwise. A
 * failed or negative poll shows an error message instead.
 */
package com.zaldedex.stigprofiler.main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Shows the scan service's progress on the current job. At 100 % it closes and loads the scan's
 * inventory (scan) or the reports.
 */
public class ProgressUI extends JFrame
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(ProgressUI.class);

	private JProgressBar progressBar;

	public ProgressUI(String applicationPath, final STIGChangeListener stigChangeListener, final boolean scan)
	{
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setFont(Utilities.font);
		progressBar.setForeground(Utilities.bgColor);
		progressBar.setBorder(new EmptyBorder(20, 20, 20, 20));
		progressBar.setBackground(Color.WHITE);
		add(progressBar, BorderLayout.CENTER);
		setSize(400, 100);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		new SwingWorker<Boolean, Integer>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				// Each answer takes about a second to collect, which paces the polling.
				while (true) {
					// The loop has no sleep of its own; the answer's arrival sets the pace.
					int percent = Utilities.getIntegerValue(Utilities.sendCommand("PROGRESS&"));
					// A negative value ends polling as a failure, so done() shows the
					// unreachable-service message and calls no listener method.
					if (percent < 0)
						return false;
					publish(percent);
					if (percent >= 100)
						return true;
				}
			}

			@Override
			protected void process(List<Integer> chunks) {
				// process may receive several values at once; only the newest counts, e.g. chunks
				// [40, 55] set the bar to 55.
				progressBar.setValue(chunks.get(chunks.size() - 1));
			}

			@Override
			protected void done() {
				boolean finished = false;
				try {
					// get() rethrows any exception from doInBackground; it is logged and the job
					// counts as not finished.
					finished = get();
				} catch (Exception e) {
					logger.error("Error while polling progress", e);
				}
				if (!finished)
					JOptionPane.showMessageDialog(ProgressUI.this, "The scan service cannot be reached");
				// The frame is disposed before the listener runs, so it is already gone when the
				// next tab loads.
				dispose();
				if (finished && scan)
					stigChangeListener.loadInventory(null);
				else if (finished)
					stigChangeListener.loadReports();
			}
		}.execute();
	}
}
