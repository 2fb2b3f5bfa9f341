/*
 * Reads constraint metadata from ALL_CONSTRAINTS and ALL_CONS_COLUMNS and returns it either as
 * name/value pairs or as a DDL script. getConstraintScript reads the constraint row and calls
 * getConstraintColumns for its ordered columns, plus the referenced table and columns for a
 * foreign key. It maps the decoded type to a Constraint object, and that object renders the
 * statement. Each method logs a bound copy of its SQL, records timing around execution, wraps
 * SQLException in DataException, and closes its result set and statement in finally.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.toolcom.dbobject.Constraint;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Constraint 쿼리를 주관하는 클래스
 * 
 */
@SuppressWarnings("unchecked")
public class ConstraintQueryMgrTB3 extends ConnectionMgr implements
		IConstraintQueryMgr {

	/**
	 * Constraint 상세 정보를 가져온다.
	 * 
	 * @param database IDatabase
	 * @param schema String
	 * @param constraintName String
	 * @return ConstraintDetailInfo[]
	 */
	public ConstraintDetailInfo[] getConstraintDetailInfo(IDatabase database,
			String schema, String constraintName) throws DataException {
		/* SQL query log를 남기기 위해 */
		String QUERY_BIND_SQL = " select OWNER AS \"Constraint Owner\", "
				+ " CONSTRAINT_NAME AS \"Constraint Name\", "
				+ " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique',"
				+ "         'R', 'Foreign Key', 'C', 'Check',"
				+ "         'V', 'With Check Option, on a View',"
				+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
				+ " OWNER AS \"Table Owner\", "
				+ " TABLE_NAME AS \"Table Name\", "
				+ " SEARCH_CONDITION AS \"Check Condition\", "
				+ " R_OWNER AS \"Ref Owner\", "
				+ " R_CONSTRAINT_NAME AS \"Ref Name\", "
				+ " DELETE_RULE AS \"Delete Rule\", "
				+ " STATUS, "
				+ " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
				+ " from ALL_CONSTRAINTS "
				+ " where OWNER = ? "
				+ " and CONSTRAINT_NAME  = ? ";

		// DbUtil.bindString fills the two placeholders of the logged copy with schema and
		// constraintName; the copy has the same text as QUERY_SQL, so the two strings must change
		// together.
		Logger.debug(DbUtil.bindString(QUERY_BIND_SQL, schema, constraintName));

		/* 실제 PreparedStatement에서 수행되는 sql */
		String QUERY_SQL = " select OWNER AS \"Constraint Owner\", "
				+ " CONSTRAINT_NAME AS \"Constraint Name\", "
				+ " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique',"
				+ "         'R', 'Foreign Key', 'C', 'Check',"
				+ "         'V', 'With Check Option, on a View',"
				+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
				+ " OWNER AS \"Table Owner\", "
				+ " TABLE_NAME AS \"Table Name\", "
				+ " SEARCH_CONDITION AS \"Check Condition\", "
				+ " R_OWNER AS \"Ref Owner\", "
				+ " R_CONSTRAINT_NAME AS \"Ref Name\", "
				+ " DELETE_RULE AS \"Delete Rule\", "
				+ " STATUS, "
				+ " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
				+ " from ALL_CONSTRAINTS "
				+ " where OWNER = ? "
				+ " and CONSTRAINT_NAME  = ? ";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint Detail Info List ###");
			Connection conn = (Connection)this.getConnection(database);
			pstmt = conn.prepareStatement(QUERY_SQL);
			pstmt.setString(1, schema);
			pstmt.setString(2, constraintName);

			/* execute하기 전 시간을 기록 */
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			/* execute하기 후 시간을 기록 */
			Logger.setAfterQueryTime();

			List constraintDetailInfos = new ArrayList();
			// Only the first row is read; with no match the method returns an empty array rather
			// than throwing.
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();

				// Each selected column becomes one parameter/value pair named by the result
				// metadata, so one row of the 11 columns in QUERY_SQL yields 11 entries.
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					ConstraintDetailInfo constraintDetailInfo = new ConstraintDetailInfo();
					constraintDetailInfo.setParameter(rsmd.getColumnName(i));
					constraintDetailInfo.setValue(rs.getString(i));
					constraintDetailInfos.add(constraintDetailInfo);
				}
			}
			return (ConstraintDetailInfo[]) constraintDetailInfos
					.toArray(new ConstraintDetailInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Constraint의 DDL 스크립트를 가져온다.
	 * 
	 * @param database IDatabase
	 * @param schema String
	 * @param constraintName String
	 * @return String
	 */
	public String getConstraintScript(IDatabase database, String schema,
			String constraintName) throws DataException {
		/* SQL query log를 남기기 위해 */
		String QUERY_BIND_SQL = " select OWNER AS \"Constraint Owner\", "
				+ " CONSTRAINT_NAME AS \"Constraint Name\", "
				+ " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique',"
				+ "         'R', 'Foreign Key', 'C', 'Check',"
				+ "         'V', 'With Check Option, on a View',"
				+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
				+ " OWNER AS \"Table Owner\", "
				+ " TABLE_NAME AS \"Table Name\", "
				+ " SEARCH_CONDITION AS \"Check Condition\", "
				+ " R_OWNER AS \"Ref Owner\", "
				+ " R_CONSTRAINT_NAME AS \"Ref Name\", "
				+ " DELETE_RULE AS \"Delete Rule\", "
				+ " STATUS, "
				+ " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
				+ " from ALL_CONSTRAINTS "
				+ " where OWNER = ? "
				+ " and CONSTRAINT_NAME  = ? ";

		Logger.debug(DbUtil.bindString(QUERY_BIND_SQL, schema, constraintName));

		String QUERY_SQL = " select OWNER AS \"Constraint Owner\", "
				+ " CONSTRAINT_NAME AS \"Constraint Name\", "
				+ " decode(CONSTRAINT_TYPE,'P', 'Primary Key', 'U', 'Unique',"
				+ "         'R', 'Foreign Key', 'C', 'Check',"
				+ "         'V', 'With Check Option, on a View',"
				+ "         'O', 'With Read Only, on a View', CONSTRAINT_TYPE) AS \"Type\", "
				+ " OWNER AS \"Table Owner\", "
				+ " TABLE_NAME AS \"Table Name\", "
				+ " SEARCH_CONDITION AS \"Check Condition\", "
				+ " R_OWNER AS \"Ref Owner\", "
				+ " R_CONSTRAINT_NAME AS \"Ref Name\", "
				+ " DELETE_RULE AS \"Delete Rule\", "
				+ " STATUS, "
				+ " decode(generated, 'USER NAME', 'Y', 'N') \"Manual Flag\" "
				+ " from ALL_CONSTRAINTS "
				+ " where OWNER = ? "
				+ " and CONSTRAINT_NAME  = ? ";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String tableName = null;
		String constraintType = null;
		String searchCondition = null;
		List columnList = new ArrayList();
		String refTableOwner = null;
		String refTableName = null;
		String refColumn = null;
		String manualFlag = null;
		String state = null;
		ConstraintInfo[] constraintInfos = null;
		String deleteRule = null;

		try {
			Logger.info("\n### get Constraint Script ###");
			Connection conn = (Connection) this.getConnection(database);
			pstmt = conn.prepareStatement(QUERY_SQL);
			pstmt.setString(1, schema);
			pstmt.setString(2, constraintName);

			/* execute하기 전 시간을 기록 */
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			/* execute하기 후 시간을 기록 */
			Logger.setAfterQueryTime();

			if (rs.next()) {
				// Columns are read by their position in QUERY_SQL: 5 is the table name, 6 the
				// check condition, 9 the delete rule, 10 the status and 11 the manual flag, so
				// reordering the select list changes these values.
				tableName = rs.getString(5);
				// Column 3 is the decoded label, upper-cased, so 'P' arrives as PRIMARY KEY, 'R'
				// as FOREIGN KEY and 'C' as CHECK; codes the decode does not list pass through
				// unchanged.
				constraintType = rs.getString(3).toUpperCase();
				searchCondition = rs.getString(6);
				deleteRule = rs.getString(9);
				state = rs.getString(10);
				manualFlag = rs.getString(11);

				// The column lookup runs on the same connection while this result set is still
				// open; its array follows constraint position order and supplies columnList.
				constraintInfos = getConstraintColumns(database, schema,
						constraintName);

				for (int i = 0; i < constraintInfos.length; i++) {
					columnList.add(constraintInfos[i].getColumn());
				}
			} else
				throw new DataException("Cannot retrieve constraint information for " + schema + "." + constraintName);

			Constraint constraint = null;

			// The label picks the Constraint kind. The fourth constructor argument is 5, 1, 4, 2
			// or 3 for NOT NULL, CHECK, foreign key, primary key and unique, while the last two
			// arguments are 1 and 2 in every branch.
			if (constraintType.equals("NOT NULL"))
				constraint = new Constraint(constraintName, schema, tableName,
						5, 1, 2);
			else if (constraintType.equals("CHECK"))
				constraint = new Constraint(constraintName, schema, tableName,
						1, 1, 2);
			else if (constraintType.equals("REFERENTIAL") || constraintType.equals("FOREIGN KEY")) {
				constraint = new Constraint(constraintName, schema, tableName,
						4, 1, 2);

				List refColList = new ArrayList();
				// Each pass overwrites owner and table, so the referenced table comes from the
				// last column, while every referenced column is appended in position order; with
				// no columns, owner and table stay null.
				for(int i=0; i< constraintInfos.length; i++)
				{
					refTableOwner = constraintInfos[i].getRefTableOwner();
					refTableName = constraintInfos[i].getRefTableName();
					refColumn = constraintInfos[i].getRefColumn();		
					refColList.add(refColumn);
				}

				// The referenced side gets the placeholder name UNKNOWN and kind -1, and carries
				// only owner, table and column list.
				Constraint refConstraint = new Constraint("UNKNOWN", refTableOwner,  
						refTableName, -1, 1, 2);

				refConstraint.setColList(refColList);
				constraint.setRefConst(refConstraint);
			} else if (constraintType.equals("PRIMARY KEY"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 2, 1, 2);
			}
			else if (constraintType.equals("UNIQUE"))
			{
				constraint = new Constraint(constraintName, schema, tableName, 3, 1, 2);
			} 
			else
				throw new DataException("Cannot build script for constraint type " + constraintType + " of " + schema + "." + constraintName);

			constraint.setIvdOwner(true); 
			
			// Only CASCADE and SET NULL are recorded on the constraint; any other value, including
			// null, leaves its delete-rule settings untouched.
			if (deleteRule != null
					&& (deleteRule.equals("CASCADE") || deleteRule
							.equals("SET NULL"))) {
				constraint.setDeleteRule(deleteRule);
				constraint.setIvdDeleteRule(true);
			}

			// Any status other than exactly ENABLED, e.g. DISABLED, marks the constraint disabled.
			if (state.equals("ENABLED"))
				constraint.setEnabled(true);
			else
				constraint.setEnabled(false);

			constraint.setCondition(searchCondition);
			// The flag is Y only when the generated column equals USER NAME in the query's decode.
			constraint.setManualFlag(manualFlag.equals("Y") ? true : false);
			constraint.setColList(columnList);
			
			// DDL 구문은 Constraint의 getDdlStmt로 생성한다.
			return constraint.getDdlStmt(true) + ";";
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	/**
	 * Constraint의 컬럼 목록을 가져온다.
	 * 
	 * @param database IDatabase
	 * @param schema String
	 * @param constraintName String
	 * @return ConstraintInfo[]
	 */
	public ConstraintInfo[] getConstraintColumns(IDatabase database,
			String schema, String constraintName) throws DataException {
		/* SQL query log를 남기기 위해 */
		String QUERY_BIND_SQL = " select B.COLUMN_NAME, "
				+ " decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION, "
				+ " A.CONSTRAINT_TYPE "
				+ " from ALL_CONS_COLUMNS B, "
				+ " ALL_CONSTRAINTS A "
				+ " where A.OWNER   \t\t\t  = ? "
				+ " and A.CONSTRAINT_NAME    = ? "
				+ " and B.CONSTRAINT_NAME    = ? "
				+ " and A.OWNER   \t\t\t  = B.OWNER "
				+ " and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME "
				+ " order by B.POSITION ";

		// The logged copy takes three values because constraintName is bound to both
		// A.CONSTRAINT_NAME and B.CONSTRAINT_NAME, while B's owner is tied only through the
		// A.OWNER = B.OWNER join.
		Logger.debug(DbUtil.bindString(QUERY_BIND_SQL, schema, constraintName,
				constraintName));

		/* 실제 PreparedStatement에서 수행되는 sql */
		String QUERY_SQL = " select B.COLUMN_NAME, "
				+ " decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION, "
				+ " A.CONSTRAINT_TYPE "
				+ " from ALL_CONS_COLUMNS B, "
				+ " ALL_CONSTRAINTS A "
				+ " where A.OWNER   \t\t\t  = ? "
				+ " and A.CONSTRAINT_NAME    = ? "
				+ " and B.CONSTRAINT_NAME    = ? "
				+ " and A.OWNER   \t\t\t  = B.OWNER "
				+ " and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME "
				+ " order by B.POSITION ";

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Constraint List ###");
			Connection conn = (Connection) this.getConnection(database);
			pstmt = conn.prepareStatement(QUERY_SQL);
			pstmt.setString(1, schema);
			pstmt.setString(2, constraintName);
			pstmt.setString(3, constraintName);

			/* execute하기 전 시간을 기록 */
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			/* execute하기 후 시간을 기록 */
			Logger.setAfterQueryTime();

			List constraintInfos = new ArrayList();
			ConstraintInfo constraintInfo = null;
			// constType starts empty, so when no column rows come back the foreign-key branch is
			// skipped. Otherwise it holds the type from the last row, and every row carries the
			// same type because all rows belong to one constraint.
			String constType = "";

			while (rs.next()) {
				constraintInfo = new ConstraintInfo();

				constType = rs.getString(3);
				constraintInfo.setColumn(rs.getString(1));
				constraintInfo.setPosition(rs.getString(2));

				constraintInfos.add(constraintInfo);
			}

			// Foreign Key인 경우 참조 대상의 테이블과 컬럼 정보를 채운다.
			if (constType.equals("R")) {
				// The (+) outer joins keep a row even when the referenced constraint's columns are
				// missing; rows are ordered by referenced column position, with the same +1
				// position adjustment.
				QUERY_SQL = " select C.COLUMN_NAME R_COLUMN_NAME, "
						+ " decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION, "
						+ " C.OWNER R_TABLE_OWNER, "
						+ " C.TABLE_NAME R_TABLE_NAME "
						+ " from ALL_CONS_COLUMNS C, ALL_CONSTRAINTS A "
						+ " where A.OWNER   \t\t\t= ? "
						+ " and A.CONSTRAINT_NAME\t= ? "
						+ " and A.R_OWNER \t\t\t= C.OWNER(+) "
						+ " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) "
						+ " order by C.POSITION ";

				// The first result set and statement are closed before the variables are
				// reassigned, because finally only sees the latest pair.
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);

				pstmt = conn.prepareStatement(QUERY_SQL);
				pstmt.setString(1, schema);
				pstmt.setString(2, constraintName);

				rs = pstmt.executeQuery();

				// Referenced rows are paired with local columns by index, so the i-th referencing
				// column gets the i-th referenced row. For example, with 2 columns but 1
				// referenced row, the second entry keeps null reference fields.
				for (int i = 0; i < constraintInfos.size(); i++) {
					if (rs.next()) {
						constraintInfo = (ConstraintInfo) constraintInfos
								.get(i);
						constraintInfo.setRefTableOwner(rs.getString(3));
						constraintInfo.setRefTableName(rs.getString(4));
						constraintInfo.setRefColumn(rs.getString(1));
						constraintInfo.setRefPosition(rs.getString(2));
					}
				}
			}

			return (ConstraintInfo[]) constraintInfos
					.toArray(new ConstraintInfo[0]);
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
