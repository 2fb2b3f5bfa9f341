package com.m.madmin.core.queries;

/**
 * 쿼리 Editor 관련 영역에서 사용되는<br/>
 * Query 객체 관리 Class<br/>
 */
public class EditorQueries {
	/**
	 * Describe 문에서 사용되는<br/>
	 * 오브젝트 정보 리스트 획득 쿼리
	 * (테이블명을 포함한 오브젝트 정보 검색)
	 */
	public static final String SQL_OBJECT_INFO_FOR_DESCRIBE
	= " select OWNER, "
	+ " OBJECT_NAME, "
	+ " OBJECT_TYPE "
	+ " from ALL_OBJECTS "
	+ " where OWNER = ? "
	+ " and OBJECT_NAME = ? and OBJECT_TYPE in ('TABLE', 'VIEW', 'SYNONYM', 'SEQUENCE')"
	+ " union all "
	+ " select OWNER, "
	+ " OBJECT_NAME, "
	+ " OBJECT_TYPE "
	+ " from ALL_OBJECTS "
	+ " where OWNER = 'PUBLIC' "
	+ " and OBJECT_NAME= ? "
	+ " and OBJECT_TYPE = 'SYNONYM' ";

	/**
	 * 패키지 내부 프로시저 리스트 획득 쿼리<br/>
	 */
	public static final String SQL_PROCEDURE_LIST_OF_PACKAGE
	= "SELECT PROCEDURE_NAME FROM ALL_PROCEDURES "
	+ "WHERE OWNER  = ? AND OBJECT_NAME = ?";
}
