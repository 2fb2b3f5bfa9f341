package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Script text and grantee list for one system privilege, looked up by privilege name only.
 */
public interface ISysPrivQueryMgr {

	/**
	 * 
	 * @메소드설명 : 권한의 스크립트를 생성한다.
	 * @param database
	 * @param strPrivName
	 */
	String getSysPrivScript(IDatabase database, String strPrivName) throws DataException;
	
	
	/**
	 * 
	 * @메소드설명 :  Role 또는 사용자에게 부여 받은 권한 목록을 반환한다.
	 * @param database
	 * @param strPrivName
	 */
	GrantInfo[] getGranteesList(IDatabase database, String strPrivName) throws DataException;
	
}
