/*
 * Runs editor SQL on connections from the inherited ConnectionMgr. It covers single-row insert,
 * update and delete keyed by a ROWID column, generic execution that wraps results in a Table with
 * derived columns, and procedure or block runs that collect dbms_output lines and out parameters.
 * It also does dictionary lookups. The edit methods build a parameterized statement and pass each
 * value through narrow, which turns the editor's text into a Java type, and then through
 * setStatementParam, which binds it; DATE and TIMESTAMP columns take two TO_TIMESTAMP
 * placeholders. The debug overload of getDbmsOutputList updates the volatile isRunning and isError
 * flags, which other threads can poll, and keeps the PSM code, name and type of its last run.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.core.element.Column;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for editor query managers; subclasses supply getSynonymInfo and getExecutionList,
 * and every other method is shared and gets its connection through getConnection.
 */
public abstract class AbstractEditorQueryMgr extends ConnectionMgr {

	/**
	 * Value of the sqlType argument that makes getDbmsOutputList prepare the command as a call and
	 * bind its arguments; any other value runs the command as a plain statement.
	 */
	public static final int	CALL_TYPE	= 65536;

	/**
	 * True only while the debug overload of getDbmsOutputList is blocked executing the procedure
	 * or anonymous block; volatile so a thread polling isRunning sees each change.
	 */
	private volatile boolean	isRunning;
	/**
	 * Reset to false at the start of each debug run and set true when that run catches an
	 * SQLException; the finally block reads it to choose the error teardown.
	 */
	private volatile boolean	isError;
	/**
	 * Filled from PSMDebugInfo by each debug run and kept afterwards; psmCode is executed before
	 * the call whenever psmName is non-empty.
	 */
	private String			psmCode; 
	private String			psmName;
	private String			psmType;

	/**
	 * Binding modes for setStatementParam: DATA mode fills a DATE/TIMESTAMP value and its format
	 * into two placeholders, WHERE mode fills a single placeholder with the value.
	 */
	private static int		EDIT_DATA_CLAUSE	= 1;
	private static int		EDIT_WHERE_CLAUSE	= 2;

