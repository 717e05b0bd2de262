/* Stand-in for the host server's direct database access: a connection of its own, apart from the Mbo transaction. */
package psdi.mbo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBShortcut {
	public static final int UPDATE = 1;

	private Connection connection;
	private final List<Statement> statements = new ArrayList<>();

	/**
	 * The key is ignored in this stub; the host server uses it to pick the connection.
	 */
	public void connect(ConnectionKey key) throws MXException {
		try {
			connection = MXServer.getMXServer().getDBConnection();
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		Statement st = connection.createStatement();
		statements.add(st);
		return st.executeQuery(sql);
	}

	/**
	 * The mode argument is ignored here.
	 */
	public int executeUpdate(int mode, SqlFormat sql) throws MXException {
		try (Statement st = connection.createStatement()) {
			return st.executeUpdate(sql.format());
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	/** Releases the statements and the connection; nothing happens when connect() never ran. */
	public void close() {
		try {
			for (Statement st : statements)
				st.close();
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			statements.clear();
			connection = null;
		}
	}
}
