package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Source and error lookups for stored programs. The getProcCode overloads differ only by strName:
 * the four-argument form is documented for Package Body, the five-argument form for spec,
 * procedure, function and type.
 */
public interface IProcQueryMgr {
	/**
	 * 설명 : Package Body 스크립트 조회 
	 * @param database   Connection Instance
	 * @param strSchemaName 스키마명
	 * @param strPsNames Package Body명 
	 * @return Body Script
	 */
	String getProcCode(IDatabase database, String strSchemaName, String strPsNames, String strContent) throws DataException;
	
	/**
	 * 설명 : Package Spec 및 Procedure, Function, Type 스크립트 조회
	 * @param database  Connection Instance
	 * @param strSchemaName 스키마명
	 * @param strPsNames Procedure, Function, Type명
	 * @return String Spec 및 Procedure, Function, Type Script
	 */
	String getProcCode(IDatabase database, String strSchemaName, String strPsNames, String strContent, String strName) throws DataException;

	/**
	 * 설명 : Procedure, Function, Package Body, Type의 Error조회
	 * @param database   Connection Instance
	 * @param strSchemaName 스키마명
	 * @param strPsNames PSM명
	 * @param strContent 타입명 
	 * @return Error 정보
	 */
	ErrorInfo[] getErrorList(IDatabase database, String strSchemaName, String strPsNames, String strContent) throws DataException;

	/**
	 * 설명 : Stored Program Type에 따른 Stored Program 정보 조회 
	 * @param database    Connection Instance
	 * @param strSchemaName 스키마명
	 * @param strPsName   PSM명
	 * @return Stored Program Type에 따른 Stored Program 정보
	 */
	String getPsmType(IDatabase database, String strSchemaName, String strPsName)  throws DataException;

}
