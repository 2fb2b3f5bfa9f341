package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : 테이블 조회와 관련된 인터페이스 제공.
 */
public interface ITableQueryMgr {

	
	/**
	 * @메소드설명 : 전달받은 스키마,테이블의 컬럼 리스트를 조회
	 */
	ColumnInfo[] getColumnList(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 전달받은 스키마,테이블의 컬럼 카운트 조회
	 */
	int getColumnCount(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 인덱스 컬럼 리스트 조회
	 */
	IndexColumnInfo[] getIndexColumnList(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 인덱스 디테일 정보 조회
	 */
	ParameterInfo[] getIndexDetailInfo(IDatabase database, String strSchemaName, String strTableName, 
			String strIndexSchemaName, String strIndexName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블 컨스트레인트 리스트 조회
	 */
	ConstraintInfo[] getConstraintList(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 참조 컨스트레인트 정보 조회
	 */
	ConstraintInfo[] getRefConsInfo(IDatabase database, String strSchemaName, String strTableName) throws DataException;

	/**
	 * @메소드설명 : 테이블의 권한부여 정보 리스트 조회
	 */
	ObjectPrivInfo[] getGrantList(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 STAT 정보 조회
	 */
	ParameterInfo[] getTableStatInfo(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블을 REF하는 테이블 리스트 조회
	 */
	ConstraintInfo[] getReferTableList(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 REFED 테이블 리스트 조회
	 */
	ConstraintInfo[] getReferedTableList(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 생성 스크립트 생성
	 */
	String getTableScript(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 디테일 정보 조회
	 */
	TableInfo getTableInfo(IDatabase database, String strSchemaName, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 테이블의 파티션 목록 조회
	 */
	TablePartitionInfo[] getTablePartitionList(IDatabase database, String strSchemaName, String strTableName) throws DataException;

	/**
	 * GRANT statements for the table's object privileges, or null when there are none.
	 */
	String getObjPrivScripts(IDatabase database, String strSchemaName, String strTableName) throws DataException;
}
