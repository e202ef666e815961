/*
 * Holds the settings for one source or destination database, loads its JDBC driver, opens the
 * connection and classifies the database into a Const type that it records through
 * TransInfos.setDbType. Call connect first: until it succeeds, the methods that need a connection
 * return null or "Unknow", or do nothing. Bundled drivers are loaded from archives in the "lib"
 * folder under the working directory with their own class loader and registered wrapped in
 * DriverAdapter. getNewConnection reuses the stored URL and login to open extra connections that
 * the caller owns.
 */
package com.dm.dwh.jeximport;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public final class JeiDatabase {
	// field for saving connection infos
	private String serverUrl;
	/**
	 * Either a driver class name or one of the labels "oracle (9i)", "oracle (8i)" and "oracle
	 * (7)"; it picks the driver to load and can override the product name reported by metadata.
	 */
	String jdbcDriverString;
	private String serverLogin;
	private String serverUser;
	private String serverPwd;
	private String serverUserType;
	private boolean isJdbcSpec; // is the jdbc driver supplied by the user?

	// database type
	private String DatabaseProductName = null;

	// field for database connection
	private Connection connection = null;
	private int dbType = -1;

	// database name
	static final String oracleDataBaseName = "Oracle";
	/**
	 * Compared case-insensitively with the product name in setDbType; DB2 alone is matched as a
	 * prefix.
	 */
	static final String SQLServerDataBaseName = "Microsoft SQL Server";
	static final String DM3DataBaseName = "DM3";
	static final String DMDataBaseName = "DM";
	static final String DMDBDataBaseName = "DMDB";
	static final String DM4DataBaseName = "DM4";
	static final String DB2DataBaseName = "DB2";
	static final String PostgreSQLDataBaseName = "PostgreSQL";
	static final String MySQLDataBaseName = "MySQL";
	static final String ACCESSDataBaseName = "ACCESS";
	static final String PARADOXDataBaseName = "PARADOX";
	static final String MySQL5DataBaseName = "MySQL5.0";
	static final String InformixDataBaseName = "Informix";

	public JeiDatabase() {

	}

	/**
	 * serverUser is left unset here; connect fills it from the database.
	 */
	public JeiDatabase(String url, String jdbcDriverString, String login,
			String pwd, String userType, boolean isJdbcSpec) {
		this.serverUrl = url;
		this.jdbcDriverString = jdbcDriverString;
		this.serverLogin = login;
		this.serverPwd = pwd;
		this.serverUserType = userType;
		this.isJdbcSpec = isJdbcSpec;
	}

	String getServerUrl() {
		return serverUrl;
	}

	String getJdbcDriverString() {
		return jdbcDriverString;
	}

	String getServerLogin() {
		return serverLogin;
	}

	/**
	 * Stays null until a "select user" query in connect returns a row.
	 */
	String getServerUser() {
		return serverUser;
	}

	String getServerPwd() {
		return serverPwd;
	}

	String getServerUserType() {
		return serverUserType;
	}

	/**
	 * DB_TYPE_DM3 yields an empty string; any other value, including the initial -1, returns the
	 * stored user type.
	 */
	public String getUserTypeFromServer() {
		if (dbType != Const.DB_TYPE_DM3) {
			return serverUserType;
		}

		return "";
	}

	/**
	 * Without a connection this returns "Unknow" but caches nothing, so a later call after connect
	 * still queries metadata.
	 */
	public String getDatabaseProductName() {
		if (connection == null) {
			return "Unknow";
		}

		if (DatabaseProductName == null) {
			try {
				DatabaseProductName = connection.getMetaData()
						.getDatabaseProductName();

				// The driver class takes precedence over metadata: with
				// "dm4.jdbc.driver.Dm4Driver" the result is "DM4" whatever the driver reports.
				if (jdbcDriverString
						.equalsIgnoreCase("dm4.jdbc.driver.Dm4Driver")) {
					DatabaseProductName = DM4DataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("dm.jdbc.driver.DmDriver")) {
					DatabaseProductName = DMDataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("dm.jdbc.driver.DmDriver")) {
					DatabaseProductName = DM3DataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("com.informix.jdbc.IfxDriver")) {
					DatabaseProductName = InformixDataBaseName;
				}
			} catch (SQLException ex) {
				DatabaseProductName = "Unknow";
			}
		}

		return DatabaseProductName;
	}

	/**
	 * Recomputed on every call and never cached. Example: driver "com.mysql.jdbc.Driver" gives
	 * "MySQL5.0" and so DB_TYPE_MYSQL5. If there is no connection or the metadata call throws, the
	 * name stays "Unknow" and DB_TYPE_DEFAULT is stored for sourceOrDest.
	 */
	private void setDbType(int sourceOrDest) {
		String databaseProductName = "Unknow";

		if (connection != null) {
			try {
				databaseProductName = connection.getMetaData()
						.getDatabaseProductName();
				if (jdbcDriverString
						.equalsIgnoreCase("dmdb.jdbc.driver.DmdbDriver")) {
					databaseProductName = DMDBDataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("dm.jdbc.driver.DmDriver")) {
					databaseProductName = DMDataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("dm4.jdbc.driver.Dm4Driver")) {
					databaseProductName = DM4DataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("org.gjt.mm.mysql.Driver")) {
					databaseProductName = MySQLDataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("com.mysql.jdbc.Driver")) {
					databaseProductName = MySQL5DataBaseName;
				} else if (jdbcDriverString
						.equalsIgnoreCase("com.informix.jdbc.IfxDriver")) {
					databaseProductName = InformixDataBaseName;
				}
			} catch (SQLException ex) {
			}
		}

		if (databaseProductName.equalsIgnoreCase(DMDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_DM);
		} else if (databaseProductName.equalsIgnoreCase(DM4DataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_DM4);
		} else if (databaseProductName.equalsIgnoreCase(DM3DataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_DM3);
		} else if (databaseProductName.equalsIgnoreCase(oracleDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_ORACLE);
		} else if (databaseProductName
				.equalsIgnoreCase(SQLServerDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_SQLSERVER);
		} else if (databaseProductName.equalsIgnoreCase(MySQLDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_MYSQL);
		} else if (databaseProductName.equalsIgnoreCase(MySQL5DataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_MYSQL5);
		} else if (databaseProductName.toUpperCase().startsWith(DB2DataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_DB2);
		} else if (databaseProductName
				.equalsIgnoreCase(PostgreSQLDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_POSTGRESQL);
		} else if (databaseProductName.equalsIgnoreCase(ACCESSDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_ACCESS);
		} else if (databaseProductName.equalsIgnoreCase(PARADOXDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_PARADOX);
		} else if (databaseProductName
				.equalsIgnoreCase(InformixDataBaseName)) {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_INFORMIX);
		} else {
			TransInfos.setDbType(sourceOrDest, Const.DB_TYPE_DEFAULT);
		}
	}

	/**
	 * Any earlier connection is closed and cleared first, so if driver loading or getConnection
	 * throws, the object is left unconnected. Those exceptions propagate to the caller; the user
	 * query at the end does not.
	 */
	public void connect(int sourceOrDest) throws Exception {
		if (connection != null) {
			connection.close();
			connection = null;
		}

		// 1. load driver
		if (jdbcDriverString.startsWith("oracle")
				|| jdbcDriverString
						.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")
				|| jdbcDriverString
						.equals("COM.ibm.db2.jdbc.net.DB2Driver")) {
			if (isJdbcSpec == true) {
				// user-supplied driver: nothing to load here
			} else { // load the driver from the bundled jars in "lib"
				if (jdbcDriverString
						.equals("com.microsoft.jdbc.sqlserver.SQLServerDriver")) {
					URL[] files = new URL[1];
					// The path is built from the working directory, so the program must be started
					// from the folder that contains "lib".
					files[0] = new File(System.getProperty("user.dir")
							+ File.separator + "lib" + File.separator
							+ "sqlserver.jar").toURL();
					URLClassLoader classloader = new URLClassLoader(files);
					Driver driver = (Driver) classloader.loadClass(
							"com.microsoft.jdbc.sqlserver.SQLServerDriver").newInstance();
					if (driver != null) {
						// DriverManager ignores drivers whose class the caller's loader cannot
						// see; a driver from a separate URLClassLoader is wrapped in
						// DriverAdapter, a class this loader knows, so getConnection can use it.
						DriverAdapter driverAdapter = new DriverAdapter(driver);
						DriverManager.registerDriver(driverAdapter);
					}
				} else if (jdbcDriverString.equals("oracle (9i)")) {
					URL[] files = new URL[1];
					files[0] = new File(System.getProperty("user.dir")
							+ File.separator + "lib" + File.separator
							+ "oraclejdbc.jar").toURL();
					URLClassLoader classloader = new URLClassLoader(files);
					Driver driver = (Driver) classloader.loadClass(
							"oracle.jdbc.driver.OracleDriver").newInstance();
					if (driver != null) {
						DriverAdapter driverAdapter = new DriverAdapter(driver);
						DriverManager.registerDriver(driverAdapter);
					}
				} else if (jdbcDriverString.equals("oracle (8i)")) {
					URL[] files = new URL[1];
					files[0] = new File(System.getProperty("user.dir")
							+ File.separator + "lib" + File.separator
							+ "classes12.zip").toURL();
					URLClassLoader classloader = new URLClassLoader(files);
					Driver driver = (Driver) classloader.loadClass(
							"oracle.jdbc.driver.OracleDriver").newInstance();
					if (driver != null) {
						DriverAdapter driverAdapter = new DriverAdapter(driver);
						DriverManager.registerDriver(driverAdapter);
					}
				} else if (jdbcDriverString.equals("oracle (7)")) {
					URL[] files = new URL[1];
					files[0] = new File(System.getProperty("user.dir")
							+ File.separator + "lib" + File.separator
							+ "classes111.zip").toURL();
					URLClassLoader classloader = new URLClassLoader(files);
					Driver driver = (Driver) classloader.loadClass(
							"oracle.jdbc.driver.OracleDriver").newInstance();
					if (driver != null) {
						DriverAdapter driverAdapter = new DriverAdapter(driver);
						DriverManager.registerDriver(driverAdapter);
					}
				} else if(jdbcDriverString
						.equals("COM.ibm.db2.jdbc.net.DB2Driver")) {
					// DB2 needs both archives on one loader so the driver class can reach classes
					// in either archive.
					URL[] files = new URL[2];
					files[0] = new File(System.getProperty("user.dir")
							+ File.separator + "lib" + File.separator
							+ "db2java.zip").toURL();
					files[1] = new File(System.getProperty("user.dir")
							+ File.separator + "lib" + File.separator
							+ "db2jcc.jar").toURL();
					URLClassLoader classloader = new URLClassLoader(files);
					Driver driver = (Driver) classloader.loadClass(
							"COM.ibm.db2.jdbc.net.DB2Driver").newInstance();
					if (driver != null) {
						DriverAdapter driverAdapter = new DriverAdapter(driver);
						DriverManager.registerDriver(driverAdapter);
					}
				} else {
					// Reached for a string that starts with "oracle" but is not one of the three
					// labels, e.g. "oracle.jdbc.driver.OracleDriver", when isJdbcSpec is false.
					throw new Exception(
							"program error!  should not be here!");
				}
			}
		} else if (isJdbcSpec == false) {
			// a user-supplied driver is already registered from its file
			Class.forName(jdbcDriverString);
		}

		// 2. get connection
		if (jdbcDriverString.equals("oracle (9i)")
				&& serverLogin.equalsIgnoreCase("sys")) {
			// A "sys" login on 9i passes internal_logon=sysdba through properties, which the
			// Oracle driver needs for an administrative logon.
			Properties conProps = new Properties();
			conProps.put("user", serverLogin);
			conProps.put("password", serverPwd);
			conProps.put("internal_logon", "sysdba");
			connection = DriverManager.getConnection(serverUrl, conProps);
		} else {
			connection = DriverManager.getConnection(serverUrl, serverLogin,
					serverPwd);
		}

		// 3. set database type
		setDbType(sourceOrDest);

		// get database user
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			// When several rows come back, the last one wins; if the query fails, serverUser keeps
			// its previous value.
			rs = stmt.executeQuery("select user");
			while (rs.next()) {
				serverUser = rs.getString(1);
			}
		} catch (SQLException ex1) {
			// ignored: not every database supports "select user"
		} finally {
			// The result set is closed before its statement; an exception from either close
			// propagates out of connect.
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	public Connection getJdbcConnection() {
		return connection;
	}

	/**
	 * If close throws, the exception is dropped and the field keeps the old connection.
	 */
	public void closeConnection() {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
			connection = null;
		} catch (SQLException ex) {
		}
	}

	/**
	 * Opens a separate connection with the same login rules as connect; the caller must close it.
	 * It works only once a matching driver is registered, normally by an earlier connect.
	 */
	public Connection getNewConnection() throws SQLException {
		Connection newCon = null;

		if (jdbcDriverString.equals("oracle (9i)")
				&& serverLogin.equalsIgnoreCase("sys")) {
			Properties conProps = new Properties();
			conProps.put("user", serverLogin);
			conProps.put("password", serverPwd);
			conProps.put("internal_logon", "sysdba");
			newCon = DriverManager.getConnection(serverUrl, conProps);
		} else {
			newCon = DriverManager.getConnection(serverUrl, serverLogin,
					serverPwd);
		}

		return newCon;
	}

	/**
	 * Returns null both when not connected and when statement creation throws, so callers must
	 * check for null.
	 */
	public Statement createStatement() {
		Statement stmt = null;

		if (connection == null) {
			return null;
		}

		try {
			stmt = connection.createStatement();
		} catch (SQLException ex) {
		}

		return stmt;
	}

	/**
	 * Null when not connected or when the driver throws.
	 */
	public DatabaseMetaData getMetaData() {
		DatabaseMetaData metaData = null;

		try {
			if (connection == null) {
				return null;
			}
			metaData = connection.getMetaData();
		} catch (SQLException ex) {
		}

		return metaData;
	}

	/**
	 * Does nothing when not connected. SQLException is ignored.
	 */
	public void setAutoCommit(boolean flag) {

		if (connection == null) {
			return;
		}

		try {
			connection.setAutoCommit(flag);
		} catch (SQLException ex) {
		}
	}

	/**
	 * Unlike setAutoCommit, an SQLException from commit reaches the caller.
	 */
	public void commit() throws SQLException {

		if (connection == null) {
			return;
		}

		connection.commit();
	}

	/**
	 * Forwards every Driver call unchanged to the wrapped driver, whose class came from a separate
	 * loader.
	 */
	private static class DriverAdapter implements Driver {
		private Driver driver;

		public DriverAdapter(Driver Adriver) {
			super();
			driver = Adriver;
		}

		public boolean acceptsURL(String url) throws SQLException {
			return driver.acceptsURL(url);
		}

		public Connection connect(String url, Properties info)
				throws SQLException {
			return driver.connect(url, info);
		}

		public int getMajorVersion() {
			return driver.getMajorVersion();
		}

		public int getMinorVersion() {
			return driver.getMinorVersion();
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
				throws SQLException {
			return driver.getPropertyInfo(url, info);
		}

		public boolean jdbcCompliant() {
			return driver.jdbcCompliant();
		}

		/**
		 * Part of the Driver interface from JDBC 4.1 on, so the class must implement it to
		 * compile.
		 */
		public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
			return driver.getParentLogger();
		}
	}
}
