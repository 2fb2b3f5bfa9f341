/*
 * Recompiles one stored object in the database and reports whether it ended up valid, along with
 * any compiler errors. getCompileResult runs an ALTER ... COMPILE statement and reads the object's
 * status from ALL_OBJECTS. When the object is not valid, it also collects its rows from ALL_ERRORS
 * into a text message. The two private helpers check the owner and object name before they are
 * pasted into the ALTER text, because identifiers cannot be bound as parameters. The result is a
 * two-element array: a Boolean validity flag, then a message string.
 */
package com.m.madmin.core.manager.oracle;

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

public class CompileQueryMgr extends ConnectionMgr implements ICompileQueryMgr {
	/**
	 * The type argument selects the object kind, 0 to 6: function, package spec, package body,
	 * procedure, trigger, view, materialized view. The ALTER uses ivdName, while the status and
	 * error lookups bind name, so name must equal the stored OBJECT_NAME exactly.
	 */
	public Object[] getCompileResult( IDatabase database, int type, String owner, String name, String ivdName) {

		Object[] results 		= new Object[2];
		Connection conn 		= null;
		PreparedStatement pstmt = null;
		ResultSet rs			= null;

		StringBuffer strSQL 	= new StringBuffer();

		String  qry				= null;
		String object_type		= null;
		boolean is_compile		= false;
		String message			= null;
		String text				= null;
		int	   line				= 0;
		int	   position			= 0;
		
		try {
			conn = this.getConnection(database);
			
			// The owner is always wrapped in double quotes, so it is matched case-sensitively. The
			// object name is kept as given if already quoted; otherwise it stays unquoted, and the
			// database folds it to upper case. Either helper throws SQLException on bad input,
			// which ends in the "does not exist" message below.
			String objectRef = quoteIdentifier(owner) + "." + checkIdentifier(ivdName);
			
			// Each case also sets object_type to the value that ALL_OBJECTS and ALL_ERRORS use.
			// For example, type 2 compiles with COMPILE BODY and then looks up 'PACKAGE BODY'.
			switch (type) {
				case 0:
					strSQL.append("ALTER FUNCTION " + objectRef + " COMPILE" );
					object_type = "FUNCTION";
					break;
				case 1:
					strSQL.append("ALTER PACKAGE " + objectRef  + " COMPILE" );
					object_type = "PACKAGE";
					break;
				case 2:
					strSQL.append("ALTER PACKAGE " + objectRef  + " COMPILE BODY" );
					object_type = "PACKAGE BODY";
					break;
				case 3:
					strSQL.append("ALTER PROCEDURE " + objectRef  + " COMPILE" );
					object_type = "PROCEDURE";
					break;					
				case 4:
					strSQL.append("ALTER TRIGGER " + objectRef + " COMPILE" );
					object_type = "TRIGGER";
					break;
				case 5:
					strSQL.append("ALTER VIEW " + objectRef + " COMPILE" );
					object_type = "VIEW";
					break;
				case 6:
					strSQL.append("ALTER MATERIALIZED VIEW " + objectRef + " COMPILE" );
					object_type = "MATERIALIZED VIEW";
					break;
				default:
					break;	 
			}
			qry = strSQL.toString();
			pstmt = conn.prepareStatement(qry);

			pstmt.execute();
			
			strSQL = new StringBuffer();
			// DECODE yields 1 for status VALID and 0 for anything else, so the check below needs
			// only one integer.
			strSQL.append( "SELECT DECODE(status, 'VALID', " );
			strSQL.append(         "1, "                      );
			strSQL.append(                 "0"                );
			strSQL.append(             ")"                    );
			strSQL.append(  " FROM all_objects "              );
			strSQL.append(  " WHERE object_type = ? "         );
			strSQL.append(    "  AND owner =? "               );
			strSQL.append(    "  AND object_name = ?"         );
			
			DbUtil.closeQuietly(pstmt);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, object_type );
			pstmt.setString(2, owner       );
			pstmt.setString(3, name        );

			rs = pstmt.executeQuery();

			rs.next();

			if ( rs.getInt(1) == 1 )  {
				is_compile = true;
				message = "";
			}else {
				is_compile = false;
				
				// After this header, the error listing adds two lines per ALL_ERRORS row: the
				// error text, then its line and position.
				message = object_type + " "+ owner + "." 
									  + name +" does invalid. \n\n";
				
				strSQL = new StringBuffer();
				strSQL.append("select TEXT, LINE, POSITION from all_errors ");
				strSQL.append(" where type=? and owner=? and name =? ");
				
				// The status cursor and statement are closed before the variables are reused,
				// because the finally block closes only the last ones assigned.
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.setString(1, object_type );
				pstmt.setString(2, owner       );
				pstmt.setString(3, name        );
				
				rs = pstmt.executeQuery();
				
				while(rs.next()){
					text		= rs.getString(1);
					line		= rs.getInt(2);
					position	= rs.getInt(3);
					
					message += "  " + text +"\n";
					message += "  [ line "+line+", position "+position+" ] \n";
				}
			}
			
		}catch ( SQLException se ) {
			// Any SQL failure, including a name rejected by the helpers or a failed ALTER, is
			// reported as a missing object rather than rethrown. object_type may still be null
			// here if the identifier check threw first.
			Logger.error( se );
			is_compile = false;
			message = "compile failed. " + object_type + " "+ owner + "." 
												+ name +" does not exist.";
		}catch ( DataException de ) {
			// The caller still gets a result array rather than an exception, with a message that
			// gives no reason.
			Logger.error( de );
			is_compile = false;
			message = "compile failed. " + object_type + " "
												 + owner + "." + name +"  ";
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}

		results[0] = is_compile;
		results[1] = message;
		
		return results;
	}

	/**
	 * Rejects null, empty, or names containing a double quote or NUL, then wraps the rest in
	 * double quotes; e.g. scott becomes "scott".
	 */
	private static String quoteIdentifier(String id) throws SQLException {
		if (id == null || id.length() == 0 || id.indexOf('"') >= 0 || id.indexOf('\0') >= 0) {
			throw new SQLException("Invalid identifier: " + id);
		}
		return "\"" + id + "\"";
	}

	/**
	 * A name longer than two characters that is already double-quoted, with no inner quote, is
	 * returned unchanged, e.g. "My Pkg". Otherwise every character must be a letter, digit, _, $
	 * or #, so EMP_PKG passes while EMP.PKG throws.
	 */
	private static String checkIdentifier(String id) throws SQLException {
		if (id == null || id.length() == 0 || id.indexOf('\0') >= 0) {
			throw new SQLException("Invalid identifier: " + id);
		}
		if (id.length() > 2 && id.charAt(0) == '"' && id.charAt(id.length() - 1) == '"'
				&& id.substring(1, id.length() - 1).indexOf('"') < 0) {
			return id;
		}
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
				throw new SQLException("Invalid identifier: " + id);
			}
		}
		return id;
	}

}
