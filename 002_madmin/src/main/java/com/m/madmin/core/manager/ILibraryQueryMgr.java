package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Read-only lookups for one Library, picked by schema name and Library name; failures reach the
 * caller as DataException.
 */
public interface ILibraryQueryMgr {
	
	/**
	 * 설명 : 특정 Library의 Property정보 조회
	 * @param database
	 * @param strSchemaName : 스키마 명
	 * @param strLibraryName : Library명
	 * @return ParameterInfo[ ]
	 * @throws DataException
	 */
	ParameterInfo[] getLibraryProperties(IDatabase database, String strSchemaName, String strLibraryName) throws DataException;
	
	/**
	 * 설명 : 특정 Library에 대한 스크립트 조회
	 * @param database
	 * @param strSchemaName : 스키마 명
	 * @param strLibraryName : Library명
	 * @return String
	 * @throws DataException
	 */
	String getLibraryScript(IDatabase database, String strSchemaName, String strLibraryName) throws DataException;

}
