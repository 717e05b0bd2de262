/* Stand-in for the optimization service's data context of a run: the run's user, a JDBC connection that is not auto-commit, and the scenario repository's tables by name (in memory). */
package com.ibm.tivoli.maximo.optimization.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import ilog.odm.datasvc.IloTable;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public class OptimizationModelAdapterDataContext implements AutoCloseable {
	private final UserInfo userInfo;
	private final Connection connection;
	private final Map<String, IloTable> tables = new LinkedHashMap<>();

	public OptimizationModelAdapterDataContext(UserInfo userInfo) throws SQLException {
		this.userInfo = userInfo;
		this.connection = MXServer.getMXServer().getDBConnection();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Connection getConnection() {
		return connection;
	}

	/** The scenario's table of that name; a table not written yet is empty. */
	public IloTable getScenarioRepositoryTable(String tableName) {
		return tables.computeIfAbsent(tableName, IloTable::new);
	}

	public Collection<IloTable> getScenarioRepositoryTables() {
		return tables.values();
	}

	/** Ends the run: what was not committed is rolled back. */
	public void close() throws SQLException {
		connection.rollback();
		connection.close();
	}
}
