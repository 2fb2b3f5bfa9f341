/*
 * Describes one segment from DBA_SEGMENTS as a list of name-value pairs. Each selected column
 * becomes one ParameterInfo, named from the result set metadata. The list keeps the column order
 * of the select.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.RollSegQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RollSegQueryMgrTB4 extends RollSegQueryMgr {

	/**
	 * Rollback Segment 정보를 조회하는 메소드
	 * 
	 * */
	public ParameterInfo[] getRollSegInfo(IDatabase database, String rollSegOwner, String rollSegName) throws DataException {
		// The owner is bound twice. The first copy lets owner SYS also match rows whose OWNER is
		// null, and the second matches OWNER exactly. With owner SYS, rows owned by SYS and rows
		// with a null owner both match; with any other owner, only that owner's rows match.
		String sql = " select distinct OWNER AS \"Owner\", "
				     + " SEGMENT_NAME AS \"Segment Name\", "
				     + " SEGMENT_TYPE AS \"Segment Type\", "
				     + " TABLESPACE_NAME AS \"Tablespace Name\", "
				     + " HEADER_FILE AS \"Header File\", "
				     + " HEADER_BLOCK AS \"Header Block\", "
				     + " RELATIVE_FNO AS \"Relative File Number\" "
				     + " from DBA_SEGMENTS "
				     + " where ((? = 'SYS' AND OWNER is null) OR OWNER = ?) "
				     + " and SEGMENT_NAME  = ? ";		
		
		Logger.debug(DbUtil.bindString(sql
				                    , rollSegOwner
				                    , rollSegOwner
				                    , rollSegName
				                    ));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Rollback Segment Info ###");
			
			// Connection
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, rollSegOwner);
			pstmt.setString(2, rollSegOwner);
			pstmt.setString(3, rollSegName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();
			
			// Only the first row becomes entries. Any further distinct rows are dropped, and no
			// match gives an empty array.
			if(rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				// JDBC columns are numbered from 1, hence i+1. One entry is made for each of the
				// seven selected columns, from Owner to Relative File Number.
				for(int i=0;i<rsmd.getColumnCount();i++){
	                ParameterInfo indexDetailInfo = new ParameterInfo();
	                indexDetailInfo.setParameter(rsmd.getColumnName(i+1));
	                indexDetailInfo.setValue(rs.getString(i+1));
	                indexDetailInfos.add(indexDetailInfo);
	            }
	        }

			return (ParameterInfo[]) indexDetailInfos.toArray(new ParameterInfo[0]);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
			
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

}
