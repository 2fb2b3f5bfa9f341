package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ElementFilter;
import com.m.madmin.core.ICacheManager;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IProcedure;
import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Dataspace;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;

/**
 * Retriever that checks each element's implementation class and then hands every lookup to the
 * dataspace's JDBC manager. Only getTables passes the name filter on. The other list methods
 * accept nameFilter but ignore it.
 */
public class DefaultDbInformationRetriever implements IDbInformationRetriever {

	/**
	 * The dataspace is read once, when the object is built, so the retriever keeps using that
	 * instance.
	 */
	private Dataspace dataspace = CorePlugin.getDataspace();
	
	protected ICacheManager getCacheManager() {
		return this.dataspace.getCacheManager();
	}
	
	/** 
	 * 获取数据列表.
	 * @see com.m.madmin.core.IDbInformationRetriever#getTables(IDatabase, ICatalog, ISchema, ElementFilter, String[], IProgressMonitor)
	 * @throws DataException, if one or more of the arguments are not compatible with the implementation class.
	 * For example: the given database is not an instance of <tt>com.m.madmin.core.element.Database</tt> class.
	 */
	public List getTables(
			IDatabase database, 
			ICatalog catalog, 
			ISchema schema, 
			ElementFilter nameFilter,
			String[] types, 
			IProgressMonitor monitor) throws DataException {

		// The casts below depend on this check. A null element passes the check and is cast to
		// null, so a null catalog or schema reaches the JDBC manager as null.
		this.checkImplementation(database, catalog, schema);

		Database databaseImpl = (Database) database;
		Catalog catalogImpl = (Catalog) catalog;
		Schema schemaImpl = (Schema) schema;
	
		// The JDBC manager takes its arguments in a different order from this method: catalog,
		// schema, database, then types, filter and monitor.
		return this.dataspace.getJdbcManager().getTables(
				catalogImpl,
				schemaImpl, 
				databaseImpl,
				types,
				nameFilter,
				monitor
				);
	}

	/** 
	 * 获取模式列表.
	 * @see com.m.madmin.core.IDbInformationRetriever#getSchemas(IDatabase, ICatalog, ElementFilter, IProgressMonitor)
	 */
	public List getSchemas(IDatabase database, ICatalog catalog, ElementFilter nameFilter, IProgressMonitor monitor) throws DataException {
		this.checkImplementation(database, "database", Database.class); //$NON-NLS-1$
		this.checkImplementation(catalog, "catalog", Catalog.class); //$NON-NLS-1$
		
		Database databaseImpl = (Database) database;
		Catalog catalogImpl = (Catalog) catalog;

		// Neither the name filter nor the monitor is passed on here.
		return this.dataspace.getJdbcManager().getSchemas(catalogImpl, databaseImpl);
	}

    /** 
     * 获取目录列表.
     * @see com.m.madmin.core.IDbInformationRetriever#getCatalogs(IDatabase, ElementFilter, IProgressMonitor)
     */
	public List getCatalogs(IDatabase database, ElementFilter nameFilter, IProgressMonitor monitor) throws DataException {
		this.checkImplementation(database, "database", Database.class); //$NON-NLS-1$
		Database databaseImpl = (Database) database;

		return this.dataspace.getJdbcManager().getCatalogs(databaseImpl);
	}


	/** 
	 * 获取用户自定义类型列表.
     * @see com.m.madmin.core.IDbInformationRetriever#getUserTypes(IDatabase, ICatalog, ISchema, ElementFilter, IProgressMonitor)
	 */
	public List getUserTypes(IDatabase database, ICatalog catalog, ISchema schema, ElementFilter nameFilter, IProgressMonitor monitor) throws DataException {
		this.checkImplementation(database, catalog, schema);
		Database databaseImpl = (Database) database;
		Catalog catalogImpl = (Catalog) catalog;
		Schema schemaImpl = (Schema) schema;

		return this.dataspace.getJdbcManager().getUserTypes(catalogImpl, schemaImpl, databaseImpl, monitor);
	}


	/** 
     * 返回指定的数据库及数据库的版本支持的数据类型列表.
     * 
     * @see com.m.madmin.core.IDbInformationRetriever#getTypes(IDatabase, ElementFilter, IProgressMonitor)
     */
	public List getTypes(IDatabase database, ElementFilter nameFilter, IProgressMonitor monitor) throws DataException {
		this.checkImplementation(database, "database", Database.class);

		Database databaseImpl = (Database) database;
		
		return this.dataspace.getJdbcManager().getTypes(databaseImpl);
	}

