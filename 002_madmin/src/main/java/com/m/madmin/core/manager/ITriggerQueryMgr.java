package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : 트리거 조회와 관련된 인터페이스이다.
 */
public interface ITriggerQueryMgr {
	
	/**
	 * @메소드설명 : 특정 트리거에 대한 내용을 조회한다.
	 */
	String getTriggerSource(IDatabase database, String strSchemaName, String strTrgName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 트리거의 활성화 여부를 조회한다.
	 */
	boolean getEnableInfo(IDatabase database, String strSchemaName, String strTrgName) throws DataException;

}
