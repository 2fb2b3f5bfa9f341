/*
 * Reads Oracle rollback segment details for display: its attributes from DBA_ROLLBACK_SEGS, its
 * runtime counters from V$ROLLSTAT, and generated DDL text. Each method gets its connection from
 * the inherited ConnectionMgr.getConnection and binds the segment name as the only query
 * parameter. It logs the query and maps the rows into name/value ParameterInfo arrays or a script
 * string. Any SQLException is logged and rethrown as DataException. The methods keep no state of
 * their own, so they can be called in any order.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.RollSeg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RollSegQueryMgr extends ConnectionMgr implements IRollSegQueryMgr {

	/**
	 * Only the first matching row is read, and each of its columns becomes one ParameterInfo, with
	 * the column name as the parameter and the column text as the value. The query selects ten
	 * columns, so a found segment yields ten entries in SELECT order, for example Status first and
	 * Pct Increase last. If no segment matches, the result is an empty array. The lookup filters
	 * by segment name alone.
	 */
	public ParameterInfo[] getRollSegInfo(IDatabase database, String rollSegOwner, String rollSegName)
		throws DataException {
		Logger.debug(DbUtil.bindString(
			" select STATUS AS \"Status\",  OWNER AS \"Owner\",  TABLESPACE_NAME AS \"TAblespace Name\",  SEGMENT_ID AS \"Segment Id\",  BLOCK_ID AS \"Block Id\",  nvl(INITIAL_EXTENT, 0) AS \"Initial Extent\",  nvl(NEXT_EXTENT, 0) AS \"Next Extent\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  nvl(PCT_INCREASE, 0) AS \"Pct Increase\"  from DBA_ROLLBACK_SEGS  where SEGMENT_NAME  = ? ",
			rollSegName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The return inside this try still passes through the finally block, which closes only the
		// result set and statement, not the connection from getConnection.
		try {
			Logger.info("\n### Rollback Segment Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(
				" select STATUS AS \"Status\",  OWNER AS \"Owner\",  TABLESPACE_NAME AS \"TAblespace Name\",  SEGMENT_ID AS \"Segment Id\",  BLOCK_ID AS \"Block Id\",  nvl(INITIAL_EXTENT, 0) AS \"Initial Extent\",  nvl(NEXT_EXTENT, 0) AS \"Next Extent\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  nvl(PCT_INCREASE, 0) AS \"Pct Increase\"  from DBA_ROLLBACK_SEGS  where SEGMENT_NAME  = ? ");
			pstmt.setString(1, rollSegName);
			rs = pstmt.executeQuery();
			List indexDetailInfos = new ArrayList();
			if (rs.next()) {
				ParameterInfo indexDetailInfo;
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 0; i < rsmd.getColumnCount(); i++) {
					indexDetailInfo = new ParameterInfo();
					// JDBC columns are 1-based, so the 0-based loop index is shifted by one for
					// both the metadata name and the value.
					indexDetailInfo.setParameter(rsmd.getColumnName(i + 1));
					indexDetailInfo.setValue(rs.getString(i + 1));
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

	/**
	 * V$ROLLSTAT is keyed by undo segment number, so the join on USN = SEGMENT_ID turns the
	 * segment name into its statistics row. Only that first row is read.
	 */
	public ParameterInfo[] getRollSegStats(IDatabase database, String rollSegName) throws DataException {
		Logger.debug(DbUtil.bindString(
			" select a.XACTS,  a.WRITES,  a.GETS,  a.WAITS,  a.HWMSIZE,  a.EXTENDS,  a.SHRINKS,  a.WRAPS  from V$ROLLSTAT a, DBA_ROLLBACK_SEGS b  where b.SEGMENT_NAME  = ?   and a.USN = b.SEGMENT_ID ",
			rollSegName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List indexDetailInfos = new ArrayList();
		try {
			Logger.info("\n### Rollback Segment Stats ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(
				" select a.XACTS,  a.WRITES,  a.GETS,  a.WAITS,  a.HWMSIZE,  a.EXTENDS,  a.SHRINKS,  a.WRAPS  from V$ROLLSTAT a, DBA_ROLLBACK_SEGS b  where b.SEGMENT_NAME  = ?   and a.USN = b.SEGMENT_ID ");
			pstmt.setString(1, rollSegName);
			rs = pstmt.executeQuery();

			ParameterInfo indexDetailInfo;
			// A name with no statistics row, such as an unknown segment, yields an empty array
			// rather than eight null entries. The finally block still closes the resources on this
			// early return.
			if (!rs.next()) {
				return new ParameterInfo[0];
			}
			// The eight entries are fixed labels paired by position with the eight SELECT columns
			// (XACTS, WRITES, GETS, WAITS, HWMSIZE, EXTENDS, SHRINKS, WRAPS). Reordering either
			// side mismatches labels and values.
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Active Transactions");
			indexDetailInfo.setValue(rs.getString(1));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Writes");
			indexDetailInfo.setValue(rs.getString(2));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Gets");
			indexDetailInfo.setValue(rs.getString(3));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Waits");
			indexDetailInfo.setValue(rs.getString(4));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("High Water Marker");
			indexDetailInfo.setValue(rs.getString(5));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Extends");
			indexDetailInfo.setValue(rs.getString(6));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Shrinks");
			indexDetailInfo.setValue(rs.getString(7));
			indexDetailInfos.add(indexDetailInfo);
			indexDetailInfo = new ParameterInfo();
			indexDetailInfo.setParameter("Wraps");
			indexDetailInfo.setValue(rs.getString(8));
			indexDetailInfos.add(indexDetailInfo);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ParameterInfo[]) indexDetailInfos.toArray(new ParameterInfo[0]);
	}

	/**
	 * Reuses the getRollSegInfo query and reads its columns by position: 2 owner, 3 tablespace, 6
	 * to 9 the extent settings. For each matching row it builds a RollSeg and appends that
	 * object's DDL followed by a semicolon and a blank line. Two rows would give
	 * "ddl1;\n\nddl2;\n\n", and no rows give an empty string.
	 */
	public String getRollSegScript(IDatabase database, String rollSegName) throws DataException {
		Logger.debug(DbUtil.bindString(
			" select STATUS AS \"Status\",  OWNER AS \"Owner\",  TABLESPACE_NAME AS \"TAblespace Name\",  SEGMENT_ID AS \"Segment Id\",  BLOCK_ID AS \"Block Id\",  nvl(INITIAL_EXTENT, 0) AS \"Initial Extent\",  nvl(NEXT_EXTENT, 0) AS \"Next Extent\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  nvl(PCT_INCREASE, 0) AS \"Pct Increase\"  from DBA_ROLLBACK_SEGS  where SEGMENT_NAME  = ? ",
			rollSegName));
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String rollSegScript = new String("");

		try {
			Logger.info("\n### Rollback Segment Script ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(
				" select STATUS AS \"Status\",  OWNER AS \"Owner\",  TABLESPACE_NAME AS \"TAblespace Name\",  SEGMENT_ID AS \"Segment Id\",  BLOCK_ID AS \"Block Id\",  nvl(INITIAL_EXTENT, 0) AS \"Initial Extent\",  nvl(NEXT_EXTENT, 0) AS \"Next Extent\",  MIN_EXTENTS AS \"Min Extents\",  MAX_EXTENTS AS \"Max Extents\",  nvl(PCT_INCREASE, 0) AS \"Pct Increase\"  from DBA_ROLLBACK_SEGS  where SEGMENT_NAME  = ? ");
			pstmt.setString(1, rollSegName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				RollSeg rollSeg = new RollSeg(rollSegName, 2);
				rollSeg.setTsName(rs.getString(3));
				// The public flag is true only when the owner column is exactly PUBLIC.
				rollSeg.setIsPublic(rs.getString(2).equals("PUBLIC"));
				// The initial and next extents are wrapped in nvl(...,0) in the query, and getInt
				// returns 0 for SQL NULL, so a missing extent value becomes 0 here.
				rollSeg.setInitExt(rs.getInt(6));
				rollSeg.setNextExt(rs.getInt(7));
				rollSeg.setMinExt(rs.getInt(8));
				rollSeg.setMaxExt(rs.getInt(9));
				// Each of the six attributes set above also has its Ivd flag set to true before
				// getDdlStmt is called.
				rollSeg.setIvdTsName(true);
				rollSeg.setIvdPublic(true);
				rollSeg.setIvdInitExt(true);
				rollSeg.setIvdNextExt(true);
				rollSeg.setIvdMinExt(true);
				rollSeg.setIvdMaxExt(true);
				rollSegScript = rollSegScript + rollSeg.getDdlStmt(true) + ";\n\n";
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return rollSegScript;
	}
}
