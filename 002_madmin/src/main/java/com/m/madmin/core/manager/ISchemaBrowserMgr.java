package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : Schema Browser 관련된 정보를 조회한다.
 */
public interface ISchemaBrowserMgr {
	
    /**
	 * @메소드설명 : 전체 테이블 목록을 조회한다.
     */
	ObjectInfo[] getTableList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 테이블 개수를 반환한다.
	 */
	int getTableCount(IDatabase database, String strSchemaName) throws DataException;	
	
	/**
	 * @메소드설명 : 전체 뷰 목록을 조회한다.
	 */
	ObjectInfo[] getViewList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 뷰 개수를 반환한다.
	 */
	int getViewCount(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 트리거 목록을 조회한다.
	 */
	ObjectInfo[] getTriggerList(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 트리거 개수를 반환한다.
	 */
	int getTriggerCount(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 함수 목록을 조회한다.
	 */
	ObjectInfo[] getFuctionList(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 함수 개수를 반환한다.
	 */
	int getFuctionCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 프로시저 목록을 조회한다.
	 */
	ObjectInfo[] getProcedureList(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 프로시저 개수를 반환한다.
	 */
	int getProcedureCount(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 패키지 목록을 조회한다.
	 */
	ObjectInfo[] getPackageList(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 타입 목록을 조회한다.
	 */
	ObjectInfo[] getTypeList(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 패키지 개수를 반환한다.
	 */
	int getPackageCount(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 타입 개수를 반환한다.
	 */
	int getTypeCount(IDatabase database, String strSchemaName) throws DataException;
	
	
	/**
	 * @메소드설명 : 전체 인덱스 목록을 테이블 정보와 함께 조회한다.
	 */
	ObjectInfo[] getIndexList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 인덱스 개수를 반환한다.
	 */
	int getIndexCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 테이블에 대한 인덱스 정보를 반환한다.
	 */
	ObjectInfo[] getIndexList(IDatabase database, String strTableOwner, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 테이블에 대한 인덱스 개수를 반환한다.
	 */
	int getIndexCount(IDatabase database, String strTableOwner, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 인덱스 파티션 목록을 조회
	 */
	ObjectInfo[] getIndexPartitionList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 인덱스 파티션 목록 카운트 조회
	 */
	int getIndexPartitionCount(IDatabase database, String strSchemaName) throws DataException;
		
	/**
	 * @메소드설명 : 특정 인덱스에 대한 인덱스 파티션 정보
	 */
	ObjectInfo[] getIndexPartitionList(IDatabase database, String strSchemaName, String strIndexName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 인덱스의 인덱스 파티션 카운트 조회
	 */
	int getIndexPartitionCount(IDatabase database, String strSchemaName, String strIndexName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 시퀀스 목록 조회
	 */
	ObjectInfo[] getSequenceList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 시퀀스 개수 조회
	 */
	int getSequenceCount(IDatabase database, String strSchemaName) throws DataException;

	/**
	 * @메소드설명 : 전체 Tablespace 목록 조회한다.
	 */
	ObjectInfo[] getTablespaceList(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 Tablespace 개수를 반환한다.
	 */
	int getTablespaceCount(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 시스템 권한 목록을 조회한다.
	 */
	ObjectInfo[] getSysPrivList(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 시스템 권한 개수를 반환한다.
	 */
	int getSysPrivCount(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 유저 목록을 조회한다.
	 */
	ObjectInfo[] getUserList(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 유저 개수를 반환한다.
	 */
	int getUserCount(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 유저 테이블스페이스 목록을 조회한다.
	 */
	ObjectInfo[] getUserTablespaceList(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 유저 테이블스페이스 개수를 반환한다.
	 */
	int getUserTablespaceCount(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 스키마 목록을 조회한다.
	 */
	SchemaInfo[] getSchemaList(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 특정 스키마의 시노님 목록을 조회한다.
	 */
	SynonymInfo[] getSynonymList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 컨스트레인트 목록을 조회한다.
	 */
	ObjectInfo[] getConstraintList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 테이블에 컨스트레인트 목록을 조회한다.
	 */
	ObjectInfo[] getConstraintList(IDatabase database, String strSchemaName
										, String strTableName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 롤백 세그먼트 목록을 조회한다.
	 */
	ObjectInfo[] getRollSegList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 롤 목록을 조회한다.
	 */
	ObjectInfo[] getRoleList(IDatabase database) throws DataException;
	
	/**
	 * @메소드설명 : 전체 유저 SYS ROLE 목록을 조회한다.
	 */
	GrantInfo[] getUserRoleList(IDatabase database, String strUser) throws DataException;
	
	/**
	 * @메소드설명 : 전체 유저 SYS PRIV 목록을 조회한다.
	 */
	GrantInfo[] getUserSysPrivList(IDatabase database, String strUser) throws DataException;
	
	/**
	 * @메소드설명 : 해당 객체의 정상 유무를 조회한다
	 */
	boolean isValidSchemaObject(IDatabase database, String strOwner, String strName
										, String strType) throws DataException;
	
	/**
	 * @메소드설명 : Package Body 존재 유무를 조회한다.
	 */
	boolean isExistPackageBody(IDatabase database, String strOwner, String strName) throws DataException;
	
	/**
	 * @메소드설명 : Type Body 존재 유무를 조회한다.
	 */
	boolean isExistTypeBody(IDatabase database, String strOwner, String strName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 DB링크 목록을 조회
	 */
	ObjectInfo[] getDbLinkList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 Job 목록을 조회
	 */
	ObjectInfo[] getJobList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * @메소드설명 : 전체 Library 목록을 조회
	 */
	ObjectInfo[] getLibraryList(IDatabase database, String strSchemaName)throws DataException;
	
	/**
	 * Counterpart of getSchemaList; it takes only the database, since schemas are not scoped by a
	 * schema name.
	 */
	int getSchemaCount(IDatabase database) throws DataException;
	
	/**
	 * Counterpart of getSynonymList, scoped to strSchemaName.
	 */
	int getSynonymCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Counts constraints across the whole schema; the overload below narrows the count to one
	 * table.
	 */
	int getConstraintCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Same as the schema-wide count but limited to tableName, matching the three-argument
	 * getConstraintList.
	 */
	int getConstraintCount(IDatabase database, String strSchemaName, String tableName) throws DataException;
	
	/**
	 * Counterpart of getRollSegList, taking the same schema argument.
	 */
	int getRollSegCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Counterpart of getRoleList; roles are counted database-wide, with no schema argument.
	 */
	int getRoleCount(IDatabase database) throws DataException;
	
	/**
	 * Counts SYS ROLE grants for strUser, matching getUserRoleList.
	 */
	int getUserRoleCount(IDatabase database, String strUser) throws DataException;
	
	/**
	 * Counts system privilege grants for strUser, matching getUserSysPrivList.
	 */
	int getUserSysPrivCount(IDatabase database, String strUser) throws DataException;
	
	/**
	 * Counterpart of getDbLinkList for one schema.
	 */
	int getDbLinkCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Counterpart of getJobList for one schema.
	 */
	int getJobCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Counterpart of getLibraryList for one schema.
	 */
	int getLibraryCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Counts materialized views in the schema; the list form is getMViewList below.
	 */
	int getMViewCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Counts materialized view logs in the schema; the list form is getMViewLogList below.
	 */
	int getMViewLogCount(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Lists materialized views of strSchemaName as ObjectInfo, like the other browser lists.
	 */
	ObjectInfo[] getMViewList(IDatabase database, String strSchemaName) throws DataException;
	
	/**
	 * Lists materialized view logs of strSchemaName as ObjectInfo.
	 */
	ObjectInfo[] getMViewLogList(IDatabase database, String strSchemaName) throws DataException;

}
