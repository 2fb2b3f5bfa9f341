/*
 * Represents one database table and lazily caches its metadata: columns, indexes, exported and
 * imported keys, and key/index column names. Each list is fetched from `space` on first access and
 * kept until `refresh` clears it. Row counts, content reads, updates, inserts and deletes go
 * unchanged to the `space` JDBC manager. A `ResultSet` and `Statement` can be parked on the table;
 * `flush` closes them and resets `updateCount`. Bits set in `upToDate` and the non-null key lists
 * are what `isUpToDate` reports on.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.ForeignKeyRef;
import com.m.madmin.internal.core.Index;
import com.m.madmin.internal.core.PrimaryKeyRef;
import com.m.madmin.internal.core.StateChangeEvent;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A Java representation of a Table data structure.
 */
public class Table extends DbElement implements ITable {
	//
	//	Members
	//
	protected List columns;
	/**
	 * Filled by `getIndexes` from `space`, or by `addIndex`; `getPrimaryKey` scans it.
	 */
	protected List indexes;
	/**
	 * Cached result of `getPrimaryKey`, the first index of type 9; cleared only by `refresh`.
	 */
	protected IIndex primaryKey;

	/**
	 * Imported keys from `space.getImportedKeys`; a non-null list satisfies the 0x1000 check in
	 * `isUpToDate`.
	 */
	protected List foreignKeyRefs;
	/**
	 * Exported keys from `space.getExportedKeys`; a non-null list satisfies the 0x800 check in
	 * `isUpToDate`.
	 */
	protected List primaryKeyRefs;
	
	/**
	 * Column-name lists loaded per type by `isPartOf` and kept until `refresh`.
	 */
	protected List primaryKeyNames;
	protected List foreignKeyNames;
	protected List indexNames;

	public Catalog catalog;
	public Schema schema;
	private int tableType;
	protected String remarks;
	protected int updateCount;
	public Database database;
	
	/**
	 * The same field backs `getResultSet`/`setResultSet` and `getRs`/`setRs`.
	 */
	protected ResultSet rs;
	private Statement stmt;
	
	protected boolean rsInUse;
	protected boolean filtered;
	
	private int selectedRowCount; // 선택된 row 수
	private boolean isIot; // IOT 여부
	
	//
	//	Constructors
	//
	public Table(String name, Catalog catalog, Schema schema, int tableType, Database database) {
		// `space` comes from the database, so a null database leaves `space` null, and every lazy
		// loader and JDBC operation needs it.
		super(name, database != null ? database.space : null);
		this.catalog = catalog;
		this.schema = schema;
		this.tableType = tableType;
		this.database = database;
	}

	public Table(String name, Catalog catalog, Schema schema, int tableType, Database database, String remarks) {
		super(name, database != null ? database.space : null);
		this.catalog = catalog;
		this.schema = schema;
		this.tableType = tableType;
		this.database = database;
		this.remarks = remarks;		
		// Only this constructor starts `updateCount` at -1; the other leaves it at 0.
		this.updateCount = -1;
	}

	//
	//	Setters
	//
	/**
	 * @param columns The columns to set.
	 */
	public void setColumns(List columns) {
		this.columns = columns;
	}
	
