/*
 * Supplies index metadata for this dialect. getIndexDetailInfo reads one ALL_INDEXES row as
 * name/value pairs. The partition lookups run no query: they return an empty list, empty arrays,
 * or null. The query path binds owner then index name, closes its result set and statement in
 * finally, and wraps any SQLException in DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.IndexQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndexQueryMgrTB2 extends IndexQueryMgr {
	/**
	 * Reads only the first row matching the owner and index name. Each of the eleven selected
	 * columns becomes a ParameterInfo with the metadata column name and the value as a string, so
	 * no match gives an empty array.
	 */
	public ParameterInfo[] getIndexDetailInfo(IDatabase database, String indexOwner, String indexName) throws DataException{
		String strSql = " select UNIQUENESS AS \"Uniqueness\",  INDEX_NAME AS \"Index Name\",  TABLE_OWNER AS \"Table Owner\",  TABLE_NAME AS \"Table Name\",  TABLE_TYPE AS \"Table Type\",  TABLESPACE_NAME AS \"Tablespace Name\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  DISTINCT_KEYS AS \"Distinct Keys\",  PCT_FREE AS \"Pct Free\",  LAST_ANALYZED AS \"Last Analyzed\"  from ALL_INDEXES  where OWNER = ?  and INDEX_NAME  = ? ";
		
		Logger.debug(DbUtil.bindString(strSql, indexOwner, indexName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
	    
	    try {
	    	Logger.info("\n### Index Stats List ###");
	        Connection conn = getConnection(database);
	        
	        pstmt = conn.prepareStatement(strSql);
	        
	        pstmt.setString(1, indexOwner);
	        pstmt.setString(2, indexName);
	        
	        rs = pstmt.executeQuery();
	        
	        List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();
	        ParameterInfo indexDetailInfo;
	        
	        if (rs.next())
	        {
	        	ResultSetMetaData rmd = rs.getMetaData();
	        	
	        	// add one ParameterInfo per column to the list
	        	for ( int i = 1; i <= rmd.getColumnCount(); i++ ){
	        		indexDetailInfo = new ParameterInfo();
	        		
	        		indexDetailInfo.setParameter(rmd.getColumnName(i));
	        		// Numeric and date columns such as Min Extents or Last Analyzed are read with
	        		// getString, so their text form comes from the driver.
	        		indexDetailInfo.setValue(rs.getString(i));
	        		
	        		indexDetailInfos.add(indexDetailInfo);
	        	}
	        }
		
	        return indexDetailInfos.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
	        throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Partition data is not queried for this dialect. Callers get an empty list here and empty
	 * arrays from the methods below, except getIndexPartitionInfo, which returns null and must be
	 * null-checked.
	 */
	@Override
	public List getIndexPartitionList(IDatabase database, String indexOwner, String indexName) throws DataException { return new ArrayList(); }
	public ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException { return new ParameterInfo[0]; }
	public IndexPartitionInfo getIndexPartitionInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException { return null; }
	public ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException { return new ParameterInfo[0]; }
	public ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException { return new ParameterInfo[0]; }
}
