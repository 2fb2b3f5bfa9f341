package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.util.List;

/**
 * Materialized view lookups. getColumnList takes no schema name, so the view is named by
 * strMViewName alone; its List is raw, so the element type is left to the implementation.
 */
public interface IMViewQueryMgr {

	/**
	 * 설명 : 특정 Materialized View에 대한 스크립트 정보 조회
	 * 
	 * @param database
	 * @param strSchemaName
	 * @param strMViewName
	 * @return String
	 * @throws DataException
	 */
	String getMViewScript(IDatabase database, String strSchemaName, String strMViewName) throws DataException;

	/**
	 * 설명 : Materialized View의 쿼리 정보 조회
	 * 
	 * @param database
	 * @param strSchemaName
	 * @param strMViewName
	 * @return String
	 * @throws DataException
	 */
	String getMViewQuery(IDatabase database, String strSchemaName, String strMViewName) throws DataException;

	/**
	 * 설명 : Materialized View에 대한 Property정보 조회
	 * 
	 * @param database
	 * @param strSchemaName
	 * @param strMViewName
	 * @return ParameterInfo[]
	 * @throws DataException
	 */
	ParameterInfo[] getMViewProperties(IDatabase database, String strSchemaName, String strMViewName)
			throws DataException;

	/**
	 * 설명 : Materialized View의 Comment 정보 조회
	 * 
	 * @param database
	 * @param strSchemaName
	 * @param strMViewName
	 * @return String
	 * @throws DataException
	 */
	String getCommentInfo(IDatabase database, String strSchemaName, String strMViewName) throws DataException;

	/**
	 * 설명 : Materialized View의 컬럼 정보 목록 조회
	 * 
	 * @param database
	 * @param strMViewName
	 * @return List
	 * @throws DataException
	 */
	List getColumnList(IDatabase database, String strMViewName) throws DataException;

}
