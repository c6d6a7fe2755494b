/*
 * Holds one timestamp, the last moment bytes were waiting to be read. checkForAvailability
 * refreshes it each time data is ready, and isConnectionBlocked sleeps 20 ms and then reports the
 * answer over once a second has passed since then. The clock starts at construction, so an
 * instance serves one answer, and an answer that never sends a byte still ends after about a
 * second.
 */
package com.zaldedex.stigprofiler.main;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Paces the reading of a service answer: bytes are read while they are ready, and the answer
 * counts as complete once no new data has come for about a second.
 */
public class ResponseChecker {
	private static final Logger logger = Logger.getLogger(ResponseChecker.class);

	private static final long IDLE_LIMIT_MS = 1000;
	private static final long POLL_MS = 20;

	private long lastDataTime = System.currentTimeMillis();

	public boolean checkForAvailability(InputStream is) throws IOException {
		boolean available = is.available() > 0;
		if (available)
			lastDataTime = System.currentTimeMillis();
		return available;
	}

	public boolean isConnectionBlocked(String caller) {
		try {
			Thread.sleep(POLL_MS);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the wait reported as over, so the reader stops at
			// once.
			Thread.currentThread().interrupt();
			return true;
		}
		// E.g. data last seen 980 ms ago is not yet idle; after the next 20 ms sleep the gap
		// reaches 1000 and it is.
		boolean blocked = System.currentTimeMillis() - lastDataTime >= IDLE_LIMIT_MS;
		if (blocked)
			logger.debug("No more data for " + caller);
		return blocked;
	}
}
