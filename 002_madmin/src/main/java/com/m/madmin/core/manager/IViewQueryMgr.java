/*
 * Declares lookups about one view, each addressed by database handle, owner name and view name,
 * with failures reported as DataException.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * View Query Manager
 *
 */
public interface IViewQueryMgr {
	public ColumnInfo[] getColumnList(IDatabase db, String username, String viewname) throws DataException;
	
	/**
	 * Returns the count as an int, apart from the array that getColumnList returns.
	 */
	public int getColumnCount(IDatabase db, String username, String viewname) throws DataException;
	
	public ViewInfo getViewInfo(IDatabase db, String username, String viewname) throws DataException;
	
	public String getViewScript(IDatabase db, String username, String viewname) throws DataException;  
	
}
