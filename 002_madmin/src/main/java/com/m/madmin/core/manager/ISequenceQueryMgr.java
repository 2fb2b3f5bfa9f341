package com.m.madmin.core.manager;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/*
 * @처리내용 : 시퀀스 조회와 관련된 인터페이스
 */
public interface ISequenceQueryMgr {
	
	/**
	 * @메소드설명 : 특정 시퀀스 정보 조회
	 */
	ParameterInfo[] getSequenceInfo(IDatabase iDatabase, String strSchemaName, String strSeqName) throws DataException;
	
	/**
	 * @메소드설명 : 특정 시퀀스 스크립트 생성
	 */
	String getSequenceScript(IDatabase iDatabase, String strSchemaName, String strSeqName) throws DataException;

}
