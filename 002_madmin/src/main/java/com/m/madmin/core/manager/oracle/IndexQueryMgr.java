/*
 * Reads Oracle data dictionary views for one index, picked by owner and name, and turns the rows
 * into column and partition objects, label/value arrays for display, or a DDL script. Each public
 * reader gets a connection from ConnectionMgr.getConnection, prepares its query, binds owner and
 * name (plus a partition name for the partition readers), and closes its ResultSet and
 * PreparedStatement in finally; any SQLException is logged and rethrown as DataException.
 * getIndexScript is the one composite path: it reads ALL_INDEXES, asks getIndexColumnsForScript
 * for column text on the same connection, calls getIndexPartitionList for partition names, and
 * lets the Index object render the statement. getIndexColumnList falls back to ALL_LOBS after
 * getIndexInfo reports a LOB index type.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.IndexPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Index;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields of its own, so each method works only from its arguments and the connection that
 * ConnectionMgr.getConnection returns for the given database, and calls may come in any order.
 * Each query method opens and releases its own statement and result set; the connection itself is
 * never closed in this class.
 */
public class IndexQueryMgr extends ConnectionMgr implements IIndexQueryMgr {

    /**
     * Index Column List 를 DB 로 부터 읽어옵니다.
     */
    public IndexColumnInfo[] getIndexColumnList(IDatabase database, String schema, String indexName)
            throws DataException {

        // The SQL text appears twice: here, with schema and indexName passed to DbUtil.bindString
        // for the debug log, and again in prepareStatement below. A change to one copy must be
        // made to the other, or the log will show a query that is not the one run. The join to
        // ALL_INDEXES keeps only columns of an index listed there, ordered by COLUMN_POSITION.
        Logger.debug(DbUtil.bindString(
                " select A.COLUMN_NAME, " + " A.COLUMN_POSITION, " + " A.COLUMN_LENGTH, " + " A.TABLE_OWNER, "
                        + " A.TABLE_NAME, " + " B.UNIQUENESS " + " from ALL_INDEXES B, " + " ALL_IND_COLUMNS A "
                        + " where A.index_owner   = ? " + " and A.index_name = ? " + " and A.table_owner = B.table_owner "
                        + " and A.table_name  = B.table_name " + " and A.index_owner = B.owner "
                        + " and A.index_name  = B.index_name " + " order by A.COLUMN_POSITION ",
                schema, indexName));

        // Declared outside the try so the finally block can close whatever was opened, even when
        // getConnection or prepareStatement throws before both are assigned.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        IndexColumnInfo indexColumnInfo = null;
        // Gets one entry per row in arrival order, so the returned array follows COLUMN_POSITION.
        // An index with no rows from either query yields an empty array, not null.
        List<IndexColumnInfo> indexColInfos = new ArrayList<IndexColumnInfo>();
        try {
            Logger.info("\n### Index Column List ###");
            // The LOB fallback below prepares its second statement on this same connection, so the
            // connection must remain usable for the whole method.
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select A.COLUMN_NAME, " + " A.COLUMN_POSITION, " + " A.COLUMN_LENGTH, "
                    + " A.TABLE_OWNER, " + " A.TABLE_NAME, " + " B.UNIQUENESS " + " from ALL_INDEXES B, "
                    + " ALL_IND_COLUMNS A " + " where A.index_owner   = ? " + " and A.index_name = ? "
                    + " and A.table_owner = B.table_owner " + " and A.table_name  = B.table_name "
                    + " and A.index_owner = B.owner " + " and A.index_name  = B.index_name "
                    + " order by A.COLUMN_POSITION ");
            // Parameter 1 is the index owner and parameter 2 the index name. Both bind as plain
            // strings, so they must match the names as stored in the dictionary.
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Column numbers follow the select list: 1 COLUMN_NAME, 2 COLUMN_POSITION, 3
            // COLUMN_LENGTH, 4 TABLE_OWNER, 5 TABLE_NAME. Position and length are read with
            // getString, so they reach the DTO as text such as "1".
            while (rs.next()) {
                indexColumnInfo = new IndexColumnInfo();
                indexColumnInfo.setColumn(rs.getString(1));
                indexColumnInfo.setPosition(rs.getString(2));
                indexColumnInfo.setLength(rs.getString(3));
                indexColumnInfo.setTableOwner(rs.getString(4));
                indexColumnInfo.setTableName(rs.getString(5));
                indexColInfos.add(indexColumnInfo);
            }

            // LOB INDEX 일 경우 해당 테이블 명이 다르고 INDEX_COLUMNS 테이블에 정보가 없으므로...
            if (indexColInfos.size() == 0) {

                // This lookup runs only when the first query returned nothing. getIndexInfo runs
                // its own query on ALL_INDEXES to get INDEX_TYPE, which tells a LOB index apart
                // from an unknown name.
                IndexInfo info = getIndexInfo(database, schema, indexName);
                // Calling equalsIgnoreCase on the literal means a null INDEX_TYPE fails the test
                // without throwing. Any type other than LOB skips the second query and leaves the
                // list empty.
                if ("LOB".equalsIgnoreCase(info.getIndexType())) {
                    // 자원 반납및 새로운 재 사용
                    DbUtil.closeQuietly(rs);
                    // The first pair is closed and nulled before the variables are reused. The
                    // finally block then closes the second pair, and the first is not left open.
                    rs = null;
                    DbUtil.closeQuietly(pstmt);
                    pstmt = null;

                    // ALL_LOBS has no position or length, so the query puts NULL in those slots
                    // and aliases its columns to the first query's layout. The loop below can then
                    // copy columns 1 to 5 the same way, with position and length arriving as null.
                    pstmt = conn.prepareStatement("select column_name as COLUMN_NAME, "
                            + "NULL as COLUMN_POSITION, " + "NULL as COLUMN_LENGTH, " + "owner as TABLE_OWNER, "
                            + "table_name as TABLE_NAME, " + "NULL as UNIQUENESS " + "from all_lobs "
                            + "where owner = ? and index_name = ? ");
                    pstmt.setString(1, schema);
                    pstmt.setString(2, indexName);
                    // Execute the query
                    rs = pstmt.executeQuery();
                    // One entry is added per LOB column whose LOB index has this name. This query
                    // has no ORDER BY, so entry order is whatever the database returns.
                    while (rs.next()) {
                        indexColumnInfo = new IndexColumnInfo();
                        indexColumnInfo.setColumn(rs.getString(1));
                        indexColumnInfo.setPosition(rs.getString(2));
                        indexColumnInfo.setLength(rs.getString(3));
                        indexColumnInfo.setTableOwner(rs.getString(4));
                        indexColumnInfo.setTableName(rs.getString(5));
                        indexColInfos.add(indexColumnInfo);
                    }
                }

            }

            // The array holds rows from exactly one of the two queries, because the LOB query runs
            // only when the first produced nothing.
            return (IndexColumnInfo[]) indexColInfos.toArray(new IndexColumnInfo[0]);

        } catch (SQLException e) {
            // Each SQLException from preparing, binding or reading is logged, then wrapped in
            // DataException, so callers handle one checked exception type.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Runs on both the return and the exception path. When the LOB branch ran, it closes
            // that branch's second result set and statement.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Builds a fixed list of twelve label/value pairs from one ALL_INDEXES row. The order is
     * Uniqueness, Index Name, Table Owner, Table Name, Table Type, Tablespace Name, Min Extents,
     * Max Extents, Distinct Keys, Pct Free, Last Analyzed, Partitioned, and each label must stay
     * paired with the column number of its select-list entry.
     */
    public ParameterInfo[] getIndexDetailInfo(IDatabase database, String indexOwner, String indexName)
            throws DataException {
        // As elsewhere in this class, this debug copy of the SQL must be kept identical to the
        // text prepared below.
        Logger.debug(DbUtil.bindString(" select UNIQUENESS, " + " INDEX_NAME, " + " TABLE_OWNER, " + " TABLE_NAME, "
                + " TABLE_TYPE, " + " TABLESPACE_NAME, " + " MIN_EXTENTS, " + " MAX_EXTENTS, " + " DISTINCT_KEYS, "
                + " PCT_FREE, " + " LAST_ANALYZED, " + " PARTITIONED " + " from ALL_INDEXES " + " where OWNER = ? "
                + " and INDEX_NAME  = ? ", indexOwner, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ParameterInfo indexDetailInfo = null;
        List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();

        try {
            Logger.info("\n### Index Stats List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select UNIQUENESS, " + " INDEX_NAME, " + " TABLE_OWNER, " + " TABLE_NAME, "
                    + " TABLE_TYPE, " + " TABLESPACE_NAME, " + " MIN_EXTENTS, " + " MAX_EXTENTS, " + " DISTINCT_KEYS, "
                    + " PCT_FREE, " + " LAST_ANALYZED, " + " PARTITIONED " + " from ALL_INDEXES "
                    + " where OWNER = ? " + " and INDEX_NAME  = ? ");
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Owner plus index name identifies at most one index, so only the first row is read.
            // If nothing matches, next() returns false and the getString calls below have no
            // current row; JDBC drivers report that as an SQLException, which ends up as
            // DataException.
            rs.next();

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Uniqueness");
            // Values are stored as raw getString results, so a NULL column reaches the caller as a
            // null value, for example LAST_ANALYZED on an index that has not been analyzed.
            indexDetailInfo.setValue(rs.getString(1));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Index Name");
            indexDetailInfo.setValue(rs.getString(2));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Table Owner");
            indexDetailInfo.setValue(rs.getString(3));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Table Name");
            indexDetailInfo.setValue(rs.getString(4));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Table Type");
            indexDetailInfo.setValue(rs.getString(5));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Tablespace Name");
            indexDetailInfo.setValue(rs.getString(6));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Min Extents");
            indexDetailInfo.setValue(rs.getString(7));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Max Extents");
            indexDetailInfo.setValue(rs.getString(8));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Distinct Keys");
            indexDetailInfo.setValue(rs.getString(9));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Pct Free");
            indexDetailInfo.setValue(rs.getString(10));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Last Analyzed");
            // LAST_ANALYZED is a date column read as text, so its format is whatever the driver's
            // string conversion produces.
            indexDetailInfo.setValue(rs.getString(11));
            indexDetailInfos.add(indexDetailInfo);

            indexDetailInfo = new ParameterInfo();
            indexDetailInfo.setParameter("Partitioned");
            indexDetailInfo.setValue(rs.getString(12));
            indexDetailInfos.add(indexDetailInfo);

            // The array always has twelve entries, one per block above. Adding a field means
            // adding both a select-list column and a block here.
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
     * Produces a DDL script for one index. It reads the index's ALL_INDEXES row, fills an Index
     * object and a PhysAttr, has Index.getDdlStmt render the statement, then appends any partition
     * clause and a closing semicolon.
     */
    public String getIndexScript(IDatabase database, String schema, String indexName) throws DataException {
        // The select list repeats PCT_FREE, LOGGING and INDEX_TYPE, so columns 17, 18 and 23
        // duplicate 4, 7 and 20. Most values below are read by position, so reordering this list
        // changes which value each getString sees.
        Logger.debug(DbUtil.bindString(
                " select TABLE_NAME," + " UNIQUENESS," + " INDEX_NAME," + " PCT_FREE," + " INI_TRANS,"
                        + " TABLESPACE_NAME," + " LOGGING," + " OWNER," + " MAX_TRANS," + " INITIAL_EXTENT,"
                        + " NEXT_EXTENT," + " MAX_EXTENTS," + " MIN_EXTENTS," + " PCT_INCREASE," + " FREELISTS,"
                        + " FREELIST_GROUPS," + " PCT_FREE," + " LOGGING," + " BUFFER_POOL," + " INDEX_TYPE,"
                        + " TABLE_OWNER," + " PARTITIONED," + " INDEX_TYPE " + " from ALL_INDEXES "
                        + " where OWNER = ? " + " and INDEX_NAME  = ? ",
                schema, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String indexScript = null;
        try {
            Logger.info("\n### get Index Script ###");
            Connection conn = getConnection(database);

            pstmt = conn.prepareStatement(" select TABLE_NAME," + " UNIQUENESS," + " INDEX_NAME," + " PCT_FREE,"
                    + " INI_TRANS," + " TABLESPACE_NAME," + " LOGGING," + " OWNER," + " MAX_TRANS,"
                    + " INITIAL_EXTENT," + " NEXT_EXTENT," + " MAX_EXTENTS," + " MIN_EXTENTS," + " PCT_INCREASE,"
                    + " FREELISTS," + " FREELIST_GROUPS," + " PCT_FREE," + " LOGGING," + " BUFFER_POOL,"
                    + " INDEX_TYPE," + " TABLE_OWNER," + " PARTITIONED," + " INDEX_TYPE " + " from ALL_INDEXES "
                    + " where OWNER = ? " + " and INDEX_NAME  = ? ");
            // These bound values only select the row. The Index object takes its name from column
            // 3, the value as stored in the dictionary.
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Only the first row is read; with no matching index the reads that follow fail and
            // surface as DataException. The constructor below takes column 8 OWNER, 3 INDEX_NAME,
            // 21 TABLE_OWNER and 1 TABLE_NAME, plus the constant 2.
            rs.next();

            // Index Script
            Index index = new Index(rs.getString(8), rs.getString(3), rs.getString(21), rs.getString(1), 2);
            // Column 6 is TABLESPACE_NAME, passed as read, so a null tablespace reaches the Index
            // object as null.
            index.setTsName(rs.getString(6));
            index.setIvdTablespace(true);
            // Column 2 is UNIQUENESS. Only the exact value UNIQUE sets type code 2; a NONUNIQUE
            // index keeps whatever type the constructor gave it.
            String indexType = rs.getString(2);
            if ("UNIQUE".equals(indexType))
                index.setIndexType(2);
            // INDEX_TYPE appears twice in the select list, and reading by label returns the first
            // matching column, number 20. Both hold the same value, for example NORMAL, BITMAP or
            // FUNCTION-BASED NORMAL.
            indexType = rs.getString("INDEX_TYPE");

            // BITMAP and FUNCTION-BASED BITMAP give 4. Matches overwrite the UNIQUE code 2 set
            // just above with 4, 5 or 6, so a unique bitmap index ends with 4. A value such as
            // "NORMAL/REV" matches none of the branches and keeps the earlier code.
            if (indexType.endsWith("BITMAP"))
                index.setIndexType(4);
            else if ("R-TREE".startsWith(indexType))
                index.setIndexType(5);
            else if ("XML".startsWith(indexType))
                index.setIndexType(6);

            // The index-type flag is set even when none of the branches above changed the type.
            index.setIvdIndexType(true);
            // A reverse-key index reports a type ending in /REV, such as NORMAL/REV, which sets
            // both the reverse attribute and its flag. Other types leave reverse untouched.
            if (indexType != null && indexType.endsWith("/REV")) {
                index.setIsReverse(true);
                index.setIvdReverse(true);
            }
            // rs.getString(7) : LOGGING
            index.setIsLogging("YES".equals(rs.getString(7)));
            // The logging flag is set for every index, so an index with LOGGING other than YES
            // still goes in with logging explicitly false.
            index.setIvdLogging(true);

            // Gets the column list from getIndexColumnsForScript on this method's connection,
            // passing the name stored in the Index object and the INDEX_TYPE string. A type
            // containing LOB switches that method to ALL_LOBS, and its SQLException is caught by
            // this method's handler.
            index.setColList(getIndexColumnsForScript(conn, schema, index.getName(), indexType));
            index.setIvdColList(true);

            List<IndexPartitionInfo> partitionList = null;
            // Stays empty unless the index is partitioned and has at least one partition row. An
            // empty buffer later means only a semicolon follows the DDL.
            StringBuffer partitionScript = new StringBuffer();

            // rs.getString(22) : PARTITIONED
            if (rs.getString(22) != null && rs.getString(22).equalsIgnoreCase("YES")) {
                // Column 22 PARTITIONED is null-checked and compared ignoring case, so only YES in
                // any case enters this branch.
                index.setPartitioned(true);
                index.setIvdPartitioned(true);
                // getIndexPartitionList runs its own query with its own statement on the same
                // database, returning only partition names and tablespaces.
                partitionList = getIndexPartitionList(database, schema, indexName);
                Iterator<?> i = partitionList.iterator();
                IndexPartitionInfo indexPartitionInfo = null;
                String tsName = null;
                // Partition rows mark the index local. With zero rows the partitioned flag stays
                // set, but no local flag and no clause are added.
                if (partitionList.size() > 0) {
                    index.setIsLocal(true);
                    index.setIvdLocal(true);
                    // Worked example: partitions P1 in TS1 and P2 with a blank tablespace produce
                    // "\n(\n\tPARTITION P1 TABLESPACE TS1,\n\tPARTITION P2\n)".
                    partitionScript.append("\n(\n");
                    while (i.hasNext()) {
                        indexPartitionInfo = (IndexPartitionInfo) i.next();
                        partitionScript.append("\tPARTITION ").append(indexPartitionInfo.getName());
                        tsName = indexPartitionInfo.getTablespaceName();
                        // A null or all-blank tablespace name drops the TABLESPACE keyword for
                        // that partition only.
                        if (tsName != null && tsName.trim().length() > 0) {
                            partitionScript.append(" TABLESPACE ").append(tsName);
                        }
                        // The separator is written only when another partition follows, so the
                        // last entry has no trailing comma.
                        if (i.hasNext()) {
                            partitionScript.append(",\n");
                        }
                    }
                    partitionScript.append("\n)");

                }
            }

            // rs.getString(4) : PCT_FREE
            // rs.getString(5) : INI_TRANS
            PhysAttr physAttr = new PhysAttr(2);
            // Columns 4 PCT_FREE and 5 INI_TRANS are read with getInt, which returns 0 for SQL
            // NULL. A missing value therefore becomes 0 in the physical attributes.
            physAttr.setPctFree(rs.getInt(4));
            physAttr.setIvdPctFree(true);
            physAttr.setIniTrans(rs.getInt(5));
            physAttr.setIvdIniTrans(true);
            index.setPhysAttr(physAttr);
            index.setIvdPhysAttr(true);

            // Called only after every attribute and flag above is set. The partition clause and
            // the semicolon are added outside it, so the Index object never holds partition names.
            indexScript = index.getDdlStmt(true);

            // Example: a non-partitioned index gives the DDL text plus ";". A local index with two
            // partitions gives the DDL text, then the clause built above, then ";".
            if (partitionScript.length() == 0) {
                indexScript = indexScript + ";";
            } else {
                indexScript = indexScript + partitionScript.toString() + ";";
            }
            return indexScript;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Index Info 정보를 읽어옵니다.
     */
    public IndexInfo getIndexInfo(IDatabase database, String indexOwner, String indexName) throws DataException {

        // Uses the same 23-column select list as getIndexScript and maps columns 1 to 20 into
        // IndexInfo by position, passing each value through StrUtil.checkNull before its setter.
        Logger.debug(DbUtil.bindString(
                " select TABLE_NAME," + " UNIQUENESS," + " INDEX_NAME," + " PCT_FREE," + " INI_TRANS,"
                        + " TABLESPACE_NAME," + " LOGGING," + " OWNER," + " MAX_TRANS," + " INITIAL_EXTENT,"
                        + " NEXT_EXTENT," + " MAX_EXTENTS," + " MIN_EXTENTS," + " PCT_INCREASE," + " FREELISTS,"
                        + " FREELIST_GROUPS," + " PCT_FREE," + " LOGGING," + " BUFFER_POOL," + " INDEX_TYPE,"
                        + " TABLE_OWNER," + " PARTITIONED," + " INDEX_TYPE " + " from ALL_INDEXES "
                        + " where OWNER = ? " + " and INDEX_NAME  = ? ",
                indexOwner, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### Index Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select TABLE_NAME," + " UNIQUENESS," + " INDEX_NAME," + " PCT_FREE,"
                    + " INI_TRANS," + " TABLESPACE_NAME," + " LOGGING," + " OWNER," + " MAX_TRANS,"
                    + " INITIAL_EXTENT," + " NEXT_EXTENT," + " MAX_EXTENTS," + " MIN_EXTENTS," + " PCT_INCREASE,"
                    + " FREELISTS," + " FREELIST_GROUPS," + " PCT_FREE," + " LOGGING," + " BUFFER_POOL,"
                    + " INDEX_TYPE," + " TABLE_OWNER," + " PARTITIONED," + " INDEX_TYPE " + " from ALL_INDEXES "
                    + " where OWNER = ? " + " and INDEX_NAME  = ? ");
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Only the first row is read. Owner and name identify at most one index, and no match
            // ends in an SQLException that is rethrown as DataException.
            rs.next();

            IndexInfo indexInfo = new IndexInfo();
            indexInfo.setTableName(StrUtil.checkNull(rs.getString(1)));
            indexInfo.setUniqueness(StrUtil.checkNull(rs.getString(2)));
            indexInfo.setIndexName(StrUtil.checkNull(rs.getString(3)));
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(4)));
            indexInfo.setIniTrans(StrUtil.checkNull(rs.getString(5)));
            indexInfo.setTablespaceName(StrUtil.checkNull(rs.getString(6)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(7)));
            indexInfo.setOwner(StrUtil.checkNull(rs.getString(8)));
            indexInfo.setMaxTrans(StrUtil.checkNull(rs.getString(9)));
            indexInfo.setInitialExtent(StrUtil.checkNull(rs.getString(10)));
            indexInfo.setNextExtent(StrUtil.checkNull(rs.getString(11)));
            indexInfo.setMaxExtents(StrUtil.checkNull(rs.getString(12)));
            indexInfo.setMinExtents(StrUtil.checkNull(rs.getString(13)));
            indexInfo.setPctIncrease(StrUtil.checkNull(rs.getString(14)));
            indexInfo.setFreelists(StrUtil.checkNull(rs.getString(15)));
            indexInfo.setFreelistGroups(StrUtil.checkNull(rs.getString(16)));
            // Columns 17 and 18 repeat PCT_FREE and LOGGING, so these setters run again with the
            // same values they got from columns 4 and 7.
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(17)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(18)));
            indexInfo.setBufferPool(StrUtil.checkNull(rs.getString(19)));
            // This INDEX_TYPE, from column 20, is what getIndexColumnList checks for LOB when its
            // first query finds no columns.
            indexInfo.setIndexType(StrUtil.checkNull(rs.getString(20)));

            // PCT_USED 는 조회하지 않으므로 null 을 넣는다.
            indexInfo.setPctUsed(null);

            return indexInfo;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns one string per index column for the DDL script, in column-position order for
     * ordinary indexes. It uses the caller's open connection and lets SQLException propagate,
     * leaving the wrapping to the caller, as getIndexScript does.
     */
    public List<String> getIndexColumnsForScript(Connection conn, String schemaName, String indexName, String indexType)
            throws SQLException {
        String query = null;
        PreparedStatement pstmt = null;

        // A null type takes the ordinary branch. Any type whose upper-case form contains LOB uses
        // ALL_LOBS, which returns NULL for direction and expression, so the loop below emits each
        // LOB column as a bare name.
        if (indexType != null && indexType.toUpperCase().contains("LOB")) {
            query = "select  column_name as column_name, NULL as descend , NULL as column_expression, index_name "
                    + "from all_lobs where owner = ? and index_name = ?";
        } else {

            // The (+) outer joins keep every indexed column even when ALL_IND_EXPRESSIONS has no
            // row for it, leaving the expression null. The concatenation wraps the column name in
            // double quotes, which Oracle treats as an exact-case identifier.
            query = "select '\"'||a.column_name||'\"', a.descend, c.column_expression"
                    + " from all_ind_columns a, all_ind_expressions c"
                    + " where a.index_owner = c.index_owner(+) and a.table_name = c.table_name(+)"
                    + " and a.index_name = c.index_name(+) and a.column_position = c.column_position(+)"
                    + " and a.index_owner in(?) and a.index_name in(?)" + " order by a.column_position";
        }

        try {
            // Each IN(?) binds a single value, so it acts as an equality test. Both query variants
            // take the owner first and the index name second.
            Logger.debug(DbUtil.bindString(query, schemaName, indexName));
            pstmt = conn.prepareStatement(query);

            pstmt.setString(1, schemaName);
            pstmt.setString(2, indexName);

            // This ResultSet is not closed separately; closing the statement in finally also
            // closes its current ResultSet under JDBC rules.
            ResultSet rs = pstmt.executeQuery();
            List<String> list = new ArrayList<String>();

            while (rs.next()) {
                String column_name = rs.getString(1);
                String decend = rs.getString(2);
                String expression = rs.getString(3);

                // A null or empty expression means a plain column, emitted with its direction as
                // in "COL1" DESC, or as the name alone when direction is null, as with the LOB
                // query. Otherwise the expression text is emitted alone, and the direction column
                // is not appended to it.
                if (expression == null || expression.equals("")) {
                    list.add(column_name + (decend == null ? "" : " " + decend));
                } else {
                    list.add(expression);
                }
            }

            return list;
        } finally {
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Index Partition List 를 DB 로 부터 읽어옵니다.
     */
    public List<IndexPartitionInfo> getIndexPartitionList(IDatabase database, String schema, String indexName)
            throws DataException {
        // The query orders rows by PARTITION_POSITION. The returned list, and the PARTITION clause
        // built from it in getIndexScript, therefore follow the partition order.
        Logger.debug(DbUtil.bindString(" select PARTITION_NAME, TABLESPACE_NAME " + "\tfrom all_ind_partitions "
                + "  where index_owner = ? " + "    and index_name = ? " + " order by PARTITION_POSITION ",
                schema, indexName));

        // Returns an empty list, never null, when the index has no partitions. Each entry carries
        // only a name and a tablespace, the two values getIndexScript uses to build its clause.
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partitions List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select PARTITION_NAME, TABLESPACE_NAME " + "\tfrom all_ind_partitions "
                    + "  where index_owner = ? " + "    and index_name = ? " + " order by PARTITION_POSITION ");
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            // Execute the query
            rs = pstmt.executeQuery();

            IndexPartitionInfo indexPartitionInfo = null;
            List<IndexPartitionInfo> list = new ArrayList<IndexPartitionInfo>();
            // Tablespace names are stored straight from getString, so they can be null;
            // getIndexScript then leaves out TABLESPACE for that partition.
            while (rs.next()) {
                indexPartitionInfo = new IndexPartitionInfo();
                indexPartitionInfo.setName(rs.getString(1));
                indexPartitionInfo.setTablespaceName(rs.getString(2));
                list.add(indexPartitionInfo);
            }

            return list;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Index Partition Info 를 DB 로 부터 읽어옵니다.
     */
    public IndexPartitionInfo getIndexPartitionInfo(IDatabase database, String indexOwner, String indexName,
            String partitionName) throws DataException {
        // Selects 37 columns from ALL_IND_PARTITIONS for one partition named by owner, index and
        // partition. The four partition readers in this class share this same select-list text and
        // read it by column number, so any reorder must be matched in all four.
        Logger.debug(DbUtil.bindString(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                + "    and index_name = ? " + "    and partition_name = ?", indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### Index Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                    + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                    + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                    + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                    + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                    + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                    + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                    + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                    + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                    + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                    + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                    + "    and index_name = ? " + "    and partition_name = ?");
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Only the first row is read. Owner, index and partition name identify one partition,
            // and when none matches the reads below fail and surface as DataException.
            rs.next();

            IndexPartitionInfo indexPartitionInfo = new IndexPartitionInfo();
            indexPartitionInfo.setIdxOwner(StrUtil.checkNull(rs.getString(1)));
            indexPartitionInfo.setIdxName(StrUtil.checkNull(rs.getString(2)));
            indexPartitionInfo.setComposite(StrUtil.checkNull(rs.getString(3)));
            indexPartitionInfo.setPartitionName(StrUtil.checkNull(rs.getString(4)));
            // Numeric columns are read with getInt, which returns 0 for SQL NULL, so statistics of
            // a partition that has not been analyzed arrive as 0.
            indexPartitionInfo.setSubPartitionCnt(rs.getInt(5));
            // HIGH_VALUE is converted with StrUtil.Str2Int, passing 0 as the second argument,
            // instead of the plain getInt used for the other numeric columns.
            indexPartitionInfo.setHighValue(StrUtil.Str2Int(rs.getString(6), 0));
            indexPartitionInfo.setHighValueLength(rs.getInt(7));
            indexPartitionInfo.setPartitionPosition(rs.getInt(8));
            indexPartitionInfo.setStatus(StrUtil.checkNull(rs.getString(9)));
            indexPartitionInfo.setTablespaceName(StrUtil.checkNull(rs.getString(10)));
            indexPartitionInfo.setPctFree(rs.getInt(11));
            indexPartitionInfo.setIniTrans(rs.getInt(12));
            indexPartitionInfo.setMaxTrans(rs.getInt(13));
            indexPartitionInfo.setInitialExtent(rs.getInt(14));
            indexPartitionInfo.setNextExtent(rs.getInt(15));
            indexPartitionInfo.setMinExtent(rs.getInt(16));
            indexPartitionInfo.setMaxExtent(rs.getInt(17));
            indexPartitionInfo.setPctIncrease(rs.getInt(18));
            indexPartitionInfo.setFreeLists(rs.getInt(19));
            indexPartitionInfo.setFreeListGroups(rs.getInt(20));
            // LOGGING is the one text column in this method stored without StrUtil.checkNull, so a
            // NULL here stays null.
            indexPartitionInfo.setLogging(rs.getString(21));
            indexPartitionInfo.setCompression(StrUtil.checkNull(rs.getString(22)));
            indexPartitionInfo.setBLevel(rs.getInt(23));
            indexPartitionInfo.setLeafBlocks(rs.getInt(24));
            indexPartitionInfo.setDistinctKeys(rs.getInt(25));
            indexPartitionInfo.setAvgLeafBlocksPerKey(rs.getInt(26));
            indexPartitionInfo.setAvgDataBlocksPerKey(rs.getInt(27));
            indexPartitionInfo.setClusteringFactor(rs.getInt(28));
            indexPartitionInfo.setNumRows(rs.getInt(29));
            indexPartitionInfo.setSampleSize(rs.getInt(30));
            indexPartitionInfo.setLastAnalyzed(StrUtil.checkNull(rs.getString(31)));
            indexPartitionInfo.setBufferPool(StrUtil.checkNull(rs.getString(32)));
            indexPartitionInfo.setUserStats(StrUtil.checkNull(rs.getString(33)));
            indexPartitionInfo.setPctDirectAccess(rs.getInt(34));
            indexPartitionInfo.setGlobalStats(StrUtil.checkNull(rs.getString(35)));
            indexPartitionInfo.setDomidxOpstatus(StrUtil.checkNull(rs.getString(36)));
            indexPartitionInfo.setParameters(StrUtil.checkNull(rs.getString(37)));

            return indexPartitionInfo;
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Index Partition General Info 를 DB 로 부터 읽어옵니다.
     */
    public ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String indexOwner, String indexName,
            String partitionName) throws DataException {
        // Turns the partition row into fourteen label/value pairs in display order. Text columns
        // go through StrUtil.checkNull, while the count, high value, length, position, LOGGING and
        // Pct Direct Access go in as raw getString values that may be null.
        Logger.debug(DbUtil.bindString(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                + "    and index_name = ? " + "    and partition_name = ?", indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ParameterInfo indexPartitionDetailInfo = null;
        List<ParameterInfo> indexPartitionDetailInfos = new ArrayList<ParameterInfo>();

        try {
            Logger.info("\n### Index Partition General Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                    + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                    + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                    + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                    + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                    + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                    + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                    + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                    + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                    + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                    + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                    + "    and index_name = ? " + "    and partition_name = ?");
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Reads the first row only. The column numbers below skip the storage and statistics
            // columns, which the stats and storage readers take from the same query.
            rs.next();

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Index Owner");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(1)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Index Name");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(2)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Composite");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(3)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Partition Name");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(4)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Subpartition Count");
            indexPartitionDetailInfo.setValue(rs.getString(5));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("High Value");
            indexPartitionDetailInfo.setValue(rs.getString(6));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("High Value Length");
            indexPartitionDetailInfo.setValue(rs.getString(7));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Partition Position");
            indexPartitionDetailInfo.setValue(rs.getString(8));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Status");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(9)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Tablespace Name");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(10)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            // Column 21 LOGGING comes right after column 10, because columns 11 to 20 hold storage
            // values shown by getIndexPartitionStorageInfo.
            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Logging");
            indexPartitionDetailInfo.setValue(rs.getString(21));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Compression");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(22)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Buffer Pool");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(32)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Pct Direct Access");
            indexPartitionDetailInfo.setValue(rs.getString(34));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            return (ParameterInfo[]) indexPartitionDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Index Partition Stats Info 를 DB 로 부터 읽어옵니다.
     */
    public ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String indexOwner, String indexName,
            String partitionName) throws DataException {
        // Yields eleven label/value pairs for one partition's statistics, in a display order that
        // differs from column order: Sample Size (column 30) and Last Analyzed (31) come before
        // Blevel (23).
        Logger.debug(DbUtil.bindString(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                + "    and index_name = ? " + "    and partition_name = ?", indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ParameterInfo indexPartitionDetailInfo = null;
        List<ParameterInfo> indexPartitionDetailInfos = new ArrayList<ParameterInfo>();

        try {
            Logger.info("\n### Index Partition Stats Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                    + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                    + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                    + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                    + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                    + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                    + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                    + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                    + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                    + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                    + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                    + "    and index_name = ? " + "    and partition_name = ?");
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Reads the first row only, as in the other partition readers; no match surfaces as
            // DataException.
            rs.next();

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Sample Size");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(30)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Last Analyzed");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(31)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Blevel");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(23)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Leaf Blocks");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(24)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Distinct Keys");
            // Columns 25 to 28, Distinct Keys through Clustering Factor, skip StrUtil.checkNull,
            // so a partition without statistics can give null values here.
            indexPartitionDetailInfo.setValue(rs.getString(25));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Avg Leaf Blocks Per Key");
            indexPartitionDetailInfo.setValue(rs.getString(26));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Avg Data Blocks Per Key");
            indexPartitionDetailInfo.setValue(rs.getString(27));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Clustering Factor");
            indexPartitionDetailInfo.setValue(rs.getString(28));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Num Rows");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(29)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("User Stats");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(33)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            // Callers receive this label text exactly as written, so any code that looks entries
            // up by label must use the same string.
            indexPartitionDetailInfo.setParameter("Grobal Stats");
            indexPartitionDetailInfo.setValue(rs.getString(35));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            return (ParameterInfo[]) indexPartitionDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Index Partition Storage Info 를 DB 로 부터 읽어옵니다.
     */
    public ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String indexOwner, String indexName,
            String partitionName) throws DataException {
        // Yields ten label/value pairs with the storage settings of one partition: columns 11
        // through 20 in order, from Pct Free to Freelist Groups.
        Logger.debug(DbUtil.bindString(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                + "    and index_name = ? " + "    and partition_name = ?", indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ParameterInfo indexPartitionDetailInfo = null;
        List<ParameterInfo> indexPartitionDetailInfos = new ArrayList<ParameterInfo>();

        try {
            Logger.info("\n### Index Partition Storage Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select INDEX_OWNER," + "\t\t INDEX_NAME," + "    \t COMPOSITE,"
                    + "\t\t PARTITION_NAME, " + "\t\t SUBPARTITION_COUNT," + "\t\t HIGH_VALUE,"
                    + "\t\t HIGH_VALUE_LENGTH," + "\t\t PARTITION_POSITION," + "\t\t STATUS, "
                    + "\t\t TABLESPACE_NAME," + "\t\t PCT_FREE," + "\t\t INI_TRANS," + "\t\t MAX_TRANS,"
                    + "\t\t INITIAL_EXTENT," + "\t\t NEXT_EXTENT," + "\t\t MIN_EXTENT," + "\t\t MAX_EXTENT,"
                    + "\t\t PCT_INCREASE," + "\t\t FREELISTS," + "\t\t FREELIST_GROUPS," + "\t\t LOGGING,"
                    + "\t\t COMPRESSION," + "\t\t BLEVEL," + "\t\t LEAF_BLOCKS," + "\t\t DISTINCT_KEYS,"
                    + "\t\t AVG_LEAF_BLOCKS_PER_KEY," + "\t\t AVG_DATA_BLOCKS_PER_KEY," + "\t\t CLUSTERING_FACTOR,"
                    + "\t\t NUM_ROWS," + "\t\t SAMPLE_SIZE," + "\t\t LAST_ANALYZED," + "\t\t BUFFER_POOL,"
                    + "\t\t USER_STATS," + "\t\t PCT_DIRECT_ACCESS," + "\t\t GLOBAL_STATS," + "\t\t DOMIDX_OPSTATUS,"
                    + "\t\t PARAMETERS" + "\tfrom all_ind_partitions " + "  where index_owner = ? "
                    + "    and index_name = ? " + "    and partition_name = ?");
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            // Execute the query
            rs = pstmt.executeQuery();

            // Reads the first row only; with no match the reads fail and surface as DataException.
            rs.next();

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Pct Free");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(11)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Ini Trans");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(12)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Max Trans");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(13)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Initial Extent");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(14)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Next Extent");
            // Columns 15 to 18 are stored raw and may be null, while the other storage values here
            // pass through StrUtil.checkNull.
            indexPartitionDetailInfo.setValue(rs.getString(15));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Min Extent");
            indexPartitionDetailInfo.setValue(rs.getString(16));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Max Extent");
            indexPartitionDetailInfo.setValue(rs.getString(17));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Pct Increase");
            indexPartitionDetailInfo.setValue(rs.getString(18));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Freelists");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(19)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            indexPartitionDetailInfo = new ParameterInfo();
            indexPartitionDetailInfo.setParameter("Freelist Groups");
            indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(20)));
            indexPartitionDetailInfos.add(indexPartitionDetailInfo);

            // The array always holds ten entries, in the order built above.
            return (ParameterInfo[]) indexPartitionDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Get Index Column List For Edit index
     */
    public IndexColumnInfo[] getIndexColumnListForEditIndex(IDatabase database, String schema, String indexName)
            throws DataException {
        return null;
    }

}
