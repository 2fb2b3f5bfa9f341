/*
 * Declares lookups about one database user, each taking a database handle and a user name and
 * reporting failure as DataException. Most return arrays of record types: parameters, role and
 * system grants, object grants and the user's objects and extents.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.util.List;

/**
 * User Query Manager
 *
 */
public interface IUserQueryMgr {

	public ParameterInfo[] getUserInfoList(IDatabase db, String username) throws DataException;

	public GrantInfo[] getRoleGrantsList(IDatabase db, String username) throws DataException;

	public GrantInfo[] getSysPrivList(IDatabase db, String username) throws DataException;

	/**
	 * Grants received and grants made are separate calls that return the same ObjGrantInfo record
	 * type.
	 */
	public ObjGrantInfo[] getGrantsReceived(IDatabase db, String username) throws DataException;
	
	public ObjGrantInfo[] getGrantsMade(IDatabase db, String username) throws DataException;
	
	/**
	 * Unlike the other methods, this one takes a table name as well and returns an untyped List
	 * rather than an array.
	 */
	public List getColumns(IDatabase db, String username, String table_name) throws DataException;
	
	public ObjectsInfo[] getUserObjects(IDatabase db, String username) throws DataException;

	public ExtentsInfo[] getUserExtents(IDatabase db, String username) throws DataException; 
}
