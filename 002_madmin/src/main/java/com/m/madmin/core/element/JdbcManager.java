/*
 * Keeps one JDBC connection per database element, opened with driver properties from its
 * configuration and set to manual commit, plus a separate table of dedicated connections keyed by
 * name. The metadata methods turn DatabaseMetaData result sets into tables, columns, indexes,
 * keys, procedures and types, building them through the element factory. Row content is read by a
 * ContentRetriever, on the caller's thread or on a daemon thread, which pushes each converted row
 * to an IContentObserver. Column lookups for the same table share one Request in columnRequests,
 * so concurrent callers wait for one result instead of querying twice. Row edits bind values to
 * prepared statements, commit each one, and report a log string with the placeholders filled in to
 * the message listeners. startup must run first, since it creates the options, the preferences
 * reference and the listener list.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ElementFilter;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.IErrorHandler;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.PasswordExpiredException;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.CoreMessages;
import com.m.madmin.internal.core.DefaultDbElementFactory;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.ForeignKeyRef;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.core.IMessageListener;
import com.m.madmin.internal.core.Index;
import com.m.madmin.internal.core.JdbcOptions;
import com.m.madmin.internal.core.KeyRef;
import com.m.madmin.internal.core.PrimaryKeyRef;
import com.m.madmin.internal.core.Procedure;
import com.m.madmin.internal.core.Type;
import com.m.madmin.internal.core.UserType;
import com.m.madmin.msg.MAdminMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;

/**
 * Reads and edits database content and metadata through JDBC.
 */

public class JdbcManager {

	/**
	 * Prefix of the display text a BLOB cell gets in extractRow; when the value is not empty, a
	 * colon and its first bytes follow.
	 */
	private static final String BLOB_DATA = "@DataType:Blob";
	/**
	 * CLOB and NCLOB cells get these prefixes instead; extractRow picks NCLOB_DATA when the driver
	 * reports the column type name NCLOB, in any case.
	 */
	private static final String CLOB_DATA = "@DataType:Clob";
	private static final String NCLOB_DATA = "@DataType:NClob";
	/**
	 * Modes for setStatementParam: in EDIT_DATA_CLAUSE a date, time or timestamp value takes two
	 * parameters, the value and its format, while EDIT_WHERE_CLAUSE binds only the value.
	 */
	private static int EDIT_DATA_CLAUSE=1;
	private static int EDIT_WHERE_CLAUSE=2;
	/**
	 * Maps a Table to the Request of the column lookup in progress for it, guarded by
	 * synchronizing on the map itself; an entry is removed once the lookup is done and no waiter
	 * still counts on it.
	 */
	private Map columnRequests = new HashMap();
	/**
	 * Used only to number retriever thread names; it grows with each forked retrieval.
	 */
	private int retrieverCount;
	
	/**
	 * Produces the result set a ContentRetriever reads; run stores it in rs and may leave it null,
	 * which makes the retriever stop without delivering rows.
	 */
	private abstract class ContentOperation {
		protected ResultSet rs;
		public ResultSet getResult() {
			return rs;
		}
		public abstract void run(IContentObserver observer) throws DataException;
	}

	/**
	 * Shared state of one column lookup: result holds the columns once retrieved is true, and
	 * count is the number of callers still waiting on it, so the entry is removed only when count
	 * is zero.
	 */
	private class Request {
		List result;
		int count;
		boolean retrieved;
	}

	/**
	 * Runs a ContentOperation, reads its rows and hands each one to the observer; its finally
	 * block reports retrievalDone even after an error.
	 */
	private class ContentRetriever implements Runnable {

		private ContentOperation selectOp;
		private int maxRowCount;
		/**
		 * fromIndex is the zero-based first row to deliver, or -1 to read from the start; toIndex
		 * is the exclusive end, or -1 for no end. fromIndex is advanced as rows are delivered.
		 */
		private int fromIndex;
		private int toIndex;
		private IContentObserver observer;
		private DbElement element;
		private boolean running;

		/**
		 * When false, neither maxRowCount nor toIndex stops the loop, and every remaining row is
		 * delivered.
		 */
		private boolean isEnabledMaxRowCnt;  

		public ContentRetriever(ContentOperation selectOp, int maxRowCount, IContentObserver observer, DbElement element,
				int fromIndex, int toIndex, boolean isEnabledMaxRowCnt) {
			this.selectOp = selectOp;
			this.maxRowCount = maxRowCount;
			this.observer = observer;
			this.element = element;
			this.fromIndex = fromIndex;
			this.toIndex = toIndex;
			this.isEnabledMaxRowCnt = isEnabledMaxRowCnt;
			running = true;
		}

