/*
 * Stand-in for the database server and its JDBC driver (not part of the product): an H2
 * connection. See MInternalDriver.
 */
package com.m.internal.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.h2.jdbc.JdbcConnection;

/**
 * An H2 connection to the stand-in server (so its statements give it back from getConnection)
 * with the session id the tool reads, and metadata that reports the server major version given by
 * the system property madmin.stub.version (default 6).
 */
public class MInternalConnection extends JdbcConnection {

	public MInternalConnection(String url, Properties info) throws SQLException {
		super(url, info, null, null, false);
	}

	public int getSessionId() throws SQLException {
		try (Statement stmt = createStatement(); ResultSet rs = stmt.executeQuery("SELECT SESSION_ID()")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		DatabaseMetaData data = super.getMetaData();
		return (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DatabaseMetaData.class }, (proxy, method, args) -> {
			if (method.getName().equals("getDatabaseMajorVersion"))
				return Integer.getInteger("madmin.stub.version", 6);
			try {
				return method.invoke(data, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}
}