	/**
	 * @param updateCount The updateCount to set.
	 */
	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}
	
	/**
	 * @param rs The rs to set.
	 */
	public void setResultSet(ResultSet rs) {
		this.rs = rs;
	}
	
	public void setStatement(Statement stmt){
		this.stmt = stmt;		
	}

	//
	//	Getters
	//
	/**
	 * @return Returns the catalog.
	 */
	public ICatalog getCatalog() {
		return catalog;
	}
	
	/**
	 * @return Returns the database
	 */
	public IDatabase getDatabase() {
		return database;
	}
	
	/**
	 * @return Returns the schema.
	 */
	public ISchema getSchema() {
		return schema;
	}
	
	public IColumn[] getColumns() throws DataException {
		return getColumns(null);
	}
	
	/**
	 * @return Returns the updateCount.
	 */
	public int getUpdateCount() {
		return updateCount;
	}
	
	public int getRowCount() {
		try {
			// On failure the error goes to `ErrorHandler` and -1 is returned instead of throwing.
			return space.getJdbcManager().getRowCount(this);
		} catch (DataException e) {
			ErrorHandler.handle(e);
			return -1;
		}
	}
	
	/**
	 * @return Returns the rs.
	 */
	public ResultSet getResultSet() {
		return rs;
	}
	
	public Statement getStatement(){
		return stmt;
	}

	/**
	 * Each cached list is emptied and then dropped, so the next getter fetches it again from
	 * `space`. `upToDate` returns to 0, so `isUpToDate` fails the column check until `getColumns`
	 * reloads.
	 */
	public void refresh() throws DataException {
		if( columns != null )
			columns.clear();
		if( indexes != null )
			indexes.clear();
		if( primaryKeyRefs != null )
			primaryKeyRefs.clear();
		if( foreignKeyRefs != null )
			foreignKeyRefs.clear();		
		if( primaryKeyNames != null )
			primaryKeyNames.clear();
		if( foreignKeyNames != null )
			foreignKeyNames.clear();		
		if( indexNames != null )
			indexNames.clear();		
		if( userData != null && userData instanceof List )
			((List)userData).clear();
		columns = null;
		indexes = null;
		primaryKey = null;
		primaryKeyRefs = null;
		foreignKeyRefs = null;
		upToDate = 0;
		primaryKeyNames = null;
		foreignKeyNames = null;
		indexNames = null;
		updateCount = -1;
		userData = null;
	}
	
	public int getType() {
		return 256;
	}
	
	/**
	 * Returns the innermost non-null container: schema first, then catalog, then the database.
	 */
	public IContainer getContainer() {
		IContainer container = schema;
		if( container != null)
			return container;
		container = catalog;
		if( container != null )
			return container;
		return getDatabase();
	}
	
	public String getCatalogName() {
		return catalog != null ? catalog.getName() : null;
	}
	
	public String getSchemaName() {
		return schema != null ? schema.getName() : null;
	}
	
	public int getTableType() {
		return tableType;
	}
	
	public String getCompleteName() {
		return name;
	}
	
	/**
	 * Both branches build the name from the database; the unquoted form strips quotes from that
	 * same string.
	 */
	public String getCompleteName(boolean quoted) {
		return quoted ? database.getCompleteTableName(catalog != null ? catalog.name : null, schema != null ? schema.name : null, name)
					: database.removeQuotes(database.getCompleteTableName(catalog != null ? catalog.name : null, schema != null ? schema.name : null, name));
	}
	
	/**
	 * An equal or identical query value returns early, with no reload and no event. When connected
	 * and offline-available, the column cache is dropped so the next `getColumns` fetches again. A
	 * state-change event of kind 3 is fired after storing the value.
	 */
	public void setUserData(int key, Object data, boolean persistent) {
		if( key == ITable.KEY_QUERY ) {
			Object old = getUserData(key);
			if( old == data || ((old != null) && old.equals(data)))
				return;
			if( database.isConnected() && isOffLineAvailable()) {
				if( columns != null ) {
					columns.clear();
				}
				columns = null;
			}
			super.setUserData(key, data, persistent);
			space.fireStateChanged(new StateChangeEvent(this, 3));
		} else {
			super.setUserData(key,data,persistent);
		}
	}
		
	public String getRemarks() {
		return remarks;
	}
	
	/**
	 * Only all-upper or all-lower prefixes match, so a name such as "_Vt1" is not dynamic.
	 */
	public boolean isDynamic() {
		return name.startsWith("_VT") || name.startsWith("_GVT") || name.startsWith("_vt") || name.startsWith("_gvt")
				|| name.startsWith("V$") || name.startsWith("v$");
	}
	
	public boolean isFiltered() {
		return filtered;
	}
		
	/**
	 * Closing errors are swallowed. `rs` and `updateCount` are reset, while `stmt` is left set.
	 */
	public void flush() {
		try {
			CoreUtil.closeResultSetAndStatement(rs);
		} catch (DataException e) {}
		rs = null;
		updateCount = -1;
	}
	
	/**
	 * Forces lazy loading of columns, exported keys, imported keys and indexes. `CoreUtil.addAll`
	 * yields an `Object[]`, so the result is copied into a typed `IDbElement` array.
	 */
	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		Object[] childen = (Object[]) CoreUtil.addAll(getColumns(monitor),null);
		childen = (Object[]) CoreUtil.addAll(getPrimaryKeyRefs(monitor),childen);
		childen = (Object[]) CoreUtil.addAll(getForeignKeyRefs(monitor),childen);
		childen = (Object[]) CoreUtil.addAll(getIndexes(),childen);
		IDbElement[] all = new IDbElement[childen.length];
		System.arraycopy(childen, 0, all, 0, childen.length);
		return all;
	}


	/**
	 * Loads from `space` only while the list is null and marks bit 0x200 in `upToDate`. A fresh
	 * array is returned each call, so callers cannot alter the cached list.
	 */
	public IColumn[] getColumns(IProgressMonitor monitor) throws DataException {
		if( columns == null ) {
			columns = space.getColumns(this, monitor);
			upToDate |= 0x200;
		}
		return (IColumn[]) columns.toArray(new IColumn[columns.size()]);
	}
	
	/**
	 * Exact, case-sensitive match on name; the first match wins and null means not found.
	 */
	public IColumn getColumn(String name) throws DataException {
		if( columns == null)
			getColumns();
		for( int i=0, n=columns.size() ; i < n ; i++ ) {
			IColumn column = (IColumn) columns.get(i);
			if( column.getName().equals(name))
				return column;
		}
		return null;
	}

	public IIndex[] getIndexes() throws DataException {
		return getIndexes(null);
	}
	
	public IIndex[] getIndexes(IProgressMonitor monitor) throws DataException {
		if( indexes == null )
			indexes = space.getIndexes(this, monitor);
		return (IIndex[]) indexes.toArray(new IIndex[indexes.size()]);
	}

	public IForeignKeyRef[] getForeignKeyRefs(IProgressMonitor monitor) throws DataException {
		if( foreignKeyRefs == null )
			foreignKeyRefs = space.getImportedKeys(this, monitor);
		return (IForeignKeyRef[]) foreignKeyRefs.toArray(new IForeignKeyRef[foreignKeyRefs.size()]);
	}
	
	/**
	 * If no index has type 9, `primaryKey` stays null and the scan repeats on every call.
	 */
	public IIndex getPrimaryKey() throws DataException {
		if( primaryKey == null ) {
			IIndex[] indexs = getIndexes();
			for( int i=0 ; i< indexs.length ; i++ ) {
				if( indexs[i].getIndexType() == 9 ) {
					primaryKey = indexs[i];
					break;
				}
			}
		}
		return primaryKey;
	}
	
	public IPrimaryKeyRef[] getPrimaryKeyRefs(IProgressMonitor monitor) throws DataException {
		if( primaryKeyRefs == null )
			primaryKeyRefs = space.getExportedKeys(this, monitor);
		return (IPrimaryKeyRef[]) primaryKeyRefs.toArray(new IPrimaryKeyRef[primaryKeyRefs.size()]);
	}

	/**
	 * Loads exported keys if needed, then returns the first exact name match, or null.
	 */
	public IPrimaryKeyRef getPrimaryKeyRef(String name, IProgressMonitor monitor) throws DataException {
		if( primaryKeyRefs == null)
			getPrimaryKeyRefs(monitor);
		for( int i=0, n=primaryKeyRefs.size() ; i < n ; i++ ) {
			IPrimaryKeyRef key = (IPrimaryKeyRef) primaryKeyRefs.get(i);
			if( key.getName().equals(name))
				return key;
		}
		return null;
	}

	/**
	 * After any `add*` call the list is non-null, so the matching getter returns these entries and
	 * never fetches from `space`. `addColumn` also leaves bit 0x200 unset.
	 */
	void addColumn(Column column) {
		if( columns == null )
			columns = new ArrayList();
		columns.add(column);
	}
	
	void addPrimaryKey(PrimaryKeyRef keyRef) {
		if( primaryKeyRefs == null )
			primaryKeyRefs = new ArrayList();
		primaryKeyRefs.add(keyRef);
	}
	
	void addForeignKey(ForeignKeyRef keyRef) {
		if( foreignKeyRefs == null )
			foreignKeyRefs = new ArrayList();
		foreignKeyRefs.add(keyRef);
	}
		
	void addIndex(Index index) {
		if( indexes == null )
			indexes = new ArrayList();
		indexes.add(index);
	}
	
	//
	//	Table operations
	//
	public void getContent(IContentObserver observer,
								IContentFilter filter,
								boolean distinct,
								int fromIndex,
								int toIndex,
								int[] sortIndexes,
								boolean[] sortAscending,
								int maxRowCount,
								boolean isEnabledMaxRowCnt,
								boolean fork) {
		// All arguments pass through unchanged; paging, sorting and forking are handled by the
		// JDBC manager.
		space.getJdbcManager().getContent(this,
										  observer,
										  filter,
										  distinct,
										  fromIndex,
										  toIndex,
										  sortIndexes,
										  sortAscending,
										  maxRowCount,
										  isEnabledMaxRowCnt,
										  fork);
	}
	
	/**
	 * Indicates if this table has viewable data or not.
	 * @return <code>true</code> if this table is not a table only definition table,
	 * 			<code>false</code> otherwise.
	 */
	public boolean hasContent() {
		return true;
	}
	
	public void update(int colNum, Object[] oldValues, Object value, ArrayList<String> formatList) throws DataException {
		space.getJdbcManager().updateTable(this, colNum, oldValues, value, formatList);
	}

	/**
	 * The drop runs first; if it throws, the schema keeps the table and no deleted event fires.
	 */
	public void delete() throws DataException {
		space.getJdbcManager().deleteTable(this);
		if(schema != null)
		schema.deleteTable(this);
		space.fireStateChanged(new StateChangeEvent(this, StateChangeEvent.TYPE_ELEMENT_DELETED));
	}
	
	public void deleteRow(Object[] values) throws DataException {
		space.getJdbcManager().deleteRow(this, values);
	}
	
	public void insertRow(Object[] values, ArrayList<String> formatList) throws DataException {
		space.getJdbcManager().insertRow(this, values, formatList);
	}
	
	//
	//	Object operations
	//
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
		if( !(obj instanceof Table) )
			return false;
		Table table = (Table) obj;
		return name.equals(table.name) && tableType == table.tableType &&
			(schema == table.schema || (schema != null && table.schema != null && schema.name.equals(table.schema.name)))
			&& (catalog == table.catalog || (catalog != null && table.catalog != null && catalog.name.equals(table.catalog.name)))
			&& database.equals(table.database);
	}
	
	public String toString() {
		return super.toString() +
			"[name="+name+
			(catalog != null ? ",catalog=" +catalog : "") +
			(schema != null ? ",schema=" +schema : "") +			
			",numCols="+(columns != null ? columns.size() : 0)+
			"]";
	}
	
	/**
	 * Each requested bit must be satisfied. For example, data 0x200|0x800 is true only after
	 * `getColumns` has set bit 0x200 and `primaryKeyRefs` is non-null. Bits not requested are
	 * ignored.
	 */
	public boolean isUpToDate(int data) {
		boolean checkColumns = (data & 0x200) > 0;
		boolean checkPks = (data & 0x800) > 0;
		boolean checkFks = (data & 0x1000) > 0;
		return ((!checkColumns || (checkColumns && (upToDate & 0x200) > 0)) &&
				(!checkPks || (checkPks && primaryKeyRefs != null)) &&
				(!checkFks || (checkFks && foreignKeyRefs != null)));
	}
	
	/**
	 * The types 2048, 4096 and 1024 each cache their own name list, checked with `contains` on the
	 * column name. Any other type, or a fetch failure handled by `ErrorHandler`, yields false.
	 */
	public boolean isPartOf(Column column, int type) {
		try {
			if( type == 2048 ) {
				if( primaryKeyNames == null )
					primaryKeyNames = space.getJdbcManager().getElementNames(this, type);
				return primaryKeyNames.contains(column.name);
			} else if( type == 4096 ) {
				if( foreignKeyNames ==  null )
					foreignKeyNames = space.getJdbcManager().getElementNames(this, type);
				return foreignKeyNames.contains(column.name);
			} else if( type == 1024 ) {
				if( indexNames ==  null )
					indexNames = space.getJdbcManager().getElementNames(this, type);
				return indexNames.contains(column.name);
			}
		} catch (DataException e) {
			ErrorHandler.handle(e);
		}
		return false;
	}
	//
	//	Properties Interface
	//
	protected Map getTypePropertyDescriptors() {
		// Hides three inherited property descriptors for tables.
		Map map = super.getTypePropertyDescriptors();
		map.remove("schemaName");
		map.remove("rowCount");
		map.remove("updateCount");
		return map;
	}
	
	public ResultSet getRs() {
		return rs;
	}
	
	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public int getSelectedRowCount() {
		return selectedRowCount;
	}

	public void setSelectedRowCount(int selectedRowCount) {
		this.selectedRowCount = selectedRowCount;
	}
	
	public boolean isIot() {
		return isIot;
	}

	public void setIsIot(boolean isIot) {
		this.isIot = isIot;
	}
}
