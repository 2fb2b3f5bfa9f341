package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Synonym lookups and script text. Only getColumnList takes a raw Connection and throws
 * SQLException instead of DataException, so its callers handle a different exception type.
 * getSynonymScript works only from the SynonymInfo passed in.
 */
public interface ISynonymQueryMgr {

	/**
	 * 정의 : 하나의 Synonym에 대한 하위 노드를 생성하기 위한 메소드
	 * @param connection
	 * @param strSchemaName
	 * @param strSynonymName
	 * @return ColumnInfo[]
	 * @throws SQLException
	 */
	ColumnInfo[] getColumnList(Connection connection, String strSchemaName, String strSynonymName)
			throws SQLException;

	/**
	 * 정의 : 이용가능한 모든 객체 정보를 구분자에 따라 조회 하는 메소드
	 * @param database
	 * @param strSchemaName
	 * @param strType
	 * @param strOpt        :객체의 조회 대상(all:전 객체, except me:본인 제외 객체, me:본인 객체
	 * @return ObjectInfo[]
	 * @throws DataException
	 */
	ObjectInfo[] getAllObjectList(IDatabase database, String strSchemaName, String strType, String strOpt)
			throws DataException;

	/**
	 * 정의 : Selected Synonym을 기반으로 Script를 생성하는 메소드
	 * @param synonymInfo
	 * @return String
	 */
	String getSynonymScript(SynonymInfo synonymInfo);

	/**
	 * 정의 : Synonym Owner 정보들을 조회하는 메소드
	 * @param database
	 * @param strSchemaName
	 * @param strType
	 * @param strOpt
	 * @return ArrayList<String>
	 * @throws DataException
	 */
	ArrayList<String> getSynonymOwnerInfoList(IDatabase database, String strSchemaName, String strType, String strOpt)
			throws DataException;
}
