package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : Rollback Segment 데이터를 조회한다.
 */
public interface IRollSegQueryMgr {
	
	/**
	 * @메소드설명 : 특정 Rollback Segment의 특성 정보를 조회한다.(Rollback Segment Editor 호출).
	 */
	ParameterInfo[] getRollSegInfo(IDatabase iDatabase, String strSchemaName, String strRollSegName) throws DataException;
	
	
	/**
	 * @메소드설명 : 특정 Rollback Segment의 통계 정보를 조회한다.(Rollback Segment Editor 호출).
	 */
	ParameterInfo[] getRollSegStats(IDatabase iDatabase, String strRollSegName) throws DataException;
	
	
	/**
	 * @메소드설명 : 특정 Rollback Segment에 대한 스크립트를 생성한다.(Schema Browser에서 Rollback Segment 하위 목록 중 "Properties"선택시 호출).
	 */
	String getRollSegScript(IDatabase iDatabase, String strRollSegName) throws DataException;
	
	
	
	
}
