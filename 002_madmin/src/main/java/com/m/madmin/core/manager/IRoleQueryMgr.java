package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.util.List;

/**
 * Queries behind the Role Editor. getRoleRcvList returns Roles granted to the named Role, while
 * getRoleMadList returns who was granted the named Role. Both return GrantInfo, so only the method
 * called sets the direction. getGrantsReceived and getObjGrantList both return ObjGrantInfo for
 * object privileges.
 */
public interface IRoleQueryMgr {
	
	/**
	 * 설명 : 특정 Role의 특성 정보 조회(Role Editor에서 호출)
	 * @param database    Connection Instance
	 * @param strRoleName Role명
	 * @return 특성 정보
	 * @throws DataException  Data 관련처리 Exception
	 */
	ParameterInfo[] getRoleInfoList(IDatabase database, String strRoleName) throws DataException;

	/**
	 * 설명 : 컬럼 목록({테이블명, 컬럼명)을 조회
	 * @param database      Connection Instance
	 * @param strSchemaName 스키마명
	 * @param strTableName  테이블명
	 * @return 컬럼 목록({테이블명, 컬럼명)
	 * @throws DataException  Data 관련처리 Exception
	 */
	List getColumns(IDatabase database, String strSchemaName, String strTableName) throws DataException;

	/**
	 * 설명 : 특정 Role에 이미 Granted된 오라클 Object 권한 정보를 조회
	 * @param database       Connection Instance
	 * @param strRoleName Role명
	 * @return Granted된 오라클 Object 권한 정보
	 * @throws DataException  Data 관련처리 Exception
	 */
	ObjGrantInfo[] getGrantsReceived(IDatabase database, String strRoleName) throws DataException;
	
	//  ======================= Role Editor 요청 총정리 ==========================//
	/**
	 * 설명 : 특정 Role에 이미 Granted된 Role정보를 조회
	 * @param database     Connection Instance
	 * @param strRoleName  Role명
	 * @return Role에 Granted된 Role정보
	 * @throws DataException   Data 관련처리 Exception
	 */
	GrantInfo[] getRoleRcvList(IDatabase database, String strRoleName) throws DataException;
	
	/**
	 * 설명 : 특정 Role을 Granted 받은 정보를 조회
	 * @param database      Connection Instance
	 * @param strRoleName   Role명
     * @return Role을 Granted한 Role 정보
	 * @throws DataException  Data 관련처리 Exception
	 */
	GrantInfo[] getRoleMadList(IDatabase database, String strRoleName) throws DataException;

	/**
	 * 설명 : 특정 Role에 이미 Granted된 System권한 정보를 조회 
	 * @param database       Connection Instance
	 * @param strRoleName    Role명
	 * @return 조회된 System권한 정보
	 * @throws DataException   Data 관련처리 Exception
	 */
	GrantInfo[] getSysPrivList(IDatabase database, String strRoleName) throws DataException;

	/**
	 * 설명 : 특정 Role에 이미 Granted된 Object 권한 정보를 조회
	 * @param database    Connection Instance
	 * @param strRoleName Role명
	 * @return 조회된 Object 권한 정보
	 * @throws DataException  Data 관련처리 Exception
	 */
	ObjGrantInfo[] getObjGrantList(IDatabase database, String strRoleName) throws DataException;

		
}
