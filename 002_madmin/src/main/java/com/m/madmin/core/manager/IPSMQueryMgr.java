package com.m.madmin.core.manager;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.sql.ResultSet;

/**
 * Compile and argument lookups for procedures and functions. The two compileProcCode overloads
 * differ in result: one returns the error list, the other only a success flag.
 */
public interface IPSMQueryMgr {
	
	/**
	 * A zero-length array has no slots to change, so this one instance can be shared by every
	 * caller.
	 */
	public final ArgumentInfo[]	EMPTY_ARGUMENT_INFO	= new ArgumentInfo[0];	//빈 메소드 파라미터정보
	
	/**
	 * 설명 : Procedure, Function 프로시저, 함수 컴파일
	 * @param database                   Connection Instance
	 * @param strSchemaName              스키마명
	 * @param strPsmName                 PSM명
	 * @param strPsnType                 Type Name
	 * @param strProcCode                컴파일 문자열
	 * @return 컴파일후의 에러 정보
	 * @throws DataException             Data 관련처리 Exception
	 */
	ErrorInfo[] compileProcCode(IDatabase database, String strSchemaName, String strPsmName, 
			String strPsnType, String strProcCode) throws DataException;
	
	/**
	 * 프로시저, 함수 컴파일
	 * 
	 * @param database
	 * @param strSql
	 * @return 컴파일 성공여부
	 * @throws DataException
	 */
	boolean compileProcCode(IDatabase database, String strSql) throws DataException;
	
	/**
	 * 설명 : 특정 PS,Function의 매개변수 정보 조회
	 * @param database                   Connection Instance
	 * @param strSchemaName              스키마명
	 * @param strPsmName                 PSM명
	 * @param strPsmType                 PSM 타입명
	 * @return 매개변수 정보
	 * @throws DataException             Data 관련처리 Exception
	 */
	ArgumentInfo[] getArgumentInfo(IDatabase database, String strSchemaName, String strPsmName, 
			String strPsmType) throws DataException;
	
	/**
	 * Declares plain Exception rather than DataException and hands back an open ResultSet, so
	 * closing it falls to the caller.
	 */
	public ResultSet excuteQuery(IDatabase iDatabase, String strQuery) throws Exception ;

}
