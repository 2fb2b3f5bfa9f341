package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

public interface IDbLinkQueryMgr {

	/**
	 * Builds the script for an existing link identified by its key.
	 */
	public String getDbLinkScript(IDatabase database, String ownerName, String dbLinkKey) throws DataException;

	/**
	 * Builds the script from values given directly, including user and password, instead of a
	 * stored key.
	 */
	public String getDbLinkScript(IDatabase database, String ownerName, boolean isPublic, String dblinkName, String userName, String pwd) throws DataException;

	/**
	 * DB Link의 속성 목록을 조회 한다.
	 * 
	 * @param database
	 * @param ownerName
	 * @param dbLinkKey
	 * @return
	 * @throws DataException
	 */
	public ParameterInfo[] getDbLinkProperties(IDatabase database, String ownerName, String dbLinkKey) throws DataException;

}
