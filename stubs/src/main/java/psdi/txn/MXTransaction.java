/* Stand-in for the host server's transaction: database work on a connection of its own, committed or rolled back once. */
package psdi.txn;

import java.sql.Connection;
import java.sql.SQLException;

import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MXTransaction {
	private Connection connection;

	public MXTransaction(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	/** Commits the work and releases the connection; a second call does nothing. */
	public void commit() throws MXException {
		finish(true);
	}

	public void rollback() throws MXException {
		finish(false);
	}

	private void finish(boolean commit) throws MXException {
		if (connection == null)
			return;
		try {
			if (commit)
				connection.commit();
			else
				connection.rollback();
			connection.close();
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		} finally {
			connection = null;
		}
	}
}
