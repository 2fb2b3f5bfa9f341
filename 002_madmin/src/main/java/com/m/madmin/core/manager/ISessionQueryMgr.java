/*
 * Declares session, lock, wait-event, cursor and SQL-trace lookups against a database. Each call
 * takes an IDatabase first and reports failure through DataException. Per-session calls are keyed
 * by a SessionInfo, while the detail and cursor lookups take a SqlInfo instead.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : Session 관련 정보를 조회한다.
 */
public interface ISessionQueryMgr {

	/**
	 * @메소드설명 : 특정 세션을 KILL한다.
	 */
	boolean killSession(IDatabase database, SessionInfo si) throws DataException;
	
	/**
	 * @메소드설명 : 전체 Session List
	 */
	SessionInfo[] getSessionList(IDatabase database, boolean bIsSystem) throws DataException;
	
	/**
	 * @메소드설명 : 현재 세션 정보를 획득할 때 사용하는 메소드.
	 */
	SessionInfo getCurrentSessionInfo(IDatabase database) throws DataException;
	
	
	/**
	 * Takes only the database, so the result cannot be narrowed to one session through this call.
	 */
	LockInfo[] getAllLockList(IDatabase database) throws DataException;
	
	LockInfo[] getBlockingLockList(IDatabase database) throws DataException;
	
	WaitInfo[] getWaitEventList(IDatabase database) throws DataException;
	
	/**
	 * Needs a SqlInfo rather than the SessionInfo used by killSession and the trace calls.
	 */
	ParameterInfo[] getSessionDetailInfo(IDatabase database, SqlInfo si) throws DataException;
	
	CursorInfo[] getOpenCursorList(IDatabase database, SqlInfo si) throws DataException;
	
	CursorInfo[] getCurrentStatement(IDatabase database, SqlInfo si) throws DataException;
	
	boolean getSQLTraceStatus(IDatabase database, SessionInfo si) throws DataException;
	
	/**
	 * strAction is a free-form string whose accepted values the implementation decides.
	 */
	boolean SQLTraceOnOff(IDatabase database, SessionInfo si, String strAction) throws DataException;
	
	boolean checkLastCallColumn(IDatabase database) throws DataException;	
	
}
