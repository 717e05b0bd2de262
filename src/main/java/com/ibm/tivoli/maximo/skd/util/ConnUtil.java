package com.ibm.tivoli.maximo.skd.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connection helpers of the scheduler.
 */
public class ConnUtil {
	/** The database's id of the connection's session, which the SQL log lines name. */
	public static int getSPID(Connection connection) throws SQLException {
		// Runs one statement per call and reads the first column of the first row as an int. With
		// no row, getInt throws SQLException.
		try (Statement stmt = connection.createStatement(); ResultSet rs = stmt.executeQuery("select session_id()")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
