package com.m.madmin.core;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.sql.Connection;

/**
 * Specifies an entity that provides a <code>Connection</code> dedicated
 * to one certain action or event.
 *
 */
public interface IDedicatedConnectionProvider {
	/**
	 * Returns dedicated connection for the program's default database.
	 * 
	 * @return a connection valid for the life time of the caller
	 * @throws DataException
	 */
	public Connection getDedicatedConnection() throws DataException;
	
	/**
	 * Returns dedicated connection for the specified database.
	 * 
	 * @return a connection valid for the life time of the caller
	 * @throws DataException
	 */
	public Connection getDedicatedConnection(IDatabase database) throws DataException;
	
	/**
	 * Returns the default connection.
	 * 
	 * @return the shared connection
	 * @throws DataException
	 */
	public Connection getSharedConnection() throws DataException;
	
	/**
	 * 
	 * @return the database for which the connection could be supplied
	 */
	public IDatabase getDatabase();
}
