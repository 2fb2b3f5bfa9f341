/*
 * Gives each manager subclass its JDBC connection, fetched per call from the plugin's shared JDBC
 * manager for that database.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.sql.Connection;

public class ConnectionMgr {

	protected Connection getConnection(IDatabase database) throws DataException {
		return CorePlugin.getDataspace().getJdbcManager().getConnection(database);
	}
}
