/*
 * Declares one call that writes a string into a LOB column cell, addressed by schema, table,
 * column and row id.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

public interface ILobEditDialogMgr {
	
	/**
	 * lob 저장
	 */
	boolean updateLob(IDatabase iDatabase, String strSchemaName, String strTableName, String strColumnName, String strRowId, String strValue) throws DataException;

}
