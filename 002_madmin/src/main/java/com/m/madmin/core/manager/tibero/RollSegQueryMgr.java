/*
 * Tibero rollback-segment queries whose two methods return null without touching the database.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IRollSegQueryMgr;

/**
 * tibero rollseg query 구현
 * 
 */
public abstract class RollSegQueryMgr extends ConnectionMgr implements
		IRollSegQueryMgr {
	/**
	 * Roll Seg Statistics 조회
	 */
	public ParameterInfo[] getRollSegStats(IDatabase database, String rollSegName)
			throws DataException {
		// Callers get null rather than an empty array and must check before iterating.
		return null;
	}

	/**
	 * Roll Segment Script 조회
	 * 
	 */
	public java.lang.String getRollSegScript(IDatabase database, String rollSegName)
			throws DataException {
		return null;
	}

}
