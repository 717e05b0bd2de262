package com.ibm.tivoli.maximo.skd.service;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;

import psdi.server.AppService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

/**
 * The SCHEDULER service. It loads the resource schedules of projects in the background and keeps them, so the
 * gantt and its dialogs work on one schedule per project.
 */
public class SKDAppService extends AppService {
	/**
	 * One daemon thread: loads run one at a time in request order, and the thread doesn't keep the
	 * JVM running.
	 */
	private final ExecutorService loader = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "scheduler-loader");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * One future per project id. A pending or finished load is shared by every caller.
	 */
	private final Map<String, CompletableFuture<GRSchedule>> schedules = new ConcurrentHashMap<String, CompletableFuture<GRSchedule>>();

	public SKDAppService(MXServer server) {
		super(server);
	}

	/**
	 * The resource schedule of the project with this SKDPROJECTID, built as the callback's user the first time
	 * (and again after a failed load). A load error surfaces from get() as an ExecutionException.
	 */
	public synchronized Future<GRSchedule> loadScheduleGR(String projectId, IProjectManagerCallback callback) {
		// The method is synchronized, so two callers can't both start a load for the same project.
		CompletableFuture<GRSchedule> schedule = schedules.get(projectId);
		// A running or completed load is reused. Only one that failed or was cancelled is started
		// again.
		if (schedule == null || schedule.isCompletedExceptionally()) {
			CompletableFuture<GRSchedule> loading = new CompletableFuture<GRSchedule>();
			loader.execute(() -> {
				try {
					loading.complete(GRSchedule.load(projectId, callback.getUserInfo()));
				} catch (Throwable t) {
					loading.completeExceptionally(t);
				}
			});
			// The entry is in the map before the lock is released, though the loader may already
			// be running.
			schedules.put(projectId, loading);
			schedule = loading;
		}
		return schedule;
	}

	/**
	 * Logs a statement's figures at info level under a message key: the user, the database session, the project,
	 * the time taken in milliseconds and the number of rows.
	 */
	public static void logDebugStatementForInfo(MXLogger logger, String msgKey, Object[] params) {
		// msgKey becomes part of the format string, so a % in it is read as a conversion. params
		// needs five values in the order user, session, project, ms, rows.
		logger.info(String.format(msgKey + ": user %s, session %s, project %s, %s ms, %s rows", params));
	}

	/** Logs at debug level the time a statement took, with its text, the user, the database session and the project. */
	public static void logDebugStatementForTime(MXLogger logger, UserInfo userInfo, Connection connection, String projectId,
			long timeTaken, String sql) throws SQLException {
		// The guard keeps getSPID, which runs a statement, from running unless debug is on.
		if (logger.isDebugEnabled())
			logger.debug(String.format("%d ms: user %s, session %s, project %s: %s", timeTaken, userInfo.getLoginUserName(),
					ConnUtil.getSPID(connection), projectId, sql));
	}

	public void destroy() {
		// Stops the loader before the cached schedules are dropped.
		loader.shutdownNow();
		schedules.clear();
		super.destroy();
	}
}
