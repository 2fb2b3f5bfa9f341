package com.m.madmin.core.util;

import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 데이타베이스를 다루기 위한 유틸성 클래스
 * 1. Connection, ResultSet, Statement 닫기
 * 2. Y, N 변환하기
 */
public class DbUtil {

    /** Yes = "Y" */
    public static final String YN_Y = "Y";
    /** NO = "N" */
    public static final String YN_N = "N";

    /**
     * 전달 받은 문자열의 Null처리를 하여 반환한다.
     *
     * @param str 문자열
     * @return Null 인 경우 "" 를 반환하고 정상 문자열인 경우 그대로 반환한다.
     */
    public static final String chkNull(String str) {
        if (str == null) {
          str = "";
        }
        return str;
    }
    
    /**
     * Connection을 닫는다.
     *
     * @param con Connection 클래스
     * @throws SQLException when fail to close a connection
     */
    public static final void close(Connection con) throws SQLException {
        if (con != null)
            con.close();
    }
    
    /**
     * ResultSet을 닫는다.
     * 
     * @param rs ResultSet 클래스
     * @throws SQLException when fail to close a resultset
     */
    public static final void close(ResultSet rs) throws SQLException {
        if (rs != null)
            rs.close();
    }
    
    /**
     * Statement를 닫는다.
     * 
     * @param pst Statement 클래스
     * @throws SQLException when fail to close a statement
     */
    public static final void close(Statement pst) throws SQLException {
        if (pst != null)
            pst.close();
    }
    
    /**
     * Connection을 닫는다.(Quietly)
     * 
     * @param con Connection 클래스
     */
    public static final void closeQuietly(Connection con) {
        try {
            close(con);
        } catch (SQLException sqle) {
          Logger.error(sqle);
        }
    }
    
    /**
     * Connection, Statement, ResultSet 닫는다.(Quietly)
     * 
     * @param con Connection 클래스
     * @param pst Statement 클래스
     * @param rs ResultSet 클래스
     */
    public static final void closeQuietly(Connection con, Statement pst, ResultSet rs) {
        // Closed in reverse order of creation. Each close logs its own failure, so the later ones
        // still run.
        closeQuietly(rs);
        closeQuietly(pst);
        closeQuietly(con);
    }
    
    /**
     * ResultSet을 닫는다.(Quietly)
     * 
     * @param rs ResultSet 클래스
     */
    public static final void closeQuietly(ResultSet rs) {
        try {
            close(rs);
        } catch (SQLException sqle) {
        	Logger.error(sqle);
        }
    }
    
    /**
     * Statement를 닫는다.(Quietly)
     * 
     * @param pst Statement 클래스
     */
    public static final void closeQuietly(Statement pst) {
        try {
            close(pst);
        } catch (SQLException sqle) {
        	Logger.error(sqle);
        }
    }

    /**
     * CallableStatement를 닫는다.(Quietly)
     * 
     * @param cst CallableStatement 클래스
     */
    public static final void closeQuietly(CallableStatement cst) {
        try {
            close(cst);
        } catch (SQLException sqle) {
        	Logger.error(sqle);
        }
    }
    