    /** 
     * 返回表格中的所有列对象.
     * 
     * @see com.m.madmin.core.IDbInformationRetriever#getColumns(ITable, ElementFilter, IProgressMonitor)
     */
	public List getColumns(
			ITable table, 
			ElementFilter nameFilter, 
			IProgressMonitor monitor
			) throws DataException {
		
		this.checkImplementation(table, "table", Table.class);

		Table tableImpl = (Table) table;

		return this.dataspace.getJdbcManager().getColumns(tableImpl);
	}

	/** 
     * 返回数据表中的所有索引对象.
     * 获取表的索引列表
     * 
     * @see com.m.madmin.core.IDbInformationRetriever#getIndexes(ITable, ElementFilter, IProgressMonitor)
     */
	public List getIndexes(
			ITable table, 
			ElementFilter nameFilter, 
			IProgressMonitor monitor
			) throws DataException {
		
		this.checkImplementation(table, "table", Table.class);

		Table tableImpl = (Table) table;

		return this.dataspace.getJdbcManager().getIndexes(tableImpl);
	}
	
	

    /** 
     * 返回在数据库中定义的所有的过程对象.
     * 
     * @see com.m.madmin.core.IDbInformationRetriever#getProcedures(IDatabase, ICatalog, ISchema, ElementFilter, IProgressMonitor)
     */
	public List getProcedures(IDatabase database, ICatalog catalog, ISchema schema, ElementFilter nameFilter, IProgressMonitor monitor) throws DataException {
		this.checkImplementation(database, catalog, schema);
		Database databaseImpl = (Database) database;
		Catalog catalogImpl = (Catalog) catalog;
		Schema schemaImpl = (Schema) schema;

		return this.dataspace.getJdbcManager().getProcedures(catalogImpl, schemaImpl, databaseImpl, monitor);
	}

    /** 
     * 返回指定过程中包含的所有列对象. (parameters)
     */
	private List getProcedureColumns(IProcedure procedure, IProgressMonitor monitor) throws DataException {
		// The only caller is getDbElements, for category 131072.
		this.checkImplementation(procedure, "procedure", Procedure.class);
		
		Procedure procedureImpl = (Procedure) procedure;

		return this.dataspace.getJdbcManager().getColumns(procedureImpl);
	}
	
	
    /** 
     * 返回包含在该给定表格中的外键的列表.
     */
	public List getExportedKeys(
			ITable table,  
			ElementFilter nameFilter,
			IProgressMonitor monitor
			) throws DataException {
		this.checkImplementation(table, "table", Table.class); //$NON-NLS-1$
		Table tableImpl = (Table) table;

		return this.dataspace.getJdbcManager().getExportedKeys(tableImpl, monitor);
	}


    /** 
     * 返回该给定表格的<b>外键</b>的列表.
     */
	public List getImportedKeys(ITable table,  
			ElementFilter nameFilter,
			IProgressMonitor monitor
			) throws DataException {
		this.checkImplementation(table, "table", Table.class); //$NON-NLS-1$
		Table tableImpl = (Table) table;

		return this.dataspace.getJdbcManager().getImportedKeys(tableImpl, monitor);
	}


	/** 
     * 返回该给定名字，该数据库，目录，模式的数据库列表中的一张表.
     * @see com.m.madmin.core.IDbInformationRetriever#getTable(IDatabase, ICatalog, ISchema, String, boolean, IProgressMonitor)
     */
	public ITable getTable(
			IDatabase database, 
			ICatalog catalog, 
			ISchema schema, 
			String name, 
			boolean ignoreCase, 
			IProgressMonitor monitor
			) throws DataException {
		
		this.checkImplementation(database, catalog, schema);

		Database databaseImpl = (Database) database;
		Catalog catalogImpl = (Catalog) catalog;
		Schema schemaImpl = (Schema) schema;

		return this.dataspace.getJdbcManager().getTable(
				catalogImpl, 
				schemaImpl, 
				name, 
				ignoreCase,
				databaseImpl);
	}


