/*
 * Stand-in for the database server and its JDBC driver (not part of the product): the driver's
 * temporary LOB factory. See MInternalDriver.
 */
package com.m.internal.jdbc;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * The static factory of temporary CLOB and NCLOB values that the tool reaches through reflection
 * (tibero LobEditDialogMgr); here an empty H2 LOB of the connection.
 */
public class MInternalClob {

	public static Clob createTemporary(Connection conn) throws SQLException {
		return conn.createClob();
	}

	public static Clob createTemporaryNClob(Connection conn) throws SQLException {
		return conn.createNClob();
	}
}
