package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Lookups for one tablespace by name. No method takes a schema name. getTablespaceProperties
 * returns the General, Storage and Free Space Chart data together in one ParameterInfo array, and
 * getTablespaceDatafiles reads DBA_DATA_FILE data for the given name.
 */
public interface ITablespaceQueryMgr {

	/**
	 * 설명 : 파라매터로 전달 받아온 테이블 스페이스 명으로 DBA_DATA_FILE 정보 획득
	 * 
	 * @param database
	 * @param strTablespaceName
	 * @return DatafileInfo[]
	 * @throws DataException
	 */
	DatafileInfo[] getTablespaceDatafiles(IDatabase database, String strTablespaceName) throws DataException;

	/**
	 * 설명 : 특정 Tablespace의 정보 조회
	 * @param database
	 * @param strTablespaceName
	 * @return TablespaceInfo
	 * @throws DataException
	 */
	TablespaceInfo getTablespaceInfo(IDatabase database, String strTablespaceName) throws DataException;

	/**
	 * 설명 : 특정 Tablespace에 포함된 객체 리스트 조회
	 * @param database
	 * @param strTablespaceName
	 * @return ObjectsInfo[]
	 * @throws DataException
	 */
	ObjectsInfo[] getTablespaceObjects(IDatabase database, String strTablespaceName) throws DataException;

	/**
	 * 설명 : 특정 Tablespace의 extent 리스트 조회
	 * @param database
	 * @param strTablespaceName
	 * @return ExtentsInfo[]
	 * @throws DataException
	 */
	ExtentsInfo[] getTablespaceExtents(IDatabase database, String strTablespaceName) throws DataException;

	/**
	 * 설명 : 특정 Tablespace의 General, Storage, Free Space Chart 리스트 조회
	 * @param database
	 * @param strTablespaceName
	 * @return ParameterInfo[]
	 * @throws DataException
	 */
	ParameterInfo[] getTablespaceProperties(IDatabase database, String strTablespaceName) throws DataException;

	/**
	 * 설명 : 특정 Tablespace의 스크립트 출력
	 * @param database
	 * @param strTablespaceName
	 * @return String
	 * @throws DataException
	 */
	String getTablespaceScript(IDatabase database, String strTablespaceName) throws DataException;

}