	/** 
	 * 返回该数据库中指定类型的所有元素，如表，目录，视图，表的索引等.
     * @see com.m.madmin.core.IDbInformationRetriever#getDbElements(IDatabase, IContainer, ElementFilter, int, IProgressMonitor)
	 */
	public List getDbElements(IDatabase database, IContainer parent, ElementFilter nameFilter, int type, IProgressMonitor monitor) throws DataException {
	
		// parent must not be null. Adapters that parent does not supply come back as null and go
		// to the calls below unchanged.
		ICatalog catalog = (ICatalog) parent.getAdapter(ICatalog.class);
		ISchema schema = (ISchema) parent.getAdapter(ISchema.class);
		ITable table = (ITable) parent.getAdapter(ITable.class);
		
		// The high bits choose the category and the low four bits choose a subkind. For example,
		// type 257 gives category 256 (tables) with subkind 1 (tables and system tables).
		switch (type & ~0xf) {

			case 288:
				// Lists every database under the root and ignores database and parent.
				// Arrays.asList returns a fixed-size list.
				return Arrays.asList(this.dataspace.getRoot().getDatabases());

			case 32:
				return this.getCatalogs(database, nameFilter, monitor);

			case 48:
				return this.getSchemas(database, catalog, nameFilter, monitor);

			case 256:
				// the low four bits select the kind of table
				switch (type & 0xf) {
					case 1:
						return this.getTables(database, catalog, schema, nameFilter, new String[] {"TABLE", "SYSTEM TABLE"}, monitor); //$NON-NLS-1$ //$NON-NLS-2$
					case 2:
						return this.getTables(database, catalog, schema, nameFilter, new String[] {"VIEW"}, monitor); //$NON-NLS-1$
					case 3:
						return this.getTables(database, catalog, schema, nameFilter, new String[] {"ALIAS", "SYNONYM"}, monitor); //$NON-NLS-1$ //$NON-NLS-2$
					default:
						// Any other subkind passes no type list, so the lookup is not limited to
						// particular table types.
						return this.getTables(database, catalog, schema, nameFilter, null, monitor);
				}

			case 512:
				return this.getColumns(table, nameFilter, monitor);

			case 1024:
				return this.getIndexes(table, nameFilter, monitor);

			case 65536:
				return this.getProcedures(database, catalog, schema, nameFilter, monitor);

			case 131072:
				IProcedure procedure = (IProcedure) parent.getAdapter(IProcedure.class);
				return this.getProcedureColumns(procedure, monitor);

			case 2048:
				return this.getExportedKeys(table, nameFilter, monitor);

			case 4096:
				return this.getImportedKeys(table, nameFilter, monitor);
				
			default:
				// An unsupported category only prints a warning. No exception is thrown, and the
				// caller gets an empty, modifiable list.
				System.err
						.println("Warning: type " + Integer.toHexString(type) + " is not supported by the DefaultDbInformationRetriever"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return new ArrayList();
	}


	/** 
	 * Returns in the given database a single database element for the given type and the given
	 * element description.
	 * 
	 * @param database the database in which to search the element; cannot be null.
	 * @param catalog the <i>optional</i> catalog in which to search the element; if no catalog is existing
	 * in the given database, <tt>null</tt> can be passed and will be ignored.
	 * @param schema the <i>optional</i> schema in which to search the element; if no 
	 * catalog is existing in the given database, <tt>null</tt> can be passed and will be ignored. 
	 * @param table a <i>optional</i> table in which to search a column or an index; if <tt>type</tt> parameter
	 * does not specify a column or an index, this parameter will be ignored.
	 * @param nameFilter model object caching a name pattern and flags which define name matching rules.
	 * @param type type of the element, which an element among those constants defined in
	 * <tt>IDbElement</tt> class.
	 * @return a single database element for the given type and the given
	 * element description, or <tt>null</tt>, if no element could be found in the given database for 
	 * the given input parameters.
	 * @throws DataException, if an error occurs.
	 * 
	 * @see com.m.madmin.core.IDbInformationRetriever#getDbElement(IDatabase, ICatalog, ISchema, ITable, ElementFilter, int, IProgressMonitor)
	 */
	public IDbElement getDbElement(IDatabase database, ICatalog catalog, ISchema schema, ITable table, ElementFilter nameFilter, int type, IProgressMonitor monitor) throws DataException {
		// All four elements are checked even when the type does not use them, so table must be a
		// Table or null for every type.
		this.checkImplementation(database, catalog, schema);
		this.checkImplementation(table, "table", Table.class); //$NON-NLS-1$
		
		Database databaseImpl = (Database) database;
		Catalog catalogImpl = (Catalog) catalog;
		Schema schemaImpl = (Schema) schema;
		Table tableImpl = (Table) table;

		// nameFilter must not be null. Its included pattern is used as one exact name, not as a
		// pattern.
		String name = nameFilter.getIncludedNamePattern();
		// The full type is compared here, without masking. A table code with a subkind such as 257
		// therefore matches nothing and returns null, unlike in getDbElements.
		if( type == 288 ) {

			return this.getDatabase(name);
		} else if( type == 32 ) {

			return this.getCatalog(databaseImpl, name, monitor);
		} else if( type == 48 ) {

			return this.getSchema(databaseImpl, catalogImpl, name, monitor);
		} else if( type == 256 ) {

			// The table name is always matched case-sensitively.
			return getTable(database, catalog, schema, name, false, monitor);
		} else if( type == 512 ) {

			return this.getColumn(tableImpl, name);
		} else if( type == 1024 ) {

			return this.getIndex(tableImpl, name);
		} else if( type == 65536 ) {

			return this.getProcedure(databaseImpl, catalogImpl, schemaImpl, name, monitor);
		}
		// Types 131072, 2048 and 4096 and any other code are not supported here and return null.
		return null;
	}

    /** 
     * @see com.m.madmin.core.IDbInformationRetriever#getDatabaseInfo(IDatabase)
     */
	public Properties getDatabaseInfo(IDatabase database) {
		return this.dataspace.getJdbcManager().getDatabaseInfo(database);
	}

	/**
	 * Does nothing.
	 */
	public void startup(Preferences preferences) {
	}

	// methods related to getDbElement (internal use) ----------------------------------------------------------

	protected IDatabase getDatabase(String name) {
		return this.dataspace.getRoot().getDatabase(name);
	}

	protected ICatalog getCatalog(Database database, String name, IProgressMonitor monitor) throws DataException {
		// Goes through the dataspace, not the JDBC manager. The first catalog whose name equals
		// the given one wins, and the match is case-sensitive. A null name matches nothing.
		List catalogs = this.dataspace.getCatalogs(database, monitor);

		for (int i = 0; i < catalogs.size(); i++) {

			ICatalog catalog = (ICatalog) catalogs.get(i);

			if( catalog.getName().equals(name) ) {

				return catalog;
			}
		}

		return null;
	}

	protected ISchema getSchema(Database database, Catalog catalog, String name, IProgressMonitor monitor) throws DataException {
		// The same linear, case-sensitive, first-match search as getCatalog, this time over
		// schemas.
		List schemas = this.dataspace.getSchemas(catalog, database, monitor);

		for (int i = 0; i < schemas.size(); i++) {

			ISchema schema = (ISchema) schemas.get(i);

			if( schema.getName().equals(name) ) {

				return schema;
			}
		}

		return null;
	}


	protected IColumn getColumn(Table table, String name) throws DataException {
		return table.getColumn(name);
	}

	protected IIndex getIndex(Table table, String name) throws DataException {
	    IIndex[] indexs = table.getIndexes();
	    for(int i=0; i<indexs.length;i++) 
	    {
	      // Case-sensitive, and the first index with an equal name is returned.
	      if (indexs[i].getName().equals(name))
	        return indexs[i];
	      
	    }
	    return null;
	}

	protected IProcedure getProcedure(Database database, Catalog catalog, Schema schema, String name, IProgressMonitor monitor) {
		return null;
	}

	protected Connection getConnection(IDatabase database) throws DataException {
		return this.dataspace.getJdbcManager().getConnection(database);
	}
	
	// 	check methods -------------------------------------

	/**
	 * Checks that the given parameters are compatible with the implementation classes required
	 * by the retriever. 
	 * 
	 * @param database respectively catalog and schema can be <tt>null</tt>; if not, they must be implemented
	 * by respectively the following classes: <tt>Database</tt>, <tt>Catalog</tt>, <tt>Schema</tt>.
	 *   
	 * @throws DataException if one of the non null given elements is not an instance of its required class.
	 */
	private void checkImplementation(IDatabase database, ICatalog catalog, ISchema schema) throws DataException {

		this.checkImplementation(database, "database", Database.class);  //$NON-NLS-1$
		this.checkImplementation(catalog, "catalog", Catalog.class); //$NON-NLS-1$
		this.checkImplementation(schema, "schema", Schema.class); //$NON-NLS-1$
	}

	/**
	 * @param element, can be <tt>null</tt>;
	 * @param elementName, cannot be <tt>null</tt>;
	 * @param neededClass, cannot be <tt>null</tt>.
	 * @throws DataException if the given element is not null, and is not an instance of the given needed class.
	 */
	private void checkImplementation(IDbElement element, String elementName, Class neededClass) throws DataException {

		// isAssignableFrom also accepts subclasses of neededClass. A null element is always
		// accepted.
		if( element != null && !neededClass.isAssignableFrom(element.getClass())) {

			throw new DataException(CoreMessages.getFormattedString("Retriever.1", //$NON-NLS-1$
					new Object[] {
							elementName,
							element.getClass()}));
		}
	}

	/**
	 * Closes the given result set and its statement.
	 */
	protected void closeResultSetAndStatement(ResultSet resultSet) throws DataException {
		CoreUtil.closeResultSetAndStatement(resultSet);
	}
}
