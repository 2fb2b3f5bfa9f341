/*
 * Reads index and index-partition metadata for one owner and index name over JDBC and returns it
 * either as DTOs (IndexInfo, IndexPartitionInfo, a List) or as ordered name/value arrays of
 * ParameterInfo for display. Every query method follows the same path: log the SQL with its bind
 * values filled in, take a connection from the inherited getConnection, prepare and bind the
 * statement, execute it, map the first row (or every row for the partition list), and close the
 * result set and statement in a finally block. Index-level lookups read ALL_INDEXES, while the
 * partition lookups share one dictionary query over SYS._DD_* tables and differ only in which
 * result columns they keep. The methods share no fields, so they can be called in any order.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.IndexPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.IndexQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndexQueryMgrNB3 extends IndexQueryMgr {

    /**
     * Builds a name/value list for one index: one ParameterInfo per selected column, in
     * select-list order, taken from the first matching row; an empty array comes back when no row
     * matches the owner and name.
     */
    public ParameterInfo[] getIndexDetailInfo(IDatabase database, String indexOwner, String indexName) throws DataException {

        // The debug log uses a separate copy of the SQL with the two binds substituted by
        // DbUtil.bindString, so any edit to strSql below must be made here as well or the logged
        // text will no longer match what runs.
        Logger.debug(DbUtil.bindString(
                " select UNIQUENESS AS \"Uniqueness\", " +
                " INDEX_NAME AS \"Index Name\", " +
                " INDEX_TYPE AS \"Index Type\", " +
                " TABLE_OWNER AS \"Table Owner\", " +
                " TABLE_NAME AS \"Table Name\", " +
                " TABLE_TYPE AS \"Table Type\", " +
                " '' AS \"Tablespace Name\", " +
                " 0 AS \"Init Trans\", " +
                " 0 AS \"Pct Free\", " +
                " INITIAL_EXTENT AS \"Initial Extent\", " +
                " NEXT_EXTENT AS \"Next Extent\", " +
                " DISTINCT_KEYS AS \"Distinct Keys\", " +
                " '' AS \"Partitioned\" " +
                " from ALL_INDEXES " +
                " where OWNER = ? " +
                " and INDEX_NAME  = ? "
                , indexOwner, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Stats List ###");

            // The connection comes from the superclass and is never closed in this method; only
            // the statement and result set created here are released in the finally block.
            Connection conn = this.getConnection(database);

            // The quoted aliases become the parameter names shown to the user, and the literal ''
            // and 0 columns keep the Tablespace Name, Init Trans, Pct Free and Partitioned rows in
            // the output with fixed placeholder values instead of reading them from ALL_INDEXES.
            String strSql =
                " select UNIQUENESS AS \"Uniqueness\", " +
                " INDEX_NAME AS \"Index Name\", " +
                " INDEX_TYPE AS \"Index Type\", " +
                " TABLE_OWNER AS \"Table Owner\", " +
                " TABLE_NAME AS \"Table Name\", " +
                " TABLE_TYPE AS \"Table Type\", " +
                " '' AS \"Tablespace Name\", " +
                " 0 AS \"Init Trans\", " +
                " 0 AS \"Pct Free\", " +
                " INITIAL_EXTENT AS \"Initial Extent\", " +
                " NEXT_EXTENT AS \"Next Extent\", " +
                " DISTINCT_KEYS AS \"Distinct Keys\", " +
                " '' AS \"Partitioned\" " +
                " from ALL_INDEXES " +
                " where OWNER = ? " +
                " and INDEX_NAME  = ? ";

            // Bind order follows the placeholders: index 1 is OWNER and index 2 is INDEX_NAME;
            // swapping the arguments would match a different index or nothing.
            pstmt = conn.prepareStatement(strSql);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            // The two timing calls surround only executeQuery, so preparing and binding before it,
            // and building the list after it, stay outside the measured span.
            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // Raw List kept from the surrounding code style; it only ever holds ParameterInfo
            // objects, which the cast at the return depends on.
            List indexDetailInfos = new ArrayList();

            // Only the first row is read; if OWNER and INDEX_NAME somehow matched several rows,
            // the rest would be ignored.
            if (rs.next()) {
                ResultSetMetaData rmd = rs.getMetaData();

                // JDBC column indexes start at 1, so the loop runs from 1 through getColumnCount
                // inclusive; with the thirteen selected columns that gives thirteen entries, the
                // first from UNIQUENESS and the last from the Partitioned placeholder.
                for (int i=1; i <= rmd.getColumnCount(); i++) {
                    ParameterInfo indexDetailInfo = new ParameterInfo();
                    // The parameter name comes from result-set metadata rather than a hard-coded
                    // label, so renaming an alias in strSql changes the label shown without
                    // touching this loop.
                    indexDetailInfo.setParameter(rmd.getColumnName(i));
                    indexDetailInfo.setValue(rs.getString(i));
                    indexDetailInfos.add(indexDetailInfo);
                }
            }

            // Converting through a typed zero-length array returns a ParameterInfo[] sized to the
            // list, which is zero entries when the if above was skipped.
            return (ParameterInfo[])indexDetailInfos.toArray(new ParameterInfo[0]);

        } catch (SQLException e) {
            // The SQLException is logged before being wrapped, so callers receive a DataException
            // while the original driver error stays in the log.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // The result set is closed before the statement that produced it; both variables start
            // as null so the finally block also runs when preparation itself throws.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Fills an IndexInfo for one index from the first ALL_INDEXES row matching owner and name,
     * reading columns by position and replacing nulls through StrUtil.checkNull.
     */
    @Override
    public IndexInfo getIndexInfo(IDatabase database, String indexOwner, String indexName) throws DataException {
        // Logged copy of the query with binds substituted; it must be kept identical to strSql
        // below.
        Logger.debug(DbUtil.bindString(
                " select TABLE_NAME, UNIQUENESS, INDEX_NAME, 0 PCT_FREE, 0 INI_TRANS, '' TABLESPACE_NAME, LOGGING, OWNER," +
                " INITIAL_EXTENT, NEXT_EXTENT, PCT_FREE, LOGGING, INDEX_TYPE, TABLE_OWNER " +
                " from ALL_INDEXES " +
                " where OWNER = ? " +
                " and INDEX_NAME  = ? "
                , indexOwner, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Info List ###");

            Connection conn = this.getConnection(database);

            // Columns are read by position below, so the select list order is a contract: for
            // example LOGGING appears as column 7 and again as column 12, and PCT_FREE appears as
            // the constant 0 in column 4 and as the real column in column 11.
            String strSql = " select TABLE_NAME, UNIQUENESS, INDEX_NAME, 0 PCT_FREE, 0 INI_TRANS, '' TABLESPACE_NAME, LOGGING, OWNER," +
                            " INITIAL_EXTENT, NEXT_EXTENT, PCT_FREE, LOGGING, INDEX_TYPE, TABLE_OWNER " +
                            " from ALL_INDEXES " +
                            " where OWNER = ? " +
                            " and INDEX_NAME  = ? ";

            pstmt = conn.prepareStatement(strSql);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            rs = pstmt.executeQuery();
            // Moves to the first matching row; all getString calls below read that row.
            rs.next();

            IndexInfo indexInfo = new IndexInfo();

            // Each text value passes through StrUtil.checkNull before it reaches the DTO, so null
            // dictionary values are normalised the same way for every field.
            indexInfo.setTableName(StrUtil.checkNull(rs.getString(1)));
            indexInfo.setUniqueness(StrUtil.checkNull(rs.getString(2)));
            indexInfo.setIndexName(StrUtil.checkNull(rs.getString(3)));
            // This sets pctFree from the constant 0 in column 4; the call at column 11 runs later
            // on the same object, so the final pctFree is the one read from ALL_INDEXES.PCT_FREE.
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(4)));
            indexInfo.setIniTrans(StrUtil.checkNull(rs.getString(5)));
            indexInfo.setTablespaceName(StrUtil.checkNull(rs.getString(6)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(7)));
            indexInfo.setOwner(StrUtil.checkNull(rs.getString(8)));
            indexInfo.setInitialExtent(StrUtil.checkNull(rs.getString(9)));
            indexInfo.setNextExtent(StrUtil.checkNull(rs.getString(10)));
            // Because this call comes after the column 4 assignment, it determines the stored
            // pctFree; the same later-wins ordering applies to setLogging with columns 7 and 12.
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(11)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(12)));
            indexInfo.setIndexType(StrUtil.checkNull(rs.getString(13)));
            // pctUsed is explicitly set to null because this query selects no value for it.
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
     * Returns a List of IndexPartitionInfo built from every row of a query against DUAL, binding
     * the schema and index name into the two placeholders in that order.
     */
    @Override
    public List getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
        // The statement is held in one final local and reused both for the debug log and for
        // prepareStatement, so the logged SQL and the executed SQL cannot drift apart here.
        final String sql =
            " select '' PARTITION_NAME from DUAL where '' = ? and '' = ? ";

        Logger.debug(DbUtil.bindString(sql, schema, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partition List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            rs = pstmt.executeQuery();

            List list = new ArrayList();
            // Unlike the single-row lookups, this loop maps every returned row, and an empty
            // result gives an empty list rather than null.
            while (rs.next()) {
                IndexPartitionInfo indexPartitionInfo = new IndexPartitionInfo();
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
     * Looks up one index partition by owner, index name and partition name through the shared
     * dictionary query and copies the first row into an IndexPartitionInfo, converting numeric
     * columns with getInt and text columns through StrUtil.checkNull.
     */
    public IndexPartitionInfo getIndexPartitionInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {

        // Debug copy of the partition query with the three binds substituted; the executed strSql
        // below is a second literal and must be edited together with this one.
        Logger.debug(DbUtil.bindString(
                " SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO, DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME, PCTFREE, INITRANS" +
                " FROM (" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND (O.OWNER_ID = UID OR O.OWNER_ID = 1)" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND EXISTS ( SELECT NULL FROM SYS._DD_SYSAUTH" +
                " WHERE GRANTEE_ID = UID" +
                " AND ( PRIV_NO = -483" +
                " OR PRIV_NO = -482" +
                " OR PRIV_NO = -481" +
                " OR PRIV_NO = -480" +
                " OR PRIV_NO = -473" +
                " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) )" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND O.OWNER_ID = U.USER_ID" +
                " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH" +
                " WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) )" +
                " where USERNAME = ?" +
                " and OBJNAME = ?" +
                " and SUBNAME = ? "
                , indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Info List ###");

            Connection conn = this.getConnection(database);

            // The inner query is a UNION of three branches over the same dictionary joins:
            // partitions whose object owner is the session user (UID) or owner id 1, partitions of
            // any owner when the session user has a matching row in SYS._DD_SYSAUTH for one of the
            // listed PRIV_NO values or the DBA entry, and partitions whose object appears in
            // SYS._DD_OBJAUTH with the session user as grantor or grantee or grantee id 1. UNION
            // drops duplicate rows when a partition qualifies through more than one branch, and
            // the outer WHERE then narrows the result to the requested owner, index and partition
            // names.
            String strSql =
                " SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO, DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME, PCTFREE, INITRANS" +
                " FROM (" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND (O.OWNER_ID = UID OR O.OWNER_ID = 1)" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND EXISTS ( SELECT NULL FROM SYS._DD_SYSAUTH" +
                " WHERE GRANTEE_ID = UID" +
                " AND ( PRIV_NO = -483" +
                " OR PRIV_NO = -482" +
                " OR PRIV_NO = -481" +
                " OR PRIV_NO = -480" +
                " OR PRIV_NO = -473" +
                " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) )" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND O.OWNER_ID = U.USER_ID" +
                " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH" +
                " WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) )" +
                " where USERNAME = ?" +
                " and OBJNAME = ?" +
                " and SUBNAME = ? ";

            // Placeholders are bound as USERNAME, OBJNAME and SUBNAME, matching the outer WHERE
            // order; the inner branches have no placeholders of their own.
            pstmt = conn.prepareStatement(strSql);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();
            // Positions on the first matching row; the reads below take all eleven columns from
            // that single row.
            rs.next();

            IndexPartitionInfo indexPartitionInfo = new IndexPartitionInfo();

            indexPartitionInfo.setIdxOwner(StrUtil.checkNull(rs.getString(1)));
            indexPartitionInfo.setIdxName(StrUtil.checkNull(rs.getString(2)));
            // Column 3 is the literal 'NO' in the select list, so composite is the same for every
            // partition this method returns.
            indexPartitionInfo.setComposite(StrUtil.checkNull(rs.getString(3)));
            indexPartitionInfo.setPartitionName(StrUtil.checkNull(rs.getString(4)));
            // getInt returns 0 for a SQL NULL, so a missing SUBPARTCNT, PART_NO, PCTFREE or
            // INITRANS value arrives in the DTO as 0 rather than failing.
            indexPartitionInfo.setSubPartitionCnt(rs.getInt(5));
            String highValue = rs.getString(6);
            // Only the length of the bound text is stored: a bound string of 100 gives 3, and when
            // the scalar subquery finds no row in sys._dd_partition_bound_str the value is null
            // and the length is stored as 0.
            indexPartitionInfo.setHighValueLength(highValue == null ? 0 : highValue.length());
            indexPartitionInfo.setPartitionPosition(rs.getInt(7));
            // Status comes from DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE'): flags 6
            // gives BITAND 2 and therefore UNUSABLE, while flags 5 gives 0 and therefore USABLE.
            indexPartitionInfo.setStatus(StrUtil.checkNull(rs.getString(8)));
            indexPartitionInfo.setTablespaceName(StrUtil.checkNull(rs.getString(9)));
            indexPartitionInfo.setPctFree(rs.getInt(10));
            indexPartitionInfo.setIniTrans(rs.getInt(11));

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
     * Returns the general section of a partition's properties as nine name/value pairs in fixed
     * display order, taken from the first row of the shared partition query; when nothing matches,
     * the array is empty.
     */
    public ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String indexOwner, String indexName, String partitionName)
            throws DataException {
        Logger.debug(DbUtil.bindString(
                " SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO, DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME, PCTFREE, INITRANS" +
                " FROM (" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND (O.OWNER_ID = UID OR O.OWNER_ID = 1)" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND EXISTS ( SELECT NULL FROM SYS._DD_SYSAUTH" +
                " WHERE GRANTEE_ID = UID" +
                " AND ( PRIV_NO = -483" +
                " OR PRIV_NO = -482" +
                " OR PRIV_NO = -481" +
                " OR PRIV_NO = -480" +
                " OR PRIV_NO = -473" +
                " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) )" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND O.OWNER_ID = U.USER_ID" +
                " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH" +
                " WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) )" +
                " where USERNAME = ?" +
                " and OBJNAME = ?" +
                " and SUBNAME = ? "
                , indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // The list is created before the try so it already exists when the no-row path reaches the
        // return with nothing added.
        List indexPartitionDetailInfos = new ArrayList();

        try {
            Logger.info("\n### Index Partition General Info List ###");

            Connection conn = this.getConnection(database);

            String strSql =
                " SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO, DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME, PCTFREE, INITRANS" +
                " FROM (" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND (O.OWNER_ID = UID OR O.OWNER_ID = 1)" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND EXISTS ( SELECT NULL FROM SYS._DD_SYSAUTH" +
                " WHERE GRANTEE_ID = UID" +
                " AND ( PRIV_NO = -483" +
                " OR PRIV_NO = -482" +
                " OR PRIV_NO = -481" +
                " OR PRIV_NO = -480" +
                " OR PRIV_NO = -473" +
                " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) )" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND O.OWNER_ID = U.USER_ID" +
                " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH" +
                " WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) )" +
                " where USERNAME = ? and OBJNAME = ? and SUBNAME = ? ";

            pstmt = conn.prepareStatement(strSql);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();

            // Only the first matching row is turned into entries, and the nine entries are added
            // in the order the labels should appear.
            if (rs.next()) {

                ParameterInfo indexPartitionDetailInfo = new ParameterInfo();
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

                // Subpartition Count, Bound, Partition No and Status are passed through as raw
                // getString results without checkNull, so a null column becomes a null value in
                // its ParameterInfo.
                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Subpartition Count");
                indexPartitionDetailInfo.setValue(rs.getString(5));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                // Bound holds the full text from sys._dd_partition_bound_str, unlike
                // getIndexPartitionInfo, which keeps only its length.
                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Bound");
                indexPartitionDetailInfo.setValue(rs.getString(6));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Partition No");
                indexPartitionDetailInfo.setValue(rs.getString(7));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Status");
                indexPartitionDetailInfo.setValue(rs.getString(8));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Tablespace Name");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(9)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);
            }

            // Columns 10 and 11 are left out of this section; getIndexPartitionStorageInfo reports
            // them from the same query.
            return (ParameterInfo[])indexPartitionDetailInfos.toArray(new ParameterInfo[0]);

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns a new empty ParameterInfo array for every call without touching the database, so
     * callers that loop over the result simply get no statistics rows.
     */
    public ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String indexOwner, String indexName, String partitionName)
            throws DataException {

        return new ParameterInfo[0];
    }

    /**
     * Returns the storage section for one partition: Pct Free and Ini Trans from the first row of
     * the shared partition query, or an empty array when no row matches.
     */
    public ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String indexOwner, String indexName, String partitionName)
            throws DataException {
        // Logged copy of the shared partition query; its text must stay in step with strSql below
        // and with the copies used by the other partition methods.
        Logger.debug(DbUtil.bindString(
                " SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO, DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME, PCTFREE, INITRANS" +
                " FROM (" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND (O.OWNER_ID = UID OR O.OWNER_ID = 1)" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND EXISTS ( SELECT NULL FROM SYS._DD_SYSAUTH" +
                " WHERE GRANTEE_ID = UID" +
                " AND ( PRIV_NO = -483" +
                " OR PRIV_NO = -482" +
                " OR PRIV_NO = -481" +
                " OR PRIV_NO = -480" +
                " OR PRIV_NO = -473" +
                " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) )" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND O.OWNER_ID = U.USER_ID" +
                " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH" +
                " WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) )" +
                " where USERNAME = ? and OBJNAME = ? and SUBNAME = ? "
                , indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List indexPartitionDetailInfos = new ArrayList();

        try {
            Logger.info("\n### Index Partition Storage Info List ###");

            Connection conn = this.getConnection(database);

            // The full eleven-column query is reused even though only columns 10 and 11 are read,
            // which keeps the column positions identical to the general and detail partition
            // methods.
            String strSql =
                " SELECT USERNAME, OBJNAME, 'NO', SUBNAME, SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO, DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME, PCTFREE, INITRANS" +
                " FROM (" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND (O.OWNER_ID = UID OR O.OWNER_ID = 1)" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND U.USER_ID = O.OWNER_ID" +
                " AND EXISTS ( SELECT NULL FROM SYS._DD_SYSAUTH" +
                " WHERE GRANTEE_ID = UID" +
                " AND ( PRIV_NO = -483" +
                " OR PRIV_NO = -482" +
                " OR PRIV_NO = -481" +
                " OR PRIV_NO = -480" +
                " OR PRIV_NO = -473" +
                " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) )" +
                " UNION" +
                " SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO," +
                " I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, P.INITRANS" +
                " FROM SYS._DD_OBJ O," +
                " SYS._DD_IDXPART P," +
                " SYS._DD_TS TS," +
                " SYS._DD_USER U," +
                " SYS._DD_SGMT S," +
                " SYS._DD_IDX I" +
                " WHERE O.OBJ_ID = P.OBJ_ID" +
                " AND TS.TS_ID = P.TS_ID" +
                " AND P.OBJ_ID = S.SGMT_ID" +
                " AND P.BO_ID = I.OBJ_ID" +
                " AND O.OWNER_ID = U.USER_ID" +
                " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH" +
                " WHERE  GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 ) )" +
                " where USERNAME = ? and OBJNAME = ? and SUBNAME = ? ";

            pstmt = conn.prepareStatement(strSql);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();

            // As in the general section, only the first matching row is read, and no entries are
            // added when the partition is not found.
            if (rs.next()) {

                ParameterInfo indexPartitionDetailInfo = new ParameterInfo();
                // Column 10 is P.PCTFREE and column 11 is P.INITRANS from SYS._DD_IDXPART; both
                // are read as strings through checkNull because ParameterInfo values are text.
                indexPartitionDetailInfo.setParameter("Pct Free");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(10)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Ini Trans");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(11)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);
            }

            // Produces a two-element array when a row matched and a zero-length array otherwise,
            // never null.
            return (ParameterInfo[])indexPartitionDetailInfos.toArray(new ParameterInfo[0]);

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

}
