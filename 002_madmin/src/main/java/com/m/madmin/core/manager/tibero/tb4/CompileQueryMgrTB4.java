/*
 * Compiles one stored program object (function, package, package body, procedure or trigger), or
 * checks a view by selecting from it, and then reports the outcome it reads back from the data
 * dictionary. getCompileResult first runs the ALTER ... COMPILE or SELECT statement and only logs
 * it if that statement fails. It then reads the object's status from all_objects, and when the
 * status is not VALID it collects every matching all_errors row into a readable message. The
 * caller receives a two-element array: a Boolean success flag and a message string, which is empty
 * on success.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ICompileQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CompileQueryMgrTB4 extends ConnectionMgr implements ICompileQueryMgr
{
    @Override
    public Object[] getCompileResult(IDatabase database, int type, String owner, String name, String quotedName)
    {
        // Index 0 receives the Boolean success flag and index 1 the message text; both are set on
        // every path before the return.
        Object[] results = new Object[2];
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        StringBuffer strSQL = new StringBuffer();

        String object_type = null;
        boolean isCompile;
        String message = null;

        try
        {
            // The connection comes from ConnectionMgr and is never closed here; the finally block
            // closes only the statement and the result set.
            conn = getConnection(database);

            // The type codes 0 to 5 choose the statement, and object_type must hold the exact
            // dictionary spelling, because the later lookups bind it against
            // all_objects.object_type and all_errors.type. quotedName is spliced into the SQL
            // text, while name is bound as a parameter so it matches the dictionary spelling. For
            // example, type 2 with owner HR builds "ALTER PACKAGE HR.<quotedName> COMPILE BODY"
            // and later looks up "PACKAGE BODY".
            switch (type)
            {
                case 0:
                {
                    strSQL.append("ALTER FUNCTION " + owner + "." + quotedName + " COMPILE");
                    object_type = "FUNCTION";

                    break;
                }
                case 1:
                {
                    strSQL.append("ALTER PACKAGE " + owner + "." + quotedName + " COMPILE");
                    object_type = "PACKAGE";

                    break;
                }
                case 2:
                {
                    strSQL.append("ALTER PACKAGE " + owner + "." + quotedName + " COMPILE BODY");
                    object_type = "PACKAGE BODY";

                    break;
                }
                case 3:
                {
                    strSQL.append("ALTER PROCEDURE " + owner + "." + quotedName + " COMPILE");
                    object_type = "PROCEDURE";
                    break;
                }
                case 4:
                {
                    strSQL.append("ALTER TRIGGER " + owner + "." + quotedName + " COMPILE");
                    object_type = "TRIGGER";
                    break;
                }
                case 5:
                {
                    // A view is validated by selecting from it
                    strSQL.append("SELECT * FROM " + owner + "." + quotedName);
                    object_type = "VIEW";
                    break;
                }
                default:
                    break;
            }

            try
            {
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.execute();
            }
            catch (SQLException e)
            {
                // The dictionary lookups below report whether the object exists and its errors.
                Logger.error(e);
            }

            // The compile statement is closed and the variable cleared before it is reused for the
            // status query.
            DbUtil.closeQuietly(pstmt);
            pstmt = null;

            strSQL = new StringBuffer();
            // DECODE turns the status into 1 for VALID and 0 for anything else, so one integer
            // comparison decides success.
            strSQL.append("SELECT DECODE(status, 'VALID', 1, 0)");
            strSQL.append(" FROM all_objects ");
            strSQL.append(" WHERE object_type = ?");
            strSQL.append("   AND owner =?");
            strSQL.append("   AND object_name = ?");

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, object_type);
            pstmt.setString(2, owner);
            pstmt.setString(3, name);

            rs = pstmt.executeQuery();
            // The result of next() is not checked; when no row matches, getInt throws SQLException
            // and the outer catch reports that the object does not exist.
            rs.next();

            if (rs.getInt(1) == 1)
            {
                isCompile = true;
                message = "";
            }
            else
            {
                // The status cursor and statement are released here because the same variables are
                // reused for the error query.
                DbUtil.closeQuietly(rs);
                DbUtil.closeQuietly(pstmt);

                pstmt = null;
                rs = null;

                isCompile = false;
                message = object_type + " " + owner + "." + name + " is invalid after compilation.\n\n";

                strSQL = new StringBuffer();
                strSQL.append("select TEXT, LINE, POSITION from all_errors ");
                strSQL.append(" where type=?");
                strSQL.append(" and owner=? and name =? ");

                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.setString(1, object_type);
                pstmt.setString(2, owner);
                pstmt.setString(3, name);

                rs = pstmt.executeQuery();

                while (rs.next())
                {
                    String text = rs.getString(1);
                    int line = rs.getInt(2);
                    int position = rs.getInt(3);

                    message += "  " + text + "\n";
                    message += "  [ line " + line + ", position " + position + " ] \n";
                }
            }
        }
        catch (SQLException e)
        {
            // Any SQLException from a lookup produces the "does not exist" message.
            Logger.error(e);
            // An SQLException raised anywhere in this try block, including during the status or
            // error lookups, is reported with this "does not exist" wording.
            isCompile = false;
            message = "compile failed. " + object_type + " " + owner + "." + name + " does not exist.";
        }
        catch (DataException e)
        {
            // A DataException produces a failure message that names the object and gives no
            // reason.
            Logger.error(e);
            isCompile = false;
            message = "compile failed. " + object_type + " " + owner + "." + name + "  ";
        }
        finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }

        // Autoboxing stores the flag as a Boolean object.
        results[0] = isCompile;
        results[1] = message;
        return results;
    }
}
