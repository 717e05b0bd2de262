/*
 * Stand-in for the host server: settings, the H2 database, the data dictionary, the services of the
 * registry and the event topics. Started on first use, stopped by shutdown().
 */
package psdi.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.DataDictionary;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.event.EventTopicTree;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MXServer {
	/** The database platform code of H2. */
	public static final int DBPLATFORM_H2 = 4;

	private static MXServer server;

	private final Properties settings = new Properties();
	private final EventTopicTree topicTree = new EventTopicTree();
	private final Map<String, AppService> services = new LinkedHashMap<>();
	private Connection keepAlive;
	private DataDictionary dataDictionary;
	private UserInfo systemUser;

	/**
	 * Unlike the host server, which is running before any caller, the whole server starts inside
	 * the first call, database scripts and services included; a failed start leaves no instance,
	 * so the next call tries again.
	 */
	public static synchronized MXServer getMXServer() {
		if (server == null) {
			server = new MXServer();
			try {
				server.start();
			} catch (Exception e) {
				server = null;
				throw new IllegalStateException("The server did not start: " + e.getMessage(), e);
			}
		}
		return server;
	}

	public static EventTopicTree getEventTopicTree() {
		return getMXServer().topicTree;
	}

	private void start() throws IOException, SQLException, ReflectiveOperationException, MXException {
		try (InputStream in = MXServer.class.getResourceAsStream("/mxe.properties")) {
			if (in != null)
				settings.load(in);
		}
		keepAlive = openConnection();
		try (Statement st = keepAlive.createStatement()) {
			ResultSet rs = st.executeQuery(
					"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = 'MAXOBJECT'");
			rs.next();
			if (rs.getInt(1) == 0)
				st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			String data = getProperty("mxe.db.data");
			if (data != null)
				for (String file : data.split(","))
					if (!file.isBlank())
						st.execute("RUNSCRIPT FROM '" + new File(file.trim()).getAbsolutePath().replace("'", "''") + "'");
		}
		dataDictionary = new DataDictionary(this);
		systemUser = new UserInfo("MAXADMIN", "MAXADMIN", getProperty("mxe.system.defaultorg"));
		try (Statement st = keepAlive.createStatement();
				ResultSet rs = st.executeQuery("SELECT SERVICENAME, CLASSNAME FROM MAXSERVICE ORDER BY SERVICENAME")) {
			while (rs.next()) {
				Constructor<?> ctor = Class.forName(rs.getString(2)).getConstructor(MXServer.class);
				AppService service = (AppService) ctor.newInstance(this);
				service.setName(rs.getString(1));
				services.put(rs.getString(1), service);
			}
		}
		for (AppService service : services.values())
			service.init();
	}

	public void shutdown() {
		List<AppService> started = new ArrayList<>(services.values());
		for (int i = started.size() - 1; i >= 0; i--)
			started.get(i).destroy();
		services.clear();
		synchronized (MXServer.class) {
			if (server == this)
				server = null;
		}
		try (Statement st = keepAlive.createStatement()) {
			st.execute("SHUTDOWN");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A connection on which VALUE and KEY name columns, as the metadata tables use them. */
	private Connection openConnection() throws SQLException {
		Connection c = DriverManager.getConnection(getProperty("mxe.db.url"), getProperty("mxe.db.user"),
				getProperty("mxe.db.password"));
		try (Statement st = c.createStatement()) {
			st.execute("SET NON_KEYWORDS VALUE, KEY");
		}
		return c;
	}

	/** A setting of mxe.properties, or the system property of the same name where one is set. */
	public String getProperty(String name) {
		return System.getProperty(name, settings.getProperty(name));
	}

	/** A new connection of its own, not auto-commit; the caller closes it. */
	public Connection getDBConnection() throws SQLException {
		Connection c = openConnection();
		c.setAutoCommit(false);
		return c;
	}

	public DataDictionary getMaximoDD() {
		return dataDictionary;
	}

	public int getDBPlatform() {
		return DBPLATFORM_H2;
	}

	/**
	 * The clock of this JVM, where the host server gives the database's date.
	 */
	public Date getDate() {
		return new Date();
	}

	public UserInfo getSystemUserInfo() {
		return systemUser;
	}

	public Object lookup(String serviceName) {
		return services.get(serviceName.toUpperCase());
	}

	public List<String> getServiceNames() {
		return new ArrayList<>(services.keySet());
	}

	/** A new set of the object, with no filter, for the user. */
	public MboSetRemote getMboSet(String objectName, UserInfo ui) throws MXException, RemoteException {
		MboSetInfo info = dataDictionary.getMboSetInfo(objectName);
		if (info == null)
			throw new MXApplicationException("system", "noobject", new Object[] { objectName });
		try {
			Class<?> setClass = info.getSetClass() == null ? MboSet.class : Class.forName(info.getSetClass());
			return (MboSetRemote) setClass.getConstructor(MboSetInfo.class, UserInfo.class).newInstance(info, ui);
		} catch (ReflectiveOperationException e) {
			throw new MXSystemException("system", "setclass", new Object[] { info.getSetClass() }, e);
		}
	}
}
