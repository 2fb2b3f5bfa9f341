package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : Database와 Table 쿼리를 제외한 DB 쿼리 인터페이스
 */
public interface ISchemaQueryMgr {
	
	/**
	 * @메소드설명 : Data Definition 정보를 쿼리하기 위한 메소드 
	 */
	Table getData(Database database, String strPattern, String strMouseClickViewName) throws DataException;
	
	/**
	 * @메소드설명 : 해당 객체가 사용하는 객체 정보를 조회한다.
	 */
	UseInfo[] getUseInfoList(IDatabase database, String strOwner, String strName, String strType) throws DataException;
	
	/**
	 * @메소드설명 : 해당 객체를 사용하는 객체 정보를 조회한다.
	 */
	UseInfo[] getUsedInfoList(IDatabase database, String strOwner, String strName, String strType) throws DataException;
	
	/**
	 * @메소드설명 : 해당 객체의 권한 부여 정보(Grantee별)만을 추출한다.
	 */
	ObjectPrivInfo[] getGrantList(IDatabase database, String strOwner, String strName) throws DataException;
	
	/**
	 * @메소드설명 : 서버 목록을 조회한다.
	 */
	ObjectInfo[] getServerList(IDatabase database)throws DataException;
	
}