    /**
     * Y,N을 boolean 타입으로 반환
     * 
     * @param YN Y 는 true 를 N은 false 를 반환한다.
     * @return 주어진 String 형태가 "Y"이면 true를 "N"이면 false를 반환한다.
     */
    public static final boolean getbooleanOfYN(String YN) {
        // Only an exact "Y" is true; "y", null and anything else give false.
        if ("Y".equals(YN)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * boolean 타입을 Y,N 으로 반환
     * 
     * @param b the boolean
     * @return 주어진 boolean 에 해당하는 Y/N 을 반환 true 를 Y 로, false 를 N 으로 반환한다.
     */
    public static final String getYNofboolean(boolean b) {
        return b ? "Y" : "N";
    }
    
    /**
     * Each bindString fills "?" placeholders left to right with quoted literals.
     */
    public static String bindString(String org, String value) {
    	List list = new ArrayList();
    	list.add(value);
    	return replaceBind(org, list);
    }
    
    public static String bindString(String org, String v1, String v2) {
    	List list = new ArrayList();
    	list.add(v1);
    	list.add(v2);
    	return replaceBind(org, list);
    }

    public static String bindString(String org, String v1, String v2, String v3) {
    	List list = new ArrayList();
    	list.add(v1);
    	list.add(v2);
    	list.add(v3);
    	return replaceBind(org, list);
    }

    public static String bindString(String org, String v1, String v2, String v3, String v4) {
    	List list = new ArrayList();
    	list.add(v1);
    	list.add(v2);
    	list.add(v3);
    	list.add(v4);
    	return replaceBind(org, list);
    }

    public static String bindString(String org, Object[] values) {
    	return replaceBind(org, Arrays.asList(values));
    }

    private static String replaceBind(String org, List list) {
    	StringBuffer stmt = new StringBuffer("");
    	stmt.append(org);

		Iterator iterator = list.iterator(); 
		int ofs = 0;
		while (iterator.hasNext()) {
			// The search resumes after the inserted literal, so a "?" inside a value is left
			// alone. Surplus values are ignored; missing ones leave "?" in place. A null value
			// becomes 'null'.
			ofs = stmt.indexOf("?", ofs);
			if (ofs < 0) break;
			// quotes inside the value are doubled so it stays a single literal
			String literal = "'" + String.valueOf(iterator.next()).replace("'", "''") + "'";
			// Example: "a = ? and b = ?" with "x" and "it's" gives "a = 'x' and b = 'it''s'".
			stmt.replace(ofs, ofs+1, literal);
			ofs += literal.length();
		}
		
		return stmt.toString();
    } 
    
    public static boolean beginDBMSOutput(Connection conn) throws SQLException {
    	String sql = "BEGIN dbms_output.enable(1000000); END;"; //$NON-NLS-1$ 
    	Statement stmt = conn.createStatement();
    	try {
    		return stmt.execute(sql);
    	} finally {
    		closeQuietly(stmt);
    	}
    }

    public static boolean endDBMSOutput(Connection conn) throws SQLException {
    	String sql = "BEGIN dbms_output.disable; END;"; //$NON-NLS-1$ 
    	Statement stmt = conn.createStatement();
    	try {
    		return stmt.execute(sql);
    	} finally {
    		closeQuietly(stmt);
    	}
    }

    public static List getDBMSOutput(Connection conn) throws SQLException {
    	List result = new ArrayList();
		// GET_LINE reports status 0 with a line and 1 when none remain; the loop reads until 1.
		String sql = "{ CALL DBMS_OUTPUT.GET_LINE(?, ?); }";					
		CallableStatement cstmt = conn.prepareCall(sql);
		try {
		cstmt.registerOutParameter(1, Types.VARCHAR);
		cstmt.registerOutParameter(2, Types.INTEGER);
		int status;
		StringBuilder sb = new StringBuilder();
		while (true) {
			long startTime = System.nanoTime();
			cstmt.execute();
			status = cstmt.getInt(2);
            long endTime = System.nanoTime();			
			if (status == 1)
				break;
			else {
	            DbmsOutputInfo dbmsOutputInfo = new DbmsOutputInfo();
	            dbmsOutputInfo.setMessage(cstmt.getString(1));
	            // Nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
	            dbmsOutputInfo.setExecuteTime(( endTime - startTime) / 1000000.0);
				result.add(dbmsOutputInfo);
			}
		}
		} finally {
			closeQuietly(cstmt);
		}
    	return result;
    }
        
	/**
	 * set String to a preparedStatement's bind param.
	 * Calls preparedStatement.setNString() when the driver provides it,
	 * otherwise calls preparedStatement.setString()
	 * 
	 * @param pstmt PreparedStatement
	 * @param idx bind index
	 * @param value bind value(String)
	 * @throws SQLException when fail to set data
	 */
	@SuppressWarnings("unchecked")
	public static void setNString(PreparedStatement pstmt, int idx, String value) throws SQLException {
		try {
			Class cl = pstmt.getClass();

			// Looked up reflectively, so drivers lacking setNString still work; any lookup or call
			// failure that is not an SQLException falls back to setString.
			Method m = cl.getMethod("setNString", new Class[] {int.class, String.class});
			m.invoke(pstmt, new Object[] {new Integer(idx), value});
		} catch (Exception ee) {
			if (ee instanceof InvocationTargetException && ee.getCause() instanceof SQLException) {
				throw (SQLException)ee.getCause();
			} else if (ee instanceof SQLException) {
				throw (SQLException)ee;
			} else {
				ee.printStackTrace();
				pstmt.setString(idx, value);
			}
		}
	}    

}