	public AbstractEditorQueryMgr() {
		isRunning = false;
		isError = false;
		psmCode = null;
		psmName = null;
		psmType = null;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public boolean isError() {
		return isError;
	}
	/**
	 * Inserts a new row into the specified table
	 * 
	 * @param table
	 * @param values
	 * @param formatList
	 * @return the update count of the insert
	 */
	public int insertRow(Table table, Object[] values, ArrayList<String> formatList) throws DataException {
		// The Eclipse Assert throws before any SQL is built if table or values is null.
		Assert.isNotNull(table, "table must not be null");
		Assert.isNotNull(values, "values must not be null");

		// getCompleteName is concatenated into the SQL text; only the values are bound.
		StringBuffer sql = new StringBuffer("insert into ").append(table.getCompleteName());

		IColumn[] columns = table.getColumns();

		StringBuffer columnList = new StringBuffer();
		StringBuffer valueList = new StringBuffer();

		// Rows can only be inserted when the table carries a ROWID column, and that column is
		// skipped in both the column list and the value list below.
		int rowidIndex = hasRowidInStatement(columns);
		if (rowidIndex == -1) {
			throw new DataException("Cannot Insert Row: ROWID column must Exists");
		}

		// For columns ROWID, NAME (VARCHAR2), CREATED (DATE) this builds (NAME, CREATED) values
		// (?, TO_TIMESTAMP(?, ?)), which is three placeholders for two columns.
		for (int i = 0; i < columns.length; i++) {
			IColumn column = columns[i];
			if (!column.getName().equals("ROWID")) {
				if (columnList.length() > 0) {
					columnList.append(", ");
				}
				columnList.append(column.getName());

				if (valueList.length() > 0) {
					valueList.append(", ");
				}
				// The placeholder shape is chosen by JDBC type code here, while binding later
				// branches on the type name; both must agree or the positions shift.
				if (column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE) {
					valueList.append("TO_TIMESTAMP(?, ?)");
				}
				else {
					valueList.append("?");
				}
			}
		}
		sql.append(" (");
		sql.append(columnList.toString());
		sql.append(") values (");
		sql.append(valueList.toString());
		sql.append(")");
		
		// Preparation failures surface as DataException; after this point the finally block closes
		// the statement on every path.
		PreparedStatement stmt = prepareStatement(table.getDatabase(), sql.toString());
		try {
		// j is the next placeholder position. It moves by two after a DATE/TIMESTAMP column so the
		// format placeholder is skipped: in the example NAME binds at 1, CREATED at 2 and its
		// format at 3.
		int j = 1;
		// values[i] pairs with columns[i], so values must follow getColumns() order including the
		// ROWID slot, whose value is not bound.
		for (int i = 0; i < values.length; i++) {
			IColumn column = columns[i];
			if (!column.getName().equals("ROWID")) {
				String dataTypeName = getColumnDataTypeName(column);
				int dataType = getColumnDataType(column);
				// narrow turns an empty or null cell into null and other text into the Java type
				// that setStatementParam casts to for this type name.
				setStatementParam(stmt, dataType, dataTypeName, narrow(dataTypeName, values[i], column.getName()), j, EDIT_DATA_CLAUSE, formatList);
				if (column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE) {
					j = j + 2;
				}
				else {
					j = j + 1;
				}
			}
		}
		try {
			// execute is used rather than executeUpdate, and getUpdateCount then yields the number
			// of affected rows.
			stmt.execute();
			int rowCount = stmt.getUpdateCount();
			return rowCount;
		} catch (SQLException e) {
			throw new DataException(e);
		}
		} finally {
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * Deletes the row identified by its ROWID from the specified table
	 * 
	 * @param table
	 * @param values
	 *            the values the row to be deleted contains
	 * @return the update count of the deletion
	 */
	public int deleteRow(Table table, Object[] values) throws DataException {
		StringBuffer sql = new StringBuffer("delete from ").append(table.getCompleteName());
		IColumn[] columns = table.getColumns();

		// The ROWID value is the only key for the delete; every other entry of values is ignored.
		int rowidIndex = hasRowidInStatement(columns);
		if (rowidIndex == -1) {
			throw new DataException("Cannot Delete Row: ROWID column must Exists");
		}
		
		sql.append(" where ");
		// Produces for example "delete from S.T where ROWID= ?" with one placeholder.
		sql.append(columns[rowidIndex].getName() + "= ?");


		PreparedStatement stmt = prepareStatement(table.getDatabase(), sql.toString());
		try {
		int dataType = getColumnDataType(columns[rowidIndex]);
		String dataTypeName = getColumnDataTypeName(columns[rowidIndex]);
		// Bound in WHERE mode with no format list and without narrow, so for a ROWID type name the
		// value must already be a String for the cast in setStatementParam.
		setStatementParam(stmt, dataType, dataTypeName, values[rowidIndex], 1, EDIT_WHERE_CLAUSE, null);
		try {
			stmt.execute();
			int rowCount = stmt.getUpdateCount();
			return rowCount;
		} catch (SQLException e) {
			throw new DataException("Could not delete from " + table.getCompleteName(), e);
		}
		} finally {
			DbUtil.closeQuietly(stmt);
		}
	}


	/**
	 * Updates a row of the specified table with the given values values
	 * 
	 * @param table
	 * @param newValues
	 * @param oldValues
	 * @param formatList
	 * 
	 * @return the update count of the update
	 */
	public int updateRow(Table table, Object[] newValues, Object[] oldValues, ArrayList<String> formatList) throws DataException {
		// Only table and newValues are asserted; oldValues is read only for its ROWID entry.
		Assert.isNotNull(table, "table must not be null");
		Assert.isNotNull(newValues, "values must not be null");

		IColumn[] columns = table.getColumns();

		StringBuffer columnList = new StringBuffer();

		int rowidIndex = hasRowidInStatement(columns);
		if (rowidIndex == -1) {
			throw new DataException("Cannot Update Row: ROWID column must Exists");
		}
		
		// Builds the SET list, e.g. NAME = ?, CREATED = (TO_TIMESTAMP(?, ?)) for the columns
		// above, which leaves the ROWID placeholder at position 4.
		for (int i = 0; i < columns.length; i++) {
			IColumn column = columns[i];
			if (!column.getName().equals("ROWID")) {
				if (columnList.length() > 0) {
					columnList.append(", ");
				}
				columnList.append(column.getName());

				if (column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE) {
					columnList.append(" = (TO_TIMESTAMP(?, ?))");
				}
				else {
					columnList.append(" = ?");
				}

			}
		}
		StringBuffer sql = new StringBuffer("update ").append(table.getCompleteName());
		sql.append(" set ");
		sql.append(columnList.toString());
		sql.append(" where ");
		sql.append(columns[rowidIndex].getName() + "= ?");
		
		PreparedStatement stmt = prepareStatement(table.getDatabase(), sql.toString());
		try {

		int j = 1;
		// Same position counter as insertRow; after the loop j points at the WHERE placeholder.
		for (int i = 0; i < newValues.length; i++) {
			IColumn column = columns[i];
			String dataTypeName = getColumnDataTypeName(column);
			int dataType = getColumnDataType(column);
			if (!column.getName().equals("ROWID")) {
				setStatementParam(stmt, dataType, dataTypeName, narrow(dataTypeName, newValues[i], column.getName()), j, EDIT_DATA_CLAUSE, formatList);
				if (column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE) {
					j = j + 2;
				}
				else {
					j = j + 1;
				}
				
			}

		}
		int dataType = getColumnDataType(columns[rowidIndex]);
		String dataTypeName = getColumnDataTypeName(columns[rowidIndex]);
		// The row is matched by the ROWID in oldValues while newValues supply the SET columns; the
		// ROWID entry of newValues is never bound.
		setStatementParam(stmt, dataType, dataTypeName, oldValues[rowidIndex], j, EDIT_WHERE_CLAUSE, formatList);
		
		try {
			stmt.execute();
			int rowCount = stmt.getUpdateCount();
			return rowCount;
		} catch (SQLException e) {
			throw new DataException(e);
		}
		} finally {
			DbUtil.closeQuietly(stmt);
		}
	}

	/**
	 * PreparedStatement를 실행하고 결과를 Table에 담아서 Return 한다.
	 * 
	 * @param database
	 * @param pstmt
	 * @return
	 * @throws DataException
	 */
	public Table executeAndGetResultTable(Database database, PreparedStatement pstmt) throws DataException {


		// rs stays null when the statement produced only an update count, and setResultSet(null)
		// is still called in that case.
		ResultSet rs = null;

		// The Table is a placeholder named unknown that keeps both statement and result set, so
		// rows can be read after return; nothing here closes either.
		Table table = new Table("unknown", null, null, ITable.TABLE_TYPE_TABLE, database);

		try {
			table.setStatement(pstmt);


			
			// The Logger timestamps bracket only execute, not the later fetching of rows.
			Logger.setBeforeQueryTime();
			boolean hasResultSet = pstmt.execute();
			Logger.setAfterQueryTime();
			if (hasResultSet)
				rs = pstmt.getResultSet();
			else
				table.setUpdateCount(pstmt.getUpdateCount());

			table.setResultSet(rs);
			if (rs != null) {
				// Columns come from result set metadata with unique names, see
				// internalGetColumnsFromResultSet.
				table.setColumns(internalGetColumnsFromResultSet(rs, table));
			}
		} catch (SQLException ex) {
			throw new DataException(ex);
		}
		return table;
	}


	 /**
	  * Variant that names the table schema.tableName and unwraps a cursor result. A true execute
	  * whose update count is neither -1 nor 0 is stored as an update count instead of being read
	  * as rows.
	  */
	 public Table executeAndGetResultTable(Database database, PreparedStatement pstmt, String schema, String tableName) throws DataException {


		 ResultSet rs = null;

         Table table = new Table(schema + "." + tableName, null, null, ITable.TABLE_TYPE_TABLE, database);

         try {
			 Logger.info("\n### Get Result Table ###");

        	 table.setStatement(pstmt);
        	 Logger.setBeforeQueryTime();
        	 boolean hasResultSet = pstmt.execute();
        	 Logger.setAfterQueryTime();
        	 if (hasResultSet) {
        		 int count = pstmt.getUpdateCount();

        		 // In JDBC, -1 means the current result is a ResultSet; 0 is treated as a query
        		 // result here as well.
        		 if (count == -1 || count == 0) {
        			 rs = pstmt.getResultSet();

        			 // When the result has exactly one column with the type name CURSOR, the first
        			 // row's value replaces rs, so the columns and rows come from the nested
        			 // cursor.
        			 if ((1 == rs.getMetaData().getColumnCount())) {
        				 if ("CURSOR".equals(rs.getMetaData().getColumnTypeName(1))) {
        					 rs.next();
        					 rs = (ResultSet) rs.getObject(1);
        				 }
        			 }
        		 }
        		 else {
        			 table.setUpdateCount(count);
        		 }
        	 }
        	 else {
        		 int count = pstmt.getUpdateCount();

        		 table.setUpdateCount(count);
        	 }

        	 table.setResultSet(rs);
        	 if (rs != null) {
        		 table.setColumns(internalGetColumnsFromResultSet(rs, table));
        	 }
         } catch (SQLException ex) {
			 ex.printStackTrace();
			 throw new DataException(ex);
         }
         return table;
     }

	/**
	 * Same flow as executeAndGetResultTable, but it runs SQL text on a Statement supplied by the
	 * caller, and that statement is stored on the table.
	 */
	public Table getTableFromStatement(Database database, Statement stmt, String sql) throws DataException {
		ResultSet rs = null;
		Table table = new Table("unknown", null, null, ITable.TABLE_TYPE_TABLE, database);
		try {
			table.setStatement(stmt);
			Logger.setBeforeQueryTime();
			boolean value = stmt.execute(sql);
			Logger.setAfterQueryTime();
			if (value)
				rs = stmt.getResultSet();
			else {
				int count = stmt.getUpdateCount();
				table.setUpdateCount(count);
			}
			table.setResultSet(rs);
			if (rs != null) {
				table.setColumns(internalGetColumnsFromResultSet(rs, table));
			}
		} catch (SQLException ex) {
			throw new DataException(ex);
		}
		return table;
	}
	
	
	/**
	 * Creates its own scroll-insensitive, read-only statement so the result set held by the table
	 * can be scrolled. On success the statement stays with the table.
	 */
	public Table getTableFromStatement(Database database, String sql) throws DataException {
		ResultSet rs = null;
		Statement stmt = null;
		Table table = new Table("unknown", null, null, ITable.TABLE_TYPE_TABLE,database);
		try {
			Connection conn = getConnection(table.getDatabase());
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY);
			table.setStatement(stmt);

			Logger.setBeforeQueryTime();
			boolean value = stmt.execute(sql);
			Logger.setAfterQueryTime();
			if (value)
				rs = stmt.getResultSet();
			else {
				int count = stmt.getUpdateCount();
				table.setUpdateCount(count);
			}
			table.setResultSet(rs);
			if (rs != null) {
				table.setColumns(internalGetColumnsFromResultSet(rs, table));
			}
		} catch (SQLException ex) {
			// No Table is returned on failure, so the statement would have no holder; it is closed
			// before rethrowing.
			DbUtil.closeQuietly(stmt);
			throw new DataException(ex);
		}
		return table;
	}
		

	/**
	 * Builds one Column per result column. Column type info defaults to CHAR with size 12 when the
	 * metadata calls fail; returns an empty list for a null result set or unreadable column count.
	 */
	private List<Column> internalGetColumnsFromResultSet(ResultSet rs, Table table) throws SQLException {
		List<Column> columns = new ArrayList<Column> ();
		if (rs == null)
			return columns;
		List names = new ArrayList();
		ResultSetMetaData meta = rs.getMetaData();
		int n = 0;
		try {
			n = meta.getColumnCount();
		} catch (SQLException e) {
			// 컬럼 수를 읽을 수 없으면 빈 목록 반환
			return columns;
		}
		for (int i = 1; i <= n; i++) {
			String name = meta.getColumnName(i);
			int length = name.length();
			int count = 1;
			// Appends a rising counter to the original name until it is unused: three columns
			// named ID become ID, ID1, ID2. List.contains compares names case-sensitively.
			while (names.contains(name)) {
				// ensure unique column name
				name = name.substring(0, length) + count;
				count++;
			}
			names.add(name);
			// highly database implementation dependent code:
			short columnType = Types.CHAR;
			String columnTypeName = "CHAR";
			int columnSize = 12;
			try {
				columnTypeName = meta.getColumnTypeName(i);
				if ("CURSOR".equals(columnTypeName)) {
					
				}

				// DATE 컬럼은 type을 91(DATE)로 통일해준다
				if (columnTypeName.equals("DATE"))
					columnType = (short)Types.DATE;
				else
					columnType = (short) meta.getColumnType(i);
				
				// Display size, not numeric precision, becomes the column size.
				columnSize = meta.getColumnDisplaySize(i);
				
			} catch (Exception ex) {}
			
			Column column = new Column(name, columnTypeName, columnType, columnSize, table);
			columns.add(column);
		}
		return columns;
	}

	/**
	 * Returns JDBC execute's flag, which is true when the first result is a result set; the
	 * statement stays open for the caller.
	 */
	public boolean executeCallableQuery(CallableStatement cstmt) throws DataException {
		boolean result = false;
		try {
			Logger.setBeforeQueryTime();
			result = cstmt.execute();
			Logger.setAfterQueryTime();
			return result;
		} catch (SQLException ex) {
			throw new DataException(ex);
		}
	}


	/**
	 * The caller owns the returned statement and must close it; the edit methods do so in their
	 * finally blocks.
	 */
	protected PreparedStatement prepareStatement(IDatabase database, String sql) throws DataException {
		Connection connection = getConnection(database);
		try {
			return connection.prepareStatement(sql);
		} catch (SQLException e) {
			throw new DataException("Unable to create statement:" + sql, e);
		}
	}

	/**
	 * Binds one value at pos by branching on the type name and casting value to the type narrow
	 * produces for that name. Any cast or driver failure is rewrapped as DataException naming
	 * value and type. Returns true on every non-throwing path.
	 */
	protected boolean setStatementParam(PreparedStatement stmt, int sqlType, String sqlTypeName, Object value, int pos, int mode, ArrayList<String> formatList) throws DataException {
		try {

			// A null value is bound by JDBC type code and skips all of the type-name branches.
			if (value == null) {
				stmt.setNull(pos, sqlType);
				return true;
			}

			// NUMBER and ROWID are bound as text; narrow passes their values through unchanged, so
			// the String cast requires text input.
			if (sqlTypeName.equals("NUMBER") ||
					sqlTypeName.equals("VARCHAR") ||
					sqlTypeName.equals("VARCHAR2") ||
					sqlTypeName.equals("NVARCHAR") || 
					sqlTypeName.equals("CHAR") ||
					sqlTypeName.equals("NCHAR") ||
					sqlTypeName.equals("LONGVARCHAR") || 
					sqlTypeName.equals("CLOB") ||
					sqlTypeName.equals("NCLOB") ||
					sqlTypeName.equals("ROWID")) {
				stmt.setString(pos, (String) value);
			}
			else if (sqlTypeName.equals("NUMERIC") ||
					sqlTypeName.equals("DECIMAL") ||
					sqlTypeName.equals("BIGINT")) {
				// narrow produces a BigDecimal for these three names, which matches this cast.
				stmt.setBigDecimal(pos, (BigDecimal) value);

			}
			else if (sqlTypeName.equals("DATE")) {
				// In DATA mode the value and the format fill the two TO_TIMESTAMP placeholders at
				// pos and pos + 1. formatList index 0 holds the DATE format and 1 the TIMESTAMP
				// format.
				if (mode == EDIT_DATA_CLAUSE) {
					stmt.setString(pos, (String) value);
					stmt.setString(pos + 1, formatList.get(0));
				}
				else {
					stmt.setString(pos, (String) value);
				}
			}
			else if (sqlTypeName.equals("BINARY") ||
					sqlTypeName.equals("VARBINARY") ||
					sqlTypeName.equals("LONGVARBINARY") || 
					sqlTypeName.equals("BLOB")) {
				// Values that are not byte[] are encoded with String.getBytes, which uses the
				// platform default charset.
				byte[] buf;
				if (value instanceof byte[])
					buf = (byte[]) value;
				else
					buf = String.valueOf(value).getBytes();
				stmt.setBytes(pos, buf);
			}
			else if (sqlTypeName.equals("INTEGER")) {
				// INTEGER is narrowed to BigDecimal as well, so it is bound with setBigDecimal
				// rather than setInt.
				stmt.setBigDecimal(pos, (BigDecimal) value);
			}
			else if (sqlTypeName.equals("FLOAT")) {
				stmt.setFloat(pos, (Float) value);
			}
			else if (sqlTypeName.equals("DOUBLE") || sqlTypeName.equals("REAL")) {
				stmt.setDouble(pos, (Double) value);
			}
			else if (sqlTypeName.equals("ARRAY")) {
				stmt.setArray(pos, (Array) value);
			}
			else if (sqlTypeName.equals("STRUCT") || sqlTypeName.equals("OTHER")) {
				stmt.setObject(pos, value);
			}
			else if (sqlTypeName.equals("BIT")) {
				stmt.setBoolean(pos, (Boolean) value);
			}
			else if (sqlTypeName.equals("TIME")) {
				// A TIME column has a single placeholder in every statement.
				stmt.setString(pos, (String) value);
			}
			else if (sqlTypeName.equals("TIMESTAMP")) {
				if (mode == EDIT_DATA_CLAUSE) {
					stmt.setString(pos, (String) value);
					stmt.setString(pos + 1, formatList.get(1));
				}
				else {
					stmt.setString(pos, (String) value);
				}
			}
			else if (sqlTypeName.equals("TINYINT")) {
				// TINYINT is narrowed to Short and SMALLINT to Integer, and each branch casts to
				// that same wrapper; changing one side requires changing the other.
				stmt.setShort(pos, (Short) value);
			}
			else if (sqlTypeName.equals("SMALLINT")) {
				stmt.setInt(pos, (Integer) value);
			}
			else {
				// Unlisted type names are rejected here, and the catch below rewraps this
				// exception with the value and type name.
				throw new DataException("Not yet implemented:" + sqlTypeName);
			}
			return true;
		} catch (Exception e) {
			throw new DataException("Unable to convert \"" + value + "\" (" + sqlTypeName + ") to SQL type " + sqlTypeName, e);
		}
	}
	
	/**
	 * Converts an editor value through its toString form to the type setStatementParam expects.
	 * Null, or a value whose toString is empty, becomes null, so an emptied cell is written as SQL
	 * NULL. Conversion errors are wrapped with the column name.
	 */
	protected Object narrow(String sqlTypeName, Object value, String columnName) throws DataException {
		if (value == null || value.toString().equals("")) {
			return null;
		}
		try {
			if (sqlTypeName.equals("BIT")) {
				// new Boolean(String) is true only for "true" in any letter case, so "1" or "yes"
				// become false.
				return new Boolean(value.toString());
			}
			else if (sqlTypeName.equals("DATE") || sqlTypeName.equals("TIMESTAMP")) {
				// 값을 그대로 넘기고, setStatementParam에서 String 두 개로 TO_TIMESTAMP()에 넣어서 처리한다
				return value;
			}
			else if (sqlTypeName.equals("TIME")) {
				// Round-trips through java.sql.Time to validate the hh:mm:ss form and returns
				// text; "09:05:00" passes, while "9.05" throws and is wrapped below.
				return Time.valueOf(value.toString()).toString();
			}
			else if (sqlTypeName.equals("NUMERIC") ||
					sqlTypeName.equals("DECIMAL") ||
					sqlTypeName.equals("BIGINT")) {
				return new BigDecimal(value.toString());
			}
			else if (sqlTypeName.equals("TINYINT")) {
				return Short.valueOf(value.toString());
			}
			else if (sqlTypeName.equals("SMALLINT")) {
				return Integer.valueOf(value.toString());
			}
			else if (sqlTypeName.equals("INTEGER")) {
				return new BigDecimal(value.toString());
			}
			else if (sqlTypeName.equals("FLOAT")) {
				return Float.valueOf(value.toString());
			}
			else if (sqlTypeName.equals("DOUBLE") || sqlTypeName.equals("REAL")) {
				return Double.valueOf(value.toString());
			}
			else {
				return value;
			}
		} catch (Exception e) {
			throw new DataException("Error converting value:" + value + " of of column:" + columnName + " to SQL type " + sqlTypeName, e);
		}

	}

	/**
	 * columnTypeName 얻기
	 * 
	 * @param column
	 * @return String columnTypeName
	 */
	private String getColumnDataTypeName(IColumn column) {
		return column.getTypeName();
	}

	/**
	 * column type 얻기
	 * 
	 * @param column
	 * @return int columnType
	 */
	private int getColumnDataType(IColumn column) {
		return column.getDataType();
	}
	
	/**
	 * Statement와 연결된 테이블에 ROWID가 column으로 있는지 여부확인
	 * 
	 * @param columns
	 * @return int index
	 */
	private int hasRowidInStatement(IColumn[] columns) {
		// Returns the index of the first column named exactly ROWID (case-sensitive), or -1;
		// columns ROWID, NAME give 0.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equals("ROWID")) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 파라미터 타입, 값에 따라 Statement 에 파라미터 세팅
	 *
	 * @param cstmt
	 * @param parameterIndex
	 * @param param
	 * @throws SQLException
	 */
	private void setParameter(CallableStatement cstmt, int parameterIndex, ArgumentInfo param) throws SQLException {
		// Binds one procedure argument from its text value by its declared data type. Parse
		// failures jump to the catch, which binds the raw text as VARCHAR instead, so a malformed
		// value reaches the server as text.
		String sqlTypeName = param.getDataType();
		String value = param.getValue();
		try {
			if (sqlTypeName.equals("DATE")) {
				if (value == null) {
					cstmt.setNull(parameterIndex, Types.DATE);
				}
				else {
					// Date.valueOf needs the yyyy-mm-dd form; other text throws and takes the text
					// fallback.
					cstmt.setDate(parameterIndex, Date.valueOf(value));
				}
			}
			else if (sqlTypeName.equals("TIME")) {
				if (value == null) {
					cstmt.setNull(parameterIndex, Types.TIME);
				}
				else {
					cstmt.setTime(parameterIndex, Time.valueOf(value));
				}
			}
			else if (sqlTypeName.equals("TIMESTAMP")) {
				if (value == null) {
					cstmt.setNull(parameterIndex, Types.TIMESTAMP);
				}
				else {
					// Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with an optional fraction; other
					// text takes the text fallback.
					cstmt.setTimestamp(parameterIndex, Timestamp.valueOf(value));
				}
			}
			else if (sqlTypeName.equals("NUMERIC") || sqlTypeName.equals("DECIMAL") || sqlTypeName.equals("NUMBER") || sqlTypeName.equals("BINARY_DOUBLE") || sqlTypeName.equals("BINARY_FLOAT")) {
				// NUMBER and the binary float types are bound as BigDecimal parsed from the text.
				if (value == null) {
					cstmt.setNull(parameterIndex, Types.NUMERIC);
				}
				else {

					cstmt.setBigDecimal(parameterIndex, new BigDecimal(value.toString()));
				}
			}
			else {
				if (value == null) {
					cstmt.setNull(parameterIndex, Types.VARCHAR);
				}
				else {
					cstmt.setString(parameterIndex, value);
				}
			}
		} catch (Exception e) {
			// Fallback for any parse or bind failure above: the same value bound as a string, or
			// as a VARCHAR null.
			if (value == null) {
				cstmt.setNull(parameterIndex, Types.VARCHAR);
			}
			else {
				cstmt.setString(parameterIndex, value);
			}
		}
	}

	
	
	
	/**
	 * Trigger, PSM의 Compile, Privilege 에러 여부 체크에 대한 DbmsOutputInfo List 반환
	 * 
	 * @param database
	 * @param sqlCommand
	 * @param sqlType
	 * @param parameters
	 * @return List<DbmsOutputInfo> 
	 * @throws DataException
	 */
	public List<DbmsOutputInfo> getDbmsOutputList(IDatabase database, String sqlCommand, int sqlType, ArgumentInfo[] parameters) throws DataException {

		// Enables the output buffer, runs the command, drains buffered lines one call at a time,
		// disables output, and returns the lines followed by one entry per out argument.
		Statement stmt = null;
		CallableStatement cstmt = null;
		ResultSet resultSet = null;
		
		List<DbmsOutputInfo> outParameters = new ArrayList<DbmsOutputInfo>();
		
		try {
			Connection conn = getConnection(database);
			stmt = conn.createStatement();

			// Output is enabled on this session before the command runs, with a buffer size of
			// 1000000, so lines the command writes are buffered for get_line.
			stmt.executeUpdate("BEGIN dbms_output.enable(1000000); END;");

			if (sqlType == CALL_TYPE) {
				cstmt = conn.prepareCall(sqlCommand, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// paramIndex is 1-based and advances for every argument, so placeholders follow
				// the parameters array order; an IN OUT argument is both registered and bound at
				// the same index.
				int paramIndex = 1;
				for (int i = 0; i < parameters.length; i++) {

					// Every argument that is not IN is registered as an out parameter;
					// SYS_REFCURSOR arguments use the type code -17, all others VARCHAR.
					if (parameters[i].getType() != ArgumentInfo.IN_TYPE) {
						if (!parameters[i].getDataType().equalsIgnoreCase("SYS_REFCURSOR")) {
							cstmt.registerOutParameter(paramIndex, Types.VARCHAR);
						}
						else
							cstmt.registerOutParameter(paramIndex, -17);

					}
					if (parameters[i].getType() != ArgumentInfo.OUT_TYPE) {
						setParameter(cstmt, paramIndex, parameters[i]);
					}
					paramIndex++;
				}
				
				cstmt.execute();
				
				// Out values are read at i + 1, which equals the paramIndex used when registering,
				// because both start at 1 for parameters[0].
				for (int i = 0; i < parameters.length; i++) {
					StringBuffer sb = new StringBuffer();
					if (parameters[i].getType() != ArgumentInfo.IN_TYPE) {
						String argumentName = parameters[i].getFullArgumentName();

						DbmsOutputInfo inf = new DbmsOutputInfo();

						if (!parameters[i].getDataType().equalsIgnoreCase("SYS_REFCURSOR")) {
							sb.append(argumentName);
							sb.append('=').append(cstmt.getString(i + 1));
							inf.setMessage(sb.toString());
							outParameters.add(inf);
						}
						else {
							// A cursor out value becomes the result set of a Table attached to the
							// entry; its rows are not read here.
							Table table = new Table("", null, null, ITable.TABLE_TYPE_TABLE, (Database)database);

							sb.append(argumentName);
							resultSet = (ResultSet) cstmt.getObject(i + 1);
							table.setResultSet(resultSet);


							inf.setMessage(sb.toString());
							inf.setResultTable(table);
							outParameters.add(inf);
						}
						
					}
				}
			}
			else {
				// Commands that are not calls run through executeUpdate on the plain statement,
				// and parameters are ignored.
				stmt.executeUpdate(sqlCommand);
			}

			// A call statement stays open while a ref cursor read from it is held by a result table.
			if (resultSet == null)
				DbUtil.closeQuietly(cstmt);
			// get_line fills the line in out parameter 1 and a status in out parameter 2; the loop
			// ends at the first nonzero status.
			cstmt = conn.prepareCall("BEGIN dbms_output.get_line(?,?); END;");
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.registerOutParameter(2, Types.INTEGER);

			List<DbmsOutputInfo> dbmsOutputInfos = new ArrayList<DbmsOutputInfo>();
			while (true) {
				// Each entry records its own get_line round trip in milliseconds: 2,500,000 ns
				// gives 2.5.
				long startTime = System.nanoTime();
				Logger.setBeforeQueryTime();
				cstmt.execute();
				Logger.setAfterQueryTime();
				long endTime = System.nanoTime();
				if (cstmt.getInt(2) != 0) break;
				
				DbmsOutputInfo dbmsOutputInfo = new DbmsOutputInfo();
				dbmsOutputInfo.setMessage(cstmt.getString(1));
				dbmsOutputInfo.setExecuteTime((endTime - startTime) / 1000000.0);

				dbmsOutputInfos.add(dbmsOutputInfo);
			}

			stmt.executeUpdate("begin dbms_output.disable; end;");
			
			// Output lines come first, then the out-argument entries in parameter order.
			dbmsOutputInfos.addAll(outParameters);
			
			return dbmsOutputInfos;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(stmt);
			DbUtil.closeQuietly(cstmt);
		}
	}
	
	
	/**
	 * Trigger, PSM의 Compile, Privilege 에러 여부 체크에 대한 DbmsOutputInfo List 반환
	 * psm_debug 세션에서 실행하고, 발급된 debugId를 debugInfo에 담는다
	 * 
	 * @param database
	 * @param targetConn
	 * @param sqlCommand
	 * @param sqlType
	 * @param parameters
	 * @param debugInfo
	 * @return List<DbmsOutputInfo> 
	 * @throws DataException
	 */
	public List<DbmsOutputInfo> getDbmsOutputList(IDatabase database, Connection targetConn, String sqlCommand, int sqlType, ArgumentInfo[] parameters, PSMDebugInfo debugInfo) throws DataException, SQLException {
		// The flags are instance fields, so debug runs on one manager object share them.
		isError = false;
		boolean debugOn = false;
		Statement stmt = null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		ResultSet resultSet = null;
		
		List<DbmsOutputInfo> outParameters = new ArrayList<DbmsOutputInfo>();
		
		// Empty default table, replaced with a new one for each cursor argument below.
		Table table = new Table("", null, null, ITable.TABLE_TYPE_TABLE, (Database)database);
		
		// Runs on the caller's connection, not one from getConnection; the finally block closes
		// only the statements it created.
		Connection conn = targetConn;
		
		try {
			stmt = conn.createStatement();
			stmt.executeUpdate("BEGIN dbms_output.enable(1000000); END;");
			
			
			// These fields keep the values of the last debug run after this method returns.
			psmCode = debugInfo.getPsmCode();
			psmName = debugInfo.getPsmName();
			psmType = debugInfo.getPsmType();
			
			if (psmName == null || psmName.length() == 0) {
				Logger.info("### No Procedure Name.");
			}
			
			// 1. *** 디버깅 시작 ***
			
			// 1-1. 서버로부터 debug session Id 받음

			stmt.executeUpdate("alter session set psm_debug=true;");
			Logger.info("\n### alter session (psm_debug = true) ###");

			// The id from dbms_debug.initialize() is put into debugInfo before the procedure runs,
			// so a holder of debugInfo can read it while this thread blocks in execute.
			rs = stmt.executeQuery("select dbms_debug.initialize() from dual;");
			rs.next();
			String debugId = rs.getString(1);
			debugInfo.setDebugId(debugId);
			Logger.info("##debugId: " + debugId);
			rs.close();
			Logger.info("\n### initialize psm debug ###");
	
			// 1-2. debug on
			cstmt = conn.prepareCall("{call dbms_debug.debug_on;}");
			cstmt.execute();
			
			Logger.info("\n### debug on## "); 
			debugOn = true;
			
			// 2. *** 프로시저 이름이 있는 경우 psmCode를 compile ***
			if (psmName != null && psmName.length() != 0) {
				// psmCode is executed as a statement in the debugging session, compiling the
				// procedure before it is called.
				stmt.executeUpdate(psmCode);
				Logger.info("\n### compile Procedure Code for Debug ###");
				
				
				// 3. procedure 호출 , 실행
				if (sqlType == CALL_TYPE) {
					// The debug_on call is closed before the variable is reused for the procedure
					// call.
					DbUtil.closeQuietly(cstmt);
					cstmt = conn.prepareCall(sqlCommand, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); // psm call
					int paramIndex = 1;
					for (int i = 0; i < parameters.length; i++) {
						
						if (parameters[i].getType() != ArgumentInfo.IN_TYPE) {
							if (!parameters[i].getDataType().equalsIgnoreCase("SYS_REFCURSOR"))
								cstmt.registerOutParameter(paramIndex, Types.VARCHAR);
							else
								cstmt.registerOutParameter(paramIndex, -17);
							
						}
						if (parameters[i].getType() != ArgumentInfo.OUT_TYPE) {
							setParameter(cstmt, paramIndex, parameters[i]);
						}
						paramIndex++;
					}
					
					Logger.info("\n### call Procedure waiting debug ###");
					// isRunning is true only while execute blocks; it is reset here on return and
					// in the catch on failure.
					isRunning = true;
					cstmt.execute();
					Logger.info("\n### call Procedure done ###");
					isRunning = false;
					
					for (int i = 0; i < parameters.length; i++) {
						StringBuffer sb = new StringBuffer();
						if (parameters[i].getType() != ArgumentInfo.IN_TYPE) {
							String argumentName = parameters[i].getFullArgumentName();

							
							if (!parameters[i].getDataType().equalsIgnoreCase("SYS_REFCURSOR")) {
								sb.append(argumentName);
								sb.append('=').append(cstmt.getString(i + 1));
							}
							else {
								

								sb.append(argumentName);
								resultSet = (ResultSet) cstmt.getObject(i + 1);
								table = new Table("", null, null, ITable.TABLE_TYPE_TABLE, (Database)database);
								table.setResultSet(resultSet);
							}
							DbmsOutputInfo inf = new DbmsOutputInfo();
							inf.setMessage(sb.toString());
							// Only SYS_REFCURSOR arguments get a table, and at this point table
							// holds the one just built for that argument.
							if (parameters[i].getDataType().equalsIgnoreCase("SYS_REFCURSOR"))
								inf.setResultTable(table);
							outParameters.add(inf);
						}
					}
				}
			}
			else {
				// 함수, 프로시저 선언없이 execute만 할 때
				Logger.info("\n### do not need compile Procedure Code for Debug ###");
				
				Logger.info("\n### anonymous Procedure waiting debug ###");
				isRunning = true;
				
				// For anonymous runs the name in debugInfo is cleared and the command is executed
				// directly.
				debugInfo.setPsmName(null);
				stmt.execute(sqlCommand);
				
				Logger.info("\n### anonymous Procedure done ###");
				isRunning = false;
			}
			
			// Normal teardown: psm_debug off, then debug_off. The error path does the same in
			// finally, because an exception skips this point.
			if (isError == false && debugOn == true) {
				// 4. error가 없을시 *** debug session 종료 ***
				stmt.executeUpdate("alter session set psm_debug=false;");
				Logger.info("\n### alter session (psm_debug = false) ###");
				// The call statement stays open when it produced a ref cursor, because a result
				// table holds that cursor's result set.
				if (resultSet == null)
					DbUtil.closeQuietly(cstmt);
				cstmt = conn.prepareCall("{call dbms_debug.debug_off;}");
				cstmt.execute();
				DbUtil.closeQuietly(cstmt);
				Logger.info("\n### debug off ###");
				debugOn = false;
			}

			// Same drain loop as the other overload; its lines come before the out-argument
			// entries.
			cstmt = conn.prepareCall("BEGIN dbms_output.get_line(?,?); END;");
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.registerOutParameter(2, Types.INTEGER);

			List<DbmsOutputInfo> dbmsOutputInfos = new ArrayList<DbmsOutputInfo>();
			while (true) {
				long startTime = System.nanoTime();
				Logger.setBeforeQueryTime();
				cstmt.execute();
				Logger.setAfterQueryTime();
				long endTime = System.nanoTime();
				if (cstmt.getInt(2) != 0) break;
				
				DbmsOutputInfo dbmsOutputInfo = new DbmsOutputInfo();
				dbmsOutputInfo.setMessage(cstmt.getString(1));
				dbmsOutputInfo.setExecuteTime((endTime - startTime) / 1000000.0);

				dbmsOutputInfos.add(dbmsOutputInfo);
			}

			stmt.executeUpdate("begin dbms_output.disable; end;");

			dbmsOutputInfos.addAll(outParameters);

			return dbmsOutputInfos;
		} catch (SQLException e) {
			isError = true;
			isRunning = false;
			// Logs the whole getNextException chain, stopping at its end or if it loops back to
			// the first exception.
			SQLException nextEx = e;
			do {
				Logger.error(nextEx);
			} while (null != (nextEx = nextEx.getNextException()) && nextEx != e);
			throw new DataException(e);
		} finally {
			// Runs only when an exception was caught after debug_on succeeded; teardown failures
			// are only logged so they do not replace the DataException being thrown.
			if (isError == true && debugOn == true) {
				try {
					// 4. error가 있을시 *** debug session 종료 ***
					stmt.executeUpdate("alter session set psm_debug=false;");
					Logger.info("\n### alter session (psm_debug = false) ###");
					DbUtil.closeQuietly(cstmt);
					cstmt = conn.prepareCall("{call dbms_debug.debug_off;}");
					cstmt.execute();
					Logger.info("\n### debug off ###");
				} catch (SQLException ex) {
					Logger.error(ex);
				}
			}
			
			DbUtil.closeQuietly(stmt);
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * Table, View, Synonym, Sequence 구분을 위한 조회
	 * @param database
	 * @param objectOwner
	 * @param objectName
	 * @return ObjectInfo
	 * @throws DataException
	 */
	public ObjectInfo getObjectInfoForDescribe(IDatabase database, String objectOwner, String objectName) throws DataException {
		// Finds owner.name among tables, views, synonyms and sequences, plus public synonyms with
		// that name; only the first returned row becomes the ObjectInfo, and null is returned when
		// no row matches.
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ObjectInfo objectInfo = null;
		
		try {
			Logger.info("\n### Object Info ###");
			// The logged text matches the prepared SQL below, so a change must be made in both
			// places.
			Logger.info(
					" select OWNER, " +
					" OBJECT_NAME, " +
					" OBJECT_TYPE " +
					" from ALL_OBJECTS " +
					" where OWNER = ? " +
					" and OBJECT_NAME = ?" +
					" and OBJECT_TYPE in ('TABLE', 'VIEW', 'SYNONYM', 'SEQUENCE')" +
					" union all " +
					" select OWNER, " +
					" OBJECT_NAME, " +
					" OBJECT_TYPE " +
					" from ALL_OBJECTS " +
					" where OWNER = 'PUBLIC' " +
					" and OBJECT_NAME= ? " +
					" and OBJECT_TYPE = 'SYNONYM' "
					);
			
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(
					" select OWNER, " +
							" OBJECT_NAME, " +
							" OBJECT_TYPE " +	
							" from ALL_OBJECTS " +
							" where OWNER = ? " +
							" and OBJECT_NAME = ?" +
							" and OBJECT_TYPE in ('TABLE', 'VIEW', 'SYNONYM', 'SEQUENCE')" +
							" union all " +
							" select OWNER, " +
							" OBJECT_NAME, " +
							" OBJECT_TYPE " +
							" from ALL_OBJECTS " +
							" where OWNER = 'PUBLIC' " +
							" and OBJECT_NAME= ? " +
							" and OBJECT_TYPE = 'SYNONYM' "
					);
			
			pstmt.setString(1, objectOwner);
			pstmt.setString(2, objectName);
			// The name is bound a second time for the public synonym half of the union.
			pstmt.setString(3, objectName);
			
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			if (rs.next()) {
				objectInfo = new ObjectInfo();

				objectInfo.setOwner(rs.getString(1));
				objectInfo.setName(rs.getString(2));
				objectInfo.setType(rs.getString(3));

			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return objectInfo;
	}
	
	/**
	 * Synonym Linked 정보를 반환함
	 * 반환정보
	 * OBJECT_OWNER
	 * OBJECT_NAME
	 * OBJECT_TYPE
	 * 
	 * @param database
	 * @param objectOwner
	 * @param objectName
	 * @return ObjectInfo
	 * @throws DataException
	 */
	public abstract ObjectInfo getSynonymInfo(IDatabase database, String objectOwner, String objectName) throws DataException;

	/**
	 * 반환 결과 테이블 정보의 Column 추출을 위한 메소드
	 * @param database
	 * @param sqlCommand
	 * @return ResultSet
	 * @throws DataException
	 */
	public ResultSet getResultFromSQL(IDatabase database, String sqlCommand) throws DataException {
		// Returns an open forward-only result set; its statement is not closed here, so the caller
		// must close both, e.g. through rs.getStatement().
		Logger.debug(sqlCommand);
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Get ResultSet from [" + sqlCommand + "] ###");

			Connection conn = getConnection(database);
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			Logger.setBeforeQueryTime();
			rs = stmt.executeQuery(sqlCommand);
			Logger.setAfterQueryTime();
			return rs;
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}
	}
	
	/**
	 * Return 테이블의 ROW COUNT 얻기
	 * @param database
	 * @param sqlCommand
	 * @return int
	 * @throws DataException
	 */
	public int getSelectedRowCount(IDatabase database, String sqlCommand) throws DataException {
		// Wraps the command as a subquery: select * from T becomes select count(*) from (select *
		// from T). Returns 0 when no row comes back.
		int selectedRowCount = 0;
		StringBuffer completeSql = new StringBuffer();
			completeSql
			.append(" select count(*) ")
			.append(" from ")
			.append("(" + sqlCommand + ")");

		Logger.debug(completeSql.toString());

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Get Selected Row Count ###");

			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(completeSql.toString());

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			if (rs.next()) {
				selectedRowCount = rs.getInt(1);
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return selectedRowCount;
	}

	/**
	 * Returns the first result set, or null when the first result is an update count; the
	 * statement stays open and belongs to the caller.
	 */
	public ResultSet executePstmt(PreparedStatement pstmt) throws DataException {
		ResultSet rs = null;
		try {
			Logger.info("\n### Execute PrepareStatement ###");

			Logger.setBeforeQueryTime();
			boolean hasResultSet = pstmt.execute();
			Logger.setAfterQueryTime();
			if (hasResultSet)
				rs = pstmt.getResultSet();
			return rs;

		} catch (SQLException ex) {
			throw new DataException(ex);
		}
	}

	/**
	 * Same as executePstmt for SQL text on a caller-owned Statement.
	 */
	public ResultSet executeStmt(Statement stmt, String sql) throws DataException {
		ResultSet rs = null;
		try {
			Logger.info("### Execute Statement ###");
			Logger.setBeforeQueryTime();
			boolean hasResultSet = stmt.execute(sql);
			Logger.setAfterQueryTime();
			if (hasResultSet)
				rs = stmt.getResultSet();
			return rs;
		}
		catch (SQLException ex) {
			throw new DataException(ex);
		}
	}
	
	/**
	 * Sequence Object Type 여부 확인
	 * multi select 허용.
	 * @param database
	 * @param obj
	 * @return boolean
	 * @throws DataException
	 */
	public boolean isSequenceType(IDatabase database, String[] obj) throws DataException {
		// True if any object with one of the given names, under any owner, has type SEQUENCE.
		// Names A, B build in (?, ?). SQL errors are logged and give false.
		boolean isSeqType = false;
		StringBuffer completeSQL = new StringBuffer();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// An empty array returns false before the in list is built, since in () would have no
			// values.
			if (obj.length == 0) {
				return false;
			}
			Logger.info("\n### Check Sequence Type ###");

			completeSQL
			.append(" select OBJECT_TYPE ")
			.append("   from ALL_OBJECTS ")
			.append("  where OBJECT_NAME ")
			.append(" in (");
			// Adds one placeholder per name, with commas between them and the closing parenthesis
			// after the last.
			for (int i = 0; i < obj.length; i++) {
				completeSQL.append("?");
				if (i < obj.length - 1) {
					completeSQL.append(", ");
				}
				else {
					completeSQL.append(")");
				}
			}
			Logger.info(completeSQL.toString());


			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(completeSQL.toString());
			for (int i = 0; i < obj.length; i++) {
				pstmt.setString(i + 1, obj[i]);
			}

			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while (rs.next()) {
				if (rs.getString(1).equals("SEQUENCE")) {
					isSeqType = true;
					break;
				}
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return isSeqType;
	}

	/**
	 * 패키지에 선언된 프로시저인지 여부 확인
	 * @param database
	 * @param owner
	 * @param packageName
	 * @param selectedText
	 * @return boolean
	 */
	public boolean isProcOfPackage(IDatabase database, String owner, String packageName, String selectedText) {
		// Lists the procedure names of owner.packageName and compares each with selectedText
		// exactly, case included; any exception is logged and gives false.
		boolean isProcOfPackage = false;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### Get Procedure List of Package ###");

			Logger.info("SELECT PROCEDURE_NAME "
					+ "FROM ALL_PROCEDURES "
					+ "WHERE OWNER  = ? "
					+ "AND OBJECT_NAME = ?");

			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement("SELECT PROCEDURE_NAME "
					+ "FROM ALL_PROCEDURES "
					+ "WHERE OWNER  = ? "
					+ "AND OBJECT_NAME = ?");

			pstmt.setString(1, owner);
			pstmt.setString(2, packageName);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				if (rs.getString(1).equals(selectedText)) {
					isProcOfPackage = true;
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return isProcOfPackage;
	}
	
	/**
	 * getExecutionList: 실행된 쿼리에 대한 실행계획 리스트
	 * @param database
	 * @param sqlCommand
	 * @return ExecutionPlan[]
	 */
	public abstract ExecutionPlan[] getExecutionList(IDatabase database, String sqlCommand) throws DataException;
}