		@SuppressWarnings("deprecation")
		public void run() {
			long time = System.currentTimeMillis();
			int colNum = 0;
			int rowNum = 0;
			Request request = null;
			ResultSet rs = null;
			boolean canScroll = false;
			try {
				// The operation runs here, so with a forked retrieval the query itself also runs
				// off the caller's thread.
				selectOp.run(observer);
				rs = selectOp.getResult();
				if (rs == null) return;

				ResultSetMetaData meta = rs.getMetaData();
				colNum = meta.getColumnCount();
				long[] types = new long[colNum];
				String[] names = new String[colNum];
				boolean[] customEditors = new boolean[colNum];
				if (element instanceof Table) {
					// A Table registers a Request so that internalGetColumns callers for the same
					// table wait for the columns read from this result set instead of querying
					// metadata; request stays null if another lookup already owns the entry.
					synchronized (columnRequests) {
						if (!columnRequests.containsKey(element)){
							columnRequests.put(element, request = new Request());
						}
					}
					Table table = (Table)element;
					// Columns are only derived from the result set when the table has none yet; a
					// bit is set in upToDate, and notify wakes one thread waiting on the table in
					// internalGetColumns.
					if (table.columns == null){
						table.columns = internalGetColumnsFromResultSet(rs, table);
						table.upToDate |= 0x200;
						if (request != null) {
							request.result = table.columns;
							request.retrieved = true;
						}
						synchronized (table){
							table.notify();
						}
					}	
					// Bounded by both counts, so a result set with more or fewer columns than the
					// table's column list cannot index past either.
					for (int i = 0; i < colNum && i < table.columns.size(); i++){
						Column column = (Column)table.columns.get(i);
						int dtOverride = CoreUtil.getIntUserData(column, "com.m.madmin.column.datatype");
						// A datatype override is flagged with OVERRIDE_INDICATOR in bit 32 so
						// extractRow can tell it from a metadata type: for VARCHAR (12) the entry
						// becomes 4294967308, and the int cast gives 12 back.
						types[i] = dtOverride != Integer.MAX_VALUE ? dtOverride | OVERRIDE_INDICATOR : column.getDataType();
						names[i] = column.getName();
						customEditors[i] = CoreUtil.getStringUserData(column, "com.m.madmin.column.editor") != null;
					}
				} else if (element instanceof Column) {
					for (int i = 0; i < colNum; i++){
						Column column = (Column)element;
						int dtOverride = CoreUtil.getIntUserData(column, "com.m.madmin.column.datatype");
						types[i] = dtOverride != Integer.MAX_VALUE ? dtOverride | OVERRIDE_INDICATOR : column.getDataType();
						names[i] = column.getName();
						customEditors[i] = CoreUtil.getStringUserData(column, "com.m.madmin.column.editor") != null;
					}
				}
				// Reports stage 2 to the observer after the query and before rows are read; stage
				// 3 follows in the finally block.
				observer.subProcess(2);

				boolean isIndexed = fromIndex != -1;
				try {
					// getType is guarded against AbstractMethodError, so a driver that does not
					// implement it is treated as forward-only.
					int type = rs.getType();
					canScroll = type == ResultSet.TYPE_SCROLL_INSENSITIVE || type == ResultSet.TYPE_SCROLL_SENSITIVE;
				} catch (AbstractMethodError e) {
				}
				if (isIndexed) {
					adjustResultSet(rs, canScroll);
				}

				Object[] row;
				boolean firstRow = true;

				// With the limit enabled and a window set, each delivered row advances fromIndex:
				// from 5 to 8 delivers rows 5, 6 and 7 and stops. toIndex -1 keeps reading to the
				// end. With the limit disabled the loop runs until rows run out.
				do {
					// Stops when rows run out or the observer has disconnected; the finally block
					// still records the count and releases the result set.
					if (!rs.next() || !observer.isConnected()) return;
					// rowNum counts only when the limit is enabled, so with it disabled
					// updateCount ends at 0. Example: maxRowCount 100 delivers rows 1 to 100 and
					// returns on reading row 101, leaving rowNum at 101.
					if(isEnabledMaxRowCnt) {
						rowNum++;
						if (rowNum > maxRowCount && maxRowCount > 0) {
							if (DEBUG) {
								ErrorHandler.debug("Skipping rows above " + maxRowCount);
							}
							return;
						}
					}
					row = extractRow(colNum, rs, types, names, customEditors, meta, firstRow);
					observer.elementRetrieved(row);
					firstRow = false;
				} while (!isEnabledMaxRowCnt || !isIndexed || ++fromIndex < toIndex || toIndex == -1);

			} catch (Exception e) {
				observer.handleException(new DataException(CoreMessages.getFormattedString("JdbcManager.7", new Object[]{element.getCompleteName(false)}), e));
				return;
			} finally {
				if (element instanceof Table) ((Table) element).updateCount = rowNum;
				observer.subProcess(3);
				// A scrollable table result set stays open for later paging and getRowCount unless
				// it was read to the end or counted no rows; a column result set is always closed.
				boolean shouldClose = !canScroll || element instanceof Column;
				try {
					shouldClose |= rs.isAfterLast() || rowNum == 0;
				} catch (Exception e) {
				}
				if (shouldClose && element instanceof Table) {
					// ensure all rs users are done with it. updateCount has already been set on the Table,
					// so the rs won't be used to query for rows
					Table table = (Table)element;
					// getRowCount sets rsInUse while it moves the cursor; polling every 100 ms
					// waits for it to finish before the set is detached and closed.
					while (table.rsInUse) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
						}
					}
					// The result set is detached only if the table still points at this one, so a
					// set stored by a later retrieval is kept.
					if (table.rs == rs) {
						table.rs = null;
					}
				}
				if (shouldClose) {
					try {
						CoreUtil.closeResultSetAndStatement(rs);
					} catch (DataException e) {
					}
				}
				observer.retrievalDone();
				running = false;
				// The entry is removed here only when no internalGetColumns caller is waiting;
				// otherwise the last waiter removes it.
				synchronized (columnRequests) {
					if (request != null && request.count == 0){
						columnRequests.remove(element);
					}
				}
				if (DEBUG) {
					ErrorHandler.debug("Done fetching rows for " + element + ": " + (System.currentTimeMillis() - time) + "ms");
				}
			}
		}

		/**
		 * Positions the result set so that the next row read is the one at fromIndex.
		 */
		private void adjustResultSet(ResultSet rs, boolean canScroll) throws DataException, SQLException {
			// absolute(n) places the cursor on row n, so the next call to next reads row n+1, the
			// row at zero-based index n; index 0 uses beforeFirst because absolute(0) is not a
			// row. A failed move is ignored and reading starts wherever the cursor is.
			if (canScroll) {
				try {
					if (fromIndex == 0) {
						rs.beforeFirst();
					} else {
						rs.absolute(fromIndex);
					}
				} catch (Throwable t) {
				}
			} else {
				// A forward-only set is advanced by skipping fromIndex rows one by one.
				for (int i = 0; i < fromIndex; i++) {
					rs.next();
				}
			}
		}

		/**
		 * Reads the current row into display values. Columns of unknown type are
		 * read again with the stored type, falling back to VARCHAR.
		 */
		private Object[] extractRow(int colNum, ResultSet rs, long[] types, String[] names, boolean[] customEditors, ResultSetMetaData meta, boolean firstRow) throws SQLException, IOException {
			Object[] row = new Object[colNum];

			// typeExists is cleared for a retry of the same column, which then uses the stored
			// type instead of the metadata type.
			boolean typeExists = true;
			for (int i = 0, j = 1; i < colNum; i++, j++) {
				boolean overridden = (types[i] & OVERRIDE_INDICATOR) > 0;
				// Only the first row asks the metadata. At the end of each column the chosen type
				// is stored in types[i], which also drops the override flag, so later rows reuse
				// it. The int cast keeps the low 32 bits, which hold the override type itself.
				int type = !overridden && typeExists && firstRow ? meta.getColumnType(j) : (int) types[i];
				try {
					switch (type) {
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.LONGVARBINARY:
							row[i] = getStreamValue(rs.getBinaryStream(j));
							break;
						case Types.BIT:
							row[i] = new Boolean(rs.getBoolean(j));
							break;
						case Types.TINYINT:
							row[i] = new Short(rs.getShort(j));
							break;
						case Types.SMALLINT:
							row[i] = new Integer(rs.getInt(j));
							break;
						case Types.INTEGER:
							// INTEGER and BIGINT are read as BigDecimal, the same class narrow
							// produces and setStatementParam expects for them on writes.
							row[i] = rs.getBigDecimal(j);
							break;
						case Types.BIGINT:
							row[i] = rs.getBigDecimal(j);
							break;
						case Types.FLOAT:
							row[i] = new Float(rs.getFloat(j));
							break;
						case Types.DOUBLE:
							row[i] = new Double(rs.getDouble(j));
							break;
						case Types.REAL:
							row[i] = new Double(rs.getDouble(j));
							break;
						case Types.NUMERIC:
							row[i] = rs.getBigDecimal(j);
							break;
						case Types.DECIMAL:
							row[i] = rs.getBigDecimal(j);
							break;
						// Date and time values are read as text; writes send text as well,
						// together with a format from the caller's format list.
						case Types.CHAR:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:
							row[i] = rs.getString(j);
							break;
						case Types.OTHER:
						case Types.JAVA_OBJECT:
							// An OTHER value that is a Struct or Array goes to the formatter
							// unless the column has a custom editor, which gets the raw object;
							// anything else is read as a string, by column name if reading by
							// index fails.
							row[i] = rs.getObject(j);
							if (row[i] instanceof Struct) {
								row[i] = customEditors[i] ? row[i] : getStructValue(row[i]);
							} else if (row[i] instanceof Array) {
								row[i] = customEditors[i] ? row[i] : getArrayValue(row[i]);
							} else {
								try {
									row[i] = rs.getString(j);
								} catch (SQLException e) {
									row[i] = rs.getString(names[i]);
								}
							}
							break;
						case Types.STRUCT:
							row[i] = customEditors[i] ? rs.getObject(j) : getStructValue(rs.getObject(j));
							break;
						case Types.ARRAY:
							row[i] = customEditors[i] ? rs.getArray(j) : getArrayValue(rs.getArray(j));
							break;
						case Types.BLOB:
							Blob blob = rs.getBlob(j);
							StringBuffer blobdata = new StringBuffer("");
							blobdata.append(BLOB_DATA);
							byte[] tempByte;

							if (blob != null) {
								// Only one read of up to 100 bytes is made, so the text can be
								// shorter than that; bytes become text in the platform charset.
								// Example: a value starting with abc gives "@DataType:Blob:abc",
								// while a null or empty value gives just the prefix.
								tempByte = getStreamValue(blob.getBinaryStream(), 100);
							} else
								tempByte = new byte[0];

							row[i] = blobdata.append(tempByte.length == 0 ? "" : ":" + new String(tempByte)).toString();
							break;
						case Types.CLOB:
							Clob clob = rs.getClob(j);
							StringBuffer clobdata = new StringBuffer("");

							// The type name is looked up again for each CLOB cell to choose
							// between the NCLOB and CLOB prefixes.
							if (rs.getMetaData().getColumnTypeName(j).equalsIgnoreCase("NCLOB"))
								clobdata.append(NCLOB_DATA);
							else
								clobdata.append(CLOB_DATA);

							char[] tempChar;

							if (clob != null) {
								tempChar = getStreamValue(clob.getCharacterStream(), 100);
							} else
								tempChar = new char[0];

							row[i] = clobdata.append(tempChar.length == 0 ? "" : ":" + new String(tempChar)).toString();

							break;
						default:
							// retry this column with the stored type, or VARCHAR if that is unknown too
							if (!typeExists)
								types[i] = Types.VARCHAR;
							// Trace for a type not listed above: the first pass keeps types[i] and
							// steps i and j back to retry with the stored type; if that one is
							// unlisted too, the second pass sets VARCHAR and the third reads a
							// string.
							j--;
							i--;
							typeExists = false;
							continue;
					}
				} catch (SQLException e) {
					// A failing column does not drop the row: the cell shows the driver message in
					// angle brackets.
					ErrorHandler.handle(e);
					row[i] = "<" + e.getMessage() + ">";
				}
				types[i] = type;
				typeExists = true;
			} // end of for ()
			return row;
		}

	}

	private Preferences preferences;
	private JdbcOptions options;
	/**
	 * Shared list returned when there is nothing to show; Arrays.asList gives a fixed-size list,
	 * so callers cannot add to it.
	 */
	private static final List EMPTY_LIST = Arrays.asList(new Object[0]);
	/**
	 * Marks entries of ContentRetriever's types array as a user datatype override; bit 32 lies
	 * above every int type code.
	 */
	private static final long OVERRIDE_INDICATOR = 1L << 32L;
	// maps unique connection IDs (DbElements) to opened Connection objects 
	private Map connections = new HashMap();
	/**
	 * Connections in opening order, kept next to the map; closeConnection removes from both.
	 */
	private List<Connection> connectionList = new ArrayList<Connection>();
	/**
	 * Created by startup and set to null by shutdown; the listener methods need it in between.
	 */
	private List messageListeners;
	/**
	 * Debug output is on only when the plugin runs in debug mode and the jdbc debug option is
	 * true.
	 */
	private static final boolean DEBUG = CorePlugin.getDefault().isDebugging()
			&& Boolean.valueOf(Platform.getDebugOption("madmin.core/jdbc"));

	
	/**
	 * Updates one cell: colNum picks the changed column, oldValues holds the row as read so the
	 * WHERE clause can find it, and formatList gives the date, timestamp and time formats at
	 * indexes 0, 1 and 2.
	 */
	public void updateTable(Table table, int colNum, Object[] oldValues, Object value, ArrayList<String> formatList) throws DataException {
		IQueryBuilder builder = CorePlugin.getQueryBuilder(table.database);
		String sql = builder.buildUpdateStatement(table, colNum, oldValues, value, true, !options.isBasicMethod());
		
		// The basic method runs the builder's SQL as it is, with no parameters bound.
		if(options.isBasicMethod()) {
			executeQuery(table, sql, table.database.removeQuotes(sql));
			return;
		}
		
		// logString is a copy of the SQL whose placeholders are replaced by literal values, used
		// only for the debug log and the listeners; the prepared statement keeps its placeholders.
		StringBuffer logString = new StringBuffer(sql.toString());
		
		PreparedStatement stmt = prepareStatement(table.database, sql.toString());
		try {
		IColumn[] columns = table.getColumns();
		IColumn column = columns[colNum];
		int dataType = getColumnDataType(column);
		// With a primary key the WHERE clause binds only key columns and stops after primaryKeyCnt
		// of them; without one it relies on a rowid column.
		boolean hasPrimaryKey = CoreUtil.containsPrimaryKey(columns, "com.m.madmin.column.update");
		int primaryKeyCnt = CoreUtil.getPrimaryKeyCount(columns, "com.m.madmin.column.update");

		int j = 1;
		// The new value is converted by narrow from the editor's form before binding; j is the
		// 1-based parameter index.
		setStatementParam(stmt, dataType, narrow(dataType, value, column.getName()), j, EDIT_DATA_CLAUSE, formatList);
		
		// A date, time or timestamp value uses two parameters, value and format, so the first
		// WHERE parameter is 3 instead of 2. This check uses the declared type, not an override.
		if(column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE || column.getDataType() == Types.TIME)
			j += 2;
		else 
			j += 1;

		// The first placeholder holds the new value; for date and time types the next one holds
		// its format from formatList.
		int index = logString.toString().indexOf('?');
		String replacement = builder.getValueString(dataType, value);
		logString.replace(index, index + 1, replacement);
		
		if(column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE || column.getDataType() == Types.TIME) {
			index = logString.toString().indexOf('?', index);
			
			if(column.getDataType() == Types.DATE)
				replacement = builder.getValueString(dataType, formatList.get(0));
			else if(column.getDataType() == Types.TIMESTAMP)
				replacement = builder.getValueString(dataType, formatList.get(1));
			else if(column.getDataType() == Types.TIME)
				replacement = builder.getValueString(dataType, formatList.get(2));
			
			logString.replace(index, index + 1, replacement);
		}

		for (int i = 0; i < columns.length; i++) {
			IColumn col1 = columns[i];
			if (col1.getDataType() == Types.BLOB || col1.getDataType() == Types.CLOB){
				continue;
			}
			if (hasPrimaryKey && !col1.isPrimaryKey()){
				continue;
			}
			if (hasPrimaryKey && col1.isPrimaryKey()) {
				dataType = getColumnDataType(col1);
				// setStatementParam returns false for a null value after binding NULL; j and the
				// key count are then not advanced, so the next key value binds to that same
				// position.
				if (setStatementParam(stmt, dataType, oldValues[i], j, EDIT_WHERE_CLAUSE, formatList)) {
					// Searching from past the last inserted literal keeps a question mark inside
					// that literal from being taken as a placeholder.
					index = logString.toString().indexOf('?', index + replacement.length());
					replacement = builder.getValueString(dataType, oldValues[i]);
					logString.replace(index, index + 1, replacement);
					j++;
					if (--primaryKeyCnt == 0){	
						break;
					}	
				}	
			}	

			// A column named rowid, in any case, with a value and without update user data
			// identifies the row; it is bound once and ends the loop. Its values come from the
			// rowid pseudo column getContent adds to the select.
			if (col1.getUserData("com.m.madmin.column.update") == null && oldValues[i] != null) {
				if (col1.getName().equalsIgnoreCase("rowid")) {
					dataType = getColumnDataType(col1);
					if (setStatementParam(stmt, dataType, oldValues[i], j, EDIT_WHERE_CLAUSE, formatList)) {
						index = logString.toString().indexOf('?', index + replacement.length());
						replacement = builder.getValueString(dataType, oldValues[i]);
						logString.replace(index, index + 1, replacement);
						j++;
						break;
					}
				}
			}
		}

		try {
			// Execution errors come back as SQLException and are wrapped with the table's name.
			executeStatement(table, stmt, table.database.removeQuotes(logString.toString()));
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getFormattedString("JdbcManager.0", new Object[]{table.getCompleteName(false)}), e);
		}
		} finally {
			// The statement is closed even when binding or execution fails.
			try {
				stmt.close();
			} catch (SQLException se) {
				// ignored
			}
		}
	}

	/**
	 * Inserts one row: values is indexed like table.getColumns(), and columns with insert user
	 * data are skipped without using a parameter. Example: three columns with the second skipped
	 * and the third a DATE bind the first at 1, the date at 2 and its format at 3.
	 */
	public void insertRow(Table table, Object[] values, ArrayList<String> formatList) throws DataException {
		Assert.isNotNull(table, "table must not be null");
		Assert.isNotNull(values, "values must not be null");
		boolean basicMethod = options.isBasicMethod();
		IQueryBuilder builder = CorePlugin.getQueryBuilder(table.database);
		String sql = builder.buildInsertStatement(table, values, true, true, !basicMethod);
		
		if(basicMethod) {
			executeQuery(table, sql, table.database.removeQuotes(sql));
			return;
		}
		
		StringBuffer logString = new StringBuffer(sql.toString());
		PreparedStatement stmt = prepareStatement(table.database, sql.toString());
		try {
		String replacement = "";

		IColumn[] columns = table.getColumns();
		
		int index = 0;
		
		int j = 1;
		for (int i = 0; i < values.length; i++) {
			IColumn column = columns[i];
			if (column.getUserData("com.m.madmin.column.insert") != null) {
				continue;
			}
			int dataType = getColumnDataType(column);
		
			setStatementParam(stmt, dataType, narrow(dataType, values[i], column.getName()), j, EDIT_DATA_CLAUSE, formatList);
			
			// index starts at 0 with an empty replacement, so the first search starts at the
			// beginning of the SQL.
			index = logString.toString().indexOf('?', index + replacement.length());
			replacement = builder.getValueString(dataType, values[i]);
			logString.replace(index, index + 1, replacement);
			
			if(column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE || column.getDataType() == Types.TIME){
				index = logString.toString().indexOf('?', index);

				if(column.getDataType() == Types.DATE)
					replacement = builder.getValueString(dataType, formatList.get(0));
				else if(column.getDataType() == Types.TIMESTAMP)
					replacement = builder.getValueString(dataType, formatList.get(1));
				else if(column.getDataType() == Types.TIME)
					replacement = builder.getValueString(dataType, formatList.get(2));
				logString.replace(index, index + 1, replacement);
			}

			if(column.getDataType() == Types.TIMESTAMP || column.getDataType() == Types.DATE || column.getDataType() == Types.TIME)
				j += 2;
			else 
				j += 1;
		}

		try {
			executeStatement(table, stmt, table.database.removeQuotes(logString.toString()));
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getFormattedString("JdbcManager.1", new Object[]{table.getCompleteName(false)}), e);
		}
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				// ignored
			}
		}
	}

	/**
	 * Deletes the row whose values were read, with the same key rules as updateTable's WHERE
	 * clause; formatList is null because WHERE mode binds date values without a format.
	 */
	public void deleteRow(Table table, Object values[]) throws DataException {
		IQueryBuilder builder = CorePlugin.getQueryBuilder(table.database);
		String sql = builder.buildDeleteRowStatement(table, values, true, !options.isBasicMethod());
		
		if(options.isBasicMethod()) {
			executeQuery(table, sql, table.database.removeQuotes(sql));
			return;
		}
		
		StringBuffer logString = new StringBuffer(sql.toString());
		
		PreparedStatement stmt = prepareStatement(table.database, sql.toString());
		try {
		IColumn[] columns = table.getColumns();
		boolean hasPrimaryKey = CoreUtil.containsPrimaryKey(columns, "com.m.madmin.column.delete");
		int primaryKeyCnt = CoreUtil.getPrimaryKeyCount(columns, "com.m.madmin.column.delete");

		String replacement = "";
		int index = 0;
		int j = 1;
		for (int i = 0; i < columns.length; i++) {
			IColumn column = columns[i];
			int dataType = getColumnDataType(column);
			// LOB columns are never part of the WHERE clause.
			if (column.getDataType() == Types.BLOB || column.getDataType() == Types.CLOB){
				continue;
			}
			if (hasPrimaryKey && !column.isPrimaryKey()){
				continue;
			}
			if (hasPrimaryKey && column.isPrimaryKey()) {
				dataType = getColumnDataType(column);
				if (setStatementParam(stmt, dataType, values[i], j, EDIT_WHERE_CLAUSE, null)) {
					index = logString.toString().indexOf('?', index + replacement.length());
					replacement = builder.getValueString(dataType, values[i]);
					logString.replace(index, index + 1, replacement);
					j++;
					if (--primaryKeyCnt == 0){	
						break;
					}	
				}	
			}	

			if (column.getUserData("com.m.madmin.column.delete") == null && values[i] != null) {
				if (column.getName().equalsIgnoreCase("rowid")) {
					if (values[i] != null){
						setStatementParam(stmt, dataType, values[i], j, EDIT_WHERE_CLAUSE, null);
						index = logString.toString().indexOf('?', index + replacement.length());
						replacement = builder.getValueString(dataType, values[i]);
						logString.replace(index, index + 1, replacement);
						j++;
						break;
					}
				}
			}
		}

		try {
			executeStatement(table, stmt, table.database.removeQuotes(logString.toString()));
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getFormattedString("JdbcManager.2", new Object[]{table.getCompleteName(false)}), e);
		}
		} finally {
			try {
				stmt.close();
			} catch (SQLException se) {
				// ignored
			}
		}
	}

	/**
	 * DynTable instances, such as those getTableFromStatement builds, are never dropped here;
	 * other tables run the builder's delete statement.
	 */
	public void deleteTable(Table table) throws DataException {
		if (table instanceof DynTable) {
			return;
		}

		IQueryBuilder builder = CorePlugin.getQueryBuilder(table.getDatabase());
		String sql = builder.buildDeleteTableStatement(table);
		executeQuery(table, sql, table.database.removeQuotes(sql));
	}
	
	/**
	 * Lists tables matching nameFilter, whose * and ? sqlFilterString turns into % and _;
	 * cancelling the monitor stops the loop and returns the tables read so far.
	 */
	public List getTables(Catalog catalog, Schema schema, Database database, String[] types, ElementFilter nameFilter, IProgressMonitor monitor) throws DataException {
		Connection connection = getConnection(database);
		List tables = new ArrayList();
		long time = System.currentTimeMillis();
		ResultSet rs = null;
		try {
			if (monitor != null && monitor.isCanceled())
				return tables;
			rs = connection.getMetaData().getTables((catalog != null) ? catalog.name : null, (schema != null) ? schema.name : null, sqlFilterString(nameFilter), types);
			if (rs == null) {
				return tables;
			}

			while (rs.next() && (monitor == null || !monitor.isCanceled())) {
				ITable table = internalGetTable(rs, catalog, schema, database);
				tables.add(table);
				if (monitor != null) {
					monitor.subTask(table.getCompleteName(false));
				}
			}
		} catch (SQLException e) {
			throw new DataException(e);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		if (DEBUG) {
			ErrorHandler.debug("Build tables(" + database.getCompleteTableName(catalog != null ? catalog.name : null, schema != null ? schema.name : null, "all") + "): " + ((System.currentTimeMillis() - time) / 1000.0) + " sec");
		}
		return tables;
	}

	/**
	 * Reads one getTables row and creates the element; a missing REMARKS column only leaves
	 * remarks null.
	 */
	private ITable internalGetTable(ResultSet rs, Catalog catalog, Schema schema, Database database) throws SQLException {
		String catalogName = rs.getString("TABLE_CAT"); //$NON-NLS-1$
		String schemaName = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
		String tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
		String tableType = rs.getString("TABLE_TYPE"); //$NON-NLS-1$
		if (DEBUG) {
			ErrorHandler.debug("Building table " + database.getCompleteTableName(catalogName, schemaName, tableName)); //$NON-NLS-1$
		}
		// Each known TABLE_TYPE text maps to a table kind; BASE TABLE and SEQUENCE count as plain
		// tables and INDEX as a system table.
		int tableTypeInt = "VIEW".equals(tableType) ? ITable.TABLE_TYPE_VIEW : "INOPERATIVE VIEW".equals(tableType) ? ITable.TABLE_TYPE_INOPERATIVE_VIEW : "ALIAS".equals(tableType) ? ITable.TABLE_TYPE_ALIAS : "SYNONYM".equals(tableType) ? ITable.TABLE_TYPE_SYNONYM : "SYSTEM TABLE".equals(tableType) || "INDEX".equals(tableType) ? ITable.TABLE_TYPE_SYSTABLE : "TABLE".equals(tableType) ? ITable.TABLE_TYPE_TABLE : "GLOBAL TEMPORARY".equals(tableType) ? ITable.TABLE_TYPE_GLOBAL_TEMPORARY : "LOCAL TEMPORARY".equals(tableType) ? ITable.TABLE_TYPE_LOCAL_TEMPORARY : "BASE TABLE".equals(tableType) ? ITable.TABLE_TYPE_TABLE : "SEQUENCE".equals(tableType) ? ITable.TABLE_TYPE_TABLE : -1; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
		// An unknown type is logged and treated as a plain table, so the element is still listed.
		if (tableTypeInt == -1) {
			ErrorHandler.warn("Found an unrecognized table type " + tableType); //$NON-NLS-1$
			tableTypeInt = ITable.TABLE_TYPE_TABLE;
		}
		String remarks = null;
		try {
			remarks = rs.getString("REMARKS"); //$NON-NLS-1$
		} catch (SQLException e) {
		}
		return createTable(tableName, database, catalog, schema, tableTypeInt, remarks);
	}

	/**
	 * With the default factory the element is built directly; any other factory gets the values by
	 * attribute name through newElement.
	 */
	protected ITable createTable(String name, IDatabase database, ICatalog catalog, ISchema schema, int tableType, String remarks) {
		IDbElementFactory factory = CorePlugin.getDbElementFactory(database);
		if (factory instanceof DefaultDbElementFactory) {
			DefaultDbElementFactory defaultFactory = (DefaultDbElementFactory)factory;
			return defaultFactory.createTable(name, database, catalog, schema, tableType, remarks);
		}

		Map attributes = new HashMap();
		attributes.put("tableType", new Integer(tableType));
		attributes.put("remarks", remarks);
		return (ITable)factory.newElement(256, name, database, catalog, schema, null, attributes);
	}

	/**
	 * catalog is only passed on to the new schemas; the metadata query asks for all schemas of the
	 * connection.
	 */
	public List getSchemas(Catalog catalog, Database database) throws DataException {
		Connection connection = getConnection(database);
		List schemas = new ArrayList();
		ResultSet rs = null;
		try {
			rs = connection.getMetaData().getSchemas();
			if (rs == null) {
				return schemas;
			}
			while (rs.next()) {
				ISchema schema = createSchema(rs.getString("TABLE_SCHEM"), database, catalog); //$NON-NLS-1$
				schemas.add(schema);
				if (DEBUG) {
					ErrorHandler.debug("Read schema: " + schema); //$NON-NLS-1$
				}
			}
		} catch (SQLException e) {
			throw new DataException(e);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		return schemas;
	}

	protected ISchema createSchema(String name, IDatabase database, ICatalog catalog) {
		IDbElementFactory factory = CorePlugin.getDbElementFactory(database);
		if (factory instanceof DefaultDbElementFactory) {
			DefaultDbElementFactory defaultFactory = (DefaultDbElementFactory)factory;
			return defaultFactory.createSchema(name, database, catalog);
		}
		return (ISchema)factory.newElement(48, name, database, catalog, null, null, null);
	}

	public List getCatalogs(Database database) throws DataException {
		Connection connection = getConnection(database);
		List catalogs = new ArrayList();
		ResultSet rs = null;
		try {
			rs = connection.getMetaData().getCatalogs();
			if (rs == null) {
				return catalogs;
			}
			while (rs.next()) {
				String catalogName = rs.getString("TABLE_CAT"); //$NON-NLS-1$
				ICatalog catalog = createCatalog(catalogName, database);
				// Repeated catalogs are dropped, judged by the catalog's equals.
				if (!catalogs.contains(catalog)) {
					catalogs.add(catalog);
				}
			}
		} catch (SQLException e) {
			throw new DataException(e);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		return catalogs;
	}

	protected ICatalog createCatalog(String name, IDatabase database) {
		IDbElementFactory factory = CorePlugin.getDbElementFactory(database);
		if (factory instanceof DefaultDbElementFactory) {
			DefaultDbElementFactory defaultFactory = (DefaultDbElementFactory)factory;
			return defaultFactory.createCatalog(name, database);
		}
		return (ICatalog)factory.newElement(32, name, database, null);
	}

	/**
	 * Unlike getTables, an SQLException here is only logged and the types read so far are
	 * returned.
	 */
	public List getUserTypes(Catalog catalog, Schema schema, Database database, IProgressMonitor monitor) throws DataException {
		Connection connection = getConnection(database);
		if (DEBUG) {
			ErrorHandler.debug("Building user types of " + schema.database);
		}
		List types = new ArrayList();
		ResultSet rs = null;
		try {
			rs = connection.getMetaData().getUDTs((catalog != null) ? catalog.name : null, (schema != null) ? schema.name : null, "%", null);
			if (rs == null) {
				return types;
			}
			while (rs.next() && (monitor == null || !monitor.isCanceled())) {
				UserType type = new UserType(rs.getString("TYPE_NAME"), catalog, schema, 0, rs.getString("CLASS_NAME"));
				type.remarks = rs.getString("REMARKS");
				if (DEBUG) {
					ErrorHandler.debug("Building user type " + type);
				}
				types.add(type);
			}
		} catch (SQLException e) {
			ErrorHandler.handle(e);
			return types;
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		return types;
	}

	/**
	 * A driver without PRECISION leaves the length at 0; NULLABLE 1 is
	 * DatabaseMetaData.typeNullable.
	 */
	public List getTypes(Database database) throws DataException {
		Connection connection = getConnection(database);
		List types = new ArrayList();
		ResultSet rs = null;
		try {
			rs = connection.getMetaData().getTypeInfo();
			if (rs == null) {
				return types;
			}
			while (rs.next()) {
				int typeLength = 0;
				String name = rs.getString("TYPE_NAME"); //$NON-NLS-1$
				try {
					typeLength = rs.getInt("PRECISION"); //$NON-NLS-1$
				} catch (SQLException e) {
				}
				Type type = new Type(name, rs.getInt("DATA_TYPE"), typeLength, rs.getString("CREATE_PARAMS"), rs.getShort("NULLABLE") == 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				types.add(type);
			}
		} catch (SQLException e) {
			ErrorHandler.handle(e);
			return types;
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		return types;
	}

	/**
	 * Only an opened database has an entry; a closed connection is reopened with the stored
	 * password, since reopenConnection gets null. Throws when there is no entry.
	 */
	public Connection getConnection(IDatabase database) throws DataException {
		Connection connection = (Connection)connections.get(database);
		if (connection != null) {
			try {
				if (connection.isClosed()) {
					reopenConnection((Database)database, null);
					connection = (Connection)connections.get(database);
				}
				return connection;
			} catch (SQLException e) {
				throw new DataException("Can't get Connection for database", e);
			}
		}
		throw new DataException("Can't get Connection for database");
	}

	/**
	 * Runs a probe query on the managed connection; any failure, including a missing connection,
	 * gives false. Only closing the statement can throw.
	 */
	public boolean checkConnection(IDatabase database) throws Exception {
		boolean isConnected = true;
		Connection conn = (Connection)connections.get(database);
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			stmt.execute("SELECT * FROM DUAL");
			isConnected = true;
		}catch (Exception e) {
			isConnected = false;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return isConnected;
	}

	/**
	 * Opens a connection to the database backing IDatabase. 
	 * 
	 * @param database
	 * @param password
	 * @return the new connection, or null if the database is already connected
	 */	
	public Connection openConnection(Database database, String password) throws DataException {
		if(isConnected(database)) {
			return null;
		}

		// An entry that failed the isConnected probe is closed and replaced.
		Connection connection = (Connection)connections.get(database);
		if (connection != null) {
			Logger.error("There is a connection already open:" + connection);
			closeConnection(database);
		}

		connection = internalOpenConnection(database, password);
		connections.put(database, connection);
		connectionList.add(connection);
		// Listeners get code 1 with the URL after a connect; closeConnection sends code 2.
		notifyMessageListeners(1, 1, database, database.getConfiguration().getUrl());
		return connection;
	}

	/**
	 * Returns EMPTY_LIST when primary keys are hidden by the options or for table types 2 and 3;
	 * otherwise the key column names from metadata.
	 */
	protected List getPKColumnNames(Table table, Connection connection) throws DataException {
		if (!options.isShowPrimaryKeys()) {
			return EMPTY_LIST;
		}
		switch (table.getTableType()) {
			case 2:
			case 3:
				return EMPTY_LIST;
			default:
				if (DEBUG) {
					ErrorHandler.debug("Getting primary key columns names of " + table);
				}
				List names = new ArrayList();
				ResultSet rs = null;

				try {
					rs = connection.getMetaData().getPrimaryKeys(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name);
					if (rs == null) {
						return names;
					}
					while (rs.next()) {
						names.add(rs.getString("COLUMN_NAME"));
					}
				} catch (SQLException e) {
					throw new DataException(CoreMessages.getString("JdbcManager.3"), e);
				} finally {
					CoreUtil.closeResultSetAndStatement(rs);
				}
				return names;
		}
	}

	protected List getFKColumnNames(Table table, Connection connection) throws DataException {
		if (!options.isShowForeignKeys()) {
			return EMPTY_LIST;
		}
		switch (table.getTableType()) {
			case 2:
			case 3:
				return EMPTY_LIST;
			default:
				if (DEBUG) {
					ErrorHandler.debug("Getting foreign key columns names of " + table);
				}
				List names = new ArrayList();
				// Foreign key refs already loaded on the table are used instead of a metadata
				// query.
				if (table.foreignKeyRefs != null) {
					for (int i = 0; i < table.foreignKeyRefs.size(); i++) {
						ForeignKeyRef ref = (ForeignKeyRef)table.foreignKeyRefs.get(i);
						if (ref.pairs != null) {
							for (int j = 0; j < ref.pairs.size(); j++) {
								KeyRef.ColumnPair pair = (KeyRef.ColumnPair)ref.pairs.get(j);
								names.add(pair.origin.getName());
							}
						}
					}
					return names;
				}

				ResultSet rs = null;
				try {
					rs = connection.getMetaData().getImportedKeys(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name);
					if (rs == null) {
						return names;
					}
					while (rs.next()) {
						names.add(rs.getString("FKCOLUMN_NAME"));
					}
				} catch (SQLException e) {
					throw new DataException(CoreMessages.getString("JdbcManager.4"), e);
				} finally {
					CoreUtil.closeResultSetAndStatement(rs);
				}
				return names;
		}
	}

	protected List getIndexColumnNames(Table table, Connection connection) throws DataException {
		if (!options.isShowIndexe()) {
			return EMPTY_LIST;
		}

		switch (table.getTableType()) {
			case 2:
			case 3:
				return EMPTY_LIST;
			default:
				if (DEBUG) {
					ErrorHandler.debug("Getting index key columns names of " + table);
				}
				List names = new ArrayList();

				ResultSet rs = null;
				try {
					// unique false lists all indexes and approximate true allows approximate
					// statistics; a column name repeats if it is in several indexes.
					rs = connection.getMetaData().getIndexInfo(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name, false, true);
					if (rs == null) {
						return names;
					}
					while (rs.next()) {
						names.add(rs.getString("COLUMN_NAME"));
					}
				} catch (SQLException e) {
					throw new DataException(CoreMessages.getString("JdbcManager.5"), e);
				} finally {
					CoreUtil.closeResultSetAndStatement(rs);
				}
				return names;
		}
	}

	/**
	 * Chooses the name list by the element kind codes 1024, 2048 and 4096, and any other code
	 * gives EMPTY_LIST; the connection lookup fails first if the database is not open.
	 */
	public List getElementNames(Table table, int type) throws DataException {
		Connection connection = getConnection(table.database);
		switch (type) {
			case 1024:
				return getIndexColumnNames(table, connection);
			case 2048:
				return getPKColumnNames(table, connection);
			case 4096:
				return getFKColumnNames(table, connection);
			default:
				return EMPTY_LIST;
		}
	}

	public List getColumns(Table table) throws DataException {
		try {
			return internalGetColumns(table);
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getString("JdbcManager.6"), e);
		}
	}

	/**
	 * Three paths: a table backed by a query reads column info from a result set; if another
	 * thread already has a lookup for the table in columnRequests, this call waits for its result;
	 * otherwise it registers a Request, reads metadata and publishes the result to waiters.
	 */
	private List internalGetColumns(Table table) throws SQLException, DataException {
		Object data = table.getUserData(ITable.KEY_QUERY);
		if (data instanceof String) {
			// A result set already held by the table is reused and left open; only a query run
			// here is closed. A table without content gets an empty list.
			ResultSet rs = table.rs != null ? table.rs : null;
			if(!table.hasContent()) {
				return new ArrayList();
			}
			String query = (String)data;
			ResultSet queryRs = rs != null ? null : executeQuery(table.database, query, query);
			try {
				return internalGetColumnsFromResultSet(rs != null ? rs : queryRs, table);
			} finally {
				CoreUtil.closeResultSetAndStatement(queryRs);
			}
		}
		
		Request request = null;
		if (DEBUG) {
			ErrorHandler.debug(columnRequests.size() + " columnRequests executing");
		}
		List keys;
		// The keys are copied under the lock so the scan does not hold it while comparing.
		synchronized (columnRequests) {
			keys = new ArrayList(columnRequests.keySet());
		}
		for (Iterator it = keys.iterator();it.hasNext();) {
			Object key = it.next();
			
			if (DEBUG) {
				ErrorHandler.debug("Comparing " + key + " and " + table);
			}

			if (key.equals(table)){
				synchronized (columnRequests) {
					request = (Request)columnRequests.get(table);
					// The entry can vanish between the copy and this lookup; the scan then moves
					// on to the next key.
					if (request == null){
						continue;
					}
					request.count++;
				}
				
				if (DEBUG) {
					ErrorHandler.debug("Waiting for result set:" + request.count);
					ErrorHandler.debug(new Throwable());
				}
				long time = System.currentTimeMillis();
				// Waits in one-second slices at most request_wait times, 120 by default, checking
				// retrieved after each; notify wakes only one waiter, so any others rely on the
				// timeout.
				int n = preferences.getInt("request_wait");
				for (int i = 0; !request.retrieved && i < n; i++){
					try {
						synchronized (table){
							table.wait(1000);
						}
					} catch(InterruptedException e){
					}
				}
				synchronized (columnRequests) {
					if (--request.count == 0){
						columnRequests.remove(table);
					}
				}
				if (DEBUG) {
					ErrorHandler.debug("Done waiting for result set[" + (System.currentTimeMillis()-time) + "ms]:" + request.result);
				}
				// A lookup that timed out returns EMPTY_LIST rather than failing.
				return request.result != null ? request.result : EMPTY_LIST;
			}
		}	
		synchronized (columnRequests) {
			if (!columnRequests.containsKey(table)) {
				request = new Request();
				columnRequests.put(table, request);
			}
		}
		// Another caller registered this table after the scan above; wait for its result.
		if (request == null) {
			return internalGetColumns(table);
		}

		if (DEBUG) {
			ErrorHandler.debug("Starting column request for: " + table);
			ErrorHandler.debug(new Throwable());
		}
		
		List columns = new ArrayList();
		
		try {
			Connection connection = getConnection(table.database);
			if (DEBUG) {
				ErrorHandler.debug("Building columns of " + table);
			}
			ResultSet rs = null;
			try {
				// Each getColumns row becomes a column, with adjustDataType correcting date and
				// time kinds from the type name first.
				rs = connection.getMetaData().getColumns(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name, null);
				if (rs != null) {
					while (rs.next()) {
						String name = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
						String typeName = rs.getString("TYPE_NAME"); //$NON-NLS-1$
						int dataType = adjustDataType(typeName, rs.getInt("DATA_TYPE")); //$NON-NLS-1$
						IColumn column = createColumn(name, table, typeName, dataType, rs.getInt("COLUMN_SIZE"), //$NON-NLS-1$
								rs.getInt("NULLABLE") == 1, rs.getString("COLUMN_DEF"), //$NON-NLS-1$ //$NON-NLS-2$
								rs.getString("REMARKS")); //$NON-NLS-1$
						columns.add(column);
					}
				}
			} finally {
				CoreUtil.closeResultSetAndStatement(rs);
			}

			// When metadata lists no columns, a select * is run only to read its result set
			// metadata; lengths are then 0 and there are no defaults or remarks.
			if (columns.size() == 0 && !(table instanceof DynTable)) {
				ResultSet tmpRs = null;
				try {
					String sql = "select * from " + table.getCompleteName(true);
					tmpRs = executeQuery(table.database, sql, sql);
					if (tmpRs == null) {
						return columns;
					}
					ResultSetMetaData rsd = tmpRs.getMetaData();
					for (int i = 1, n = rsd.getColumnCount(); i <= n; i++) {
						String name = rsd.getColumnName(i);
						IColumn column = createColumn(name, table, rsd.getColumnTypeName(i), rsd.getColumnType(i), 0, rsd.isNullable(i) == ResultSetMetaData.columnNullable, null, null);
						columns.add(column);
					}
				} finally {
					CoreUtil.closeResultSetAndStatement(tmpRs);
				}
			}
		} finally {
			// Publishing runs in finally, so waiters are released even when the lookup throws;
			// they then get whatever columns were read.
			request.result = columns;
			request.retrieved = true;
			synchronized (table){
				if (DEBUG) {
					ErrorHandler.debug("Notifying for:" + table);
					ErrorHandler.debug(new Throwable());
				}
				table.notify();
			}
			synchronized (columnRequests) {
				if (request.count == 0){
					columnRequests.remove(table);
				}
			}
		}
		return columns;
	}

	protected IColumn createColumn(String name, ITable table, String typeName, int dataType, int length, boolean nullable, String defaultValue, String remarks) {
		IDbElementFactory factory = CorePlugin.getDbElementFactory(table.getDatabase());
		if (factory instanceof DefaultDbElementFactory) {
			DefaultDbElementFactory defaultFactory = (DefaultDbElementFactory)factory;
			return defaultFactory.createColumn(name, table, typeName, dataType, length, nullable, defaultValue, remarks);
		}
		Map attributes = new HashMap();
		attributes.put("typeName", typeName);
		attributes.put("dataType", new Integer(dataType));
		attributes.put("length", new Integer(length));
		attributes.put("nullable", new Boolean(nullable));
		attributes.put("defaultValue", defaultValue);
		attributes.put("remarks", remarks);
		return (IColumn)factory.newElement(512, name, table, attributes);
	}

	// maps TIMESTAMP columns named DATE or TIME and OTHER columns named TIMESTAMP
	// to their specific types
	private int adjustDataType(String typeName, int dataType) {
		switch (dataType) {
			case Types.TIMESTAMP:
				if ("DATE".equals(typeName)) {
					dataType = Types.DATE;
				} else if ("TIME".equals(typeName)) {
					dataType = Types.TIME;
				}
				break;
			case Types.OTHER:
				if ("TIMESTAMP".equals(typeName)) {
					dataType = Types.TIMESTAMP;
				}
				break;
			default:
				break;
		}
		return dataType;
	}

	public List getIndexes(Table table) throws DataException {
		try {
			return internalGetIndexes(false, true, table);
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getString("JdbcManager.5"), e);
		}
	}

	/**
	 * Index rows arrive grouped by index: a new INDEX_NAME starts a new Index, and rows with a
	 * null name add none. Dynamic tables and table types 2 and 3 have no indexes.
	 */
	private List internalGetIndexes(boolean unique, boolean approximate, Table table) throws DataException, SQLException {
		List indexes = new ArrayList();
		switch (table.getTableType()) {
			case 2:
			case 3:
				return indexes;
			default:
				if(table.isDynamic()) {
					return indexes;
				}
				
				Connection connection = getConnection(table.database);
				if (DEBUG) {
					ErrorHandler.debug("Building indexes of " + table);
				}

				List pkColNames = getPKColumnNames(table, connection);
				DatabaseMetaData data = connection.getMetaData();
				boolean pkAlreadyDetected = false;	// whether an index matching the primary key columns was found

				ResultSet rs = null;
				try {
					rs = data.getIndexInfo(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name, unique, approximate);
					if (rs == null) {
						return indexes;
					}
					Index index = null;
					while (rs.next()) {
						String name = rs.getString("INDEX_NAME");
						// An index is checked against the primary key when the next one starts and
						// once more after the loop; after the first match no more are checked.
						if (name != null && (index == null || !name.equals(index.name))) {
							// check if previous index was the primary key
							if (index != null && !pkAlreadyDetected) {
								if (checkIndexForPk(index, pkColNames)) {
									pkAlreadyDetected = true;
								}
							}
							index = new Index(name, rs.getShort("TYPE"), !rs.getBoolean("NON_UNIQUE"), rs.getInt("CARDINALITY"), rs.getInt("PAGES"), rs.getString("FILTER_CONDITION"), table, rs.getString("INDEX_QUALIFIER"));
							index.setOffLineAvailable(table.isOffLineAvailable());
							indexes.add(index);
						}

						String colName = rs.getString("COLUMN_NAME");
						if (colName != null) {
							IColumn column = table.getColumn(colName);
							// Column rows whose name does not resolve to a Column of the table are
							// skipped; the sort order is the first character of ASC_OR_DESC, or
							// '?' when missing.
							if (column instanceof Column && index != null) {
								String seq = rs.getString("ASC_OR_DESC");
								index.columns.add(index.new IndexColumn(rs.getShort("ORDINAL_POSITION"), seq != null && seq.length() > 0 ? seq.charAt(0) : '?', (Column)column));
							}
						}
					}

					// special final check for last result
					if (index != null && !pkAlreadyDetected) {
						if (checkIndexForPk(index, pkColNames)) {
							pkAlreadyDetected = true;
						}
					}
				} finally {
					CoreUtil.closeResultSetAndStatement(rs);
				}

				return indexes;
		}
	}

	/**
	 * Procedure kinds map to 2 for no result, 3 for returns result and 1 otherwise; the connection
	 * comes from schema.database, so schema must not be null.
	 */
	public List getProcedures(Catalog catalog, Schema schema, Database database, IProgressMonitor monitor) throws DataException {
		List procedures = new ArrayList();
		Connection connection = getConnection(schema.database);
		if (DEBUG) {
			ErrorHandler.debug("Building procedures of " + schema.database);
		}
		String catalogName = catalog != null ? catalog.name : null;
		String schemaName = schema != null ? schema.name : null;
		ResultSet rs = null;
		try {
			DatabaseMetaData data = connection.getMetaData();
			rs = data.getProcedures(catalogName, schemaName, "%");
			while (rs.next() && (monitor == null || !monitor.isCanceled())) {
				short type = rs.getShort("PROCEDURE_TYPE");
				switch(type) {
					case DatabaseMetaData.procedureNoResult:
						type = 2;
						break;
					case DatabaseMetaData.procedureReturnsResult:
						type = 3;
						break;
					default:
						type = 1;
				}
				Procedure procedure = new Procedure(rs.getString("PROCEDURE_NAME"), catalog, schema, type, database);
				procedure.remarks = rs.getString("REMARKS");
				procedures.add(procedure);
				if (DEBUG) {
					ErrorHandler.debug("Building procedure: " + procedure);
				}
			}
		} catch (SQLException e) {
			throw new DataException(e);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		return procedures;
	}

	public List getColumns(Procedure procedure) throws DataException {
		List columns = new ArrayList();
		Connection connection = getConnection(procedure.database);
		ResultSet rs = null;
		try {
			DatabaseMetaData data = connection.getMetaData();
			rs = data.getProcedureColumns(procedure.catalog != null ? procedure.catalog.name : null, procedure.schema != null ? procedure.schema.name : null, procedure.name, "%");
			while (rs.next()) {
				short columnType = rs.getShort("COLUMN_TYPE");
				// Unmapped column kinds keep the driver's value; a null COLUMN_NAME becomes "not
				// defined".
				switch (columnType) {
					case DatabaseMetaData.procedureColumnIn:
						columnType = 2;
						break;
					case DatabaseMetaData.procedureColumnInOut:
						columnType = 4;
						break;
					case DatabaseMetaData.procedureColumnOut:
						columnType = 3;
						break;
					case DatabaseMetaData.procedureColumnReturn:
						columnType = 5;
						break;
					case DatabaseMetaData.procedureColumnResult:
						columnType = 6;
						break;
					case DatabaseMetaData.procedureColumnUnknown:
						columnType = 1;
						break;
				}
				String name = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
				if (name == null) {
					name = "not defined";
				}
				Procedure.ProcedureColumn column = procedure.new ProcedureColumn(name, columnType, rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("LENGTH"), rs.getShort("NULLABLE") == 1, rs.getShort("SCALE"), rs.getShort("RADIX"), rs.getString("REMARKS"));
				columns.add(column);
				if (DEBUG) {
					ErrorHandler.debug("Building procedure column: " + column);
				}
			}
		} catch (SQLException e) {
			throw new DataException(e);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
		return columns;
	}

	/**
	 * Matches when the index has as many columns as the key, at least one, and each is a key
	 * column; a match sets indexType 9. Example: key [ID] matches an index on ID but not one on ID
	 * and NAME.
	 */
	private boolean checkIndexForPk(Index index, List pkColNames) {
		int n = index.columns.size();
		boolean equal = (n == pkColNames.size() && n != 0);
		String iName;
		for (int i = 0; i < n; i++) {
			iName = ((Index.IndexColumn)index.columns.get(i)).name;
			if (!pkColNames.contains(iName)) {
				equal = false;
				break;
			}
		}
		if (equal) {
			index.indexType = 9;
		}
		return equal;
	}
	
	/**
	 * Groups rows by PK_NAME into PrimaryKeyRef objects in order of first appearance; each unnamed
	 * row gets its own name noname1, noname2 and so on. The referencing column is null when the
	 * referencing table cannot be found.
	 */
	public List getExportedKeys(Table table, IProgressMonitor monitor) throws DataException {		
		List primaryKeys = new ArrayList();
		switch (table.getTableType()) {
			case 2:
				return primaryKeys;
			default:
				Connection connection = getConnection(table.database);				
				Map tmpCache = new HashMap();
				int nonameCount = 0;
				if (DEBUG) {
					ErrorHandler.debug("Building primary keys of " + table);
				}
				ResultSet rs = null;
				try {
					DatabaseMetaData data = connection.getMetaData();
					rs = data.getExportedKeys(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name);
					if (rs == null) {
						return primaryKeys;
					}
					while (rs.next()) {
						String pkName = rs.getString("PK_NAME"); //$NON-NLS-1$
						if (pkName == null) {
							pkName = "noname" + (++nonameCount);
						}

						PrimaryKeyRef key = (PrimaryKeyRef)tmpCache.get(pkName);
						if (key == null) {
							key = new PrimaryKeyRef(pkName,table,rs.getShort("DELETE_RULE"),rs.getShort("UPDATE_RULE"),rs.getShort("DEFERRABILITY")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							key.setOffLineAvailable(table.isOffLineAvailable());
							primaryKeys.add(key);
							tmpCache.put(pkName, key);
						}

						ITable fkTable = table.database.getTable(rs.getString("FKTABLE_CAT"), rs.getString("FKTABLE_SCHEM"), rs.getString("FKTABLE_NAME"), monitor); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						key.addColumnPair(table.getColumn(rs.getString("PKCOLUMN_NAME")), fkTable != null ? fkTable.getColumn(rs.getString("FKCOLUMN_NAME")) : null, table.isOffLineAvailable()); //$NON-NLS-1$ //$NON-NLS-2$
						
					}
				} catch (SQLException e) {
					throw new DataException(CoreMessages.getString("JdbcManager.8"), e);
				} finally {
					CoreUtil.closeResultSetAndStatement(rs);
				}
				
				return primaryKeys;
		}
	}

	public List getImportedKeys(Table table, IProgressMonitor monitor) throws DataException {
		List foreignKeys = new ArrayList();	
		switch (table.getTableType()) {
			case 2:
				return foreignKeys;
			default:
				Connection connection = getConnection(table.database);
				Map tmpCache = new HashMap();
				int nonameCount = 0;
				if (DEBUG) {
					ErrorHandler.debug("Building foreign keys of "+table); //$NON-NLS-1$
				}

				ResultSet rs = null;
				try {
					DatabaseMetaData data = connection.getMetaData();
					rs = data.getImportedKeys(table.catalog != null ? table.catalog.name : null, table.schema != null ? table.schema.name : null, table.name);
					if (rs == null) {
						return foreignKeys;
					}
					while (rs.next()) {
						// Rows whose referenced table cannot be found are skipped.
						Table pkTable = (Table)table.database.getTable(rs.getString("PKTABLE_CAT"), rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"), monitor); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							if (pkTable == null) {	
								continue;
							}					
						String fkName = rs.getString("FK_NAME"); //$NON-NLS-1$
						if (fkName == null) {
							fkName = "noname" + (++nonameCount);
						}

						ForeignKeyRef key = (ForeignKeyRef)tmpCache.get(fkName);
						if (key == null) {
							key = new ForeignKeyRef(fkName,table,rs.getShort("DELETE_RULE"),rs.getShort("UPDATE_RULE"),rs.getShort("DEFERRABILITY")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							key.setOffLineAvailable(table.isOffLineAvailable());
							foreignKeys.add(key);
							tmpCache.put(fkName, key);
						}
						key.addColumnPair(table.getColumn(rs.getString("FKCOLUMN_NAME")),pkTable.getColumn(rs.getString("PKCOLUMN_NAME")),table.isOffLineAvailable()); //$NON-NLS-1$ //$NON-NLS-2$
						
					}
				} catch (SQLException e) {
					throw new DataException(CoreMessages.getString("JdbcManager.9"), e); //$NON-NLS-1$
				} finally {
					CoreUtil.closeResultSetAndStatement(rs);
				}
				return foreignKeys;
		}
	}

	public ITable getTable(Catalog catalog, Schema schema, String tableName, boolean ignoreCase, Database database) throws DataException {
		Connection connection = getConnection(database);
		ResultSet rs = null;
		// With ignoreCase the name is folded the way the database stores unquoted identifiers;
		// mixed-case storage leaves it as given.
		if(ignoreCase) {
			if(database.unQuotedIdentifierStoreMethod == IDatabase.STORES_LOWERCASE) {
				tableName = tableName.toLowerCase();
			} else if(database.unQuotedIdentifierStoreMethod == IDatabase.STORES_UPPERCASE) {
				tableName = tableName.toUpperCase();
			}
		}
		try {
			rs = connection.getMetaData().getTables((catalog != null) ? catalog.getName() : null, (schema != null) ? schema.getName() : null, tableName, null);
			if(rs == null) return null;
			if(!rs.next()) return null;
			// Only the first matching row is used.
			return internalGetTable(rs, catalog, schema, database);
		} catch(SQLException e) {
			throw new DataException(e);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
	}

	/**
	 * Runs arbitrary SQL into a DynTable that keeps the statement text as its query and the open
	 * result set in rs, so getContent and getRowCount reuse them. A null result, as from an
	 * update, gives a table with no columns; an SQLException while reading columns is logged and
	 * the table is still returned.
	 */
	public Table getTableFromStatement(Database database, String sql) throws DataException {
		Assert.isNotNull(sql);
		ResultSet rs = null;
		DynTable table = new DynTable("no name", 1, database);
		try {
			StringBuffer sqlMayChange = new StringBuffer(sql);
			
			rs = executeQuery(table, sqlMayChange, sql);
			if(sqlMayChange.length() > 0) {
				table.setUserData(ITable.KEY_QUERY, sqlMayChange.toString(), false);
			}
			table.rs = rs;
			if(rs == null) {
				return table;
			}
			
			table.columns = internalGetColumnsFromResultSet(rs, table);
		} catch(SQLException e) {
			ErrorHandler.handle(e);
		}
		
		return table;
	}

	private List internalGetColumnsFromResultSet(ResultSet rs, Table table) throws DataException, SQLException {
		List columns = new ArrayList();
		if(rs == null) {
			return columns;
		}
		List names = new ArrayList();
		ResultSetMetaData meta = rs.getMetaData();
		int n = 0;
		try {
			n = meta.getColumnCount();
		} catch(SQLException e) {
			return columns;
		}
		for(int i = 1; i <= n; i++) {
			String name = meta.getColumnName(i);
			int length = name.length();
			int count = 1;
			// Duplicate names get a number after the original name: ID, ID gives ID, ID1, and a
			// third ID becomes ID2 because ID1 is taken. Every column here is marked nullable.
			while(names.contains(name)) {
				name = name.substring(0, length) + count;
				count++;
			}
			IColumn column = createColumn(name, table, meta.getColumnTypeName(i), meta.getColumnType(i), meta.getColumnDisplaySize(i), true, null, null);
			columns.add(column);
			names.add(name);
		}
		return columns;
	}

	/**
	 * Finds the Database from a Table or through the adapter, and returns null without running
	 * anything if there is none. A returned result set keeps its statement open for the caller,
	 * who closes both through CoreUtil.closeResultSetAndStatement.
	 */
	protected ResultSet executeQuery(DbElement element, Object sql, String logSql) throws DataException {
		Assert.isNotNull(sql);
		Assert.isNotNull(element);
		Object object = null;
		if(element instanceof Table) {
			object = ((Table)element).getDatabase();
		} else {
			object = element.getAdapter(IDatabase.class);
		}
		Database database = object instanceof Database ? (Database)object : null;
		if(database == null) return null;
		Connection connection = getConnection(database);
		if (DEBUG) {
			ErrorHandler.debug(sql);
		}
		long time = System.currentTimeMillis();
		Statement stmt = null;
		// Scroll-insensitive sets are requested so paging and getRowCount can move the cursor; if
		// creating one throws, a default statement is created below.
		int resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
		try {
			try {
				// Text starting with lower-case call runs as a callable statement in braces. A
				// null logSql, as doGetRowCount passes, makes this check throw inside the guard,
				// so a default statement is used.
				if (logSql.startsWith("call")) {
					stmt = connection.prepareCall("{" + sql.toString() + "}");
				} else {
					stmt = connection.createStatement(resultSetType, ResultSet.CONCUR_READ_ONLY);
				}
			} catch (Throwable t) {
				// falls back to a default statement below
			}

			if (stmt == null) {
				stmt = connection.createStatement(); 
			}
			return internalExecuteQuery(element, stmt, sql, logSql);
		} catch (SQLException e) {
			if (stmt != null){
				try {
					stmt.close();
				} catch (SQLException se){
					// ignored
				}
			}	
			throw new DataException(CoreMessages.getString("JdbcManager.10") + sql, e, sql.toString());
		} finally {
			if (DEBUG) {
				ErrorHandler.debug("Done: " + sql + ": " + (System.currentTimeMillis() - time) + "ms");
			}
		}
	}

	private boolean isSelectStatement(String sql){
		return CoreUtil.startsWithIgnoreCase(sql.trim(), "select");
	}
	

	/**
	 * Executes until it succeeds or the error handler gives up: on SQLException the dataspace
	 * error handler may return new SQL to try on the same statement, and null ends the loop with a
	 * null result. Without a handler the statement is closed and the error thrown.
	 */
	protected ResultSet internalExecuteQuery(DbElement element, Statement stmt, Object sql, String logSql) throws DataException {
		while (sql != null) {
			try {
				boolean value = false;
				if (stmt instanceof CallableStatement) {
					value = ((CallableStatement) stmt).execute();
				} else {
					value = stmt.execute(sql.toString());
				}
				// Only statements not starting with select, after trimming and in any case, are
				// reported to listeners.
				if(!isSelectStatement(sql.toString())) {
					notifyMessageListeners(1, -1, element, logSql);
				}
				if (value) {
					ResultSet rs = stmt.getResultSet();
					return rs;
				} else { 
					// An update returns null after closing its statement; the count is kept on a
					// Table for getRowCount.
					int count = stmt.getUpdateCount();
					if (DEBUG) {
						ErrorHandler.debug(count + " row(s) affected");
					}
					if (element instanceof Table) {
						((Table) element).updateCount = count;
					}
					try {
						stmt.close();
					} catch (SQLException se) {
						// ignored
					}
					return null;
				}
			} catch (SQLException e) {
				DataException ex = new DataException(CoreMessages.getString("JdbcManager.10") + sql, e, sql.toString());
				IErrorHandler errorHandler = CorePlugin.getDataspace().getErrorHandler();
				if (errorHandler != null) {
					String newSql = errorHandler.errorOccurred(ex);
					sql = newSql;
					 
					// For a CallableStatement the retry executes the prepared call again, so only
					// the logged text changes.
					if (sql!=null) logSql = sql.toString();
					continue;
				} else {
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException se) {
							// ignored
						}
					}
					throw ex;
				}
			}
		}
		
		return null;
	}

	/**
	 * Commits right after executing because managed connections have auto-commit turned off;
	 * without it the change would stay uncommitted in the open transaction.
	 */
	protected ResultSet executeStatement(DbElement element, PreparedStatement stmt, String logSql) throws SQLException {
		if (DEBUG) {
			ErrorHandler.debug(logSql);
		}
		boolean value = stmt.execute();
		stmt.getConnection().commit();
		notifyMessageListeners(1, -1, element, logSql);
		if (value) {
			return stmt.getResultSet();
		} else {
			int count = stmt.getUpdateCount();
			if (DEBUG) {
				ErrorHandler.debug(count + " row(s) affected");
			}
			if (element instanceof Table) {
				((Table) element).updateCount = count;
			}
			return null;
		}
	}

	/**
	 * Builds an ORDER BY from column positions, quoted with the database's identifier quote;
	 * sortAscending needs an entry for each index. Example: sortIndexes {2, 0} with {false, true}
	 * on A, B, C gives order by "C" desc,"A" asc.
	 */
	private String getOrderBy(IColumn[] columns, int[] sortIndexes, boolean[] sortAscending) {
		if(sortIndexes == null || columns == null) return "";
		StringBuffer sb = new StringBuffer();
		String identifierQuote = columns.length > 0 ? ((Column)columns[0]).table.database.identifierQuote : "";
		sb.append(" order by ");
		for(int i = 0; i < sortIndexes.length; i++) {
			if(i > 0) sb.append(',');
			sb.append(identifierQuote).append(columns[sortIndexes[i]].getName()).append(identifierQuote).append(sortAscending[i] ? " asc" : " desc");
		}
		return sb.toString();
	}
	
	/**
	 * A filter's own column list wins, and no columns gives *. rowid columns are left out because
	 * the table select adds rowid itself.
	 */
	private String getColumnList(IContentFilter filter, IColumn[] columns) {
		String list = filter != null ? filter.getColumnList() : null;
		if(list != null && list.length() > 0) {
			return list;
		}
		if(columns == null || columns.length == 0) {
			return "*";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < columns.length; i++) {
			if (!columns[i].getName().equalsIgnoreCase("rowid")) {
				if (i > 0) sb.append(',');
				sb.append(columns[i].getCompleteName(true));
			}
		}
		return sb.toString();
	}

	/**
	 * A missing or blank clause gives no WHERE; otherwise the trimmed text follows the keyword.
	 */
	private String getWhereClause(IContentFilter filter) {
		if(filter == null) {
			return "";
		}
		String clause = filter.getWhereClause();
		if(clause == null) {
			return "";
		}
		clause = clause.trim();
		if(clause.length() == 0) {
			return "";
		}
		return " where " + clause;
	}
	
	private String getOrderBy(Column column, boolean sortAscending) {
		return " order by " + 
				column.table.database.identifierQuote +
				column.getName() +
				column.table.database.identifierQuote + 
				(sortAscending ? " asc" : " desc");
	}

	/**
	 * Reads the values of one column; only the first sort direction is used, applied to this
	 * column, whatever sortIndexes holds. With fork the query runs on the retriever thread.
	 */
	public void getContent(Column column, IContentObserver observer, IContentFilter filter, boolean distinct, int fromIndex, int toIndex, int[] sortIndexes, boolean[] sortAscending, int maxRowCount, boolean isEnabledMaxRowCnt, boolean fork) {
		ContentOperation op = new ContentOperation(){
			public void run(IContentObserver observer) throws DataException {
				String sql = 
					"select " + 
					(distinct ? "distinct " : "") +
					column.getCompleteName(true) + 
					" from " + 
					column.table.getCompleteName(true) + 
					getWhereClause(filter) +
					((sortIndexes != null && sortIndexes.length > 0) ? getOrderBy(column, sortAscending[0]) : "");
				rs = executeQuery(column.table.database, sql, sql);
			}
		};
		internalGetContent(op, observer, maxRowCount, column, fromIndex, toIndex, isEnabledMaxRowCnt, fork);
	}

	public void getContent(Table table, IContentObserver observer, IContentFilter filter, boolean distinct, int fromIndex, int toIndex, int[] sortIndexes, boolean[] sortAscending, int maxRowCount, boolean isEnabledMaxRowCnt, boolean fork) {
		ContentOperation op = new ContentOperation() {
			public void run(IContentObserver observer) throws DataException {
				// A result set left on the table, for example by getTableFromStatement, is read
				// instead of running a new query.
				if (table.getResultSet() != null) {
					rs = table.getResultSet();
					return;
				}
				String sql = null;
				String query = (String)table.getUserData(ITable.KEY_QUERY);
				if(query != null) {
					// non-dynamic tables only keep the stored query for a filter
					// that defines neither a column list nor a where clause
					if(!table.isDynamic() && (filter == null || filter.getColumnList() != null || filter.getWhereClause() != null)) {
						query = null;
					}
				}

				if(table.isDynamic()) {
					// A dynamic table without content leaves rs null, so the retriever stops
					// without rows.
					if(!table.hasContent()) return;
					observer.subProcess(1);

					IColumn[] columns = table.getColumns();
					sql = query != null ? query : "select " + 
							(distinct ? "distinct " : "") +
							getColumnList(filter, columns)+
							"  from " +
							table.getCompleteName(true) +
							getWhereClause(filter) +
							getOrderBy(columns, sortIndexes, sortAscending);
					rs = executeQuery(table.database, sql, sql);
				} else {
					// Stage 0 is reported before the columns are loaded, which may itself query
					// metadata; stage 1 follows once they are known.
					observer.subProcess(0);
					IColumn[] columns = null;
					try {
						columns = table.getColumns();
						// drop any existing rowid column before the pseudo column is added
						for(int i = 0; i < columns.length; ++i){
							if(columns[i].getName().equalsIgnoreCase("rowid")){
								table.columns.remove(i);
							}
						}
						// Unless isIot is true, the table gets a rowid pseudo column and the
						// select reads rowid last; updateTable and deleteRow use its values to
						// find rows without a primary key.
						if(!table.isIot())
							table.addColumn(new Column("rowid", "rowid", 1, 18, table));
					} catch(DataException e) {
						ErrorHandler.handle(e);
					}
					observer.subProcess(1);
					if (!table.isIot())
						sql = query != null ? query : "select " + 
								(distinct ? "distinct " : "") +
								getColumnList(filter, columns)+
								", rowid "+
								" from " +
								table.getCompleteName(true) +
								getWhereClause(filter) +
								getOrderBy(columns, sortIndexes, sortAscending);
					else 
						sql = query != null ? query : "select " + 
								(distinct ? "distinct " : "") +
								getColumnList(filter, columns)+
								"  from " +
								table.getCompleteName(true) +
								getWhereClause(filter) +
								getOrderBy(columns, sortIndexes, sortAscending);
					String parsed = sql;
					rs = executeQuery(table.database, parsed, parsed);
				}
				// The result set is kept on the table for paging and getRowCount; filtered is true
				// only when the filter has a where clause.
				table.rs = rs;
				table.filtered = filter != null && filter.getWhereClause() != null;
			}
		};
		internalGetContent(op, observer, maxRowCount, table, fromIndex, toIndex, isEnabledMaxRowCnt, fork);
	}

	/**
	 * fork runs the retriever on a new daemon thread of minimum priority, named with a running
	 * number and the element name; otherwise it runs to completion before this method returns.
	 */
	private void internalGetContent(ContentOperation operation, IContentObserver observer, int maxRowCount, DbElement element, int fromIndex, int toIndex, boolean isEnabledMaxRowCnt, boolean fork) {
		ContentRetriever retriever = null;
		if (retriever != null && retriever.running) {
			ErrorHandler.warn("Tried to start new retriever while there is already one running");
			return;
		}
		retriever = new ContentRetriever(operation, maxRowCount, observer, element, fromIndex, toIndex, isEnabledMaxRowCnt);
		if (fork) {
			Thread thread = new Thread(retriever, "ContentRetriever-" + (++retrieverCount) + " [" + element.getName() + "]");
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		} else {
			retriever.run();
		}
	}

	/**
	 * The finally block drops the entry and notifies listeners with code 2 even when closing
	 * throws, so the database counts as disconnected afterwards.
	 */
	protected void closeConnection(IDatabase database) throws DataException {
		try {
			Connection connection = (Connection)connections.get(database);
			if (connection != null && !connection.isClosed()) {
				if (DEBUG) {
					Logger.debug("Closing:" + connection);
				}
				connection.close();
			}
		} catch (SQLException e) {
			throw new DataException(e);
		} finally {
			connectionList.remove(connections.get(database));
			connections.remove(database);
			notifyMessageListeners(1, 2, database, null);
		}
	}
	
	/**
	 * Builds the driver properties from the configuration; a null password falls back to the
	 * stored one, and settings that are absent are left out.
	 */
	private Connection internalOpenConnection(Database database, String password) throws DataException {
		IConfiguration config = database.getConfiguration();
		String url = config.getUrl();

		if (DEBUG) {
			Logger.debug("Connecting to " + url);
		}
		Properties info = new Properties();

		String user = config.getUser();
		String role = config.getRole();
		String charset = config.getCharacterset();
		String loginTimeout = config.getLoginTimeout();
		String readTimeout = config.getReadTimeout();

		if (password == null) {
			password = config.getPasswd();
		}

		if (user != null) {
			info.setProperty("user", user);
		}
		if (password != null) {
			info.setProperty("password", password);
		}
		if (role != null) {
			info.setProperty("internal_logon", role);
		}

		if (charset != null){
			info.setProperty("characterset", charset);
		}

		// Database type 3 also gets a session program property.
		if (config.getDatabaseType() == 3){
			info.setProperty("v$session.program", MAdminMessages.getModuleName());
		}
		
		info.setProperty("program_name", MAdminMessages.getModuleName());
		
		if (loginTimeout != null) {
			info.setProperty("login_timeout", new StringBuffer(loginTimeout).toString());
		}
		if (readTimeout != null) {
			info.setProperty("read_timeout", readTimeout);
		}
		if (url != null) {
			info.setProperty("url", url);
		}
		info.setProperty("nls_datetime_format_enabled", "true");

		int databaseType = config.getDatabaseType();
		
		Driver driver = CorePlugin.getDriverManager().getDriver(database);
		Connection connection = null;
		try {
			// For database types 0 and 1 a connect error with code -17002 becomes a
			// PasswordExpiredException; every other failure is wrapped in a DataException naming
			// the URL.
			connection = driver.connect(url, info);
		} catch(SQLException e) {
			switch(databaseType) {
				case 0:
				case 1:
					if(e.getErrorCode() == -17002) {
						throw new PasswordExpiredException(e.getMessage(), e, databaseType, database.getName());
					}
					break;
			}
			throw new DataException("Couldn't connect to:" + url, e);
		} catch (Throwable t) {
			throw new DataException("Couldn't connect to:" + url, t);
		}

		try {
			SQLWarning warning = connection.getWarnings();

			// Two warning codes are kept as the database's warningMessage for types 0 and 1; other
			// warnings are ignored, and a failure reading them is only printed.
			if(warning != null
					&& (warning.getErrorCode() == -90547
					|| warning.getErrorCode() == -90548)) {
				switch(databaseType) {
					case 0:
					case 1:
						database.warningMessage = warning.getMessage();
						break;
					default:
						break;
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		// The version check can close the connection and throw before any configuration is done.
		checkDatabaseVersion(databaseType, config, connection);

		try {
			configureDatabase(database, connection);
			// Auto-commit is turned off last; every change then needs the commit in
			// executeStatement.
			connection.setAutoCommit(false);
			return connection;
		} catch (SQLException e) {
			throw new DataException("Couldn't configure " + url, e);
		}
	}

	/**
	 * Compares the server's major version with the one expected for the configured type, for types
	 * 0 and 1 depending on whether the product name contains a fixed marker; a mismatch closes the
	 * connection, marks the configuration as a different database and throws. An SQLException
	 * while reading metadata is only printed.
	 */
	private void checkDatabaseVersion(int databaseType, IConfiguration config, Connection connection) throws DataException {
		try{
			switch(databaseType){
				case 0:
					if (connection.getMetaData().getDatabaseProductName().indexOf("K-DB") == -1){
							if (connection.getMetaData().getDatabaseMajorVersion() != 6){
								connection.close();
								connection = null;
								config.setDifferentDB(true);
								throw new DataException("A different type of database was selected, please try again.");
							}
						}else{
							if (connection.getMetaData().getDatabaseMajorVersion() != 11){
								connection.close();
								connection = null;
								config.setDifferentDB(true);
								throw new DataException("A different type of database was selected, please try again.");
							}
						}
					break;
				case 1:
					if (connection.getMetaData().getDatabaseProductName().indexOf("K-DB") > -1){
						if (connection.getMetaData().getDatabaseMajorVersion() != 1){
							connection.close();
							connection = null;
							config.setDifferentDB(true);
							throw new DataException("A different type of database was selected, please try again.");
						}
					}else{
						if(connection.getMetaData().getDatabaseMajorVersion() != 5){
							connection.close();
							connection = null;
							config.setDifferentDB(true);
							throw new DataException("A different type of database was selected, please try again.");
						}
					}
					break;
				case 2:
					if(connection.getMetaData().getDatabaseMajorVersion() != 4){
						connection.close();
						connection = null;
						config.setDifferentDB(true);
						throw new DataException("A different type of database was selected, please try again.");
					}
					break;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies identifier rules from the metadata into the Database: quoting, how quoted and
	 * unquoted names are stored (0 when no rule applies), the catalog separator and whether
	 * catalog and schema names may appear in statements. getTable uses the unquoted rule to fold
	 * names.
	 */
	private void configureDatabase(Database database, Connection connection) throws SQLException {
		DatabaseMetaData data = connection.getMetaData();
		if (data == null) return;
		determineSupportCaseConversion(database, data);
		// getIdentifierQuoteString can return " " which isn't valid
		String quoteString = data.getIdentifierQuoteString();
		database.identifierQuote = (quoteString != null && !" ".equals(quoteString)) ? quoteString : "";
		database.quotedIdentifierStoreMethod = 		data.supportsMixedCaseQuotedIdentifiers()?IDatabase.STORES_MIXEDCASE: 
			data.storesUpperCaseQuotedIdentifiers()?IDatabase.STORES_UPPERCASE:
			data.storesLowerCaseQuotedIdentifiers()?IDatabase.STORES_LOWERCASE:
			0; 
		database.unQuotedIdentifierStoreMethod = data.supportsMixedCaseIdentifiers()?IDatabase.STORES_MIXEDCASE:
			data.storesUpperCaseIdentifiers()?IDatabase.STORES_UPPERCASE:
			data.storesLowerCaseIdentifiers()?IDatabase.STORES_LOWERCASE:
			0; 
		database.catSeparator = data.getCatalogSeparator();
		database.catalogInStatement = data.supportsCatalogsInDataManipulation();
		database.schemaInStatement = data.supportsSchemasInDataManipulation();
		
		database.selectedCatalogName = connection.getCatalog();
	}

	/**
	 * True only if the managed connection exists, is open and answers a probe query; any exception
	 * gives false. openConnection uses this to skip a second connect.
	 */
	public boolean isConnected(IDatabase database) {
		PreparedStatement pstmt = null;
		try {
			Connection conn = (Connection)connections.get(database);

			if (conn != null && !conn.isClosed()) {
				pstmt = conn.prepareStatement("select * from dual");
				pstmt.execute();
				return true;
			}
			return false;
		} catch (Exception e){
			return false;
		} finally {
			if(pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	protected PreparedStatement prepareStatement(IDatabase database, String sql) throws DataException{
		Connection connection = getConnection(database);
		try {
			return connection.prepareStatement(sql);
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getString("JdbcManager.13") + sql, e);
		}
	}
	
	/**
	 * Binds value at pos for sqlType and returns true, or binds NULL and returns false for a null
	 * value. The casts expect the classes narrow produces, so a value of another class fails and
	 * is wrapped in a DataException.
	 */
	protected boolean setStatementParam(PreparedStatement stmt, int sqlType, Object value, int pos, int mode, ArrayList<String> formatList) throws DataException {
		try {
			if (value == null) {
				stmt.setNull(pos, sqlType);
				return false;
			}
			switch (sqlType) {
				case Types.TINYINT:
			
					stmt.setShort(pos, ((Short)value).shortValue());
					break;
				case Types.SMALLINT:
					stmt.setInt(pos, ((Integer)value).intValue());
					break;
				case Types.BIGINT:
					stmt.setBigDecimal(pos, (BigDecimal)value);
					break;
				case Types.FLOAT:
					stmt.setFloat(pos, ((Float)value).floatValue());
					break;
				case Types.REAL:
					stmt.setDouble(pos, ((Double)value).doubleValue());
					break;
				case Types.DOUBLE:
					stmt.setDouble(pos, ((Double)value).doubleValue());
					break;
				case Types.NUMERIC:
					stmt.setBigDecimal(pos, (BigDecimal)value);
					break;
				case Types.DECIMAL:
					stmt.setBigDecimal(pos, (BigDecimal)value);
					break;
				case Types.BIT:
					stmt.setBoolean(pos, (Boolean)value);
					break;
				case Types.CHAR:
					stmt.setString(pos, (String)value);
					break;
				case Types.INTEGER:
					stmt.setBigDecimal(pos, (BigDecimal)value);
					break;
				case Types.NCHAR:
				case Types.NVARCHAR: {
					DbUtil.setNString(stmt, pos, (String)value);
					break;
				}
				// In data mode the format from formatList goes to the next parameter, index 0 for
				// DATE, 1 for TIMESTAMP and 2 for TIME; in WHERE mode formatList is not read and
				// may be null.
				case Types.DATE:
					if(mode == EDIT_DATA_CLAUSE){
						stmt.setString(pos, (String) value);
						stmt.setString(pos + 1, (String) formatList.get(0));
					}
					else {
						stmt.setString(pos, (String) value);
					}	
					break;
				case Types.TIMESTAMP:
					if(mode == EDIT_DATA_CLAUSE){
						stmt.setString(pos, (String) value);
						stmt.setString(pos + 1, (String) formatList.get(1));
					}
					else {
						stmt.setString(pos, (String) value);
					}	
					break;
				case Types.TIME:
					if(mode == EDIT_DATA_CLAUSE){
						stmt.setString(pos, (String) value);
						stmt.setString(pos + 1, (String) formatList.get(2));
					}
					else {
						stmt.setString(pos, (String) value);
					}	
					break;
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB: {
					// Text for a binary column is turned into bytes with the platform charset.
					byte[] buf = (value instanceof byte[]) ? (byte[])value : String.valueOf(value).getBytes();
					stmt.setBinaryStream(pos, new ByteArrayInputStream(buf), buf.length);
					break;
				}
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					stmt.setString(pos, (String)value);
					break;
				case Types.NCLOB:
				case Types.CLOB:{
					// The reader stays open because the driver may read it when the statement runs.
					stmt.setCharacterStream(pos, new StringReader((String)value),((String)value).length());
					break;
				}
				case Types.OTHER:
				case Types.STRUCT:
					stmt.setObject(pos, value);
					break;
				case Types.ARRAY:
					stmt.setArray(pos, (java.sql.Array)value);
					break;
				default:
					throw new DataException("Not yet implemented:" + CoreUtil.getTypeString(sqlType));
			}
			return true;
		} catch (Exception e) {
			throw new DataException(CoreMessages.getFormattedString("JdbcManager.14", new Object[]{value, CoreUtil.getTypeString(sqlType), CoreUtil.getTypeString(sqlType)}), e);
		}
	}
	
	/**
	 * Reads the whole stream in 1 KB chunks; a null stream gives null.
	 */
	private byte[] getStreamValue(InputStream in) throws IOException {
		if (in == null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int count = in.read(buf);
		while (count != -1) {
			stream.write(buf, 0, count);
			count = in.read(buf);
		}
		return stream.toByteArray();
	}
	
	/**
	 * Reads once into a buffer of byteLength, so the result can be shorter than that even when
	 * more data exists; a stream already at its end gives an empty array.
	 */
	private byte[] getStreamValue(InputStream in, int byteLength) throws IOException {
		if (in == null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] buf = new byte[byteLength];
		int count = in.read(buf);

		if(count != -1){
			stream.write(buf, 0, count);
		}

		return stream.toByteArray();
	}
	
	private char[] getStreamValue(Reader in, int byteLength) throws IOException {
		if (in == null) return null;
		CharArrayWriter  stream = new CharArrayWriter();
		char[] buf = new char[byteLength];
		int count = in.read(buf);

		if(count != -1){
			stream.write(buf, 0, count);
		}

		return stream.toCharArray();
	}

	/**
	 * Formats a struct as its type name and attributes in braces, each attribute formatted again:
	 * a struct ADDR with attributes Main and 5 gives {ADDR<Main><5>}. A failure is logged and
	 * gives an empty string.
	 */
	private String getStructValue(Object struct) {
		try {
			StringBuffer result = new StringBuffer();
			if (struct instanceof Struct) {
				result.append('{');
				result.append(((Struct)struct).getSQLTypeName());
				Object attrs[] = ((Struct)struct).getAttributes();
				for (int i = 0; i < attrs.length; i++){
					result.append(getStructValue(attrs[i]));
				}	
				result.append('}');
			} else {
				result.append('<').append(struct).append('>');
			}
			return result.toString();
		} catch (Exception e) {
			ErrorHandler.logError("Cannot extract struct elements", e);
			return "";
		}
	}

	/**
	 * Uses the same format with the base type name: elements a and b of VARCHAR give
	 * {VARCHAR<a><b>}.
	 */
	private String getArrayValue(Object array) {
		try {
			StringBuffer result = new StringBuffer();
			if (array instanceof Array) { 
				result.append('{');
				result.append(((Array)array).getBaseTypeName());
				Object[] content = (Object[])((Array)array).getArray();
				for (int i = 0; i < content.length; i++){
					result.append(getStructValue(content[i]));
				}	
				result.append('}');
			} else {
				result.append('<').append(array).append('>');
			}
			return result.toString();
		} catch (Exception e) {
			ErrorHandler.logError("Cannot extract array elements", e);
			return "";
		}
	}

	/**
	 * Converts an edited value through its text to the class setStatementParam casts to: for
	 * INTEGER, 42 becomes BigDecimal 42. Text that does not parse raises a DataException naming
	 * the column and type; date and time values pass through as text.
	 */
	protected Object narrow(int sqlType, Object value, String columnName) throws DataException {
		if (value == null) {
			return null;
		}
		try {
			switch (sqlType) {
			case Types.TINYINT:
				return Short.valueOf(value.toString());
			case Types.SMALLINT:
				return Integer.valueOf(value.toString());
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return new BigDecimal(value.toString());
			case Types.FLOAT:
				return Float.valueOf(value.toString());
			case Types.REAL:
			case Types.DOUBLE:
				return Double.valueOf(value.toString());
			case Types.BIT:
				return new Boolean(value.toString());
			case Types.INTEGER:
				return new BigDecimal(value.toString());
			case Types.DATE:
			case Types.TIMESTAMP:
			case Types.TIME:
				return value;
			case Types.ARRAY:
				return parseArray(value);
			case Types.STRUCT:
				return parseStruct(value);
			default:
				return value;
			}
		} catch (Exception e) {
			throw new DataException(CoreMessages.getFormattedString("JdbcManager.15", new Object[]{value, columnName, CoreUtil.getTypeString(sqlType)}), e);
		}
	}

	private Object parseArray(Object value) {
		return null;
	}

	private Object parseStruct(Object value) {		
		return null;
	}
	
	/**
	 * Integer.MAX_VALUE from the user data means there is no override.
	 */
	private int getColumnDataType(IColumn column) {
		int override = CoreUtil.getIntUserData(column, "com.m.madmin.column.datatype");
		return override != Integer.MAX_VALUE ? override : column.getDataType(); 
	}

	/**
	 * A failing close is only logged, so the new connection is opened anyway.
	 */
	public void reopenConnection(Database database, String password) throws DataException {
	    System.out.println("##### reopenConnection()");
		try {
			closeConnection(database);
		} catch (DataException e) {
			Logger.error(e);
		}
		openConnection(database, password);
	}

	/**
	 * Three sources in order: for a dynamic or filtered table with a result set, the row number of
	 * its last row; then, for such a table, the updateCount the retriever or an update stored;
	 * otherwise a count(*) query.
	 */
	public int getRowCount(Table table) throws DataException {
		try {
			if(table.rs != null && (table.isDynamic() || table.isFiltered())) {
				/**
				 * The result set may be closed due to the database being closed
				 * in which case the driver may throw an exception when calling
				 *  getRow(). We need to prevent this in case this is 
				 * being called during shutdown. But we also need to set rsInUse
				 * to false so the main retriever know that it is done and that
				 * this won't happen. (Otherwise it gets locked up until this
				 * entire method returns)
				 */
				table.rsInUse = true;
				int count = -1;
				try {
					// The position is saved and restored so a retriever still paging the set
					// continues where it was; row 0 means no current row and is not restored.
					// Example: at row 7 of 250, last gives 250 and absolute(7) goes back. Any
					// failure yields -1.
					int row = table.rs.getRow();
					table.rs.last();
					count = table.rs.getRow();
					if(row > 0) {
						table.rs.absolute(row);
					}
				} catch (Exception e) {}
				table.rsInUse = false;
				return count;
			} 
			if(table.updateCount != -1 && (table.isDynamic() || table.isFiltered())) {
				return table.updateCount;
			}

			return doGetRowCount(table);
		} catch (SQLException e) {
			throw new DataException(CoreMessages.getString("JdbcManager.16"), e);
		}
	}

	/**
	 * -1 when the query returns no row.
	 */
	private int doGetRowCount(DbElement table) throws DataException, SQLException {
		ResultSet rs = null;
		try {
			rs = executeQuery(table, "select count(*) from " + table.getCompleteName(true), null);
			if (rs == null || !rs.next()) {
				return -1;
			}
			return rs.getInt(1);
		} finally {
			CoreUtil.closeResultSetAndStatement(rs);
		}
	}

	/**
	 * Turns * into % and ? into _ for metadata name patterns: EMP* becomes EMP%, and no pattern
	 * gives %.
	 */
	private String sqlFilterString(ElementFilter nameFilter) {
		String filterString = nameFilter != null ? nameFilter.getIncludedNamePattern() : null;
		if (filterString == null || filterString.length() == 0) {
			return "%";
		}
		return nameFilter.getIncludedNamePattern().replace('*', '%').replace('?', '_');
	}

	/**
	 * Fills in what the driver reports; a failure stops filling and returns what was set so far.
	 */
	public Properties getDatabaseInfo(IDatabase database) {
		Properties properties = new Properties();
		try {
			DatabaseMetaData data = getConnection(database).getMetaData();
			properties.setProperty(IDatabase.DB_PRODUCT_NAME, data.getDatabaseProductName());
			properties.setProperty(IDatabase.DB_PRODUCT_VERSION, data.getDatabaseProductVersion());
			try {
				// not all implementations currently support the following:
				properties.setProperty(IDatabase.DB_MAJOR_VERSION, Integer.toString(data.getDatabaseMajorVersion()));
				properties.setProperty(IDatabase.DB_MINOR_VERSION, Integer.toString(data.getDatabaseMinorVersion()));
			} catch(Throwable t) {}
			properties.setProperty(IDatabase.DRIVER_PRODUCT_NAME, data.getDriverName());
			properties.setProperty(IDatabase.DRIVER_PRODUCT_VERSION, data.getDriverVersion());
			properties.setProperty(IDatabase.DRIVER_MAJOR_VERSION, Integer.toString(data.getDriverMajorVersion()));
			properties.setProperty(IDatabase.DRIVER_MINOR_VERSION, Integer.toString(data.getDriverMinorVersion()));
		} catch(Exception e) {
		}
		return properties;
	}

	/**
	 * Sets hasStringCaseFunction when the driver's comma-separated string function list names
	 * lower or lcase in any case, as in ASCII,LCASE,LENGTH; a null list leaves the flag unchanged.
	 */
	private void determineSupportCaseConversion(Database database, DatabaseMetaData data) {
		try {
			String stringFunctions = data.getStringFunctions();
			if (stringFunctions == null) {
				return;
			}
			for (StringTokenizer st = new StringTokenizer(stringFunctions, ","); st.hasMoreTokens();) {
				String s = st.nextToken().trim();
				if ("lower".equalsIgnoreCase(s) || "lcase".equalsIgnoreCase(s)) {
					database.hasStringCaseFunction = true;
					return;
				}
			}
		} catch (SQLException e) {
			Logger.error(e);
		}
	}

	/**
	 * Must run before the other methods: it creates the options, which follow preference changes
	 * as a listener, the request_wait default internalGetColumns reads, and the listener list.
	 */
	public void startup(org.eclipse.core.runtime.Preferences preferences) {
		options = new JdbcOptions(preferences);
		preferences.addPropertyChangeListener(options);
		preferences.setDefault("request_wait", 120);
		this.preferences = preferences;
		messageListeners = new ArrayList();
	}

	/**
	 * Closes every managed connection, logging failures, then all dedicated ones; the map entries
	 * stay. Listeners are cleared in finally even if closing fails.
	 */
	public void shutdown() {
		preferences.removePropertyChangeListener(options);
		try {
			for (Iterator it = connections.values().iterator(); it.hasNext();) {
				Connection connection = (Connection)it.next();
				try {
					if (!connection.isClosed()) {
						if (DEBUG) {
							Logger.debug("Closing " + connection);
						}
						connection.close();
					}
				} catch (SQLException e) {
					Logger.error(e);
				}
			}
			closeAllDedicatedConnections();
		} finally {
			if(messageListeners != null) {
				messageListeners.clear();
			}
			messageListeners = null;
		}
	}

	public void addMessageListener(IMessageListener listener) {
		if(!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeMessageListener(IMessageListener listener) {
		messageListeners.remove(listener);
	}

	protected void notifyMessageListeners(int level, int code, Object origin, Object msg) {
		long time = Dataspace.DEBUG_LISTENERS ? System.currentTimeMillis() : 0;
		//notify interested listeners
		IMessageListener[] listeners = (IMessageListener[])messageListeners.toArray(new IMessageListener[messageListeners.size()]);
		// Listeners are copied to an array first so one can be removed while notifying; a listener
		// that throws is removed.
		for (int i = 0; i < listeners.length; i++) {
			try {
				listeners[i].message(level, code, origin, msg);
			} catch(Throwable t) {
				removeMessageListener(listeners[i]);
			}
		}
		if(Dataspace.DEBUG_LISTENERS) {
			if(listeners.length > 0) {
				System.out.println("Notified " + listeners.length + " message listeners: " + (System.currentTimeMillis() - time) + "ms");
			}
		}
	}
    
	
	/**
	 * Dedicated connections are opened apart from the managed ones and are
	 * keyed by database name and connection id. They stay open until
	 * closeDedicatedConnection, closeDedicatedConnectionsFor or
	 * closeAllDedicatedConnections is called, so consumers must close them
	 * when finished.
	 */
	protected Hashtable dedicatedConnections = new Hashtable();
	
	/**
	 * Returns the connection cached under the database name, a dot and connectionId, opening it on
	 * first use: database prod with id export gives key prod.export. It needs the stored password,
	 * uses the login timeout only when it parses to a positive number, and skips configureDatabase
	 * and the auto-commit change.
	 */
	public Connection getDedicataedConnection(IDatabase database, String connectionId) throws DataException {
		synchronized(dedicatedConnections) {
			String key = database.getName() + "." + connectionId;
			Connection conn = (Connection)dedicatedConnections.get(key);
			if(conn == null) {
				IConfiguration config = database.getConfiguration();
				String url = config.getUrl();
		
				if (DEBUG) {
					Logger.debug("Openning dedicated connection to " + key);
				}
				Properties info = new Properties();
		
				String user = config.getUser();
				String role = config.getRole();
				String password = config.getPasswd();
				int loginTimeout = 0;
				try {
					loginTimeout = Integer.parseInt(config.getLoginTimeout());
				} catch(NumberFormatException e){};

		
				int databaseType = config.getDatabaseType();
				
				if (user != null) {
					info.setProperty("user", user);
				}
				if (password == null) {
					if (DEBUG) {
						Logger.debug("Openning dedicated connection to " + key);
					}
					throw new DataException("Database " + database.getName() + ", Open connection to " + url + " first");
				}
				info.setProperty("password", password);

				if (role != null) {
					info.setProperty("internal_logon", role);
				}
				// Type 3 takes the timeout under a driver-specific property name; the others use
				// login_timeout.
				if (loginTimeout > 0) {
					if(databaseType == 3){
						info.setProperty("oracle.net.CONNECT_TIMEOUT", String.valueOf(loginTimeout));
					} else {
						info.setProperty("login_timeout", String.valueOf(loginTimeout));
					}
				}
		
				Driver driver = CorePlugin.getDriverManager().getDriver(database);
				conn = null;
				try {
					conn = driver.connect(url, info);
				} catch (Throwable t) {
					throw new DataException("Couldn't connect to:" + url, t);
				}
				dedicatedConnections.put(key, conn);
			}
			return conn;
		}
	}
	/**
	 * The entry is removed before closing, so a failed close still drops it; errors are logged.
	 */
	public void closeDedicatedConnection(IDatabase database, String connectionId) {
		String key = database.getName() + "." + connectionId;
		Connection conn = (Connection)dedicatedConnections.remove(key);
		try {
			if(conn != null) {
				if (DEBUG) {
					Logger.debug("Closing dedicated connection to " + key + ".");
				}
				conn.close();
			}
		} catch(Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Under the table's lock, closes every connection whose key starts with the database name and
	 * a dot.
	 */
	public void closeDedicatedConnectionsFor(IDatabase database) {		
		Object[] keys = null;
		String startingKey = database.getName() + ".";
		if (DEBUG) {
			Logger.debug("Closing all dedicated connection to " + startingKey);
		}
		synchronized (dedicatedConnections) {
			keys = dedicatedConnections.keySet().toArray();

			// Clean out keys
			for(int i = 0; i < keys.length; i++) {
				String key = (String)keys[i];
				if(key.startsWith(startingKey)) {
					Connection conn = (Connection)dedicatedConnections.remove(key);
					try {
						if(conn != null) {
							if (DEBUG) {
								Logger.debug("Closing dedicated connection to " + key + ".");
							}
							conn.close();
						}
					} catch(Exception e) {
						Logger.error(e);
					}
				}
			}
		}
	}
	/**
	 * Takes and clears the entries under the lock, then closes them outside it so slow closes do
	 * not block other callers.
	 */
	public void closeAllDedicatedConnections() {
		Object[] connections;
		synchronized (dedicatedConnections) {
			connections = dedicatedConnections.values().toArray();
			dedicatedConnections.clear();
		}
		for(int i = 0; i < connections.length; i++) {
			Connection conn = (Connection)connections[i];
			try {
				if(conn != null)
					conn.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
