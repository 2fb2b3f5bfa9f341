/*
 * Stand-in for the database server and its JDBC driver (not part of the product): the connection
 * class name that Database.getSessionID accepts for TbDriver.
 */
package com.tmax.tibero.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import com.m.internal.jdbc.MInternalConnection;

public class TbConnection extends MInternalConnection {

	public TbConnection(String url, Properties info) throws SQLException {
		super(url, info);
	}
}
