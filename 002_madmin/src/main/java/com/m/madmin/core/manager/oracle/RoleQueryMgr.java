/*
 * Reads role details from an Oracle data dictionary for the role screens: the role's password
 * setting, column grants on a table, object grants, role grants in both directions, and system
 * privileges. Each method follows the same path: it logs the SQL with its values filled in, gets a
 * connection from the inherited ConnectionMgr through getConnection(db), binds the role name, and
 * maps each row to a DTO. Each collects rows in a raw List, closes the result set and statement in
 * finally, and leaves the connection open. A SQLException is logged and rethrown as DataException,
 * so callers only see that one checked type.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is RoleQueryMgr.java of Oracle DBMS.
 *
 */
public class RoleQueryMgr extends ConnectionMgr implements IRoleQueryMgr {

    /**
     * @see IRoleQueryMgr#getRoleInfoList(IDatabase, String)
     */
    public ParameterInfo[] getRoleInfoList(IDatabase db, String name) throws DataException {

        // The logged text is a copy of the SQL prepared below, so keep the two strings identical
        // or the log will show a different query from the one that runs.
        Logger.debug(DbUtil.bindString(" select PASSWORD_REQUIRED  from DBA_ROLES  where ROLE = ? ", name));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List list = new ArrayList();
        ParameterInfo tmp;

        try {
            Logger.info("\n### Role Info List ###");

            Connection conn = getConnection(db);
            pstmt = conn.prepareStatement(" select PASSWORD_REQUIRED  from DBA_ROLES  where ROLE = ? ");
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();

            // Uses if, not while, so only the first row is read: the result has zero or one entry,
            // and an unknown role gives an empty array rather than an error.
            if (rs.next()) {
                tmp = new ParameterInfo();
                // The label is fixed display text, and the value is the raw PASSWORD_REQUIRED
                // column.
                tmp.setParameter("Password Required");
                tmp.setValue(rs.getString(1));
                list.add(tmp);
            }

            // toArray with a zero-length array makes a correctly sized ParameterInfo array.
            return (ParameterInfo[]) list.toArray(new ParameterInfo[0]);

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            // The result set is closed before its statement; closeQuietly lets the original
            // exception or return value pass through.
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * @see IRoleQueryMgr#getColumns(IDatabase, String, String)
     */
    public List getColumns(IDatabase db, String owner, String tabName) throws DataException {

        // True when the chosen SQL has two placeholders (owner, table); set false when only the
        // table name is bound.
        boolean flag = true;

        String sql;

        // With the DBA role configured, DBA_COL_PRIVS is read for any owner; otherwise the view
        // depends on whether the owner is the connected user.
        if (db.getConfiguration().getDbaRole()) {
            // Each column name comes back wrapped in double quotes by the SQL concatenation, so
            // EMPNO is returned as "EMPNO".
            sql = "select '\"'||COLUMN_NAME||'\"'   from DBA_COL_PRIVS  where OWNER = ?    and TABLE_NAME = ? ";
        } else {
            // The owner is compared case-insensitively, so user scott and owner SCOTT take the
            // USER_COL_PRIVS branch with one bind. owner must be non-null here, or
            // equalsIgnoreCase throws NullPointerException.
            if (!owner.equalsIgnoreCase(db.getConfiguration().getUser())) {
                sql = "select '\"'||COLUMN_NAME||'\"'   from ALL_COL_PRIVS  where OWNER = ?    and TABLE_NAME = ? ";
            } else {
                sql = "select '\"'||COLUMN_NAME||'\"'   from USER_COL_PRIVS  where TABLE_NAME = ? ";
                flag = false;
            }
        }

        // Logging picks the same bind count as the statement so that the logged SQL matches what
        // runs.
        if (flag) {
            Logger.debug(DbUtil.bindString(sql, owner, tabName));
        } else {
            Logger.debug(DbUtil.bindString(sql, tabName));
        }

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List list = new ArrayList();
        try {
            Logger.info("\n### Table Column List ###");

            Connection conn = getConnection(db);
            pstmt = conn.prepareStatement(sql);

            // The bind order must follow the placeholders: owner first, then table name.
            if (flag) {
                pstmt.setString(1, owner);
                pstmt.setString(2, tabName);
            } else {
                pstmt.setString(1, tabName);
            }

            rs = pstmt.executeQuery();
            // Every row is kept and duplicates are not removed; no rows gives an empty list.
            while (rs.next()) {
                list.add(rs.getString(1));
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        // Unlike the other methods, this returns the List of quoted name Strings itself, not an
        // array.
        return list;

    }

    /**
     * @see IRoleQueryMgr#getGrantsReceived(IDatabase, String)
     */
    public ObjGrantInfo[] getGrantsReceived(IDatabase db, String name) throws DataException {

        // Combines table-level grants from DBA_TAB_PRIVS with column-level grants from
        // DBA_COL_PRIVS, each joined to DBA_OBJECTS on owner and name to get the object type. In
        // Oracle, '' is NULL, so table-level rows have a null column name. decode turns YES into Y
        // and NO into N, and any other value into null. union all keeps duplicate rows.
        Logger.debug(DbUtil.bindString(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? ", name, name));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List list = new ArrayList();
        ObjGrantInfo tmp;

        try {
            Logger.info("\n### Role Object Grants Received List ###");

            Connection conn = getConnection(db);
            pstmt = conn.prepareStatement(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? ");
            // The same name fills the grantee placeholder in both halves of the union.
            pstmt.setString(1, name);
            pstmt.setString(2, name);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                tmp = new ObjGrantInfo();
                tmp.setPrivilege(rs.getString(1));
                // The Y/N grantable flag from the decode is stored as the admin value.
                tmp.setAdmin(rs.getString(2));
                tmp.setGrantee(rs.getString(3));
                tmp.setGrantor(rs.getString(4));
                tmp.setOwner(rs.getString(5));
                tmp.setObjType(rs.getString(6));
                tmp.setObjName(rs.getString(7));
                tmp.setColName(rs.getString(8));
                tmp.setType(rs.getString(9));
                // Every row here is marked granted. This is the only difference from
                // getObjGrantList, which runs the identical query.
                tmp.setGranted("Y");
                list.add(tmp);
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ObjGrantInfo[]) list.toArray(new ObjGrantInfo[0]);
    }

    /**
     * @see IRoleQueryMgr#getRoleRcvList(IDatabase, String)
     */
    public GrantInfo[] getRoleRcvList(IDatabase db, String name) throws DataException {

        // Lists roles granted to the given name, each with its raw ADMIN_OPTION value.
        Logger.debug(DbUtil.bindString(" select GRANTED_ROLE,  ADMIN_OPTION,  GRANTEE  from DBA_ROLE_PRIVS  where GRANTEE = ? ", name));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List list = new ArrayList();
        GrantInfo tmp;

        try {
            Logger.info("\n### Role Grants Received List ###");

            Connection conn = getConnection(db);
            pstmt = conn.prepareStatement(" select GRANTED_ROLE,  ADMIN_OPTION,  GRANTEE  from DBA_ROLE_PRIVS  where GRANTEE = ? ");
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                tmp = new GrantInfo();
                tmp.setName(rs.getString(1));
                tmp.setAdmin(rs.getString(2));
                // GRANTEE always equals the bound name here because of the where clause.
                tmp.setGrantee(rs.getString(3));
                list.add(tmp);
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (GrantInfo[]) list.toArray(new GrantInfo[0]);
    }


    /**
     * @see IRoleQueryMgr#getRoleMadList(IDatabase, String)
     */
    public GrantInfo[] getRoleMadList(IDatabase db, String name) throws DataException {
    	
		// This is the reverse of getRoleRcvList: it finds the users and roles that hold this role,
		// matched on GRANTED_ROLE, and adds a constant 'Role' as the type column.
		Logger.debug(DbUtil.bindString(" select GRANTEE,  ADMIN_OPTION,  DEFAULT_ROLE,  'Role'  from DBA_ROLE_PRIVS  where GRANTED_ROLE = ? ", name));
		
		PreparedStatement pstmt = null;
    	ResultSet rs = null;
		List list = new ArrayList();
		GrantInfo tmp;
		
    	try {
    		Logger.info("\n### Role Grants Made List ###");
    		
    		Connection conn = getConnection(db);
    		pstmt = conn.prepareStatement(" select GRANTEE,  ADMIN_OPTION,  DEFAULT_ROLE,  'Role'  from DBA_ROLE_PRIVS  where GRANTED_ROLE = ? ");
    		pstmt.setString(1, name);
    		rs = pstmt.executeQuery();
    		
    		while (rs.next()) {
    			tmp = new GrantInfo();
    			tmp.setGrantee(rs.getString(1));
    			tmp.setAdmin(rs.getString(2));
    			// DEFAULT_ROLE is copied as returned, with no conversion.
    			tmp.setDefaultRole(rs.getString(3));
                tmp.setType(rs.getString(4));
    			list.add(tmp);
    		}
    		
    	} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
    	
		return (GrantInfo[]) list.toArray(new GrantInfo[0]);
    }

    /**
     * @see IRoleQueryMgr#getSysPrivList(IDatabase, String)
     */
    public GrantInfo[] getSysPrivList(IDatabase db, String name) throws DataException {

        // The first half gives privileges granted directly to the name, typed 'User' with a null
        // parent. The second half gives privileges of roles granted directly to the name, typed
        // 'Role' with the role as parent. Only one level of roles is followed, so privileges of
        // roles granted to those roles are not listed. TYPE DESC puts 'User' rows before 'Role'
        // rows, because U sorts after R. Within each type, rows are ordered by parent, then
        // privilege.
        Logger.debug(DbUtil.bindString(" select A.PRIVILEGE,  A.ADMIN_OPTION,  A.GRANTEE,  'User' TYPE,  null PARENT  from DBA_SYS_PRIVS A  where A.GRANTEE = ?  union all  select A.PRIVILEGE,  A.ADMIN_OPTION,  A.GRANTEE,  'Role',  C.GRANTED_ROLE  from DBA_SYS_PRIVS A, DBA_ROLE_PRIVS C  where C.GRANTEE = ?  and A.GRANTEE = C.GRANTED_ROLE  order by TYPE DESC, PARENT, PRIVILEGE ", name, name));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List list = new ArrayList();
        GrantInfo tmp;

        try {
            Logger.info("\n### Role System Privilege List ###");

            Connection conn = getConnection(db);
            pstmt = conn.prepareStatement(" select A.PRIVILEGE,  A.ADMIN_OPTION,  A.GRANTEE,  'User' TYPE,  null PARENT  from DBA_SYS_PRIVS A  where A.GRANTEE = ?  union all  select A.PRIVILEGE,  A.ADMIN_OPTION,  A.GRANTEE,  'Role',  C.GRANTED_ROLE  from DBA_SYS_PRIVS A, DBA_ROLE_PRIVS C  where C.GRANTEE = ?  and A.GRANTEE = C.GRANTED_ROLE  order by TYPE DESC, PARENT, PRIVILEGE ");
            pstmt.setString(1, name);
            // Both placeholders take the same name: one filters direct grants and one filters the
            // role link.
            pstmt.setString(2, name);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                tmp = new GrantInfo();
                tmp.setName(rs.getString(1));
                tmp.setAdmin(rs.getString(2));
                // For role-derived rows, the grantee is the role that holds the privilege, not the
                // bound name; it equals the parent.
                tmp.setGrantee(rs.getString(3));
                tmp.setType(rs.getString(4));
                tmp.setParentGrantee(rs.getString(5));
                list.add(tmp);
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (GrantInfo[]) list.toArray(new GrantInfo[0]);
    }

    /**
     * @see IRoleQueryMgr#getObjGrantList(IDatabase, String)
     */
    public ObjGrantInfo[] getObjGrantList(IDatabase db, String name) throws DataException {

        // The SQL and mapping are the same as in getGrantsReceived, but granted is left unset on
        // each entry.
        Logger.debug(DbUtil.bindString(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? ", name, name));

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List list = new ArrayList();
        ObjGrantInfo tmp;

        try {
            Logger.info("\n### Role Object Grants List ###");

            Connection conn = getConnection(db);
            pstmt = conn.prepareStatement(" select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         '' COLUMN_NAME,         'Privilege' TYPE    from DBA_TAB_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ?  union all  select A.PRIVILEGE,         decode(A.GRANTABLE, 'YES','Y', 'NO','N'),         A.GRANTEE,         A.GRANTOR,         B.OWNER,         B.OBJECT_TYPE,         B.OBJECT_NAME,         A.COLUMN_NAME,         'Privilege'    from DBA_COL_PRIVS A,         DBA_OBJECTS B   where A.OWNER = B.OWNER     and A.TABLE_NAME = B.OBJECT_NAME     and A.GRANTEE = ? ");
            pstmt.setString(1, name);
            pstmt.setString(2, name);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                tmp = new ObjGrantInfo();
                tmp.setPrivilege(rs.getString(1));
                tmp.setAdmin(rs.getString(2));
                tmp.setGrantee(rs.getString(3));
                tmp.setGrantor(rs.getString(4));
                tmp.setOwner(rs.getString(5));
                tmp.setObjType(rs.getString(6));
                tmp.setObjName(rs.getString(7));
                tmp.setColName(rs.getString(8));
                // The type column is always the constant 'Privilege' from the query.
                tmp.setType(rs.getString(9));
                list.add(tmp);
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        return (ObjGrantInfo[]) list.toArray(new ObjGrantInfo[0]);
    }

}
