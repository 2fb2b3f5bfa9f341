/*
 * Answers the schema browser's list and count requests by running fixed SQL against dictionary
 * views such as ALL_USERS, ALL_CONSTRAINTS, ALL_OBJECTS, ALL_INDEXES and the DBA_ views,
 * overriding the inherited SchemaBrowserMgr methods. Each querying method takes the same path: it
 * builds the SQL, logs it with DbUtil.bindString filling in the binds, takes a connection from
 * getConnection, binds its parameters, runs the query, and then either maps rows into ObjectInfo
 * or GrantInfo arrays or reads a single count. Most count methods wrap a list-style query in
 * select count(*) from (...), and the ones with a matching list method here reuse that method's
 * query text, so the number agrees with the list. Some object kinds use DUAL queries that return
 * no rows or one literal row, and several methods return null, false or 0 without touching the
 * database. A SQLException is logged and rethrown as DataException, and the finally block closes
 * only the result set and statement.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SchemaBrowserMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SchemaBrowserMgrNB3 extends SchemaBrowserMgr {

    public SchemaBrowserMgrNB3() {
    }

    @Override
    public SchemaInfo[] getSchemaList(IDatabase database) throws DataException {

        // Unions a literal 'PUBLIC' row with ALL_USERS so the list includes PUBLIC alongside real
        // accounts. The order by applies to the whole union, so PUBLIC is sorted among the
        // usernames rather than placed first. Because this is union all, a PUBLIC row already in
        // ALL_USERS would appear twice.
        String query = " select 'PUBLIC' username from dual  union all  select USERNAME  from ALL_USERS  order by username ";

        Logger.debug(query);

        Statement stmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Schema List ###");


            // The connection comes from the inherited getConnection and is never closed in this
            // class; only rs and stmt are released in the finally block.
            Connection conn = this.getConnection(database);

            stmt = conn.createStatement();

            // Execute Query
            Logger.setBeforeQueryTime();

            // Only executeQuery sits between the Logger before/after query-time calls, so getting
            // the connection and mapping the rows fall outside that bracket.
            rs = stmt.executeQuery(query);

            Logger.setAfterQueryTime();

            // 결과처리
            List<SchemaInfo> schmaInfos = new ArrayList<SchemaInfo>();

            // Each row becomes one SchemaInfo, and only its name is set from column 1. An empty
            // result gives a zero-length array, not null.
            while( rs.next() ) {
                SchemaInfo schemaInfo = new SchemaInfo();
                schemaInfo.setSchemaName(rs.getString(1));
                schmaInfos.add(schemaInfo);
            }

            return schmaInfos.toArray(new SchemaInfo[0]);

        } catch ( SQLException e ){
            // Only SQLException is translated. It is logged before being wrapped, so the cause
            // reaches both the log and the caller as a DataException.
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            // Both closes run whether the try returns or throws, result set first, then statement.
            // Either may still be null if an earlier step threw before assigning it.
            DbUtil.closeQuietly(stmt);
        }
    }


    @Override
    public ObjectInfo[] getTablespaceList(IDatabase database) throws DataException {

        // Selects a single empty-string literal from DUAL, which has one row, so the returned
        // array always holds exactly one ObjectInfo. Its name is whatever the driver reads back
        // for that literal.
        String query = " select '' TABLESPACE_NAME  from DUAL ";

        Logger.debug(query);

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Tablespace List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // 결과처리
            List<ObjectInfo> tablespaceInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo tablespaceInfo = new ObjectInfo();
                tablespaceInfo.setName (rs.getString(1));
                tablespaceInfos.add(tablespaceInfo);
            }

            return tablespaceInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectInfo[] getRollSegList(IDatabase database, String schema) throws DataException {

        String query;
        // Records which query text was chosen, so the bind step below knows whether the statement
        // has any placeholders.
        boolean isUserRole = false;

        // With the DBA role, the query carries two placeholders for the schema. The trailing 0 = 1
        // guarantees no rows whatever is bound, so this path always yields an empty array after a
        // round trip.
        if ( database.getConfiguration().getDbaRole() ) {

            query = " select '' SEGMENT_NAME from DUAL WHERE '' = ? and '' = ? AND 0 = 1";

            Logger.debug(DbUtil.bindString(query, schema, schema));

        } else {
            // Without the DBA role, a schema other than the configured user (compared ignoring
            // case) returns an empty array at once, with no query. Schema must be non-null here,
            // or equalsIgnoreCase throws NullPointerException. Example: with user APP configured,
            // schema "app" continues and schema "OTHER" returns ObjectInfo[0].
            if( !schema.equalsIgnoreCase(database.getConfiguration().getUser()) ) {
                return new ObjectInfo[0];
            }
            // This variant has no placeholders and, through 0 = 1, no rows either, so both role
            // branches end with an empty list.
            query = " select '' SEGMENT_NAME from DUAL WHERE 0 = 1";
            isUserRole = true;

            Logger.debug(query);
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Rollback Segment List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            if( isUserRole == false ) {
                // Binding is skipped for the placeholder-free query, because setString(1, ...) on
                // a statement with no parameter markers raises SQLException.
                pstmt.setString(1, schema);
                pstmt.setString(2, schema);
            }
            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // 결과처리
            List<ObjectInfo> rollSegInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo rollSegInfo = new ObjectInfo();
                rollSegInfo.setName (rs.getString(1));
                rollSegInfos.add(rollSegInfo);
            }

            return rollSegInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectInfo[] getConstraintList(IDatabase database, String schema) throws DataException {

        // Lists constraint names owned by the schema, sorted by name. Only the name is mapped; the
        // type stays unset, unlike the per-table overload.
        String query = " select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ";

        Logger.debug(DbUtil.bindString(query, schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Constraint List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // 결과처리
            List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo constraintInfo = new ObjectInfo();
                constraintInfo.setName(rs.getString(1));
                constraintInfos.add(constraintInfo);
            }

            return constraintInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectInfo[] getConstraintList(IDatabase database, String schema, String tableName) throws DataException {
        // Filters by owner and table name and also returns CONSTRAINT_TYPE, which the loop below
        // copies verbatim into the type field.
        String query = " select CONSTRAINT_NAME,         CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ?  order by CONSTRAINT_NAME ";

        Logger.debug(DbUtil.bindString(query, schema, tableName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Constraint List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);
            // Bind order must follow the placeholder order: index 1 is OWNER and index 2 is
            // table_name. Swapping them would filter OWNER by the table name and usually return
            // nothing.
            pstmt.setString(2, tableName);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // 결과처리
            List<ObjectInfo> constraintInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo constraintInfo = new ObjectInfo();
                constraintInfo.setName(rs.getString(1));
                constraintInfo.setType(rs.getString(2));
                constraintInfos.add(constraintInfo);
            }

            return constraintInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectInfo[] getMViewList(IDatabase database, String schema) throws DataException
    {
        // Returns null rather than an empty array without running a query, so callers must check
        // for null before iterating.
        ObjectInfo[] object = null;
        return object;
    }

    @Override
    public ObjectInfo[] getMViewLogList(IDatabase database, String schema) throws DataException
    {
        // Like getMViewList, returns null with no query; a caller looping over the result has to
        // guard against null.
        ObjectInfo[] object = null;
        return object;
    }


    @Override
    public ObjectInfo[] getIndexPartitionList(IDatabase database, String schema) throws DataException {

        String query;

        // Database type 7 selects a query that returns no rows because of 0 = 1, and every other
        // type reads ALL_IND_PARTITIONS for the owner. Both texts carry exactly one placeholder,
        // so the single setString below fits either branch.
        int type = database.getConfiguration().getDatabaseType();

        switch (type) {
            case 7:
                query = " select '' PARTITION_NAME from DUAL where '' = ? AND 0 = 1 ";
                break;
            default:
                query = " select PARTITION_NAME  from ALL_IND_PARTITIONS  where OWNER = ?  order by PARTITION_NAME ";
        }

        Logger.debug(DbUtil.bindString(query, schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);

            rs = pstmt.executeQuery();

            // 결과처리
            List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo indexInfo = new ObjectInfo();
                // One ObjectInfo per partition row, with only the name set; type 7 always ends
                // with a zero-length array.
                indexInfo.setName (rs.getString(1));
                indexInfos.add(indexInfo);
            }

            return indexInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectInfo[] getIndexPartitionList(IDatabase database, String schema, String indexName) throws DataException {
        // The two placeholders exist only to take schema and indexName, while 0 = 1 keeps the
        // result empty, so this overload always returns a zero-length array after executing.
        String query = " select '' PARTITION_NAME from DUAL where '' = ?    and '' = ? AND 0 = 1 ";

        Logger.debug(DbUtil.bindString(query, schema, indexName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);
            // Index 2 must be bound as well, or executing a statement with an unset parameter
            // fails with SQLException.
            pstmt.setString(2, indexName);

            rs = pstmt.executeQuery();

            // 결과처리
            List<ObjectInfo> indexInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo indexInfo = new ObjectInfo();
                indexInfo.setName (rs.getString(1));
                indexInfos.add(indexInfo);
            }

            return indexInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과
            // close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }

    }

    @Override
    public ObjectInfo[] getJobList(IDatabase database, String schema) throws DataException {
        // Returns null with no query, so callers must not assume an array.
        return null;
    }

    @Override
    public boolean isExistPackageBody(IDatabase database, String schemaName, String objectName) throws DataException {
        // Always reports false without consulting the database.
        return false;
    }

    @Override
    public boolean isExistTypeBody(IDatabase database, String schemaName, String objectName) throws DataException {
        // Always false, independent of schemaName and objectName.
        return false;
    }

    @Override
    public ObjectInfo[] getDbLinkList(IDatabase database, String schema) throws DataException {

        // String.format puts ALL in place of %s, giving the view name ALL_db_links; the owner is
        // still passed as a bind parameter, not formatted into the text.
        String query = String.format(" select DB_LINK from %s_db_links  where OWNER = ? ", "ALL");
        Logger.debug(DbUtil.bindString(query, schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### DB Link List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);

            rs = pstmt.executeQuery();

            // 결과처리
            List<ObjectInfo> dbLinkInfos = new ArrayList<ObjectInfo>();

            while( rs.next() ) {
                ObjectInfo dbLinkInfo = new ObjectInfo();
                dbLinkInfo.setName(rs.getString(1));
                // The query selects only DB_LINK, so the owner is filled from the schema argument,
                // which every returned row matched through the OWNER filter.
                dbLinkInfo.setOwner(schema);
                dbLinkInfos.add(dbLinkInfo);
            }

            return dbLinkInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public ObjectInfo[] getLibraryList(IDatabase database, String schema) throws DataException {
        // Returns null with no query.
        return null;
    }

    @Override
    public ObjectInfo[] getRoleList(IDatabase database) throws DataException {

        // Without the DBA role, ObjectInfo.EMPTY_OBJECTINFOS is returned and DBA_ROLES is never
        // queried; with it, every role in DBA_ROLES is listed by name in sorted order.
        if( !database.getConfiguration().getDbaRole() ) {
            return ObjectInfo.EMPTY_OBJECTINFOS;
        }

        String query = " select ROLE  from DBA_ROLES  order by ROLE ";
        Logger.debug(query);

        Statement stmt = null;
        ResultSet rs = null;

        List<ObjectInfo> roleInfos = new ArrayList<ObjectInfo>();

        try {
            Logger.info("\n### Role List ###");


            Connection conn = this.getConnection(database);

            stmt = conn.createStatement();

            // Execute Query
            Logger.setBeforeQueryTime();

            rs = stmt.executeQuery(query);

            Logger.setAfterQueryTime();

            // 결과처리
            while( rs.next() ) {
                ObjectInfo roleInfo = new ObjectInfo();
                roleInfo.setName (rs.getString(1));
                roleInfos.add(roleInfo);
            }

            return roleInfos.toArray(new ObjectInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(stmt);
        }
    }

    @Override
    public GrantInfo[] getUserSysPrivList(IDatabase database, String schema) throws DataException {

        // The (+) markers make this an outer join from every privilege name in
        // sys.system_privileges to the schema's grants in DBA_SYS_PRIVS, so privileges the schema
        // lacks still appear. Column 2 is 'Y' when a grant row joined and 'N' otherwise, and
        // column 3 is 'Y' only when ADMIN_OPTION is 'YES'. Example: a privilege granted with admin
        // option gives (name, 'Y', 'Y'), and one never granted gives (name, 'N', 'N').
        String query= " select a.NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N')  from sys.system_privileges a, DBA_SYS_PRIVS b  where b.GRANTEE(+) = ?  and b.PRIVILEGE(+) = a.NAME  order by a.NAME ";

        Logger.debug(DbUtil.bindString(query, schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();

        try {
            Logger.info("\n### User User System Privilege List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // 결과처리
            while( rs.next() ) {
                GrantInfo grantInfo = new GrantInfo();
                grantInfo.setName (rs.getString(1));
                // setGrantee receives the Y/N flag from column 2, not a grantee name; setAdmin
                // receives the Y/N admin flag.
                grantInfo.setGrantee (rs.getString(2));
                grantInfo.setAdmin(rs.getString(3));
                grantInfos.add(grantInfo);
            }

            return grantInfos.toArray(new GrantInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public GrantInfo[] getUserRoleList(IDatabase database, String schema) throws DataException {

        // Same outer-join pattern over DBA_ROLES and DBA_ROLE_PRIVS: every role is returned, with
        // flags for granted, admin option and default role. Example: a role granted as default
        // without admin option maps to ('Y', 'N', 'Y'), and an ungranted role maps to ('N', 'N',
        // 'N').
        String query= " select a.ROLE,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N'),  decode(b.DEFAULT_ROLE, 'YES','Y', 'N')  from DBA_ROLES a, DBA_ROLE_PRIVS b  where b.GRANTEE(+) = ?  and b.GRANTED_ROLE(+) = a.ROLE  order by a.ROLE ";

        Logger.debug(DbUtil.bindString(query, schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();

        try {
            Logger.info("\n### User Role List ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(query);

            // Execute Query
            pstmt.setString(1, schema);

            Logger.setBeforeQueryTime();

            rs = pstmt.executeQuery();

            Logger.setAfterQueryTime();

            // 결과처리
            while( rs.next() ) {
                GrantInfo grantInfo = new GrantInfo();
                grantInfo.setName (rs.getString(1));
                grantInfo.setGrantee (rs.getString(2));
                grantInfo.setAdmin(rs.getString(3));
                // Column 4 is the default-role flag, which only this grant list carries.
                grantInfo.setDefaultRole(rs.getString(4));
                grantInfos.add(grantInfo);
            }

            return grantInfos.toArray(new GrantInfo[0]);

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public boolean isValidSchemaObject(IDatabase database, String schemaName, String objectName, String objectType) throws DataException {
        // Always answers false without querying, whatever the schema, object name or type.
        return false;
    }

    @Override
    public int getConstraintCount(IDatabase database, String schema) throws DataException {

        StringBuilder sb = new StringBuilder();
        // Wrapping the getConstraintList query text in count(*) keeps the filter identical to the
        // list, so both agree. The inner order by does not change the number.
        sb.append("select count(*) from (")
                .append(" select CONSTRAINT_NAME  from ALL_CONSTRAINTS  where OWNER = ?  order by CONSTRAINT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Constraint count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            // count(*) always yields exactly one row, so this branch runs in practice, and the 0
            // default only stands if no row comes back.
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getConstraintCount(IDatabase database, String schema, String tableName) throws DataException {
        StringBuilder sb = new StringBuilder();
        // Same text as the per-table getConstraintList, so the count matches that list. Binds go
        // schema first, then tableName, following the placeholder order.
        sb.append("select count(*) from (")
                .append(" select CONSTRAINT_NAME,         CONSTRAINT_TYPE   from ALL_CONSTRAINTS  where OWNER = ?    and table_name = ?  order by CONSTRAINT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Constraint count by table ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);
            pstmt.setString(2, tableName);

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getDbLinkCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        // Reuses the ALL_db_links text from getDbLinkList, so the count equals the length of that
        // list for the same schema.
        sb.append("select count(*) from (")
                .append(String.format(" select DB_LINK from %s_db_links  where OWNER = ? ", "ALL"))
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### DB Link count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getFuctionCount(IDatabase database, String schema) throws DataException {

        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ? \t and OBJECT_TYPE = 'FUNCTION'   order by OBJECT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Function count by table ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getIndexCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select INDEX_NAME  from ALL_INDEXES  where OWNER = ?  order by INDEX_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getIndexCount(IDatabase database, String schema, String tableName) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select INDEX_NAME  from ALL_INDEXES  where OWNER = ?    and TABLE_NAME = ?  order by INDEX_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema, tableName));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index count by table ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);
            pstmt.setString(2, tableName);

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getIndexPartitionCount(IDatabase database, String schema) throws DataException {

        StringBuilder sb = new StringBuilder();
        // 0 = 1 makes the inner query empty, so this always returns 0. No database-type switch is
        // made here, so every type gets 0.
        sb.append("select count(*) from (")
                .append(" select '' PARTITION_NAME from DUAL where '' = ? AND 0 = 1 ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partition count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과
            // close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getIndexPartitionCount(IDatabase database, String schema, String indexName) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select '' PARTITION_NAME from DUAL where '' = ?    and '' = ? AND 0 = 1 ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partition count by index ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);
            pstmt.setString(2, indexName);

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과
            // close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getJobCount(IDatabase database, String schema) throws DataException { return 0; }

    @Override
    public int getLibraryCount(IDatabase database, String schema) throws DataException {return 0; }

    @Override
    public int getPackageCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select OBJECT_NAME, \t\t STATUS    from ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PACKAGE'   order by OBJECT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Package count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getTypeCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select OBJECT_NAME,        STATUS    from ALL_OBJECTS   where OWNER = ?     and OBJECT_TYPE = 'TYPE'   order by OBJECT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Type count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }

    }

    @Override
    public int getMViewCount(IDatabase database, String schema) throws DataException { return 0; }

    @Override
    public int getMViewLogCount(IDatabase database, String schema) throws DataException { return 0; }

    @Override
    public int getProcedureCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select OBJECT_NAME, \t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'PROCEDURE'   order by OBJECT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Procedure count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getTableCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select a.TABLE_NAME, '' PARTITIONING_TYPE   from ALL_TABLES a  where a.OWNER = ?   order by TABLE_NAME")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Table count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }

    }

    @Override
    public int getRoleCount(IDatabase database) throws DataException {
        if( !database.getConfiguration().getDbaRole() ) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        // As in getRoleList, the DBA_ROLES query only runs for callers with a DBA role.
        sb.append("select count(*) from (")
                .append(" select ROLE  from DBA_ROLES  order by ROLE ")
                .append(")");

        Logger.debug(sb.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Role count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // This query has no placeholders, so nothing is bound before executing.
            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getRollSegCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select '' SEGMENT_NAME  from DUAL  where ((? = 'SYS') OR '' = ?) ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema, schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Rollback Segment count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);
            // The same schema value goes to both placeholders, matching the two arguments passed
            // to bindString for the log.
            pstmt.setString(2, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count =0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getSchemaCount(IDatabase database) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select 'PUBLIC' username from dual  union all  select USERNAME  from ALL_USERS  order by username ")
                .append(")");

        Logger.debug(sb.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partition count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과
            // close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getSequenceCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select SEQUENCE_NAME  from ALL_SEQUENCES  where SEQUENCE_OWNER = ?  order by SEQUENCE_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Sequence count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getSynonymCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select A.SYNONYM_NAME,  A.ORG_OBJECT_OWNER,  A.ORG_OBJECT_NAME,  B.OBJECT_TYPE  from (select * from ALL_OBJECTS where OBJECT_TYPE not in ('TABLE PARTITION', 'TABLE SUBPARTITION', 'PACKAGE BODY', 'TYPE BODY', 'INDEX', 'INDEX PARTITION', 'TRIGGER')) B, ALL_SYNONYMS A  where A.OWNER = ?  and A.ORG_OBJECT_OWNER = B.OWNER(+)  and A.ORG_OBJECT_NAME  = B.OBJECT_NAME(+)  order by A.SYNONYM_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Synonym count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getSysPrivCount(IDatabase database) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select distinct PRIVILEGE  from DBA_SYS_PRIVS  order by PRIVILEGE ")
                .append(")");

        Logger.debug(sb.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Index Partition count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            rs = pstmt.executeQuery();

            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getTablespaceCount(IDatabase database) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select '' TABLESPACE_NAME  from DUAL ")
                .append(")");

        Logger.debug(sb.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Tablespace count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getTriggerCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select OBJECT_NAME,\t\t STATUS  \tfrom ALL_OBJECTS   where OWNER = ?  \t and OBJECT_TYPE = 'TRIGGER'   order by OBJECT_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### Trigger count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getUserCount(IDatabase database) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select USERNAME  from DBA_USERS  order by USERNAME ")
                .append(")");

        Logger.debug(sb.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### User count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getUserRoleCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select a.ROLE,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N'),  decode(b.DEFAULT_ROLE, 'YES','Y', 'N')  from DBA_ROLES a, DBA_ROLE_PRIVS b  where b.GRANTEE(+) = ?  and b.GRANTED_ROLE(+) = a.ROLE  order by a.ROLE ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### User Role count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getUserSysPrivCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select a.NAME,  decode(b.GRANTEE, NULL,'N', 'Y'),  decode(b.ADMIN_OPTION, 'YES','Y', 'N')  from sys.system_privileges a, DBA_SYS_PRIVS b  where b.GRANTEE(+) = ?  and b.PRIVILEGE(+) = a.NAME  order by a.NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### User Privilege count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getUserTablespaceCount(IDatabase database) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select '' TABLESPACE_NAME from DUAL WHERE 0 = 1 ")
                .append(")");

        Logger.debug(sb.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### User Tablespace count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }

    @Override
    public int getViewCount(IDatabase database, String schema) throws DataException {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(*) from (")
                .append(" select V.VIEW_NAME,\t\t\tO.STATUS,\t\t\t\tC.COMMENTS   from ALL_VIEWS V, ALL_OBJECTS O, ALL_TAB_COMMENTS C where V.VIEW_NAME = O.OBJECT_NAME    AND V.OWNER = O.OWNER    AND O.OBJECT_TYPE = 'VIEW'    AND V.OWNER = ?    AND V.VIEW_NAME = C.TABLE_NAME   AND C.TABLE_TYPE = 'VIEW'   AND V.OWNER = C.OWNER order by VIEW_NAME ")
                .append(")");

        Logger.debug(DbUtil.bindString(sb.toString(), schema));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### View count ###");

            Connection conn = this.getConnection(database);

            pstmt = conn.prepareStatement(sb.toString());

            // Execute Query
            pstmt.setString(1, schema);


            rs = pstmt.executeQuery();


            // 결과처리
            int count = 0;
            if( rs.next() ) {
                count = rs.getInt(1);
            }

            return count;

        } catch ( SQLException e ){
            Logger.error( e );
            throw new DataException( e );

        } finally {
            // 결과 close
            DbUtil.closeQuietly( rs );
            DbUtil.closeQuietly(pstmt);
        }
    }
}
