package com.m.madmin.core.manager;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;

/**
 * Reads and updates initialization parameters. The long modifyValue overload carries the
 * parameter's flags beside the value, and the short one is documented for hidden parameters.
 * strType selects scope: "ss" Self and Session, "s" Session, anything else Self.
 */
public interface IParameterQueryMgr {
	
	/**
	 * 설명 : 파라미터 아이템 업데이트
	 * @param database                    Connection Instance
	 * @param strValue                    value 값
	 * @param strType                        보기구분(ss:Self&Session, s:Session, 그외는 Self)
	 * @return 업데이트 성공여부
	 * @throws DataException              Data 관련처리 Exception
	 */
	boolean modifyValue(IDatabase database, String strItem, String strType, boolean bIsModifiable, boolean bSystemModified, 
			boolean bIsBasic, boolean bIsSession, boolean bIsSys, boolean bIsModified, String strValue) 
					throws DataException;
	
	/**
	 * 설명 : hidden parameter item 수정
	 * @param database                    Connection Instance
	 * @param strValue                    value 값
	 * @param strType                        보기구분(ss:Self&Session, s:Session, 그외는 Self)
	 * @return 업데이트 성공여부
	 * @throws DataException              Data 관련처리 Exception
	 */
	boolean modifyValue(IDatabase database, String strItem, String strType, 
			String strValue) 
					throws DataException;
	
	/**
	 * 설명 : Hidden Parameter 목록 조회
	 * @param database                    Connection Instance
	 * @return Hidden Parameter 정보
	 * @throws DataException              Data 관련처리 Exception
	 */
	InitParamInfo[] getInternalParameterList(IDatabase database) throws DataException;
	
	/**
	 * 설명 : Visible Parameter 목록 조회
	 * @param database                    Connection Instance
	 * @return Visible Parameter 정보
	 * @throws DataException              Data 관련처리 Exception
	 */
	InitParamInfo[] getParameterList(IDatabase database) throws DataException;

}
