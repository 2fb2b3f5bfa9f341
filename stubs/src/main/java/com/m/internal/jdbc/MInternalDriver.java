/*
 * Stand-in for the database server and its JDBC driver (not part of the product): the SQL goes to
 * an H2 database in Oracle mode. See the README.
 */
package com.m.internal.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.Server;

/**
 * Accepts jdbc:internal:thin:@host:port:sid. The "server" is an H2 TCP server at that port that
 * takes local connections only (the driver connects to 127.0.0.1; the host is not used), started
 * by the first connect in this JVM with the base folder named by the system property
 * madmin.stub.dir (default ${java.io.tmpdir}/madmin-stub). A server, not an embedded database,
 * because the plug-in loads the driver jar through a new class loader on every connect, and two H2
 * copies cannot open one database file. Each sid is one database; the user that creates it becomes
 * its admin, and a new database gets the data dictionary from dictionary.sql. The property
 * new_password changes the user's password once connected; read_timeout (seconds) becomes the
 * session's query timeout.
 */
public class MInternalDriver implements Driver {

	private static final String PREFIX = "jdbc:internal:thin:@";

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String[] hostPortSid = url.substring(PREFIX.length()).split(":");
		String dir = System.getProperty("madmin.stub.dir", new File(System.getProperty("java.io.tmpdir"), "madmin-stub").getPath());
		try {
			Server.createTcpServer("-tcpPort", hostPortSid[1], "-baseDir", dir, "-ifNotExists", "-tcpDaemon").start();
		} catch (SQLException e) {
			// the port is taken: the server runs already
		}
		Properties h2 = new Properties();
		h2.setProperty("user", info.getProperty("user", ""));
		h2.setProperty("password", info.getProperty("password", ""));
		MInternalConnection conn = newConnection("jdbc:h2:tcp://127.0.0.1:" + hostPortSid[1] + "/" + hostPortSid[2] + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE", h2);
		try (Statement stmt = conn.createStatement()) {
			try (ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYS'")) {
				rs.next();
				if (rs.getInt(1) == 0)
					stmt.execute("RUNSCRIPT FROM 'classpath:/dictionary.sql'");
			}
			// the dictionary lives in schema SYS and is found without the schema name
			stmt.execute("SET SCHEMA_SEARCH_PATH PUBLIC, SYS");
			String newPassword = info.getProperty("new_password");
			if (newPassword != null) {
				try (PreparedStatement pstmt = conn.prepareStatement("SET PASSWORD ?")) {
					pstmt.setString(1, newPassword);
					pstmt.execute();
				}
			}
			String readTimeout = info.getProperty("read_timeout");
			if (readTimeout != null) {
				try (PreparedStatement pstmt = conn.prepareStatement("SET QUERY_TIMEOUT ?")) {
					pstmt.setInt(1, Integer.parseInt(readTimeout) * 1000);
					pstmt.execute();
				}
			}
		} catch (SQLException e) {
			conn.close();
			throw e;
		}
		return conn;
	}

	protected MInternalConnection newConnection(String url, Properties info) throws SQLException {
		return new MInternalConnection(url, info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
