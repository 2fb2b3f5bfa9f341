/*
 * Reads one scheduled job from the job dictionary views and either renders it as an anonymous
 * block that resubmits it through DBMS_JOB.SUBMIT or lists its columns as name/value pairs. Both
 * methods first turn the schema name into a numeric user id through all_users, because the job
 * view is filtered on SCHEMA_USER by number. Each method queries the DBA_ views first. A
 * SQLException on that pass is logged as a warning and the pass is repeated against the ALL_
 * views, while a SQLException on the ALL_ pass is wrapped in a DataException.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class JobQueryMgr.
 */
public class JobQueryMgr extends ConnectionMgr implements IJobQueryMgr {
	/**
	 * {@inheritDoc}
	 */
	public String getJobScript(IDatabase database, String schema, String jobId) throws DataException {
		// The order matters: the ALL_ views are queried only after the DBA_ pass has failed.
		String[] prefix = {"DBA", "ALL"};
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder();
		
		
		PreparedStatement userPstmt = null;
		ResultSet userRs = null;
		// If the schema is not found in all_users, userId stays 0 and the job query is bound with
		// 0.
		int userId = 0;
		
		// try the DBA_ views first and fall back to the ALL_ views when they are not accessible
		for (int index = 0 ; index < prefix.length ; index++) {
			try {
				Logger.info("\n### Job Script ###");
				
				// The connection comes from ConnectionMgr on each pass and is not closed here,
				// only its statements and result sets.
				Connection conn = getConnection(database);			

				// get user id
				userPstmt = conn.prepareStatement("select USER_ID from all_users where USERNAME = ? ");
				userPstmt.setString(1, schema);
				userRs = userPstmt.executeQuery();
				if (userRs.next()) {
					userId = userRs.getInt(1);
				}


				String sql = String.format("select JOB, WHAT, TO_CHAR(NEXT_DATE, 'YYYY-MM-DD HH24:MI:SS'), INTERVAL from %s_jobs where SCHEMA_USER = ? and JOB = ? ", prefix[index]);
				
				pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, userId);
				// jobId must parse as an int, and a NumberFormatException is unchecked, so it
				// passes through the SQLException handler and propagates.
				pstmt.setInt(2, Integer.parseInt(jobId));
				
				Logger.setBeforeQueryTime();
				rs = pstmt.executeQuery();
				Logger.setAfterQueryTime();
				
				// The DECLARE/BEGIN wrapper is written only when a matching job is found. With no
				// matching job, the script is empty.
				if (rs.next()) {
					sb.append("DECLARE");
					sb.append("\n\tjob_no number;");
					sb.append("\nBEGIN");
					sb.append("\n\tDBMS_JOB.SUBMIT(");
					
					sb.append("job_no").append(",\n\t\t\t\t\t'");
					
					String what = rs.getString(2);
					
					// Doubling single quotes lets WHAT sit inside a quoted literal, so
					// put_line('x') is written as put_line(''x'').
					if (what.contains("'")){
						sb.append(what.replaceAll("'", "''")).append("',\n\t\t\t\t\t");
					} else {
						sb.append(rs.getString(2)).append("',\n\t\t\t\t\t");
					}

					// NEXT_DATE is written as a TO_DATE conversion, while INTERVAL is written as a quoted string.
					String nextDate = rs.getString(3);
					// A null NEXT_DATE becomes the bare keyword NULL rather than a TO_DATE call.
					sb.append(nextDate == null ? "NULL" : "TO_DATE('" + nextDate + "', 'YYYY-MM-DD HH24:MI:SS')").append(",\n\t\t\t\t\t'");
					String interval = rs.getString(4);
					sb.append(interval != null ? interval.replace("'", "''") : interval).append("');");
					sb.append("\nEND;");
				}
				
			} catch (SQLException e) {
				// Only the DBA_ pass may fail quietly, and continue skips the break so that the
				// ALL_ pass runs.
				if(prefix[index].equals("DBA")) {
					Logger.warn(e);
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				// Both statement pairs are closed on every pass, including a failed DBA_ pass
				// before the retry.
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				DbUtil.closeQuietly(userRs);
				DbUtil.closeQuietly(userPstmt);
			}
			
			// The break is reached only when a pass finishes without a SQLException, so at most
			// one successful query is used.
			break;
		}
		
		// The result is an empty string when no job matched.
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public ParameterInfo[] getJobProperties(IDatabase database, String schema, String jobId)
			throws DataException {
		
		String[] prefix = {"DBA", "ALL"};
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List<ParameterInfo> jobInfos = new ArrayList<ParameterInfo>();

		
		PreparedStatement userPstmt = null;
		ResultSet userRs = null;
		int userId = 0;
		
		
		for (int index = 0 ; index < prefix.length ; index++) {
			// The SQL text is built per pass, so the retry reads from ALL_jobs with the same
			// binds.
			String sql = String.format("select JOB, SCHEMA_USER, NEXT_DATE, INTERVAL, BROKEN, FAILURES, WHAT, INSTANCE, THIS_DATE, LAST_DATE from %s_jobs where SCHEMA_USER = ? and JOB = ? ",
					prefix[index]);

			Logger.debug(DbUtil.bindString(sql, schema));
			
			
			try {
				Logger.info("\n### Job Properties ###");
				
				Connection conn = getConnection(database);
				
				userPstmt = conn.prepareStatement("select USER_ID from all_users where USERNAME = ? ");
				userPstmt.setString(1, schema);
				userRs = userPstmt.executeQuery();
				if (userRs.next()) {
					userId = userRs.getInt(1);
				}
				
				pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, userId);
				pstmt.setInt(2, Integer.parseInt(jobId));

				rs = pstmt.executeQuery();
				
				// Ten entries are added in a fixed order. USER echoes the schema argument instead
				// of the numeric SCHEMA_USER column, which is selected but not read.
				if (rs.next()) {
					ParameterInfo jobInfo = new ParameterInfo();
					jobInfo.setParameter("JOB ID");
					jobInfo.setValue(rs.getString(1));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("USER");
					jobInfo.setValue(schema);
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("NEXT DATE");
					// Dates are read with getString, so their text is the driver's default format,
					// unlike the TO_CHAR format used for the script.
					jobInfo.setValue(rs.getString(3));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("INTERVAL");
					jobInfo.setValue(rs.getString(4));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("BROKEN");
					jobInfo.setValue(rs.getString(5));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("FAILURES");
					jobInfo.setValue(rs.getString(6));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("WHAT");
					jobInfo.setValue(rs.getString(7));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("INSTANCE");
					jobInfo.setValue(rs.getString(8));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("THIS DATE");
					jobInfo.setValue(rs.getString(9));
					jobInfos.add(jobInfo);
					
					jobInfo = new ParameterInfo();
					jobInfo.setParameter("LAST DATE");
					jobInfo.setValue(rs.getString(10));
					jobInfos.add(jobInfo);
				}
				
			} catch (SQLException e) {
				// The fallback rule is the same as for the script: a DBA_ failure retries, and an
				// ALL_ failure becomes a DataException.
				if(prefix[index].equals("DBA")) {
					Logger.warn(e);
					continue;
				} else {
					Logger.error(e);
					throw new DataException(e);
				}
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				DbUtil.closeQuietly(userRs);
				DbUtil.closeQuietly(userPstmt);
			}
			
			break;
		}
		
		// The result is an empty array when the job does not exist.
		return jobInfos.toArray(new ParameterInfo[0]);
	}
}
