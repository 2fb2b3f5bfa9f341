/*
 * Reads index and index-partition metadata from a Tibero database and maps it into IndexInfo and
 * IndexPartitionInfo objects or into ordered ParameterInfo label/value lists for display. Each
 * querying method logs its SQL with the bind values, takes a connection from the inherited
 * getConnection, binds and executes a prepared statement, and maps the result. On SQLException it
 * logs and rethrows DataException, while a finally block closes the result set and statement.
 * Whole-index lookups read ALL_INDEXES and all_ind_partitions; the partition-detail methods share
 * one union query over SYS._DD_ tables and differ only in which of its eleven columns they map.
 * The class declares no fields, so calls share no state here.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

/**
 * Tibero-specific subclass of IndexQueryMgr. getIndexInfo and getIndexPartitionList override the
 * parent, and the other public methods supply the detail views. Connections come from the parent's
 * getConnection and are never closed in this class; each method closes only the statement and
 * result set it opened.
 */
public class IndexQueryMgrTB3 extends IndexQueryMgr {

    /**
     * Returns one ParameterInfo per selected column of the matching ALL_INDEXES row. Each entry's
     * label is the column's metadata name and its value is the column's string value. With the
     * thirteen columns listed below, a found index yields thirteen entries in select-list order.
     * An owner/name pair with no row yields an empty array rather than null.
     */
    public ParameterInfo[] getIndexDetailInfo(IDatabase database, String indexOwner, String indexName) throws DataException {
        StringBuffer rquery = new StringBuffer();
        // Each column carries a double-quoted alias. Quoting keeps the mixed case and spaces, so
        // the labels read like "Index Name" instead of upper-case identifiers. Adding or removing
        // a column here changes how many entries the caller receives, because the loop below walks
        // every column the metadata reports.
        rquery.append(" select UNIQUENESS AS \"Uniqueness\", ");
        rquery.append(" INDEX_NAME AS \"Index Name\", ");
        rquery.append(" INDEX_TYPE AS \"Index Type\", ");
        rquery.append(" TABLE_OWNER AS \"Table Owner\", ");
        rquery.append(" TABLE_NAME AS \"Table Name\", ");
        rquery.append(" TABLE_TYPE AS \"Table Type\", ");
        rquery.append(" TABLESPACE_NAME AS \"Tablespace Name\", ");
        rquery.append(" INI_TRANS AS \"Init Trans\", ");
        rquery.append(" PCT_FREE AS \"Pct Free\", ");
        rquery.append(" INITIAL_EXTENT AS \"Initial Extent\", ");
        rquery.append(" NEXT_EXTENT AS \"Next Extent\", ");
        rquery.append(" DISTINCT_KEYS AS \"Distinct Keys\", ");
        rquery.append(" PARTITIONED AS \"Partitioned\" ");
        rquery.append(" from ALL_INDEXES ");
        // The two placeholders are bound by position, owner first and index name second, and must
        // stay in that order to match the setString calls below.
        rquery.append(" where OWNER = ? ");
        rquery.append(" and INDEX_NAME  = ? ");

        // Logs, at debug level, the statement text passed through DbUtil.bindString together with
        // the owner and index name. This string is only logged; the database receives the
        // placeholder version prepared below.
        Logger.debug(DbUtil.bindString(rquery.toString(), indexOwner, indexName));

        // Declared outside the try so the finally block can reach them; they are still null if an
        // exception occurs before they are assigned.
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Info-level header written before the query, so this lookup's output can be picked
            // out in the log.
            Logger.info("\n### Index Stats List ###");

            // The connection is supplied by the parent class for the given database. This method's
            // finally block does not close it and releases only the statement and result set.
            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(rquery.toString());

            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            // The before/after markers bracket only executeQuery, so the recorded time covers
            // query execution and not the row mapping that follows.
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery();
            Logger.setAfterQueryTime();

            ParameterInfo indexDetailInfo;
            // Raw-typed list that receives one ParameterInfo per column and is converted to an
            // array on return.
            List indexDetailInfos = new ArrayList();

            // Only the first row is read. If the lookup matches nothing the list stays empty, and
            // any further rows are ignored.
            if (rs.next()) {
                ResultSetMetaData rmd = rs.getMetaData();
                // JDBC column indexes start at 1, so the loop runs from 1 to getColumnCount
                // inclusive; for this query that is 1 through 13.
                for (int i = 1; i <= rmd.getColumnCount(); i++) {
                    indexDetailInfo = new ParameterInfo();
                    indexDetailInfo.setParameter(rmd.getColumnName(i));
                    // Every column is read with getString, so numeric columns such as PCT_FREE
                    // arrive as their string form and SQL NULL arrives as null. No
                    // StrUtil.checkNull is applied here, unlike getIndexInfo.
                    indexDetailInfo.setValue(rs.getString(i));

                    indexDetailInfos.add(indexDetailInfo);
                }
            }

            // Passing a zero-length typed array lets toArray allocate an array of the right size
            // and type; an empty list becomes a zero-length array.
            return (ParameterInfo[])indexDetailInfos.toArray(new ParameterInfo[0]);

        } catch (SQLException e) {
            // Any SQLException from connecting, preparing, binding, executing or reading is logged
            // and wrapped in DataException, so callers only have to handle that type.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Runs on both success and failure; the result set is closed before the statement that
            // produced it.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Builds an IndexInfo from the ALL_INDEXES row matching owner and index name. Fields are
     * filled strictly by column position, so the select list and the getString indexes below must
     * change together. For example, a column inserted after TABLE_NAME would shift every later
     * setter onto its neighbour's value.
     */
    @Override
    public IndexInfo getIndexInfo(IDatabase database, String indexOwner, String indexName) throws DataException {
        StringBuffer rquery = new StringBuffer();
        // Fourteen columns are selected. PCT_FREE appears at positions 4 and 11, and LOGGING at
        // positions 7 and 12.
        rquery.append(" select TABLE_NAME, UNIQUENESS, INDEX_NAME, PCT_FREE, INI_TRANS,");
        rquery.append(" TABLESPACE_NAME, LOGGING, OWNER, INITIAL_EXTENT, NEXT_EXTENT,");
        rquery.append(" PCT_FREE, LOGGING, INDEX_TYPE, TABLE_OWNER ");
        rquery.append(" from ALL_INDEXES ");
        rquery.append(" where OWNER = ? ");
        rquery.append(" and INDEX_NAME  = ? ");

        Logger.debug(DbUtil.bindString(rquery.toString(), indexOwner, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Info-level header written before the lookup so its log output can be told apart from
            // the other index queries.
            Logger.info("\n### Index Info List ###");

            Connection conn = this.getConnection(database);

            // Prepared with placeholders, so owner and index name are sent as bind values rather
            // than concatenated into the SQL text.
            pstmt = conn.prepareStatement(rquery.toString());
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            // Unlike getIndexDetailInfo, no query timing is recorded around this execution.
            rs = pstmt.executeQuery();
            // Moves to the first row; every getString call below reads from that row.
            rs.next();

            IndexInfo indexInfo = new IndexInfo();
            // Each string column passes through StrUtil.checkNull before it is stored, unlike the
            // raw values used in getIndexDetailInfo.
            indexInfo.setTableName(StrUtil.checkNull(rs.getString(1)));
            indexInfo.setUniqueness(StrUtil.checkNull(rs.getString(2)));
            indexInfo.setIndexName(StrUtil.checkNull(rs.getString(3)));
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(4)));
            indexInfo.setIniTrans(StrUtil.checkNull(rs.getString(5)));
            indexInfo.setTablespaceName(StrUtil.checkNull(rs.getString(6)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(7)));
            indexInfo.setOwner(StrUtil.checkNull(rs.getString(8)));
            indexInfo.setInitialExtent(StrUtil.checkNull(rs.getString(9)));
            indexInfo.setNextExtent(StrUtil.checkNull(rs.getString(10)));
            // Positions 11 and 12 hold PCT_FREE and LOGGING again, so these calls store the same
            // values already set from positions 4 and 7.
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(11)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(12)));
            indexInfo.setIndexType(StrUtil.checkNull(rs.getString(13)));
            // Pct used is not taken from the query; it is stored as null explicitly.
            indexInfo.setPctUsed(null);

