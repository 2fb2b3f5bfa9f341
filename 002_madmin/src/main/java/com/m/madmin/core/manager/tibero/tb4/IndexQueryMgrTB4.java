/*
 * Reads index metadata from the database's dictionary views and internal SYS tables, and turns it
 * into DTOs, name lists or label/value pairs for display. Each query method builds SQL with ?
 * placeholders, logs a copy with the arguments filled in, gets a connection from the inherited
 * getConnection (or uses the one passed in), binds owner, index and sometimes partition name, maps
 * the rows, and closes only the result set and statement in finally. A SQLException is logged and
 * rethrown as DataException. The partition general and storage methods first call
 * hasSelectAnyTablePrivilege, which asks the security, role and user query managers from
 * QueryFactory about the account. The answer picks one of two queries that return the same eleven
 * columns in the same order, so the mapping code reads by position whichever query ran.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.dto.schema.object.IndexPartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.tibero.IndexQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.toolcom.IndexSubPartition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndexQueryMgrTB4 extends IndexQueryMgr {
    
    /**
     * 인덱스의 세부 정보를 가지고 있는 배열 객체를 셋팅하여 반환하는 함수
     * @param database
     * @param indexOwner
     * @param indexName
     * @return
     * @throws DataException
     */
    public ParameterInfo[] getIndexDetailInfo(IDatabase database, String indexOwner, String indexName) throws DataException {
        // The quoted aliases give each column a mixed-case display name. The loop below uses the
        // name that the result set metadata reports for each column as the label, so changing an
        // alias changes what the caller shows.
        String query = " select UNIQUENESS AS \"Uniqueness\", " + 
                " INDEX_NAME AS \"Index Name\", " + 
                " INDEX_TYPE AS \"Index Type\", " + 
                " TABLE_OWNER AS \"Table Owner\", " + 
                " TABLE_NAME AS \"Table Name\", " + 
                " TABLE_TYPE AS \"Table Type\", " + 
                " TABLESPACE_NAME AS \"Tablespace Name\", " + 
                " INI_TRANS AS \"Init Trans\", " + 
                " PCT_FREE AS \"Pct Free\", " + 
                " INITIAL_EXTENT AS \"Initial Extent\", " + 
                " NEXT_EXTENT AS \"Next Extent\", " + 
                " DISTINCT_KEYS AS \"Distinct Keys\", " + 
                " PARTITIONED AS \"Partitioned\" " + 
                " from ALL_INDEXES " + 
                " where OWNER = ? " + 
                " and INDEX_NAME  = ? ";
        // bindString only builds a text for the debug log with the arguments placed into the
        // query; the statement that runs still binds them through setString.
        Logger.debug(DbUtil.bindString(query, indexOwner, indexName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Stats List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            // The before and after calls bracket executeQuery alone, so the time the Logger
            // records covers running the query and not building the rows.
            Logger.setBeforeQueryTime();
            rs = pstmt.executeQuery( );
            Logger.setAfterQueryTime();

            // The list stays empty when nothing matches, so an unknown owner or index name gives a
            // zero-length array rather than null or an exception.
            List<ParameterInfo> indexDetailInfos = new ArrayList<ParameterInfo>();

            ParameterInfo indexDetailInfo = null;
            // Only the first row is read. Owner plus index name is the filter, so a second row, if
            // any, is ignored.
            if (rs.next()) {
                ResultSetMetaData rmd = rs.getMetaData();
                // JDBC columns are 1-based, so the loop runs from 1 up to and including
                // getColumnCount. With the thirteen columns above it adds thirteen entries in
                // select order, the first being "Uniqueness" with its value.
                for(int i=1;i<=rmd.getColumnCount();i++){
                    indexDetailInfo = new ParameterInfo();
                    indexDetailInfo.setParameter(rmd.getColumnName(i));
                    indexDetailInfo.setValue(rs.getString(i));
                    
                    indexDetailInfos.add(indexDetailInfo);
                }
            }

            // Passing a zero-length ParameterInfo array lets toArray allocate an array of the
            // right type and size, e.g. thirteen elements for one matching row.
            return indexDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // The result set is closed before its statement. The connection from getConnection is
            // not closed here.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
    
    @Override
    public IndexInfo getIndexInfo(IDatabase database, String indexOwner,
            String indexName) throws DataException {
        // The select lists PCT_FREE and LOGGING twice. The mapping below reads by position, so
        // columns 11 and 12 set pctFree and logging again with the same values that columns 4 and
        // 7 gave.
        String query = " select "
                + "TABLE_NAME, " + "UNIQUENESS, " + "INDEX_NAME, " + "PCT_FREE, "
                + "INI_TRANS, " + "TABLESPACE_NAME, " + "LOGGING, " + "OWNER, "
                + "INITIAL_EXTENT, " + "NEXT_EXTENT, " + "PCT_FREE, "
                + "LOGGING, " + "INDEX_TYPE, " + "TABLE_OWNER " + " from ALL_INDEXES "
                + " where OWNER = ? " + " and INDEX_NAME  = ? ";
        Logger.debug(DbUtil.bindString(query, indexOwner, indexName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);

            rs = pstmt.executeQuery();
            // The cursor moves to the first row and the getters read from it. If no index matches,
            // reading a column with no current row throws SQLException, which reaches the caller
            // as DataException.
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
            indexInfo.setInitialExtent(StrUtil.checkNull(rs.getString(9)));
            indexInfo.setNextExtent(StrUtil.checkNull(rs.getString(10)));
            indexInfo.setPctFree(StrUtil.checkNull(rs.getString(11)));
            indexInfo.setLogging(StrUtil.checkNull(rs.getString(12)));
            indexInfo.setIndexType(StrUtil.checkNull(rs.getString(13)));
            // No column of the query supplies pct used, so the field is set to null outright.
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

    @Override
    public List<String> getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
        // Only partition names are returned, sorted by partition_no, so the list follows partition
        // position and not name order.
        String sql =
            " select PARTITION_NAME" +
                " from all_ind_partitions where owner = ? and index_name = ? order by partition_no";

        Logger.debug(DbUtil.bindString(sql, schema, indexName));
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partition List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            rs = pstmt.executeQuery();

            List<String> list = new ArrayList<String>();
            // Each row adds one name, so an index with no partitions, or one the account cannot
            // see, gives an empty list.
            while (rs.next()) {
                list.add(rs.getString(1));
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

    public IndexPartitionInfo getIndexPartitionInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {
        // The inner query joins the internal object, index-partition, tablespace, user, segment
        // and index tables in three UNION branches. They cover partitions selected by owner id,
        // partitions visible when the session user holds one of the listed system privilege
        // numbers, and partitions of objects named in object grants. UNION drops a row that more
        // than one branch returns, and the outer WHERE then picks one owner, index and partition.
        // Column 3 is the constant 'NO', and column 6 is the partition bound text from a
        // correlated subquery on the object id.
        String query =
                " SELECT USERNAME, " + 
                "OBJNAME, " + 
                "'NO', " + 
                "SUBNAME, " + 
                "SUBPARTCNT, " + 
                "(select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID), " + 
                "PART_NO, " + 
                "DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE'), " + 
                "TSNAME, " + 
                "PCTFREE, " + 
                "INITRANS " + 
                "FROM ( SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                "P.INITRANS " + 
                "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                "WHERE O.OBJ_ID = P.OBJ_ID " + 
                "AND TS.TS_ID = P.TS_ID " + 
                "AND P.OBJ_ID = S.SGMT_ID " + 
                "AND (O.OWNER_ID = UID OR O.OWNER_ID = 1) " + 
                "AND U.USER_ID = O.OWNER_ID " + 
                "AND P.BO_ID = I.OBJ_ID " + 
                "UNION " + 
                "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                "P.INITRANS " + 
                "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                "WHERE O.OBJ_ID = P.OBJ_ID " + 
                "AND TS.TS_ID = P.TS_ID " + 
                "AND P.OBJ_ID = S.SGMT_ID " + 
                "AND P.BO_ID = I.OBJ_ID " + 
                "AND U.USER_ID = O.OWNER_ID " + 
                "AND EXISTS ( " + 
                "SELECT NULL FROM SYS._DD_SYSAUTH " + 
                "WHERE GRANTEE_ID = UID " + 
                "AND ( PRIV_NO = -483 " + 
                "OR PRIV_NO = -482 " + 
                "OR PRIV_NO = -481 " + 
                "OR PRIV_NO = -480 " + 
                "OR PRIV_NO = -473 " + 
                "OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) " + 
                ") " + 
                "UNION " + 
                "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                "P.INITRANS " + 
                "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                "WHERE O.OBJ_ID = P.OBJ_ID " + 
                "AND TS.TS_ID = P.TS_ID " + 
                "AND P.OBJ_ID = S.SGMT_ID " + 
                "AND P.BO_ID = I.OBJ_ID " + 
                "AND O.OWNER_ID = U.USER_ID " + 
                "AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE  " + 
                "GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 " + 
                ") " + 
                ") where USERNAME = ? and OBJNAME = ? and SUBNAME = ? ";
            
        // Three values are bound, in the order of the outer WHERE: owner, index name, partition
        // name.
        Logger.debug(DbUtil.bindString(query, indexOwner, indexName, partitionName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Info List ###");
            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();
            // As in getIndexInfo, only the first row is read, and a missing row turns into
            // DataException when the getters below run.
            rs.next();

            IndexPartitionInfo indexPartitionInfo = new IndexPartitionInfo();

            // The getters read by position. Column 6, the bound text, is selected but not stored
            // in this DTO, so the numbering jumps from 5 to 7.
            indexPartitionInfo.setIdxOwner(StrUtil.checkNull(rs.getString(1)));
            indexPartitionInfo.setIdxName(StrUtil.checkNull(rs.getString(2)));
            indexPartitionInfo.setComposite(StrUtil.checkNull(rs.getString(3)));
            indexPartitionInfo.setPartitionName(StrUtil.checkNull(rs.getString(4)));
            // getInt returns 0 for SQL NULL, so a partition with no subpartition count, position,
            // pct free or ini trans shows 0 rather than an empty value.
            indexPartitionInfo.setSubPartitionCnt(rs.getInt(5));
            indexPartitionInfo.setPartitionPosition(rs.getInt(7));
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
    
    public boolean hasSelectAnyTablePrivilege(IDatabase database) throws DataException {
        // The account name is the part of the database name before the first "@", e.g. "ADMIN@db1"
        // gives "ADMIN". A name without "@" is used whole.
        String userName = database.getName();
        userName = userName.split("@")[0];
        // 접속한 계정이 SELECT ANY TABLE 권한을 가지고 있는지 확인한다.
        String roleName = null;
        String privilege = null;

        // Role에 부여된 권한을 가져온다.
        if(database.getConfiguration().getDbaRole()) {
            try {
                ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
                IRoleQueryMgr roleQueryMgr = QueryFactory.getRoleQueryManager(database);
                List<String[]> listRoleSource = new ArrayList<String[]>();
                listRoleSource = securityQueryMgr.getUserRolePrivs(database);
                for(int index = 0; index < listRoleSource.size(); index++) {
                    roleName = listRoleSource.get(index)[0];
                    GrantInfo[] granteesInfos = roleQueryMgr.getSysPrivList(database, roleName);
                    for(int indexPriv = 0; indexPriv < granteesInfos.length; indexPriv++) {
                        privilege = granteesInfos[indexPriv].getName();
                        if (privilege.equalsIgnoreCase("SELECT ANY TABLE")) {
                            return true;
                        }
                    }

                }
            } catch(DataException e) {
                // A DataException from the role check is printed and swallowed, so the
                // direct-grant check below still runs.
                e.printStackTrace();
            }
        }

        // User로 부여된 권한을 가져온다.
        try {
            // The direct-grant check looks up the account name in upper case, e.g. "admin@db1" is
            // checked as "ADMIN", and matches the privilege name ignoring case as in the role
            // check.
            IUserQueryMgr userQueryMgr = QueryFactory.getUserQueryManager(database);
            GrantInfo[] granteesInfos = userQueryMgr.getSysPrivList(database, userName.toUpperCase());
            for(int index = 0; index < granteesInfos.length; index++) {
                privilege = granteesInfos[index].getName();
                if (privilege.equalsIgnoreCase("SELECT ANY TABLE")) {
                    return true;
                }
            }
        } catch(DataException e) {
            e.printStackTrace();
        }
        // false is returned when neither check finds the privilege, and also when both checks fail
        // with DataException.
        return false;
    }

    // Index Partition General Info를 셋팅한다.
    public ParameterInfo[] getIndexPartitionGeneralInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {
        
        // Check SELECT ANY TABLE System Privileges
        boolean hasSelectAnyTablePrivilege = hasSelectAnyTablePrivilege(database);
        
        // The privilege result picks the query. With SELECT ANY TABLE the internal SYS tables are
        // read through the same three-branch query as getIndexPartitionInfo; without it the
        // ALL_IDX_PARTITIONS view is used. Both select eleven columns in the same order, which the
        // positional reads below depend on.
        String query = "";

        if(hasSelectAnyTablePrivilege) {
            query =
                    " SELECT USERNAME, " + 
                    "OBJNAME, " + 
                    "'NO', " + 
                    "SUBNAME, " + 
                    "SUBPARTCNT, " + 
                    "(select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID), " + 
                    "PART_NO, " + 
                    "DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE'), " + 
                    "TSNAME, " + 
                    "PCTFREE, " + 
                    "INITRANS " + 
                    "FROM ( SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                    "P.INITRANS " + 
                    "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                    "WHERE O.OBJ_ID = P.OBJ_ID " + 
                    "AND TS.TS_ID = P.TS_ID " + 
                    "AND P.OBJ_ID = S.SGMT_ID " + 
                    "AND (O.OWNER_ID = UID OR O.OWNER_ID = 1) " + 
                    "AND U.USER_ID = O.OWNER_ID " + 
                    "AND P.BO_ID = I.OBJ_ID " + 
                    "UNION " + 
                    "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                    "P.INITRANS " + 
                    "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                    "WHERE O.OBJ_ID = P.OBJ_ID " + 
                    "AND TS.TS_ID = P.TS_ID " + 
                    "AND P.OBJ_ID = S.SGMT_ID " + 
                    "AND P.BO_ID = I.OBJ_ID " + 
                    "AND U.USER_ID = O.OWNER_ID " + 
                    "AND EXISTS ( " + 
                    "SELECT NULL FROM SYS._DD_SYSAUTH " + 
                    "WHERE GRANTEE_ID = UID " + 
                    "AND ( PRIV_NO = -483 " + 
                    "OR PRIV_NO = -482 " + 
                    "OR PRIV_NO = -481 " + 
                    "OR PRIV_NO = -480 " + 
                    "OR PRIV_NO = -473 " + 
                    "OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) " + 
                    ") " + 
                    "UNION " + 
                    "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                    "P.INITRANS " + 
                    "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                    "WHERE O.OBJ_ID = P.OBJ_ID " + 
                    "AND TS.TS_ID = P.TS_ID " + 
                    "AND P.OBJ_ID = S.SGMT_ID " + 
                    "AND P.BO_ID = I.OBJ_ID " + 
                    "AND O.OWNER_ID = U.USER_ID " + 
                    "AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE  " + 
                    "GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 " + 
                    ") " + 
                    ") where USERNAME = ? and OBJNAME = ? and SUBNAME = ? ";
        } else {
            // This view query keeps the same column positions as the query above: owner, index,
            // composite, partition, subpartition count, bound, partition number, status,
            // tablespace, pct free, ini trans.
            query =
                    "SELECT " +
                    "OWNER, " +
                    "INDEX_NAME, " +
                    "COMPOSITE, " +
                    "PARTITION_NAME, " +
                    "SUBPARTITION_COUNT, " +
                    "BOUND, " +
                    "PARTITION_NO, " +
                    "STATUS, " +
                    "TABLESPACE_NAME, " +
                    "PCT_FREE, " +
                    "INI_TRANS " +
                "FROM " +
                    "ALL_IDX_PARTITIONS " +
                "WHERE " +
                    "owner = ? " +
                "AND " +
                    "index_name = ? " +
                "AND " +
                    "partition_name = ? ";
        }
        Logger.debug(DbUtil.bindString(query, indexOwner, indexName, partitionName));
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // The list is created before the try, so when no row matches the method returns an empty
        // array and not null.
        List<ParameterInfo> indexPartitionDetailInfos = new ArrayList<ParameterInfo>();

        try {
            Logger.info("\n### Index Partition General Info List ###");
            Connection conn = getConnection(database);
            
            if(!hasSelectAnyTablePrivilege) {
                pstmt = conn.prepareStatement(query);
            } else {
                pstmt = conn.prepareStatement(query);
            }
            
            // Both queries take their three placeholders in the same order: owner, index name,
            // partition name.
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();

            // Only the first row is used. It becomes nine label/value entries from columns 1 to 9;
            // pct free and ini trans in columns 10 and 11 are left to
            // getIndexPartitionStorageInfo.
            if (rs.next()) {
                ParameterInfo indexPartitionDetailInfo = null;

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
                // Columns 5 to 8 go through getString as they are, without checkNull, unlike the
                // name and tablespace columns.
                indexPartitionDetailInfo.setValue(rs.getString(5));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Bound");
                // With the privileged query this is the text from the bound subquery; with the
                // view query it is the BOUND column.
                indexPartitionDetailInfo.setValue(rs.getString(6));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Partition No");
                indexPartitionDetailInfo.setValue(rs.getString(7));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Status");
                // With the privileged query the status comes from the DECODE on bit value 2 of the
                // index flags, e.g. flags 6 gives BITAND 2, so 'UNUSABLE', and flags 5 gives 0, so
                // 'USABLE'. With the view query it is the STATUS column.
                indexPartitionDetailInfo.setValue(rs.getString(8));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Tablespace Name");
                // Tablespace Name is the last of the nine entries, so the returned array is either
                // empty or nine long.
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(9)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);
            }

            return indexPartitionDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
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
     * The privilege check and the choice of query repeat those of getIndexPartitionGeneralInfo, so
     * both methods read the same row. Only the two storage columns are turned into entries here.
     */
    public ParameterInfo[] getIndexPartitionStorageInfo(IDatabase database, String indexOwner, String indexName, String partitionName) throws DataException {
        // Check SELECT ANY TABLE System Privileges
        
        boolean hasSelectAnyTablePrivilege = hasSelectAnyTablePrivilege(database);
        
        // The query starts as an empty string and one of the two branches below always replaces it
        // before it is prepared.
        String query = "";

        if(hasSelectAnyTablePrivilege) {
            query =
                    " SELECT USERNAME, " + 
                    "OBJNAME, " + 
                    "'NO', " + 
                    "SUBNAME, " + 
                    "SUBPARTCNT, " + 
                    "(select bound_str from sys._dd_partition_bound_str D where D.obj_id=OBJID), " + 
                    "PART_NO, " + 
                    "DECODE(BITAND(IDXFLAGS, 2), 0, 'USABLE', 'UNUSABLE'), " + 
                    "TSNAME, " + 
                    "PCTFREE, " + 
                    "INITRANS " + 
                    "FROM ( SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                    "P.INITRANS " + 
                    "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                    "WHERE O.OBJ_ID = P.OBJ_ID " + 
                    "AND TS.TS_ID = P.TS_ID " + 
                    "AND P.OBJ_ID = S.SGMT_ID " + 
                    "AND (O.OWNER_ID = UID OR O.OWNER_ID = 1) " + 
                    "AND U.USER_ID = O.OWNER_ID " + 
                    "AND P.BO_ID = I.OBJ_ID " + 
                    "UNION " + 
                    "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                    "P.INITRANS " + 
                    "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                    "WHERE O.OBJ_ID = P.OBJ_ID " + 
                    "AND TS.TS_ID = P.TS_ID " + 
                    "AND P.OBJ_ID = S.SGMT_ID " + 
                    "AND P.BO_ID = I.OBJ_ID " + 
                    "AND U.USER_ID = O.OWNER_ID " + 
                    "AND EXISTS ( " + 
                    "SELECT NULL FROM SYS._DD_SYSAUTH " + 
                    "WHERE GRANTEE_ID = UID " + 
                    "AND ( PRIV_NO = -483 " + 
                    "OR PRIV_NO = -482 " + 
                    "OR PRIV_NO = -481 " + 
                    "OR PRIV_NO = -480 " + 
                    "OR PRIV_NO = -473 " + 
                    "OR PRIV_NO IN (SELECT USER_ID FROM SYS._DD_USER WHERE NAME = 'DBA') ) " + 
                    ") " + 
                    "UNION " + 
                    "SELECT U.NAME USERNAME, O.NAME OBJNAME, SUBNAME, SUBPARTCNT, P.OBJ_ID OBJID, PART_NO, I.FLAGS IDXFLAGS, TS.NAME TSNAME, P.PCTFREE, " + 
                    "P.INITRANS " + 
                    "FROM SYS._DD_OBJ O, SYS._DD_IDXPART P, SYS._DD_TS TS, SYS._DD_USER U, SYS._DD_SGMT S, SYS._DD_IDX I " + 
                    "WHERE O.OBJ_ID = P.OBJ_ID " + 
                    "AND TS.TS_ID = P.TS_ID " + 
                    "AND P.OBJ_ID = S.SGMT_ID " + 
                    "AND P.BO_ID = I.OBJ_ID " + 
                    "AND O.OWNER_ID = U.USER_ID " + 
                    "AND O.OBJ_ID IN (SELECT OBJ_ID FROM SYS._DD_OBJAUTH WHERE  " + 
                    "GRANTOR_ID = UID OR GRANTEE_ID = UID OR GRANTEE_ID = 1 " + 
                    ") " + 
                    ") where USERNAME = ? and OBJNAME = ? and SUBNAME = ? ";
        } else {
            query =
                    "SELECT " +
                    "OWNER, " +
                    "INDEX_NAME, " +
                    "COMPOSITE, " +
                    "PARTITION_NAME, " +
                    "SUBPARTITION_COUNT, " +
                    "BOUND, " +
                    "PARTITION_NO, " +
                    "STATUS, " +
                    "TABLESPACE_NAME, " +
                    "PCT_FREE, " +
                    "INI_TRANS " +
                "FROM " +
                    "ALL_IDX_PARTITIONS " +
                "WHERE " +
                    "owner = ? " +
                "AND " +
                    "index_name = ? " +
                "AND " +
                    "partition_name = ? ";
        }
        Logger.debug(DbUtil.bindString(query, indexOwner, indexName, partitionName));
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // As in the general info method, the list is created before the try so a missing partition
        // yields an empty array.
        List<ParameterInfo> indexPartitionDetailInfos = new ArrayList<ParameterInfo>();

        try {
            Logger.info("\n### Index Partition Storage Info List ###");
            Connection conn = getConnection(database);
            if(!hasSelectAnyTablePrivilege) {
                pstmt = conn.prepareStatement(query);
            } else {
                pstmt = conn.prepareStatement(query);
            }
            
            // The binding order matches both queries: owner, index name, partition name.
            pstmt.setString(1, indexOwner);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);

            rs = pstmt.executeQuery();

            // From the first row only, columns 10 and 11 become "Pct Free" and "Ini Trans", e.g.
            // values 10 and 2 give two entries holding "10" and "2".
            if (rs.next()) {
                ParameterInfo indexPartitionDetailInfo = null;

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Pct Free");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(10)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);

                indexPartitionDetailInfo = new ParameterInfo();
                indexPartitionDetailInfo.setParameter("Ini Trans");
                indexPartitionDetailInfo.setValue(StrUtil.checkNull(rs.getString(11)));
                indexPartitionDetailInfos.add(indexPartitionDetailInfo);
            }

            // The result has either zero or two entries, depending on whether a matching row was
            // found.
            return indexPartitionDetailInfos.toArray(new ParameterInfo[0]);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

    }

    /**
     * Unlike the other methods, this one takes the Connection from its caller instead of calling
     * getConnection, and closes only its own result set and statement. The caller keeps the
     * connection.
     */
    public List<IndexSubPartition> getIndexSubPartitionList(Connection conn, String schema, String indexName, String partitionName) throws DataException {
        // The filter is owner, index name and partition name, bound in that order, against the
        // DBA_IND_SUBPARTITIONS view.
        String query =
            " select SUBPARTITION_NAME, TABLESPACE_NAME, INI_TRANS, PCT_FREE "
            + "from DBA_IND_SUBPARTITIONS "
            + "where OWNER = ? "
            + "and INDEX_NAME = ? "
            + "and PARTITION_NAME = ? ";
        Logger.debug(DbUtil.bindString(query, schema, indexName));
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index SubPartition List ###");
            pstmt = conn.prepareStatement(query);
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);
            pstmt.setString(3, partitionName);
            
            rs = pstmt.executeQuery();

            // The list is created inside the try and returned after the row loop. An SQLException
            // while running the query is logged and rethrown as DataException like elsewhere.
            List<IndexSubPartition> list = new ArrayList<IndexSubPartition>();

            while (rs.next()) {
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

}
