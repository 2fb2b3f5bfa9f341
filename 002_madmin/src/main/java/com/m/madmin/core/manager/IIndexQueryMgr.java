package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.IndexPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.util.List;

/*
 * @처리내용 : 인덱스 조회와 관련된 인터페이스 제공을 한다.
 */
public interface IIndexQueryMgr {

	/**
     * @메소드설명 : 특정 인덱스에 포함된 컬럼 리스트를 조회한다.
     */
	IndexColumnInfo[] getIndexColumnList(IDatabase database, String strSchemaName, String strIndexName)
			throws DataException;
	
	/**
     * @메소드설명 : 특정 인덱스에 포함된 컬럼 리스트를 조회한다.(Edit Index에서 조회) 
     */
	IndexColumnInfo[] getIndexColumnListForEditIndex(IDatabase database, String strSchemaName, String strIndexName)
			throws DataException;

	/**
	 * @메소드설명 : 특정 색인 정보를 조회 한다. (stats정보를 조회 한다.)
	 */
	ParameterInfo[] getIndexDetailInfo(IDatabase database, String strSchemaName, String strIndexName)
			throws DataException;
	
	/**
	 * @메소드설명 : 특정 색인의 스크립트를 생성한다.
	 */
	String getIndexScript(IDatabase database, String strSchemaName, String strIndexName) throws DataException;
	
	/**
	 * @메소드설명 : 색인의 상세 정보를 조회한다.
	 * @return IndexInfo
	 */
	IndexInfo getIndexInfo(IDatabase database, String strSchemaName, String strIndexName) throws DataException;
	
	
	
	/**
	 * @메소드설명 : 인덱스 파티션 리스트
	 */
	List getIndexPartitionList(IDatabase database, String strSchemaName, String strIndexName) throws DataException;
	
	/**
	 * @메소드설명 : 전달받은 인덱스 파티션의 상세 조회
	 */
	IndexPartitionInfo getIndexPartitionInfo(IDatabase database, String strSchemaName, String strIndexName, String strPartitionName) throws DataException;
	
	/**
	 * @메소드설명 : 인덱스 파티션 Stats Info 
	 */
	ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String strSchemaName, String strIndexName, 
			String strPartitionName) throws DataException;
	
	/**
	 * @메소드설명 : 인덱스 파티션 Storage Info 
	 */
	ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String strSchemaName, String strIndexName, 
			String strPartitionName) throws DataException;
	
	/**
	 * @메소드설명 : 인덱스 파티션 General Info 
	 */
	ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String strSchemaName, String strIndexName, 
			String strPartitionName) throws DataException;

}