            return indexInfo;

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // Closes the result set, then the statement, on both the success and the exception
            // path.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Lists each partition of the given index as an IndexPartitionInfo that carries only the
     * partition name and tablespace name. An index with no partitions, or a name that matches
     * nothing, yields an empty list rather than null.
     */
    @Override
    public List getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {

        // The query has no ORDER BY, so partitions are added to the list in whatever order the
        // database returns them.
        String sql = " select PARTITION_NAME, TABLESPACE_NAME " +
                     "from all_ind_partitions " +
                     "where owner = ? " +
                     "and index_name = ? ";

        Logger.debug(DbUtil.bindString(sql, schema, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            Logger.info("\n### Index Partition List ###");

            Connection conn = this.getConnection(database);
            pstmt = conn.prepareStatement(sql);
            // Schema binds to the owner placeholder and index name to the second, in the same
            // order as the SQL text.
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            // Executed without the Logger timing markers used in getIndexDetailInfo.
            rs = pstmt.executeQuery();

            IndexPartitionInfo indexPartitionInfo;
            List list = new ArrayList();

            // Each row becomes a new IndexPartitionInfo. Values are stored as returned, without
            // StrUtil.checkNull, so a null tablespace name stays null.
            while (rs.next()) {
                indexPartitionInfo = new IndexPartitionInfo();
                indexPartitionInfo.setName(rs.getString(1));
                indexPartitionInfo.setTablespaceName(rs.getString(2));

                list.add(indexPartitionInfo);
            }
            // The list is raw-typed and holds only IndexPartitionInfo elements added in the loop
            // above.
            return list;
        } catch (SQLException e) {
            // Logs the SQLException and rethrows it as DataException; the finally block still
            // closes the result set and statement.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns an IndexPartitionInfo for one named partition, built from the first row of the
     * shared union query. Fields are mapped by column position: owner, index name, composite flag,
     * partition name, subpartition count, bound, position, status, tablespace, pct free and ini
     * trans.
     */
    public IndexPartitionInfo getIndexPartitionInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // The SQL text is logged with the three bind values before it is executed. The inner
        // select unions three joins of the same dictionary tables that differ only in their
        // visibility filter. The first takes objects owned by the session's UID or by owner id 1.
        // The second applies when the UID holds one of the listed SYS._DD_SYSAUTH entries. The
        // third takes objects listed in SYS._DD_OBJAUTH for the UID or grantee 1. UNION drops
        // duplicate rows, so a partition matched by several branches appears once.
        Logger.debug(DbUtil.bindString(" SELECT" +
                " USERNAME," +
                " OBJNAME," +
                " 'NO'," +
                " SUBNAME," +
                " SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO," +
                " DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME," +
                " PCTFREE," +
                " INITRANS" +
                " FROM" +
                " (" +
                " SELECT U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                " SELECT" +
                        " U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                        " AND EXISTS (" +
                                       " SELECT NULL" +
                                         " FROM SYS._DD_SYSAUTH" +
                                        " WHERE GRANTEE_ID = UID" +
                                              " AND (" +
                                                      " PRIV_NO = -483" +
                                                      " OR PRIV_NO = -482" +
                                                      " OR PRIV_NO = -481" +
                                                      " OR PRIV_NO = -480" +
                                                      " OR PRIV_NO = -473" +
                                                      " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA')" +
                                                  " )" +
                                  " )" +
                " UNION" +
                " SELECT" +
                        " U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                        " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE " +
                " GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 )" +
                " ) where USERNAME = ?" +
                " and OBJNAME = ?" +
                " and SUBNAME = ? ", indexOwner, indexName, partitionName));

        try {
            Logger.info("\n### Index Info List ###");

            Connection conn = this.getConnection(database);
            // Any change to this SQL has to be repeated in the logged copy above, or the debug log
            // will show a different query from the one executed. The outer select filters the
            // unioned rows by owner name, index name and partition name. It computes the status
            // from the index flags and fetches the bound text with a scalar subquery keyed on the
            // partition object id.
            pstmt = conn.prepareStatement(" SELECT" +
                    " USERNAME," +
                    " OBJNAME," +
                    " 'NO'," +
                    " SUBNAME," +
                    " SUBPARTCNT," +
                    " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                    " PART_NO," +
                    " DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                    " TSNAME," +
                    " PCTFREE," +
                    " INITRANS" +
                    " FROM" +
                    " (" +
                    " SELECT U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                    " SELECT" +
                            " U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                            " AND EXISTS (" +
                                           " SELECT NULL" +
                                             " FROM SYS._DD_SYSAUTH" +
                                            " WHERE GRANTEE_ID = UID" +
                                                  " AND (" +
                                                          " PRIV_NO = -483" +
                                                          " OR PRIV_NO = -482" +
                                                          " OR PRIV_NO = -481" +
                                                          " OR PRIV_NO = -480" +
                                                          " OR PRIV_NO = -473" +
                                                          " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA')" +
                                                      " )" +
                                      " )" +
                    " UNION" +
                    " SELECT" +
                            " U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                            " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE " +
                    " GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 )" +
                    " ) where USERNAME = ?" +
                    " and OBJNAME = ?" +
                    " and SUBNAME = ? ");

            // Placeholders are bound in the order they appear in the outer WHERE: owner to
            // USERNAME, index name to OBJNAME and partition name to SUBNAME.
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();
            // Moves to the first matching row; all column reads below use it.
            rs.next();

            // A fresh object is filled on every call; nothing is kept between lookups of the same
            // partition.
            IndexPartitionInfo indexPartitionInfo = new IndexPartitionInfo();
            indexPartitionInfo.setIdxOwner(StrUtil.checkNull(rs.getString(1)));
            indexPartitionInfo.setIdxName(StrUtil.checkNull(rs.getString(2)));
            // Column 3 is the literal 'NO' from the select list, so the stored composite value
            // comes from that constant rather than from the dictionary.
            indexPartitionInfo.setComposite(StrUtil.checkNull(rs.getString(3)));
            indexPartitionInfo.setPartitionName(StrUtil.checkNull(rs.getString(4)));
            // getInt returns 0 for SQL NULL, so a missing subpartition count is stored as 0.
            indexPartitionInfo.setSubPartitionCnt(rs.getInt(5));
            // Only the length of the bound text is kept. A 10-character bound string stores 10,
            // and a null from the scalar subquery stores 0.
            String highValue = rs.getString(6);
            indexPartitionInfo.setHighValueLength(highValue == null ? 0 : highValue.length());
            indexPartitionInfo.setPartitionPosition(rs.getInt(7));
            // Status is computed in SQL from bit value 2 of the index flags. Flags 5 (binary 101)
            // AND 2 gives 0, so the status is 'USABLE'; flags 6 (binary 110) AND 2 gives 2, so it
            // is 'UNUSABLE'.
            indexPartitionInfo.setStatus(StrUtil.checkNull(rs.getString(8)));
            indexPartitionInfo.setTablespaceName(StrUtil.checkNull(rs.getString(9)));
            // Pct free and ini trans are read as int, so NULL becomes 0 here, as with the
            // subpartition count.
            indexPartitionInfo.setPctFree(rs.getInt(10));
            indexPartitionInfo.setIniTrans(rs.getInt(11));

            return indexPartitionInfo;
        } catch (SQLException e) {
            // Wraps the SQLException in DataException after logging it; the result set and
            // statement are still closed in finally.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Returns the general view of one index partition as nine labelled ParameterInfo entries built
     * from columns 1 to 9 of the shared union query. Columns 10 and 11 are read by
     * getIndexPartitionStorageInfo instead. If no partition matches, the array is empty.
     */
    public ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {

        // Logs the same union query as getIndexPartitionInfo, with the owner, index name and
        // partition name passed through DbUtil.bindString.
        Logger.debug(DbUtil.bindString(" SELECT" +
                " USERNAME," +
                " OBJNAME," +
                " 'NO'," +
                " SUBNAME," +
                " SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO," +
                " DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME," +
                " PCTFREE," +
                " INITRANS" +
                " FROM" +
                " (" +
                " SELECT U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                " SELECT" +
                        " U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                        " AND EXISTS (" +
                                       " SELECT NULL" +
                                         " FROM SYS._DD_SYSAUTH" +
                                        " WHERE GRANTEE_ID = UID" +
                                              " AND (" +
                                                      " PRIV_NO = -483" +
                                                      " OR PRIV_NO = -482" +
                                                      " OR PRIV_NO = -481" +
                                                      " OR PRIV_NO = -480" +
                                                      " OR PRIV_NO = -473" +
                                                      " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA')" +
                                                  " )" +
                                  " )" +
                " UNION" +
                " SELECT" +
                        " U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                        " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE " +
                " GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 )" +
                " ) where USERNAME = ?" +
                " and OBJNAME = ?" +
                " and SUBNAME = ? ", indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ParameterInfo indexPartitionDetailInfo;
        // The list is created before the try so it exists even when the query finds no row;
        // entries are appended in display order.
        List indexPartitionDetailInfos = new ArrayList();

        try {
            // Info-level header written before the query so this view's log output is
            // identifiable.
            Logger.info("\n### Index Partition General Info List ###");

            Connection conn = this.getConnection(database);
            // Same statement as in getIndexPartitionInfo. This method reads columns by position,
            // so the select list must keep its column order for the indexes below to stay correct.
            pstmt = conn.prepareStatement(" SELECT" +
                    " USERNAME," +
                    " OBJNAME," +
                    " 'NO'," +
                    " SUBNAME," +
                    " SUBPARTCNT," +
                    " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                    " PART_NO," +
                    " DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                    " TSNAME," +
                    " PCTFREE," +
                    " INITRANS" +
                    " FROM" +
                    " (" +
                    " SELECT U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                    " SELECT" +
                            " U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                            " AND EXISTS (" +
                                           " SELECT NULL" +
                                             " FROM SYS._DD_SYSAUTH" +
                                            " WHERE GRANTEE_ID = UID" +
                                                  " AND (" +
                                                          " PRIV_NO = -483" +
                                                          " OR PRIV_NO = -482" +
                                                          " OR PRIV_NO = -481" +
                                                          " OR PRIV_NO = -480" +
                                                          " OR PRIV_NO = -473" +
                                                          " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA')" +
                                                      " )" +
                                      " )" +
                    " UNION" +
                    " SELECT" +
                            " U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                            " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE " +
                    " GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 )" +
                    " ) where USERNAME = ?" +
                    " and OBJNAME = ?" +
                    " and SUBNAME = ? ");

            // Binding order matches the outer WHERE: owner to USERNAME, index name to OBJNAME,
            // partition name to SUBNAME.
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();

            // Only the first matching row is turned into entries; without a row the method returns
            // an empty array.
            if (rs.next()) {
                indexPartitionDetailInfo = new ParameterInfo();
                // Labels are fixed strings here, not taken from result-set metadata as in
                // getIndexDetailInfo, so the entry order is the order of these blocks.
                indexPartitionDetailInfo.setParameter("Index Owner");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(1)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                // Each entry gets a new ParameterInfo so that entries already in the list are not
                // changed by the next label and value.
                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Index Name");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(2)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Composite");
                // Column 3 is the constant 'NO' from the select list, not a dictionary value.
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(3)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Partition Name");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(4)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Subpartition Count");
                // Subpartition count, bound, partition number and status are stored as returned,
                // without StrUtil.checkNull, so a SQL NULL stays null in the entry's value.
                indexPartitionDetailInfo.setValue(rs.getString(5));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Bound");
                // Here the full bound text from the scalar subquery is shown, whereas
                // getIndexPartitionInfo keeps only its length.
                indexPartitionDetailInfo.setValue(rs.getString(6));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Partition No");
                indexPartitionDetailInfo.setValue(rs.getString(7));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Status");
                // Status is the USABLE or UNUSABLE text computed in SQL from bit value 2 of the
                // index flags.
                indexPartitionDetailInfo.setValue(rs.getString(8));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Tablespace Name");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(9)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);
            }
            // Yields nine entries when a row matched and a zero-length array otherwise.
            return (ParameterInfo[])indexPartitionDetailInfos.toArray(new ParameterInfo[0]);

        } catch (SQLException e) {
            // Logs the failure and rethrows it as DataException; any entries already collected are
            // discarded with the list.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    public ParameterInfo[] getIndexPartitionStatsInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {
        return new ParameterInfo[0];
    }

    /**
     * Returns the storage view of one index partition: two entries, pct free and ini trans, taken
     * from columns 10 and 11 of the shared union query, or an empty array when no partition
     * matches.
     */
    public ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {
        // Logs the shared union query with the three bind values passed through DbUtil.bindString;
        // it is the same text as in the other partition methods.
        Logger.debug(DbUtil.bindString(" SELECT" +
                " USERNAME," +
                " OBJNAME," +
                " 'NO'," +
                " SUBNAME," +
                " SUBPARTCNT," +
                " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                " PART_NO," +
                " DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                " TSNAME," +
                " PCTFREE," +
                " INITRANS" +
                " FROM" +
                " (" +
                " SELECT U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                " SELECT" +
                        " U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                        " AND EXISTS (" +
                                       " SELECT NULL" +
                                         " FROM SYS._DD_SYSAUTH" +
                                        " WHERE GRANTEE_ID = UID" +
                                              " AND (" +
                                                      " PRIV_NO = -483" +
                                                      " OR PRIV_NO = -482" +
                                                      " OR PRIV_NO = -481" +
                                                      " OR PRIV_NO = -480" +
                                                      " OR PRIV_NO = -473" +
                                                      " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA')" +
                                                  " )" +
                                  " )" +
                " UNION" +
                " SELECT" +
                        " U.NAME USERNAME," +
                        " O.NAME OBJNAME," +
                        " SUBNAME," +
                        " SUBPARTCNT," +
                        " P.OBJ_ID OBJID," +
                        " PART_NO," +
                        " I.FLAGS IDXFLAGS," +
                        " TS.NAME TSNAME," +
                        " P.PCTFREE," +
                        " P.INITRANS" +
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
                        " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE " +
                " GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 )" +
                " ) where USERNAME = ?" +
                " and OBJNAME = ?" +
                " and SUBNAME = ? ", indexOwner, indexName, partitionName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ParameterInfo indexPartitionDetailInfo;
        // Created before the try so the no-row path can still return it as an empty array.
        List indexPartitionDetailInfos = new ArrayList();

        try {
            Logger.info("\n### Index Partition Storage Info List ###");

            Connection conn = this.getConnection(database);

            // Selects all eleven columns of the shared query even though only the last two are
            // read below, so columns 10 and 11 keep the same positions as in the other partition
            // methods.
            pstmt = conn.prepareStatement(" SELECT" +
                    " USERNAME," +
                    " OBJNAME," +
                    " 'NO'," +
                    " SUBNAME," +
                    " SUBPARTCNT," +
                    " (select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID)," +
                    " PART_NO," +
                    " DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE')," +
                    " TSNAME," +
                    " PCTFREE," +
                    " INITRANS" +
                    " FROM" +
                    " (" +
                    " SELECT U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                    " SELECT" +
                            " U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                            " AND EXISTS (" +
                                           " SELECT NULL" +
                                             " FROM SYS._DD_SYSAUTH" +
                                            " WHERE GRANTEE_ID = UID" +
                                                  " AND (" +
                                                          " PRIV_NO = -483" +
                                                          " OR PRIV_NO = -482" +
                                                          " OR PRIV_NO = -481" +
                                                          " OR PRIV_NO = -480" +
                                                          " OR PRIV_NO = -473" +
                                                          " OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA')" +
                                                      " )" +
                                      " )" +
                    " UNION" +
                    " SELECT" +
                            " U.NAME USERNAME," +
                            " O.NAME OBJNAME," +
                            " SUBNAME," +
                            " SUBPARTCNT," +
                            " P.OBJ_ID OBJID," +
                            " PART_NO," +
                            " I.FLAGS IDXFLAGS," +
                            " TS.NAME TSNAME," +
                            " P.PCTFREE," +
                            " P.INITRANS" +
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
                            " AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE " +
                    " GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 )" +
                    " ) where USERNAME = ?" +
                    " and OBJNAME = ?" +
                    " and SUBNAME = ? ");

            // Bound in the outer WHERE's order: USERNAME, OBJNAME, SUBNAME.
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();

            // Only the first matching row is used.
            if (rs.next()) {
                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Pct Free");
                // Columns 10 and 11 are read as strings here, so the values are the text form of
                // P.PCTFREE and P.INITRANS, not the ints that getIndexPartitionInfo stores.
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(10)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                // A new ParameterInfo is created for the second entry so the first one already in
                // the list keeps its label and value.
                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Ini Trans");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(11)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);
            }

            // Two entries when a row matched, a zero-length array otherwise.
            return (ParameterInfo[])indexPartitionDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            // Logs the SQLException and rethrows it as DataException; the finally block still
            // closes the result set and statement.
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
}
