/*
 * Reads Oracle materialized view log metadata from the data dictionary and produces DDL text for
 * such logs. The query methods take an IDatabase and get a connection through the inherited
 * getConnection. They bind the log owner and master table name as parameters and read only the
 * first matching row. They close the result set and statement in finally blocks but do not close
 * the connection. getMViewLogScripts depends on getTableInfo for the physical attributes of the
 * log table and expects its LOGGING value to be "1" or "0". The create and alter script builders
 * work only from a filled MViewLogInfo, use no database, and log their errors instead of throwing
 * them.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.dbobject.MaterializedViewLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMViewLogQueryMgr on top of ConnectionMgr, which supplies getConnection. This class
 * declares no instance fields; its only fields are the two constant label arrays.
 */
public class MViewLogQueryMgr extends ConnectionMgr implements IMViewLogQueryMgr{
	
	//문서화 용
	public final static String[] MVIEW_PROPERTIES={
		"Owner","OnTable","Tablespace","Log Table","Parallel (Degree)",
		"Parallel (Instances)","Logging","Cache","With RowID",
		"With Primary Key","With Object ID","Filter_Columns",
		"With Sequence","New Values","Current Snapshots"
	};
	/**
	 * Labels for getMViewLogUsedByMView, matched by position to the eight columns of its SELECT.
	 * MVIEW_PROPERTIES above does the same for the fifteen columns of getMViewLogProperties, so
	 * adding a column to either query needs a label at the same index.
	 */
	public final static String[] MVIEW_BY_USED={
		"Owner","Name","Snapshot Site","Can Use Log","Updatable","Refresh Method","Version","Query Text"	
	};
	/**
	 * Constructor for MViewLogQueryMgr.
	 */
	public MViewLogQueryMgr() {
		super();
	}

	/**
	 * Returns one name/value pair per property of the log on schema.objectName, pairing label i
	 * with column i+1. Only the first joined row is read. With no matching log, or no DBA_TABLES
	 * row for its log table, the result is an empty array rather than null. SQL errors are logged
	 * and rethrown as DataException.
	 */
	public ParameterInfo[] getMViewLogProperties(
		IDatabase database,
		String schema,
		String objectName)
		throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List mviewInfos = new ArrayList();
		try {
			Logger.info("\n### MView Properties ###");
			Connection conn = getConnection(database);
			// The join to DBA_TABLES on log table name and log owner supplies the tablespace,
			// degree, instances, logging and cache of the log's own storage table. CACHE is
			// trimmed before decode, so a space-padded 'N' still gives NO and anything else gives
			// YES. An INCLUDE_NEW_VALUES of 'NO' becomes Excluding and any other value becomes
			// Including.
			pstmt =
				conn.prepareStatement("Select " + 
							"   a.LOG_OWNER, " +
							"   a.MASTER, " +
							"   b.TABLESPACE_NAME, "+
							"   a.LOG_TABLE, " +
							"   b.DEGREE, " +
							"   b.INSTANCES, "+
							"   b.LOGGING, " +
							"   decode(TRIM(b.CACHE),'N','NO','YES'), " +
							"   a.ROWIDS, " +
							"   a.PRIMARY_KEY, " +
							"   a.OBJECT_ID, " +
							"   a.FILTER_COLUMNS, " +
							"   a.SEQUENCE, " +
							"   decode(a.INCLUDE_NEW_VALUES,'NO','Excluding','Including')," +
							"   a.CURRENT_SNAPSHOTS " +
							"from DBA_SNAPSHOT_LOGS a, DBA_TABLES b "+
							" where a.LOG_OWNER = ? "+
							" and a.MASTER= ? "+
							"\t\tand b.table_name = a.log_table " +
							"      and b.owner =a.log_owner"
				);
			// Owner and master are matched exactly as passed, and Oracle stores unquoted names in
			// upper case, so a lower-case name finds no row.
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			rs = pstmt.executeQuery(); 
			// The loop count comes from the label array, so the SELECT must keep at least fifteen
			// columns in this order. rs.getString(i+1) turns the 0-based label index into JDBC's
			// 1-based column index.
			if (rs.next()) {
			  for (int i = 0; i < MVIEW_PROPERTIES.length; i++) {
				ParameterInfo mviewInfo = new ParameterInfo();
				mviewInfo.setParameter(MVIEW_PROPERTIES[i]);
				mviewInfo.setValue(rs.getString(i+1));
				mviewInfos.add(mviewInfo);
               }
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ParameterInfo[]) mviewInfos.toArray(
		new ParameterInfo[0]);
	}
	
