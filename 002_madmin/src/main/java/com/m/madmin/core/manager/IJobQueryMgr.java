package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : Job 관련 데이터 조회를 제공한다.
 */
public interface IJobQueryMgr {
	
	/**
	 * @메소드설명 : 특정 JOB에 대한 스크립트 획득
	 */
	String getJobScript(IDatabase database, String strSchemaName, String strJobName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 JOB에 대한 Property 조회.
	 */	
	public ParameterInfo[] getJobProperties(IDatabase database, String strSchemaName, String strJobName) throws DataException;
	
}
