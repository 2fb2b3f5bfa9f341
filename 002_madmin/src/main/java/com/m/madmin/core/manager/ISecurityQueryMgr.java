package com.m.madmin.core.manager;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

import java.util.List;

/*
 * @처리내용 : User 관련된 정보를 조회한다.
 */
public interface ISecurityQueryMgr {
	
	/**
	 * @설명           : 단일 유저 정보를 조회한다.
	 * @param database : IDatabase
	 * @param strUserName  : User Name
	 * @return DbaUserDetailInfoVO
	 * @throws DataException
	 */
	DbaUserDetailInfoVO getDbaUserDetailInfoVO(IDatabase database, String strUserName) throws DataException;
	
	
	/**
	 * @설명           : Profile 콤보에 사용될 콘텐츠(목록)을 조회한다.
	 * @param database : IDatabase
	 * @return Object[]
	 * @throws DataException
	 */
	Object[] getComboProfiles(IDatabase database) throws DataException;
	
	
	/**
	 * @설명           : TableSpace 콤보에 사용될 콘텐츠(목록)을 조회한다.
	 * @param database : IDatabase
	 * @return Object[]
	 * @throws DataException
	 */
	Object[] getComboTablespaces(IDatabase database) throws DataException;
	
	
	/**
	 * @설명           : 할당된 Role 목록을 조회 한다.
	 * @param database : IDatabase
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getUserRolePrivs(IDatabase database) throws DataException;
	
	
	/**
	 * @설명           : 할당된 시스템 권한 목록을 조회 한다.
	 * @param database : IDatabase
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getUserSysPrivs(IDatabase database) throws DataException;
	
	
	/**
	 * @설명           : 특정 유저에게 할당된 쿼타 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @param strUserName  : User Name
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getUserQqotas(IDatabase database, String strUserName) throws DataException;
	
	
	/**
	 * @설명           : 특정 롤에 할당된 시스템 권한 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @param strRoleName  : RoleName
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getDbaSysPrivs(IDatabase database, String strRoleName) throws DataException;
	
	
	/**
	 * @설명           : 특정 롤에 할당된 롤 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @param strRoleName  : RoleName
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getDbaRolePrivs(IDatabase database, String strRoleName) throws DataException;
	
	
	/**
	 * @설명           : 롤 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @return ObjectInfo[]
	 * @throws DataException
	 */
	ObjectInfo[] getRoleList(IDatabase database) throws DataException;
	
	
	/**
	 * @설명           : 단일 롤 정보를 조회 한다.
	 * @param database : IDatabase
	 * @param strRoleName  : RoleName
	 * @return DbaRoleDetailInfoVO
	 * @throws DataException
	 */
	DbaRoleDetailInfoVO getDbaRoleDetailInfoVO(IDatabase database, String strRoleName) throws DataException;

	
	/**
	 * @설명           : 특정 롤에 할당된 오브젝트 권한 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @param strRoleName  : RoleName
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getDbaRole2Privs(IDatabase database, String strRoleName) throws DataException;
	
	
	/**
	 * @설명           : 프로파일 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @return ObjectInfo[]
	 * @throws DataException
	 */
	ObjectInfo[] getProfileList(IDatabase database) throws DataException;
	
	
	/**
	 * @설명           : 단일 프로파일 정보를 조회 한다.
	 * @param database : IDatabase
	 * @param  strProfileName  : Profile 명
	 * @return DbaProfileDetailInfoVO
	 */
	DbaProfileDetailInfoVO getDbaProfileDetailInfoVO(IDatabase database, String strProfileName);
	
	
	/**
	 * @설명           : 유저에게 할당된 쿼타 리스트를 조회 한다.
	 * @param database : IDatabase
	 * @return List<String[]>
	 * @throws DataException
	 */
	List<String[]> getUserQqotas(IDatabase database) throws DataException;
	
		
}
