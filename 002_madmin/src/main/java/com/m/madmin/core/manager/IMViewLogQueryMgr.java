package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.toolcom.dbobject.MaterializedViewLog;

/**
 * Lookups and DDL text for materialized view logs. Unlike the other script methods here,
 * getMViewLogScript returns a MaterializedViewLog object rather than a String.
 */
public interface IMViewLogQueryMgr {

	/**
	 * 설명 : 특정 MVIEW LOG에 대한 property 정보 조회
	 * 
	 * @param db
	 * @param strSchemaName
	 * @param strMViewLogName
	 * @return ParameterInfo[]
	 * @throws DataException
	 */
	ParameterInfo[] getMViewLogProperties(IDatabase db, String strSchemaName, String strMViewLogName)
			throws DataException;

	/**
	 * 설명 : MVIEW LOG 생성 스크립트 생성
	 * 
	 * @param db
	 * @param strSchemaName
	 * @param strMViewLogName
	 * @return MaterializedViewLog
	 * @throws DataException
	 */
	MaterializedViewLog getMViewLogScript(IDatabase db, String strSchemaName, String strMViewLogName)
			throws DataException;

	/**
	 * 설명 : MVIEW LOG의 Table 명 조회
	 * 
	 * @param db
	 * @param strSchemaName
	 * @param strMViewLogName
	 * @return String
	 * @throws DataException
	 */
	String getTableName(IDatabase db, String strSchemaName, String strMViewLogName) throws DataException;

	/**
	 * 설명 : MVIEW LOG의 의존하는 MVIEW 정보 조회
	 * 
	 * @param db
	 * @param strSchemaName
	 * @param strMViewLogName
	 * @return ParameterInfo[]
	 * @throws DataException
	 */
	ParameterInfo[] getMViewLogUsedByMView(IDatabase db, String strSchemaName, String strMViewLogName)
			throws DataException;

	/**
	 * Builds CREATE text from the given MViewLogInfo and strVersion only; it takes no IDatabase
	 * and declares no DataException.
	 */
	String getCreateMViewLogScript(MViewLogInfo logInfo, String strVersion, String strMViewLogName);

	/**
	 * Same inputs as getCreateMViewLogScript, but yields ALTER text for an existing log.
	 */
	String getAlterMViewLogScript(MViewLogInfo logInfo, String strVersion, String strMViewLogName);

	/**
	 * 설명 : CREATE MVIEW LOG시 Filter 값 중 ROWID 또는 OBJECT ID 조회
	 * 
	 * @param db
	 * @param strSchemaName
	 * @param strMViewLogName
	 * @return boolean
	 * @throws DataException
	 */
	boolean isObjectId(IDatabase db, String strSchemaName, String strMViewLogName) throws DataException;

	/**
	 * Table details of the MVIEW LOG's master table.
	 */
	TableInfo getTableInfo(IDatabase db, String strSchemaName, String strTableName) throws DataException;
}
