/*
 * Stand-in for the database server and its JDBC driver (not part of the product): an H2
 * connection. See MInternalDriver.
 */
package com.m.internal.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.jdbc.JdbcConnection;

/**
 * An H2 connection to the stand-in server (so its statements give it back from getConnection)
 * with the session id the tool reads, and metadata that reports the server major version given by
 * the system property madmin.stub.version (default 6). It emulates the server's ROWID pseudo-column:
 * the identifier rowid (outside quotes and literals) in the SQL it is handed becomes H2's _ROWID_,
 * as text, the way the server's driver reads a ROWID.
 */
public class MInternalConnection extends JdbcConnection {

	private static final Pattern ROWID = Pattern.compile("('[^']*'|\"[^\"]*\")|\\b(?i:rowid)\\b");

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

	static String rowid(String sql) {
		return sql == null ? null : ROWID.matcher(sql).replaceAll(m -> m.group(1) != null ? Matcher.quoteReplacement(m.group()) : "CAST(_ROWID_ AS VARCHAR)");
	}

	/** A statement whose SQL arguments pass through {@link #rowid}. */
	private Statement emulate(Statement stmt) {
		return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Statement.class }, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String)
				args[0] = rowid((String) args[0]);
			try {
				return method.invoke(stmt, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public Statement createStatement() throws SQLException {
		return emulate(super.createStatement());
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return emulate(super.createStatement(type, concurrency));
	}

	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
		return emulate(super.createStatement(type, concurrency, holdability));
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return super.prepareStatement(rowid(sql));
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		return super.prepareStatement(rowid(sql), type, concurrency);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return super.prepareCall(rowid(sql));
	}
}
