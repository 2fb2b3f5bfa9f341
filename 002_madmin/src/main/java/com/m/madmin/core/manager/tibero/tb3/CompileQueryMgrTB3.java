/*
 * Compiles one stored PL/SQL object, or checks one view, and reports whether it ended up valid.
 * getCompileResult builds a statement from the numeric type and runs it, logging and otherwise
 * ignoring any error from that run. It then reads the object's status from all_objects and, when
 * the object is not valid, gathers its rows from all_errors into a readable message. The result is
 * a Boolean success flag plus that message, which is empty when the object is valid.
 */
package com.m.madmin.core.manager.tibero.tb3;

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

/**
 * Compile 쿼리를 주관하는 클래스
 * 
 */
public class CompileQueryMgrTB3 extends ConnectionMgr implements ICompileQueryMgr
{
	/**
	 * Compile을 수행한다.
	 */
	public Object[] getCompileResult(IDatabase database, int type, String owner, String name, String quotedName)
	{
		// Index 0 gets the Boolean flag and index 1 the message text; both are assigned after the
		// try block on every path that does not throw.
		Object[] results = new Object[2];
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer strSQL = new StringBuffer();

		// object_type is the bind value for both dictionary lookups and also appears in the
		// messages, so each case must set it to the exact type string those views store.
		String object_type = null;
		boolean isCompile;
		String message = null;
		
		try
		{
			conn = getConnection(database);
			
			// 0: FUNCTION, 1: PACKAGE, 2: PACKAGE BODY,
			// 3: PROCEDURE, 4: TRIGGER, 5: VIEW
			
			switch(type)
			{
			case 0:
				strSQL.append("ALTER FUNCTION "+ owner + "." + quotedName + " COMPILE");
				object_type="FUNCTION";
				break;
			case 1:
				strSQL.append("ALTER PACKAGE "+ owner + "." + quotedName + " COMPILE");
				object_type="PACKAGE";
				break;
			// PACKAGE BODY compiles only the body with COMPILE BODY, but the lookups below still
			// use the type 'PACKAGE BODY'.
			case 2:
				strSQL.append("ALTER PACKAGE "+ owner + "." + quotedName + " COMPILE BODY");
				object_type="PACKAGE BODY";
				break;
			case 3:
				strSQL.append("ALTER PROCEDURE "+ owner + "." + quotedName + " COMPILE");
				object_type="PROCEDURE";
				break;
			case 4:
				strSQL.append("ALTER TRIGGER "+ owner + "." + quotedName + " COMPILE");
				object_type="TRIGGER";
				break;
			// A view gets no ALTER ... COMPILE here; selecting from it makes the database parse
			// it, and the rows returned are never read.
			case 5:
				strSQL.append("SELECT * FROM " + owner + "." + quotedName);
				object_type="VIEW";
				break;
			default:
				break;
			}

			try
			{
				// The statement text uses quotedName, while the lookups below bind the plain name
				// as the dictionary stores it.
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.execute();
			}
			catch(SQLException e)
			{
				// The dictionary lookups below report whether the object exists and its errors.
				Logger.error(e);
			}
			
			// compile한 오브젝트의 상태 valid인지 여부 체크 sql
			DbUtil.closeQuietly(pstmt);
			// Nulling the closed statement keeps the finally block from closing it a second time
			// if the next prepare fails.
			pstmt = null;
			
			strSQL = new StringBuffer();
			// DECODE maps status VALID to 1 and any other status, e.g. INVALID, to 0.
			strSQL.append("SELECT DECODE(status, 'VALID', 1, 0)");			
			strSQL.append(" FROM all_objects ");
			strSQL.append(" WHERE object_type = ?"
					+ "   AND owner =?"
					+ "   AND object_name = ?");
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, object_type);
			pstmt.setString(2, owner);
			pstmt.setString(3, name);
			
			rs = pstmt.executeQuery();
			// The result of next() is not checked: with no matching row, getInt throws
			// SQLException and control goes to the outer catch.
			rs.next();
			
			if(rs.getInt(1) == 1)  // valid
			{
				isCompile = true;				
				message = "";
			}
			else // invalid
			{
				// The status result set and statement are closed and nulled before the variables
				// are reused for the all_errors query, so finally closes only the second pair.
				DbUtil.closeQuietly(rs);
				DbUtil.closeQuietly(pstmt);
				pstmt = null;
				rs = null;
				
				isCompile = false;
				message = object_type + " " + owner + "." + name + " is invalid after compilation. \n\n"; 
				
				strSQL = new StringBuffer();
				strSQL.append("select TEXT, LINE, POSITION from all_errors ");
				strSQL.append(" where type=?"
						+ " and owner=?"
						+ " and name =? ");

				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.setString(1, object_type);
				pstmt.setString(2, owner);
				pstmt.setString(3, name);
				rs = pstmt.executeQuery();
				
				while(rs.next())
				{
					String text = rs.getString(1);
					int line =  rs.getInt(2);
					int position =  rs.getInt(3);

					message += "  " + text + "\n";
					message += "  [ line " + line + ", position " + position + " ] \n";
				}
			}
		}
		catch(SQLException e)
		{
			Logger.error(e);
			isCompile = false;
			// Any SQLException from a lookup is reported with this "does not exist" text.
			message = "compile failed. " + object_type + " " + owner + "." + name +" does not exist.";
		}
		catch(DataException e)
		{
			Logger.error(e);
			isCompile = false;
			message = "compile failed. " + object_type + " " + owner + "." + name + "  ";
		}
		finally 
		{
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}	

		results[0]=isCompile;
		results[1]=message;
		
		return results;
	}
}