	/**
	 * Builds a drop-and-recreate script. It writes a DROP SNAPSHOT LOG statement ending in a
	 * semicolon, then a CREATE MATERIALIZED VIEW LOG statement whose attributes come from
	 * getTableInfo. The CREATE statement has no closing semicolon. Any exception, including
	 * runtime ones raised while reading the attribute values, is logged and wrapped in
	 * DataException.
	 */
	public String getMViewLogScripts(
			IDatabase database,
			String schema,
			String objectName)
			throws DataException {

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			//정보들을 넣기위한 버퍼
			StringBuffer sysMviewLogScript = new StringBuffer("");
			try {
				Logger.info("\n### Mview Log Script ###");
				//delete 문적어줌
				sysMviewLogScript.append("DROP SNAPSHOT LOG ON ");
				sysMviewLogScript.append(schema);
				sysMviewLogScript.append(".");
				sysMviewLogScript.append(objectName);
				sysMviewLogScript.append(";\n");
				//create 문 적어줌
				sysMviewLogScript.append("CREATE MATERIALIZED VIEW LOG ON ");
				sysMviewLogScript.append(schema);
				sysMviewLogScript.append(".");
				sysMviewLogScript.append(objectName);
				
				// getTableInfo runs its own statement on the same database. Its TABLESPACE,
				// PCTUSED, PCTFREE, INITRANS and MAXTRANS values are written unconditionally, so
				// an empty value still yields the keyword followed by a tab. For example,
				// tablespace USERS and a null PCT_USED give "\n TABLESPACE \tUSERS" and "\n
				// PCTUSED \t0", because the query replaces a null PCT_USED with 0.
				TableInfo info=getTableInfo(database,schema,objectName);
			    sysMviewLogScript.append("\n TABLESPACE \t"+info.getTablespace());
			    sysMviewLogScript.append("\n PCTUSED \t"+info.getPctUsed());
			    sysMviewLogScript.append("\n PCTFREE \t"+info.getPctFree());
			    sysMviewLogScript.append("\n INITRANS \t"+info.getIniTrans());
			    sysMviewLogScript.append("\n MAXTRANS \t"+info.getMaxTrans());
			    sysMviewLogScript.append("\n");
			    // The STORAGE parentheses are always written, even when every storage value is
			    // empty, which produces "STORAGE (\n\n)". INITIAL gets no leading newline because
			    // it directly follows the opening line. Each later entry starts its own line only
			    // when it is present.
			    sysMviewLogScript.append("\nSTORAGE (\n");
			    if(info.getInitExtent().length()!=0){sysMviewLogScript.append("\t INITIAL "+info.getInitExtent());}
			    if(info.getNextExtent().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t NEXT "+info.getNextExtent());}
			    if(info.getMinExtents().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t MINEXTENTS "+info.getMinExtents());}
			    if(info.getMaxExtents().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t MAXEXTENTS "+info.getMaxExtents());}
			    if(info.getPctIncrease().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t PCTINCREASE "+info.getPctIncrease());}
			    if(info.getFreelists().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t FREELISTS "+info.getFreelists());}
			    if(info.getFreelistGroups().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t FREELIST GROUPS "+info.getFreelistGroups());}
			    if(info.getBufferPool().length()!=0){sysMviewLogScript.append("\n");
			    sysMviewLogScript.append("\t BUFFER_POOL "+info.getBufferPool());} 
			    sysMviewLogScript.append("\n)\n");
			    // getTableInfo decodes LOGGING YES to 1 and NO or anything else to 0. Only "1"
			    // therefore yields LOGGING, and every other value, including an empty one, yields
			    // NOLOGGING.
			    if(info.getLogging().equals("1")){
			    	sysMviewLogScript.append("LOGGING");
			    }else{
			    	sysMviewLogScript.append("NOLOGGING");
			    }
			} catch (Exception e) {
				Logger.error(e);
				throw new DataException(e);
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}
			return sysMviewLogScript.toString();
		}

	/**
	 * Finds the log table of the log on schema.objectName through a subquery on DBA_SNAPSHOT_LOGS.
	 * It reads that table's physical attributes and comment from ALL_TABLES, outer-joined to
	 * ALL_TAB_COMMENTS so a table without a comment row is still returned. schema is bound to both
	 * the table owner and the log owner placeholders, so only log tables in the master's own
	 * schema are found. With no row, the TableInfo is returned as freshly constructed.
	 */
	public TableInfo getTableInfo(
			IDatabase database,
			String schema,
			String objectName)
			throws DataException {		
			
			// The debug line shows the query with values filled in by DbUtil.bindString for
			// reading in the log. The statement actually run is prepared separately below, so any
			// SQL change must be made in both places.
			Logger.debug(
					DbUtil.bindString(
							" select a.OWNER, "
								+ " a.TABLE_NAME, "
								+ " a.TABLESPACE_NAME, "
								+ " a.PCT_FREE, "
								+ " a.INI_TRANS, "
								+ " nvl(a.MIN_EXTENTS, 0), "
								+ " a.MAX_EXTENTS, "
								+ " decode(a.LOGGING,'YES',1,'NO',0,0) as LOGGING, "
								+ " a.NUM_ROWS, "
								+ " a.BLOCKS, "
								+ " a.EMPTY_BLOCKS, "
								+ " a.CHAIN_CNT, "
								+ " a.AVG_ROW_LEN, "
								+ " a.SAMPLE_SIZE, "
								+ " a.LAST_ANALYZED, "
								+ " decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
								+ " nvl(a.PCT_USED, 0), "
								+ " a.MAX_TRANS, "
								+ " a.INITIAL_EXTENT, "
								+ " a.NEXT_EXTENT, "
								+ " a.PCT_INCREASE, "
								+ " a.FREELISTS, "
								+ " a.FREELIST_GROUPS, "
								+ " a.BUFFER_POOL, "
								+ " b.COMMENTS "
								+ " from ALL_TABLES a, ALL_TAB_COMMENTS b "
								+ " where a.owner = ? and a.table_name in (Select log_table from DBA_SNAPSHOT_LOGS where LOG_OWNER = ? and MASTER=?)"
								+ " and b.owner(+) = a.owner "
								+ " and b.table_name(+) = a.table_name ",
							schema,objectName));

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				Logger.info("\n### Table Info ###");
				Connection conn = getConnection(database);
				pstmt =
					conn.prepareStatement(
							" select a.OWNER, "
								+ " a.TABLE_NAME, "
								+ " a.TABLESPACE_NAME, "
								+ " a.PCT_FREE, "
								+ " a.INI_TRANS, "
								+ " nvl(a.MIN_EXTENTS, 0), "
								+ " a.MAX_EXTENTS, "
								+ " decode(a.LOGGING,'YES',1,'NO',0,0) as LOGGING, "
								+ " a.NUM_ROWS, "
								+ " a.BLOCKS, "
								+ " a.EMPTY_BLOCKS, "
								+ " a.CHAIN_CNT, "
								+ " a.AVG_ROW_LEN, "
								+ " a.SAMPLE_SIZE, "
								+ " a.LAST_ANALYZED, "
								+ " decode(a.duration, 'SYS$TRANSACTION', 1, 'SYS$SESSION', 2, 0) PROPERTY, "
								+ " nvl(a.PCT_USED, 0), "
								+ " a.MAX_TRANS, "
								+ " a.INITIAL_EXTENT, "
								+ " a.NEXT_EXTENT, "
								+ " a.PCT_INCREASE, "
								+ " a.FREELISTS, "
								+ " a.FREELIST_GROUPS, "
								+ " a.BUFFER_POOL, "
								+ " b.COMMENTS "
								+ " from ALL_TABLES a, ALL_TAB_COMMENTS b "
								+ " where a.owner = ? and a.table_name in (Select log_table from DBA_SNAPSHOT_LOGS where LOG_OWNER = ? and MASTER=?)"
								+ " and b.owner(+) = a.owner "
								+ " and b.table_name(+) = a.table_name ");
				pstmt.setString(1, schema);
				pstmt.setString(2, schema);
				pstmt.setString(3, objectName);
				rs = pstmt.executeQuery();
				TableInfo tableInfo=new TableInfo();
				// Only columns 3 to 8 and 16 to 25 are copied; columns 1, 2 and the statistics
				// columns 9 to 15 are selected but not stored. Each copied value passes through
				// StrUtil.checkNull first.
				if (rs.next()){
					tableInfo.setTablespace(StrUtil.checkNull(rs.getString(3)));
					tableInfo.setPctFree(StrUtil.checkNull(rs.getString(4)));
					tableInfo.setIniTrans(StrUtil.checkNull(rs.getString(5)));
					tableInfo.setMinExtents(StrUtil.checkNull(rs.getString(6)));
					tableInfo.setMaxExtents(StrUtil.checkNull(rs.getString(7)));
					tableInfo.setLogging(StrUtil.checkNull(rs.getString(8)));
					tableInfo.setProperty(StrUtil.checkNull(rs.getString(16)));
					tableInfo.setPctUsed(StrUtil.checkNull(rs.getString(17)));
					tableInfo.setMaxTrans(StrUtil.checkNull(rs.getString(18)));
					tableInfo.setInitExtent(StrUtil.checkNull(rs.getString(19)));
					tableInfo.setNextExtent(StrUtil.checkNull(rs.getString(20)));
					tableInfo.setPctIncrease(StrUtil.checkNull(rs.getString(21)));
					tableInfo.setFreelists(StrUtil.checkNull(rs.getString(22)));
					tableInfo.setFreelistGroups(StrUtil.checkNull(rs.getString(23)));
					tableInfo.setBufferPool(StrUtil.checkNull(rs.getString(24)));
					tableInfo.setComment(StrUtil.checkNull(rs.getString(25)));		
						

				}
				return tableInfo;
			} catch (SQLException e) {
				Logger.error(e);
				throw new DataException(e);
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}

		}

	/**
	 * Returns the name of the storage table behind the log on schema.objectName. It takes the name
	 * from the first matching DBA_SNAPSHOT_LOGS row and returns null when there is none.
	 */
	public String getTableName(
			IDatabase database,
			String schema,
			String objectName)
			throws DataException {		
			
			Logger.debug(
					DbUtil.bindString(
							"Select log_table from DBA_SNAPSHOT_LOGS where LOG_OWNER = ? and MASTER=? ",
							schema,objectName));

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				String tableName=null;
				Connection conn = getConnection(database);
				pstmt =
					conn.prepareStatement(
							"Select log_table from DBA_SNAPSHOT_LOGS where LOG_OWNER = ? and MASTER=? ");
				pstmt.setString(1, schema);
				pstmt.setString(2, objectName);
				rs = pstmt.executeQuery();
				if (rs.next()){
					tableName=rs.getString(1);
				}
				return tableName;
			} catch (SQLException e) {
				Logger.error(e);
				throw new DataException(e);
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}

		}

	
	/**
	 * Lists the registered materialized view that uses the log, joined through SNAPSHOT_ID. Only
	 * the first row is turned into eight pairs, so when several views use the log the others are
	 * not reported. When none use it, the array is empty.
	 */
	public ParameterInfo[] getMViewLogUsedByMView(
		IDatabase database,
		String schema,
		String objectName)
		throws DataException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		List mviewInfos = new ArrayList();
		try {
			Logger.info("\n### MView Log by Materialized View ###");
			Connection conn = getConnection(database);
			pstmt =
				conn.prepareStatement(
				   "   SELECT rs.owner, rs.name, rs.snapshot_site, rs.can_use_log, rs.updatable,"+
				   "   rs.refresh_method, rs.version, rs.query_txt FROM   "+
				   "\tsys.DBA_REGISTERED_SNAPSHOTS rs, sys.DBA_SNAPSHOT_LOGS sl WHERE  sl.SNAPSHOT_ID = rs.SNAPSHOT_ID "+
				   " AND    sl.LOG_OWNER = ? AND    sl.MASTER = ? ");
					
			pstmt.setString(1, schema);
			pstmt.setString(2, objectName);
			rs = pstmt.executeQuery();
			if (rs.next()){
			  for (int i = 0; i < MVIEW_BY_USED.length; i++) {
				ParameterInfo mviewInfo = new ParameterInfo();
				mviewInfo.setParameter(MVIEW_BY_USED[i]);
				mviewInfo.setValue(rs.getString(i+1));
				mviewInfos.add(mviewInfo);
				}
			}

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return (ParameterInfo[]) mviewInfos.toArray(
		new ParameterInfo[0]);
	}
		
	/**
	 * Produces a CREATE MATERIALIZED VIEW LOG statement from the settings in info alone, with no
	 * closing semicolon. Each text attribute is written only when it is non-null and non-empty,
	 * and each flag adds its clause only when it is true. Exceptions are logged and the text built
	 * so far is returned, so a caller cannot tell a partial script from a complete one.
	 */
	public String getCreateMViewLogScript(
			MViewLogInfo info,
			String schema,
			String objectName) {

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			// 정보들을 넣기위한 버퍼
			StringBuffer sysMviewLogScript = new StringBuffer("");
			try {
				Logger.info("\n### Mview Log Create Script ###");

				// create 문 적어줌
				sysMviewLogScript.append("CREATE MATERIALIZED VIEW LOG ON ");
				sysMviewLogScript.append(schema);
				sysMviewLogScript.append(".");
				sysMviewLogScript.append(objectName);
				if (info.getTablespace() != null
						&& info.getTablespace().length() != 0) {
					sysMviewLogScript.append("\n TABLESPACE \t"
							+ info.getTablespace()); 
				}
				if (info.getPctUsed() != null && info.getPctUsed().length() != 0) {
					sysMviewLogScript.append("\n PCTUSED \t" + info.getPctUsed());
				}
				if (info.getPctFree() != null && info.getPctFree().length() != 0) {
					sysMviewLogScript.append("\n PCTFREE \t" + info.getPctFree());
				}
				if (info.getIniTrans() != null && info.getIniTrans().length() != 0) {
					sysMviewLogScript.append("\n INITRANS \t" + info.getIniTrans());
				}
				if (info.getMaxTrans() != null && info.getMaxTrans().length() != 0) {
					sysMviewLogScript.append("\n MAXTRANS \t" + info.getMaxTrans());
				}
				sysMviewLogScript.append("\n");
				// This condition and the one before the closing parenthesis must stay identical,
				// so that "STORAGE (" and ")" are written together or not at all. For example,
				// setting only NEXT to 1M gives "\nSTORAGE (\n\n\t NEXT 1M\n)\n".
				if ((info.getInitExtent() != null
						&& info.getInitExtent().length() != 0)
						|| (info.getNextExtent() != null && info
								.getNextExtent().length() != 0)
						|| (info.getMinExtents() != null && info.getMinExtents()
								.length() != 0)
						|| (info.getMaxExtents() != null && info.getMaxExtents()
								.length() != 0)
						|| (info.getPctIncrease() != null && info
								.getPctIncrease().length() != 0)
						|| (info.getFreelists() != null && info.getFreelists()
								.length() != 0)
						|| (info.getFreelistGroups() != null && info
								.getFreelistGroups().length() != 0)
						|| (info.getBufferPool() != null && info.getBufferPool()
								.length() != 0)) {
					sysMviewLogScript.append("\nSTORAGE (\n");
				}
				if (info.getInitExtent() != null
						&& info.getInitExtent().length() != 0) {
					sysMviewLogScript.append("\t INITIAL " + info.getInitExtent());
				}
				if (info.getNextExtent() != null && info.getNextExtent().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t NEXT " + info.getNextExtent());
				}
				if (info.getMinExtents() != null
						&& info.getMinExtents().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript
							.append("\t MINEXTENTS " + info.getMinExtents());
				}
				if (info.getMaxExtents() != null
						&& info.getMaxExtents().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript
							.append("\t MAXEXTENTS " + info.getMaxExtents());
				}
				if (info.getPctIncrease() != null
						&& info.getPctIncrease().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t PCTINCREASE "
							+ info.getPctIncrease());
				}
				if (info.getFreelists() != null && info.getFreelists().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t FREELISTS " + info.getFreelists());
				}
				if (info.getFreelistGroups() != null
						&& info.getFreelistGroups().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t FREELIST GROUPS "
							+ info.getFreelistGroups());
				}
				if (info.getBufferPool() != null
						&& info.getBufferPool().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t BUFFER_POOL " + info.getBufferPool());
				}

				if ((info.getInitExtent() != null
						&& info.getInitExtent().length() != 0)
						|| (info.getNextExtent() != null && info
								.getNextExtent().length() != 0)
						|| (info.getMinExtents() != null && info.getMinExtents()
								.length() != 0)
						|| (info.getMaxExtents() != null && info.getMaxExtents()
								.length() != 0)
						|| (info.getPctIncrease() != null && info
								.getPctIncrease().length() != 0)
						|| (info.getFreelists() != null && info.getFreelists()
								.length() != 0)
						|| (info.getFreelistGroups() != null && info
								.getFreelistGroups().length() != 0)
						|| (info.getBufferPool() != null && info.getBufferPool()
								.length() != 0)) {
					sysMviewLogScript.append("\n)\n");
				}
				// CACHE and LOGGING are only ever added. A false flag leaves the clause out rather
				// than writing NOCACHE or NOLOGGING.
				if(info.isBCache()){
					sysMviewLogScript.append("\n CACHE");
				}
				if(info.isBLogging()){
					sysMviewLogScript.append("\n LOGGING");
				}
			if(info.isBEnableRowMovement()){
				sysMviewLogScript.append("\n ENABLE ROW MOVEMENT");
				}
			// PARALLEL writes the degree and instance strings as they are, with no emptiness
			// check, unlike the storage values.
			if(info.isBParallel()){
				sysMviewLogScript.append("\n PARALLEL ( \t");
				sysMviewLogScript.append(" DEGREE "+info.getStrDegree()+"\t");
				sysMviewLogScript.append(" INSTANCES "+info.getStrInstance());
				sysMviewLogScript.append(" )");
			}
		    // The WITH clause appears when at least one of ROWID, PRIMARY KEY, OBJECT ID, SEQUENCE
		    // or a filter column is requested. For example, ROWID and SEQUENCE with columns A and
		    // B give "\n WITH\t ROWID,\t SEQUENCE\n( A,B )". getCols() is called with no null
		    // check, so a null list raises an exception that ends the script at this point.
		    if(info.isBRowId()||info.isBPrimaryKey()||info.isBObjectId()||info.isBSequence()||info.getCols().size()>0){
		    	sysMviewLogScript.append("\n WITH");
		    	// keywordWritten records whether a keyword has already been written, so that a comma goes
		    	// before the next one and never before the first.
		    	boolean keywordWritten=false;
		    	if(info.isBRowId()){
		    		sysMviewLogScript.append("\t ROWID");
					keywordWritten=true;
		    	}
		    	if(info.isBPrimaryKey()){
		    		if(keywordWritten){sysMviewLogScript.append(",");}
		    		sysMviewLogScript.append("\t PRIMARY KEY");
					keywordWritten=true;
		    	}
		    	if(info.isBObjectId()){
		    		if(keywordWritten){sysMviewLogScript.append(",");}
		    		sysMviewLogScript.append("\t OBJECT ID");
					keywordWritten=true;
		    	}
		    	// SEQUENCE is the last keyword, so it does not set keywordWritten. The column list that
		    	// follows is enclosed in parentheses and takes no comma.
		    	if(info.isBSequence()){
		    		if(keywordWritten){sysMviewLogScript.append(",");}
		    		sysMviewLogScript.append("\t SEQUENCE");
		    	}
		    	if(info.getCols().size()>0){
		    		sysMviewLogScript.append("\n( ");
		    		// Columns are separated by commas with no space and written in list order;
		    		// duplicates are written as given.
		    		for(int i=0;i<info.getCols().size();i++){
			    		if(i!=0){sysMviewLogScript.append(",");}
			    		String colName=(String)info.getCols().get(i);
			    		sysMviewLogScript.append(colName);
		    		}
		    		sysMviewLogScript.append(" )");
		    	}
		    }
		    // NEW VALUES is written only when isBNewValue is set. isBIncluding then chooses
		    // INCLUDING over EXCLUDING, and it has no effect otherwise.
		    if(info.isBNewValue()){
		    	if(info.isBIncluding()){
		    		sysMviewLogScript.append("\n INCLUDING");
		    	}else{
		    		sysMviewLogScript.append("\n EXCLUDING");
		    	}
		    	sysMviewLogScript.append("\t NEW VALUES");
		    	
		    }
			} catch (Exception e) {
				Logger.error(e);
			} 
			return sysMviewLogScript.toString();
		}

	/**
	 * Produces up to two ALTER statements from info. The first is written only when a ROWID,
	 * PRIMARY KEY, OBJECT ID, SEQUENCE or column option is set; it adds those options to the log
	 * and ends with ";\n". The second is always written, carries the physical, storage, cache,
	 * logging, row movement and parallel clauses, and ends with ";". With none of those set, it
	 * shrinks to the statement head followed by "\n;". As in the create script, errors are logged
	 * and the partial text is returned.
	 */
	public String getAlterMViewLogScript(
			MViewLogInfo info,
			String schema,
			String objectName) {

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			// 정보들을 넣기위한 버퍼
			StringBuffer sysMviewLogScript = new StringBuffer("");
			try {
				Logger.info("\n### Mview Log Alter Script ###");

				if(info.isBRowId()||info.isBPrimaryKey()||info.isBObjectId()||info.isBSequence()||info.getCols().size()>0){
					sysMviewLogScript.append("ALTER MATERIALIZED VIEW LOG ON ");
					sysMviewLogScript.append(schema);
					sysMviewLogScript.append(".");
					sysMviewLogScript.append(objectName);
					sysMviewLogScript.append("\nADD");
			    	// isBack marks that a keyword has been written, so the next keyword is
			    	// preceded by a comma. SEQUENCE does not set it because the column list after
			    	// it is in parentheses instead. For example, PRIMARY KEY and OBJECT ID give
			    	// "\nADD\t PRIMARY KEY,\t OBJECT ID;\n".
			    	boolean isBack=false;
			    	if(info.isBRowId()){
			    		sysMviewLogScript.append("\t ROWID");
						isBack=true;
			    	}
			    	if(info.isBPrimaryKey()){
			    		if(isBack){sysMviewLogScript.append(",");}
			    		sysMviewLogScript.append("\t PRIMARY KEY");
						isBack=true;
			    	}
			    	if(info.isBObjectId()){
			    		if(isBack){sysMviewLogScript.append(",");}
			    		sysMviewLogScript.append("\t OBJECT ID");
						isBack=true;
			    	}
			    	if(info.isBSequence()){
			    		if(isBack){sysMviewLogScript.append(",");}
			    		sysMviewLogScript.append("\t SEQUENCE");
			    	}
			    	if(info.getCols().size()>0){
			    		sysMviewLogScript.append("\n( ");
			    		for(int i=0;i<info.getCols().size();i++){
				    		if(i!=0){sysMviewLogScript.append(",");}
				    		String colName=(String)info.getCols().get(i);
				    		sysMviewLogScript.append(colName);
			    		}
			    		sysMviewLogScript.append(" )");
			    	}
			    	sysMviewLogScript.append(";\n");	
				}
				// Log 수정문 적어줌
				sysMviewLogScript.append("ALTER MATERIALIZED VIEW LOG ON ");
				sysMviewLogScript.append(schema);
				sysMviewLogScript.append(".");
				sysMviewLogScript.append(objectName);

				if (info.getTablespace() != null
						&& info.getTablespace().length() != 0) {
					sysMviewLogScript.append("\n TABLESPACE \t"
							+ info.getTablespace()); 
				}
				if (info.getPctUsed() != null && info.getPctUsed().length() != 0) {
					sysMviewLogScript.append("\n PCTUSED \t" + info.getPctUsed());
				}
				if (info.getPctFree() != null && info.getPctFree().length() != 0) {
					sysMviewLogScript.append("\n PCTFREE \t" + info.getPctFree());
				}
				if (info.getIniTrans() != null && info.getIniTrans().length() != 0) {
					sysMviewLogScript.append("\n INITRANS \t" + info.getIniTrans());
				}
				if (info.getMaxTrans() != null && info.getMaxTrans().length() != 0) {
					sysMviewLogScript.append("\n MAXTRANS \t" + info.getMaxTrans());
				}
				sysMviewLogScript.append("\n");
				// This is the same paired condition as in the create script. The opening and
				// closing STORAGE lines depend on identical tests and must be changed together.
				if ((info.getInitExtent() != null
						&& info.getInitExtent().length() != 0)
						|| (info.getNextExtent() != null && info
								.getNextExtent().length() != 0)
						|| (info.getMinExtents() != null && info.getMinExtents()
								.length() != 0)
						|| (info.getMaxExtents() != null && info.getMaxExtents()
								.length() != 0)
						|| (info.getPctIncrease() != null && info
								.getPctIncrease().length() != 0)
						|| (info.getFreelists() != null && info.getFreelists()
								.length() != 0)
						|| (info.getFreelistGroups() != null && info
								.getFreelistGroups().length() != 0)
						|| (info.getBufferPool() != null && info.getBufferPool()
								.length() != 0)) {
					sysMviewLogScript.append("\nSTORAGE (\n");
				}
				if (info.getInitExtent() != null
						&& info.getInitExtent().length() != 0) {
					sysMviewLogScript.append("\t INITIAL " + info.getInitExtent());
				}
				if (info.getNextExtent() != null && info.getNextExtent().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t NEXT " + info.getNextExtent());
				}
				if (info.getMinExtents() != null
						&& info.getMinExtents().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript
							.append("\t MINEXTENTS " + info.getMinExtents());
				}
				if (info.getMaxExtents() != null
						&& info.getMaxExtents().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript
							.append("\t MAXEXTENTS " + info.getMaxExtents());
				}
				if (info.getPctIncrease() != null
						&& info.getPctIncrease().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t PCTINCREASE "
							+ info.getPctIncrease());
				}
				if (info.getFreelists() != null && info.getFreelists().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t FREELISTS " + info.getFreelists());
				}
				if (info.getFreelistGroups() != null
						&& info.getFreelistGroups().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t FREELIST GROUPS "
							+ info.getFreelistGroups());
				}
				if (info.getBufferPool() != null
						&& info.getBufferPool().length() != 0) {
					sysMviewLogScript.append("\n");
					sysMviewLogScript.append("\t BUFFER_POOL " + info.getBufferPool());
				}

				if ((info.getInitExtent() != null
						&& info.getInitExtent().length() != 0)
						|| (info.getNextExtent() != null && info
								.getNextExtent().length() != 0)
						|| (info.getMinExtents() != null && info.getMinExtents()
								.length() != 0)
						|| (info.getMaxExtents() != null && info.getMaxExtents()
								.length() != 0)
						|| (info.getPctIncrease() != null && info
								.getPctIncrease().length() != 0)
						|| (info.getFreelists() != null && info.getFreelists()
								.length() != 0)
						|| (info.getFreelistGroups() != null && info
								.getFreelistGroups().length() != 0)
						|| (info.getBufferPool() != null && info.getBufferPool()
								.length() != 0)) {
					sysMviewLogScript.append("\n)\n");
				}
				if(info.isBCache()){
					sysMviewLogScript.append("\n CACHE");
				}
				if(info.isBLogging()){
					sysMviewLogScript.append("\n LOGGING");
				}
			if(info.isBEnableRowMovement()){
				sysMviewLogScript.append("\n ENABLE ROW MOVEMENT");
				}
			if(info.isBParallel()){
				sysMviewLogScript.append("\n PARALLEL ( \t");
				sysMviewLogScript.append(" DEGREE "+info.getStrDegree()+"\t");
				sysMviewLogScript.append(" INSTANCES "+info.getStrInstance());
				sysMviewLogScript.append(" )");
			}
			sysMviewLogScript.append(";");
			} catch (Exception e) {
				Logger.error(e);
			} 
			return sysMviewLogScript.toString();
		}

	/**
	 * Returns true when DBA_OBJECT_TABLES has a row for the owner and table name, meaning
	 * schema.objectName is an object table. The selected value itself is never read. Returning
	 * from inside try still runs the finally block, so the statement is closed on both paths.
	 */
	public boolean isObjectId(
			IDatabase database,
			String schema,
			String objectName)
			throws DataException {

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				Logger.info("\n### IS OBJECT ID ###");
				Connection conn = getConnection(database);
				pstmt =
					conn.prepareStatement("Select 1 from DBA_OBJECT_TABLES where  owner=? and table_name=?");
				pstmt.setString(1, schema);
				pstmt.setString(2, objectName);
				rs = pstmt.executeQuery();
				if (rs.next()){
					return true;
				}
				return false;
			} catch (SQLException e) {
				Logger.error(e);
				throw new DataException(e);
			} finally {
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
			}

		}

	/* (non-Javadoc)
	 * @see com.m.madmin.core.manager.IMViewLogQueryMgr#getMViewLogScript(com.m.madmin.core.element.IDatabase, java.lang.String, java.lang.String)
	 */
	public MaterializedViewLog getMViewLogScript(IDatabase database,
			String schema, String objectName) throws DataException {

		return null;
	}

}
