/*
 * Reads one sequence's settings from the ALL_SEQUENCES view and turns them into either labeled
 * name/value pairs for display or a DROP plus CREATE script. Both methods run the same query,
 * bound by owner and name, on a connection taken from the plugin's JDBC manager. Only the first
 * result row is used. The result set and statement are closed in finally, and SQL errors are
 * logged, then rethrown wrapped in DataException.
 */
package com.m.madmin.core.manager.tibero;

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

public class SequenceQueryMgr extends ConnectionMgr implements ISequenceQueryMgr {

	/**
	 * Returns seven entries in a fixed order: increment, min, max, cycle, last number, cache,
	 * order. Each value is read as a string, and when no sequence matches, the array is empty
	 * rather than null.
	 */
	public ParameterInfo[] getSequenceInfo(IDatabase pDatabase, String pSequenceOwner, String pSequenceName) throws DataException {
		// nvl turns a null MIN_VALUE or MAX_VALUE into 0, so those entries read "0" instead of
		// null; the select order here fixes the getString indexes used below.
		String sql = " select INCREMENT_BY,"
				+ "  nvl(MIN_VALUE, 0),"
				+ "  nvl(MAX_VALUE, 0),"
				+ "  CYCLE_FLAG,"
				+ "  LAST_NUMBER,"
				+ "  CACHE_SIZE,"
				+ "  ORDER_FLAG"
				+ "  from ALL_SEQUENCES"
				+ "  where SEQUENCE_OWNER = ?"
				+ "  and SEQUENCE_NAME  = ? ";
		Logger.debug(DbUtil.bindString(sql, pSequenceOwner, pSequenceName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<ParameterInfo> sequenceDetailInfos = new ArrayList<ParameterInfo>();
		ParameterInfo sequenceDetailInfo = null;

		try {
			Logger.info("\n### Sequence Info List ###");

			// 연결 객체를 생성한다.
			Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(pDatabase);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pSequenceOwner);
			pstmt.setString(2, pSequenceName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			// Only the first row is read, since owner plus name is expected to identify a single
			// sequence.
			if (rs.next()) {
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Increment by");
				sequenceDetailInfo.setValue(rs.getString(1));
				sequenceDetailInfos.add(sequenceDetailInfo);
				
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Min Value");
				sequenceDetailInfo.setValue(rs.getString(2));
				sequenceDetailInfos.add(sequenceDetailInfo);
				
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Max Value");
				sequenceDetailInfo.setValue(rs.getString(3));
				sequenceDetailInfos.add(sequenceDetailInfo);
				
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Cycle");
				sequenceDetailInfo.setValue(rs.getString(4));
				sequenceDetailInfos.add(sequenceDetailInfo);
				
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Last Value");
				sequenceDetailInfo.setValue(rs.getString(5));
				sequenceDetailInfos.add(sequenceDetailInfo);
				
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Cache Size");
				sequenceDetailInfo.setValue(rs.getString(6));
				sequenceDetailInfos.add(sequenceDetailInfo);
				
				sequenceDetailInfo = new ParameterInfo();
				sequenceDetailInfo.setParameter("Order");
				sequenceDetailInfo.setValue(rs.getString(7));
				sequenceDetailInfos.add(sequenceDetailInfo);
			}

			return sequenceDetailInfos.toArray(new ParameterInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Builds the script as a DROP statement followed by the text from Sequence.getDdlStmt(true),
	 * each ended with a semicolon; for owner S and name Q the result starts with "DROP SEQUENCE
	 * S.Q;" and a blank line.
	 */
	public String getSequenceScript(IDatabase pDatabase, String pSchemaName, String pSequenceName) throws DataException {
				String sql = " select INCREMENT_BY,"
						+ "  nvl(MIN_VALUE, 0),"
						+ "  nvl(MAX_VALUE, 0),"
						+ "  CYCLE_FLAG,"
						+ "  LAST_NUMBER,"
						+ "  CACHE_SIZE,"
						+ "  ORDER_FLAG"
						+ "  from ALL_SEQUENCES"
						+ "  where SEQUENCE_OWNER = ?"
						+ "  and SEQUENCE_NAME  = ? ";
		Logger.debug(DbUtil.bindString(sql, pSchemaName, pSequenceName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();

		try {
			Logger.info("\n### Sequence Info List ###");

			// 연결 객체를 생성한다.
			Connection conn = CorePlugin.getDataspace().getJdbcManager().getConnection(pDatabase);

			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, pSchemaName);
			pstmt.setString(2, pSequenceName);

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			Sequence seq = new Sequence(pSchemaName, pSequenceName, 9);

			// The DROP line is appended before the row is checked, so when no row matches, the
			// result still holds the DROP and the DDL of a Sequence carrying only owner and name.
			sb.append("DROP SEQUENCE ").append(pSchemaName).append(".").append(pSequenceName).append(";\n\n");

			if (rs.next()) {
				// Each setter is followed by its setIvd flag set to true; min, max and start are
				// read as BigDecimal, while increment and cache are read as long.
				seq.setIncrementBy(rs.getLong(1));
				seq.setIvdIncrementBy(true);

				seq.setMinValue(rs.getBigDecimal(2));
				seq.setIvdMinValue(true);

				seq.setMaxValue(rs.getBigDecimal(3));
				seq.setIvdMaxValue(true);

				seq.setCycle(rs.getString(4));
				seq.setIvdCycle(true);

				// LAST_NUMBER becomes the start value of the generated statement, and unlike the
				// other fields it gets no setIvd call.
				seq.setStart(rs.getBigDecimal(5));
				seq.setCache(rs.getLong(6));
				seq.setIvdCache(true);

				seq.setOrder(rs.getString(7));
				seq.setIvdOrder(true);
			}

			sb.append(seq.getDdlStmt(true)).append(";\n");

			return sb.toString();
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
