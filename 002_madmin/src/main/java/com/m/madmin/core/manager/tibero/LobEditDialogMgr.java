/*
 * Replaces the text in one CLOB or NCLOB cell, chosen by owner, table, column and ROWID. updateLob
 * quotes the identifiers and asks checkColumnType whether the column is NCLOB. It then creates a
 * temporary LOB of that kind by reflection on a driver class loaded through the connection's class
 * loader, streams the input into it in chunks, and binds it into an UPDATE. It commits only when a
 * row changed and frees the temporary LOB in every case.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ILobEditDialogMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LobEditDialogMgr extends ConnectionMgr implements ILobEditDialogMgr {
	/**
	 * 2^10 * 8 = 8192.
	 */
	public final static int STREAM_BUF_SIZE = (int) Math.pow(2, 10) * 8;
	/**
	 * The read buffer holds STREAM_BUF_SIZE / CHAR_BYTE_SIZE = 4096 chars.
	 */
	public final static int CHAR_BYTE_SIZE = 2;

	/**
	 * Calls the static factory createTemporary or createTemporaryNClob with the connection. Every
	 * reflection failure, including an exception thrown inside the factory, becomes a
	 * DataException with the same message, and config is not used.
	 */
	@SuppressWarnings("unchecked")
	private Clob createTemporary(Connection conn, boolean isNClob, IConfiguration config)
			throws DataException {
		Clob result = null;

		Class connClass = conn.getClass();
		ClassLoader classLoader = connClass.getClassLoader();

		try {
			// the driver's clob class is resolved through the connection's class loader
			Class clobClass = classLoader
					.loadClass("com.m.internal.jdbc.MInternalClob");
			Method methodCreateTemporary;

			String createMethodName;
			if (isNClob)
				createMethodName = "createTemporaryNClob";
			else
				createMethodName = "createTemporary";
			
			methodCreateTemporary = clobClass
					.getMethod(createMethodName, Connection.class);

			// The target is null because the factory is invoked as a static method.
			result = (Clob) methodCreateTemporary.invoke(null, conn);
			return result;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new DataException(
					"The JDBC driveris not a proper JDBC Driver", e);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new DataException(
					"The JDBC driveris not a proper JDBC Driver", e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new DataException(
					"The JDBC driveris not a proper JDBC Driver", e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new DataException(
					"The JDBC driveris not a proper JDBC Driver", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new DataException(
					"The JDBC driveris not a proper JDBC Driver", e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new DataException(
					"The JDBC driveris not a proper JDBC Driver", e);
		}
	}

	/**
	 * Looks up a public setClobInternal(int, int, Clob) on the runtime statement class and passes
	 * the column index, the fixed value 20 and the clob. Failures are only printed and never
	 * rethrown.
	 */
	@SuppressWarnings("unchecked")
	private void setClobInternal(PreparedStatement pstmt, int columnIndex,
			Clob updateClob) {

		Class statementClass = pstmt.getClass();
		Method methodSetClobInternal;

		try {
			methodSetClobInternal = statementClass.getMethod(
					"setClobInternal", new Class[] { int.class, int.class,
							Clob.class });
			methodSetClobInternal.invoke(pstmt, new Object[] {
					new Integer(columnIndex), new Integer(20),
					updateClob });
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean updateLob(IDatabase database, String owner,
			String tableName, String colname, String input, String rowId)
			throws DataException {

		StringBuffer temp = new StringBuffer("\"");
		// Each name is wrapped in double quotes with embedded quotes doubled, so names match
		// exactly. For example, owner APP and table a"b become "APP"."a""b".
		temp.append(owner.replace("\"", "\"\"")).append("\".\"").append(tableName.replace("\"", "\"\"")).append("\"");
		String completeTableName = temp.toString();
		String quotedColumnName = "\"" + colname.replace("\"", "\"\"") + "\"";

		StringBuffer query = new StringBuffer("UPDATE ");
		query.append(completeTableName).append(" SET ");
		query.append(quotedColumnName).append(" = ? WHERE ROWID = ?");

		// The debug line includes the full input text.
		Logger.debug(DbUtil.bindString(query.toString(), input, rowId));
		boolean updateSuccess = false;

		Connection con = getConnection(database);

		PreparedStatement pstmt = null;

		IConfiguration config = database.getConfiguration();
		Reader reader = new StringReader(input);

		BufferedWriter bwr = null;
		Clob updateclob = null;

		try {
			pstmt = con.prepareStatement(query.toString());
			// The type is checked before the LOB is created, because the temporary LOB's kind,
			// NCLOB or CLOB, must match the column.
			boolean isNClob = checkColumnType(database, completeTableName, quotedColumnName, rowId);
			updateclob = createTemporary(con, isNClob, config);

			
			// Writing starts at position 1 because LOB positions are 1-based.
			Writer wr = updateclob.setCharacterStream(1L);
			bwr = new BufferedWriter(wr);
			char[] charArr = new char[STREAM_BUF_SIZE / CHAR_BYTE_SIZE];
			int length;
			while ((length = reader.read(charArr)) != -1) {
				bwr.write(charArr, 0, length);
			}
			// Closing the BufferedWriter flushes any remaining chars into the clob, which must
			// happen before it is bound.
			bwr.close();
			reader.close();
			
			
			pstmt.setClob(1, updateclob);
			pstmt.setString(2, rowId);
			
			Logger.setBeforeQueryTime();
			int updateCount = pstmt.executeUpdate();
			Logger.setAfterQueryTime();
			
			// When zero rows are updated, for example because the ROWID is not found, the method
			// returns false and does not commit.
			if (updateCount > 0) {
				updateSuccess = true;
				con.commit();
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} catch (IOException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(pstmt);
			// The temporary LOB is freed on both success and failure. An error while freeing is
			// logged but does not replace the result or the exception.
			if (updateclob != null) {
				try {
					updateclob.free();
				} catch (SQLException e) {
					Logger.error(e);
				}
			}
		}
		return updateSuccess;
	}

	/**
	 * Receives names that are already quoted. It reads the column type from the result set
	 * metadata without calling next, so the answer does not depend on the row existing. Only the
	 * exact type name NCLOB gives true.
	 */
	private boolean checkColumnType(IDatabase database, String completeTableName, String colname, String rowId) 
							throws DataException {
		boolean isNClob = false;	
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		StringBuffer query = new StringBuffer("select ");	
		query.append(colname).append(" from ");
		query.append(completeTableName).append(" where rowid = ?");
		
		try {
			Connection con = getConnection(database);
			pstmt = con.prepareStatement(query.toString());
			pstmt.setString(1, rowId);
			rs = pstmt.executeQuery();
			
			isNClob = rs.getMetaData().getColumnTypeName(1).equals("NCLOB");
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		
		return isNClob;
	}
}
