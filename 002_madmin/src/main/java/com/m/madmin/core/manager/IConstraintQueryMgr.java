package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

public interface IConstraintQueryMgr {

	/**
	 * Constraint type strings; compare against these exact values.
	 */
	public final String TYPE_PRIMARY_KEY = "PRIMARY KEY";
	/**
	 * The foreign key type is the string "REFERENTIAL", not "FOREIGN KEY".
	 */
	public final String TYPE_FOREIGN_KEY = "REFERENTIAL";
	public final String TYPE_UNIQUE = "UNIQUE";
	public final String TYPE_CHECK = "CHECK";
	public final String TYPE_NOT_NULL = "NOT NULL";

	/**
	 * schema의 contraint 정보 목록을 조회하여 ConstraintInfo[] 형태로 리턴.
	 * 
	 * @param database
	 * @param schemaName
	 * @param tableName
	 * @return
	 * @throws DataException
	 */
	public ConstraintInfo[] getConstraintColumns(IDatabase database, String schemaName, String tableName) throws DataException;

	/**
	 * Returns the detail rows for one named constraint in the given schema.
	 */
	public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database, String schemaName, String constraintName) throws DataException;

	/**
	 * constraint의 생성 스크립트 추출.
	 * 
	 * @param database
	 * @param schemaName
	 * @param constraintName
	 * @return
	 * @throws DataException
	 */
	public String getConstraintScript(IDatabase database, String schemaName, String constraintName) throws DataException;

}
