/*
 * Reads one row of Oracle's ALL_SEQUENCES for a given owner and sequence name and turns it either
 * into seven labelled parameter/value pairs or into a DROP SEQUENCE statement followed by DDL
 * produced by a Sequence object. Both methods run the same two-bind query on a connection obtained
 * from the plugin's JDBC manager. Each closes its result set and statement in finally, and logs
 * any SQLException before wrapping it in DataException.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.Sequence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Oracle database에서 Sequence 관련 조회는 이 Manager를 통하여 이루어진다.
 */
public class SequenceQueryMgr extends ConnectionMgr implements ISequenceQueryMgr {

	/**
	 * Only the first matching row is read. The result always holds seven entries in fixed order
	 * (Increment by, Min Value, Max Value, Cycle, Last Value, Cache Size, Order), with every value
	 * fetched as a string. Owner and name are bound unchanged, so they must match the dictionary's
	 * stored case.
	 */
	public ParameterInfo[] getSequenceInfo(
			IDatabase database, String sequenceOwner, String sequenceName)
	throws DataException {
		String query =
			" select INCREMENT_BY, " +
			" MIN_VALUE, " +
			" MAX_VALUE, " +
			" CYCLE_FLAG, " +
			" LAST_NUMBER, " +
			" CACHE_SIZE, " +
			" ORDER_FLAG " +
			" from ALL_SEQUENCES " +
			" where SEQUENCE_OWNER = ? " +
			" and SEQUENCE_NAME  = ? ";
		// The bound values are substituted only into the logged text; the executed statement still
		// uses the bind parameters.
		Logger.debug(DbUtil.bindString(query, sequenceOwner, sequenceName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ParameterInfo> sequenceDetailInfos = new ArrayList<ParameterInfo>();
		ParameterInfo info = null;
		try {
			Logger.info("\n### Sequence Info List ###");
			
			Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, sequenceOwner);
			pstmt.setString(2, sequenceName);
			rs = pstmt.executeQuery();
			// A missing sequence is not an error: it returns an empty array, and finally still
			// closes the result set and statement.
			if (!rs.next()) {
				return sequenceDetailInfos.toArray(new ParameterInfo[0]);
			}
			
			info = new ParameterInfo();
			info.setParameter("Increment by");
			info.setValue(rs.getString(1));
			sequenceDetailInfos.add(info);
			
			info = new ParameterInfo();
			info.setParameter("Min Value");
			info.setValue(rs.getString(2));
			sequenceDetailInfos.add(info);
			
			info = new ParameterInfo();
			info.setParameter("Max Value");
			info.setValue(rs.getString(3));
			sequenceDetailInfos.add(info);
			
			info = new ParameterInfo();
			info.setParameter("Cycle");
			info.setValue(rs.getString(4));
			sequenceDetailInfos.add(info);
			
			info = new ParameterInfo();
			info.setParameter("Last Value");
			info.setValue(rs.getString(5));
			sequenceDetailInfos.add(info);
			
			info = new ParameterInfo();
			info.setParameter("Cache Size");
			info.setValue(rs.getString(6));
			sequenceDetailInfos.add(info);
			
			info = new ParameterInfo();
			info.setParameter("Order");
			info.setValue(rs.getString(7));
			sequenceDetailInfos.add(info);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
		return sequenceDetailInfos.toArray(new ParameterInfo[0]);
	}

	/**
	 * The DROP line is written before the query result is inspected, so it is always present. When
	 * no row matches, the Sequence keeps the state given by its constructor and its DDL is still
	 * appended.
	 */
	public String getSequenceScript(
			IDatabase database, String schema, String objectName)
		throws DataException {
		String query =
			" select INCREMENT_BY, " +
			" MIN_VALUE, " +
			" MAX_VALUE, " +
			" CYCLE_FLAG, " +
			" LAST_NUMBER, " +
			" CACHE_SIZE, " +
			" ORDER_FLAG " +
			" from ALL_SEQUENCES " +
			" where SEQUENCE_OWNER = ? " +
			" and SEQUENCE_NAME  = ? ";
		Logger.debug(DbUtil.bindString(query, schema, objectName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();
		try {
			Logger.info("\n### Sequence Info List ###");
			
			Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			
			// The two timing calls bracket only executeQuery, so the logged time excludes building
			// the script.
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			Sequence seq = new Sequence(schema, objectName, 9);
			
			sb.append("DROP SEQUENCE ");
			sb.append(schema);
			sb.append(".");
			sb.append(objectName);
			sb.append(";\n\n");
			
			// Each value copied into the Sequence is paired with its setIvd flag set to true. The
			// start value gets no such flag here.
			if(rs.next()){
				seq.setIncrementBy(rs.getLong(1));
				seq.setIvdIncrementBy(true);
				
				seq.setMinValue(rs.getBigDecimal(2));
				seq.setIvdMinValue(true);
				
				seq.setMaxValue(rs.getBigDecimal(3));
				seq.setIvdMaxValue(true);

				seq.setCycle(rs.getString(4));
				seq.setIvdCycle(true);
				
				// LAST_NUMBER becomes the start value of the regenerated sequence, so the script
				// recreates it from the dictionary's current last number rather than its original
				// start.
				seq.setStart(rs.getBigDecimal(5));
				
				seq.setCache(rs.getLong(6));
				seq.setIvdCache(true);
				
				seq.setOrder(rs.getString(7));
				seq.setIvdOrder(true);
			}
			
			// The separator after the DDL text is added here: a semicolon and a single newline,
			// following the blank line that ends the DROP statement.
			sb.append(seq.getDdlStmt(true));
			sb.append(";\n");
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
		return sb.toString();
		
	}
	
}
