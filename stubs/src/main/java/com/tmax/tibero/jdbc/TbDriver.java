/*
 * Stand-in for the database server and its JDBC driver (not part of the product): the same driver
 * as MInternalDriver under the class name that database types 4, 5, 6 and 8 load.
 */
package com.tmax.tibero.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import com.m.internal.jdbc.MInternalConnection;
import com.m.internal.jdbc.MInternalDriver;

public class TbDriver extends MInternalDriver {

	protected MInternalConnection newConnection(String url, Properties info) throws SQLException {
		return new TbConnection(url, info);
	}
}
