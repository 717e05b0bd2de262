package com.ibm.tivoli.maximo.skd.util;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The scheduler's log.
 */
public class Log {
	/**
	 * Every message of the scheduler goes to the logger named "scheduler".
	 */
	private static final MXLogger LOGGER = MXLoggerFactory.getLogger("scheduler");

	/** Logs the message at error level with the stack trace of the cause. */
	public static void error(String message, Throwable t) {
		LOGGER.error(message, t);
	}
}
