/*
 * Coordinates a database workspace. startup() builds the property, JDBC, file-system and cache
 * managers, and shutdown() disconnects open databases and stops them again. Connection calls are
 * delegated to the JdbcManager and announced to state-change listeners. Lookups of catalogs,
 * schemas, tables, columns, indexes and keys combine offline copies held by the file-system or
 * cache manager with live results from an information retriever, which is consulted only while the
 * database is connected. DbElement instances call back into this object to register themselves,
 * read and write properties, and raise state-change events.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ElementFilter;
import com.m.madmin.core.ICacheManager;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.IErrorHandler;
import com.m.madmin.core.IMemento;
import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.CacheManager;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.core.IMessageListener;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.Migration;
import com.m.madmin.internal.core.Procedure;
import com.m.madmin.internal.core.PropertyManager;
import com.m.madmin.internal.core.StateChangeEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.PlatformObject;

/*
 * The implementation of IDataspace
 */
public class Dataspace extends PlatformObject implements IDataspace {	
	
    private DataRoot root;
    private FileSystemManager fileSystemManager;
    private JdbcManager jdbcManager;
    private PropertyManager propertyManager;
    private IErrorHandler errorHandler;
    private CacheManager cacheManager;
    /**
     * Created at the end of startup() and set to null by shutdown(), so adding, removing or firing
     * state listeners is only valid between those two calls.
     */
    private List stateChangeListeners;
	/**
	 * Shared, fixed-size empty result returned by the lookups when there is nothing offline to
	 * offer; callers cannot add to it.
	 */
	private final static List EMPTY_LIST = Arrays.asList(new Object[0]);
	/**
	 * Enables timing output in fireStateChanged only when the plug-in is debugging and the
	 * listeners debug option is set to true.
	 */
	protected final static boolean DEBUG_LISTENERS = CorePlugin.getDefault().isDebugging() && 
	Boolean.valueOf(Platform.getDebugOption("madmin.core/listeners")).booleanValue();
	
 		
	/**
	 * Message listeners are kept by the JdbcManager, so they can only be added after startup() has
	 * created it.
	 */
	public void addMessageListener(IMessageListener listener) {
		jdbcManager.addMessageListener(listener);
	}

	public void removeMessageListener(IMessageListener listener) {
		jdbcManager.removeMessageListener(listener);
	}
	
	/**
	 * The contains check keeps a listener from being registered twice and therefore notified twice
	 * per event.
	 */
	public void addStateChangeListener(IStateChangeListener listener) {
		if (!stateChangeListeners.contains(listener))
			stateChangeListeners.add(listener);		
	}

	public void removeStateChangeListener(IStateChangeListener listener) {
		stateChangeListeners.remove(listener);
	}
	
	/**
	 * Notifies every registered state listener, in registration order, on the calling thread.
	 */
	protected void fireStateChanged(StateChangeEvent event) {
		long t0 = DEBUG_LISTENERS ? System.currentTimeMillis() : 0;
		// Copies the listeners into an array so that a listener added or removed during
		// notification, including the removal below, does not disturb the loop.
		IStateChangeListener[] listeners = (IStateChangeListener[]) 
			stateChangeListeners.toArray(new IStateChangeListener[stateChangeListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			IStateChangeListener listener = listeners[i];
			try {
				listener.stateChanged(event);
			} catch (Throwable t) {
				// A listener that throws anything is dropped for good, and the remaining listeners
				// are still notified.
				removeStateChangeListener(listener);// Don't fail for this
			}
		}		
		// Prints elapsed time only when debugging is on and at least one listener was called.
		if (DEBUG_LISTENERS && listeners.length > 0)
			System.out.println("Notified " + listeners.length + " state listeners: " + event + ": " + 
				(System.currentTimeMillis() - t0) + "ms");
	}
		
	public IDataRoot getRoot() {
		return root;
	}	
	
	public boolean isConnected(IDatabase database) {
	    if (jdbcManager.isConnected(database))	        
	        return true;
		return false;		
	}
	
	public IDatabase createDatabase(IConfiguration configuration) {
		return new Database(configuration, this);
	}

	/**
	 * Fires TYPE_DATABASE_OPENED only if the database reports itself connected after the attempt.
	 * A failed open therefore raises no event, but its DataException still propagates.
	 */
	public void openConnection(final IDatabase database, String password)
        throws DataException 
	{
		Assert.isLegal(database instanceof Database);
		try {		    
	        jdbcManager.openConnection((Database) database, password);
		} finally {
		    if (database.isConnected())
		        fireStateChanged(new StateChangeEvent(database, StateChangeEvent.TYPE_DATABASE_OPENED));
		}
	}

	public void closeConnection(IDatabase database) throws DataException {		
		try {
		    jdbcManager.closeConnection(database);
		} finally {
		    // Unlike opening, the closed event fires even when closeConnection throws, so
		    // listeners always see the close attempt.
		    fireStateChanged(new StateChangeEvent(database, StateChangeEvent.TYPE_DATABASE_CLOSED));		    
		}		
	}

	public boolean checkConnection(IDatabase database) throws Exception {
	    return jdbcManager.checkConnection(database);
	}
	
	public JdbcManager getJdbcManager() {
		return jdbcManager;
	}	
	
	public FileSystemManager getFileSystemManager() {
		return fileSystemManager;
	}
	/**
	 * Order matters here: the root must exist before it is registered as a config listener, and
	 * Migration.importCache needs both the file-system and cache managers already started.
	 */
	public void startup() {
	    propertyManager = new PropertyManager();
	    propertyManager.startup();
	    
	    root = new DataRoot(this);    
		CorePlugin.getConfigManager().addConfigListener(root);		
		
		jdbcManager = new JdbcManager();
		jdbcManager.startup(CorePlugin.getDefault().getPluginPreferences());		
		
		fileSystemManager = new FileSystemManager();
		fileSystemManager.startup();		
		
		cacheManager = new CacheManager();
		cacheManager.startup();		
		Migration.importCache(fileSystemManager, cacheManager);
		
		stateChangeListeners = new ArrayList();
	}
	
	/**
	 * Connected databases are disconnected first, while the managers are still running. A
	 * disconnect failure is logged and the loop carries on with the next database.
	 */
	public void shutdown() {
		// Disconnect from all databases
		IDatabase[] databases = getRoot().getDatabases();
		for (int i = 0; i < databases.length; i++) {
			try {
				if (databases[i].isConnected())
					databases[i].disconnect();
			} catch (DataException e) {
					Logger.error("Problems disconnecting from " + databases[i], e);
			}
		}
				
		fileSystemManager.shutdown();
		cacheManager.shutdown();    
		jdbcManager.shutdown();
		propertyManager.shutdown();
		
		// Mirrors startup(), detaching the root from the config manager after the managers are
		// stopped.
		CorePlugin.getConfigManager().removeConfigListener(root);		
		
		stateChangeListeners.clear();
		stateChangeListeners = null;
	}
	
	/**
	 * Only invalidates the file-system copy of an element that is available offline and whose
	 * database is currently disconnected; a null element or any other case does nothing.
	 */
	public void refresh(IDbElement element) throws DataException {
		IDatabase database = element != null ? (IDatabase)element.getAdapter(IDatabase.class) : null;
		boolean offline = element != null && element.isOffLineAvailable();
		if (offline && database != null && !database.isConnected()) {
			fileSystemManager.invalidate(element);			
		}		
	}
	
	public ICacheManager getCacheManager() {
		return cacheManager;
	}
	
	public PropertyManager getPropertyManager() {
	    return propertyManager;
	}
	
	/**
	 * When disconnected, the offline list is returned as is; otherwise live results are merged
	 * with it.
	 */
	public List getCatalogs(Database database, IProgressMonitor monitor) throws DataException {
		List offline = fileSystemManager.getCatalogs(database);
		boolean connected = isConnected(database);
		if (!connected)
			return offline;
		IDbInformationRetriever retriever = getInformationRetriever(database);
		List online = retriever.getDbElements(database, database, null, 32, monitor);		
        // removeAll followed by addAll makes offline entries replace equal live ones and places
        // them at the end. For example, live [A, B] and offline [B, C] give [A, B(offline), C].
        online.removeAll(offline);
        online.addAll(offline);
		return online;
	}
	
	public List getSchemas(Catalog catalog, Database database, IProgressMonitor monitor)
	    throws DataException 
	{
		List offline = fileSystemManager.getSchemas(catalog, database);
		boolean connected = isConnected(database);
		if (!connected)
			return offline;		
		IDbInformationRetriever retriever = getInformationRetriever(database);
		// With no catalog, schemas are requested directly under the database.
		IContainer parent = (catalog != null) ? catalog : database;
		List online = retriever.getDbElements(database, parent, null, 48, monitor);
		online.removeAll(offline);
		online.addAll(offline);
		return online;
	}
	
	public List getTables(Catalog catalog, Schema schema, Database database, IProgressMonitor monitor)
	    throws DataException 
	{		    
		// The parent is the most specific non-null container: schema, else catalog, else database.
		// Offline tables come from the cache manager, not from the file system manager.
		IContainer parent = (schema != null) ? schema : ((catalog != null) ? catalog : database);
		List offline = cacheManager.findElements(parent, null, 256);		
		boolean connected = isConnected(database);
		if (!connected)
			return offline;
		IDbInformationRetriever retriever = getInformationRetriever(database);
		List online = retriever.getDbElements(database, parent, null, 256, monitor);
		online.removeAll(offline);
		online.addAll(offline);
		return online;				
	}
	
	/**
	 * Fetches the offline copy first so it can still be returned when disconnected; when
	 * connected, the live table is looked up by name through an ElementFilter that honours
	 * ignoreCase.
	 */
	public ITable getTable(Database database, Catalog catalog, Schema schema, 
            String tableName, boolean ignoreCase, IProgressMonitor monitor)
	    throws DataException
	{
		Table offline = fileSystemManager.getTable(catalog, schema, tableName, database);	
		boolean connected = isConnected(database);
		if (!connected) {
			return offline;
		}
		IDbInformationRetriever retriever = getInformationRetriever(database);
		ElementFilter nameFilter = new ElementFilter(tableName, ignoreCase);		
		ITable online = (ITable) retriever.getDbElement(database, catalog, schema, null, nameFilter,
                            256, monitor);
		
		boolean isIot = false;
		
		// Any error while checking the IOT status is logged and leaves the table unflagged, so the
		// lookup still succeeds.
		try {
			isIot = isIot(database.getConnection(), schema.getName(), tableName);
			if(isIot)
				online.setIsIot(true);
		} catch(Exception ex) {
			Logger.error(ex);
		}			
		
		if (!(online instanceof Table)) {
			ErrorHandler.logError("Table implementation is not compatible: " + 
					(online != null ? online.getClass() : null), null);
		}
		Table onlineImpl = (Table) online;
		// The live object is returned, but it takes over the cached columns, indexes, key
		// references and freshness bits from the offline copy and is marked available offline.
		if (offline != null && onlineImpl != null) {
			// Copy the offline properties explicitly
			onlineImpl.setOffLineAvailable(true);
			onlineImpl.columns = offline.columns;
			onlineImpl.upToDate = offline.upToDate;
			onlineImpl.indexes = offline.indexes;
			onlineImpl.primaryKey = offline.primaryKey;
			onlineImpl.primaryKeyRefs = offline.primaryKeyRefs;
			onlineImpl.foreignKeyRefs = offline.foreignKeyRefs;
			// The offline int-keyed user data is re-stored as string properties, persistently,
			// through setUserData(String, Object, boolean).
			if (offline.keys != null) {
				for (int i = 0; i < offline.keys.length; i++) {
					onlineImpl.setUserData(Integer.toString(offline.keys[i]), offline.values[i], true);
				}					
			}
		}		
		return online;
	}
	
	public List getTypes(Database database, IProgressMonitor monitor) throws DataException {
		getInformationRetriever(database);
		// TODO: Not yet supported
		System.err.println("TODO");
		return new ArrayList();
    }
	
	/**
	 * Indexes, like exported and imported keys below, have no offline fallback; a disconnected
	 * database yields the shared empty list.
	 */
	public List getIndexes(Table table, IProgressMonitor monitor) throws DataException {
		if (isConnected(table.database)) {
			IDbInformationRetriever retriever = getInformationRetriever(table.getDatabase());
			return retriever.getDbElements(table.database, table, null, 1024, monitor);
		} else
			return EMPTY_LIST;
	}
	
	/**
	 * The offline column list is loaded only for tables marked available offline and is the result
	 * when disconnected; otherwise the live columns are returned.
	 */
	public List getColumns(Table table, IProgressMonitor monitor) throws DataException {
	    List offlineColumns = null;
	    if (table.isOffLineAvailable()) {
	        Table offlineTable = fileSystemManager.getTable(table.catalog, table.schema, table.name, table.database);
	        if (offlineTable != null) {
	        	offlineColumns = offlineTable.columns;
	        }
	    }
	    
	    if (isConnected(table.database)) {	    
    		IDbInformationRetriever retriever = getInformationRetriever(table.getDatabase());	
			List onlineColumns = retriever.getDbElements(table.database, table, null, 512, monitor);
    		// User data is copied by position and only when both lists have the same size. With
    		// three offline and three live columns, column i gets the data of offline column i;
    		// with four live columns, nothing is copied.
    		if (offlineColumns != null && offlineColumns.size() == onlineColumns.size()) {
    			int n = onlineColumns.size();
    			for (int i = 0; i < n; i++) {
    				Column online = (Column) onlineColumns.get(i);
    				Column offline = (Column) offlineColumns.get(i);
    				if (offline.keys != null) {
    					for (int j = 0; j < offline.keys.length; j++) {
    						online.setUserData(Integer.toString(offline.keys[j]), offline.values[j], true);
    					}					
    				}		        
    		    }
    		}
    		return onlineColumns;
    	} else {
	        return (offlineColumns != null) ? offlineColumns : EMPTY_LIST; 
	    }
	}

	/**
	 * Unlike the table version, no offline user data is carried over: when connected, the live
	 * columns are returned unchanged.
	 */
	public List getColumns(Procedure procedure, IProgressMonitor monitor) throws DataException {
	    List offlineColumns = null;
	    if (procedure.isOffLineAvailable()) {
	        Procedure offlineProc = 
	        	fileSystemManager.getProcedure(procedure.catalog, procedure.schema, 
	        			procedure.name, procedure.database);
	        if (offlineProc != null) {
	        	offlineColumns = offlineProc.columns;
	        }
	    }
	    
	    if (isConnected(procedure.database)) {	    
    		IDbInformationRetriever retriever = getInformationRetriever(procedure.database);	
			List onlineColumns = retriever.getDbElements(procedure.database, procedure, null, 
					131072, monitor);
    		return onlineColumns;
    	} else {
	        return (offlineColumns != null) ? offlineColumns : EMPTY_LIST; 
	    }
	}

	
	public List getExportedKeys(Table table, IProgressMonitor monitor) throws DataException {
		if (isConnected(table.database)) {
	    	IDbInformationRetriever retriever = getInformationRetriever(table.database);
			return retriever.getDbElements(table.database, table, null, 2048, monitor);
		} else {
			return EMPTY_LIST;			
		}
	}
	
	public List getImportedKeys(Table table, IProgressMonitor monitor) throws DataException {
		if (isConnected(table.database)) {
			IDbInformationRetriever retriever = getInformationRetriever(table.database);
			return retriever.getDbElements(table.database, table, null, 4096, monitor);
		} else {
			return EMPTY_LIST;			
		}
	}
	
	private IDbInformationRetriever getInformationRetriever(IDatabase database) {
        return CorePlugin.getDbInformationRetriever(database, true);
	}

	public void setErrorHandler(IErrorHandler handler) {
		errorHandler = handler;
	}
	
	public IErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Called from the DbElement constructor; elements created before startup() has built the cache
	 * manager are simply not introspected.
	 */
	public void register(IDbElement element) {
		if (cacheManager != null) {
			cacheManager.introspect(element);
		}
	}

	public void serializeBean(IDbElement element, IMemento data) {
		cacheManager.defaultSerializeBean(element, data);
	}
	
	/**
	 * Queries the Oracle data dictionary view ALL_TABLES for the IOT_TYPE of the table and treats
	 * IOT and IOT_OVERFLOW as index-organized. Every failure is logged and ends in false.
	 */
	private boolean isIot(Connection connection, String schemaName, String tableName)
	{
		final String schemaKey = "OWNER";
		final String tableKey = "TABLE_NAME";
		final String dictionaryView = "ALL_TABLES";
		final String viewColumnName = "IOT_TYPE";
		
		boolean isIot = false;
		
		boolean isIotTypeColExist = false;
		try {
			// Checks first that the IOT_TYPE column exists, so the query is not attempted on a
			// dictionary without it.
			isIotTypeColExist = isColumnExist(connection, dictionaryView, viewColumnName);
		} catch(Exception ex) {
			Logger.error(ex);
		}
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		
		if(isIotTypeColExist) {
			try {
				pstmt = connection.prepareStatement(
						"SELECT " + viewColumnName + " FROM " + dictionaryView 
						+ " WHERE " + schemaKey + " = ? AND " +
						tableKey + " = ?");
				pstmt.setString(1, schemaName);
				pstmt.setString(2, tableName);
				rs = pstmt.executeQuery();
				
				// Only the first row is examined, and a null IOT_TYPE counts as an ordinary table.
				if(rs.next()) {
					final String iotType = rs.getString(1);
					if(iotType != null) {
						if(iotType.equals("IOT") || iotType.equals("IOT_OVERFLOW")) {
							isIot = true;
						}
					}
				}
			} catch(SQLException ex) {
				Logger.error(ex);
			} finally {
				try {
					if(pstmt != null)
						pstmt.close();
					if(rs != null)
						rs.close();
				} catch (SQLException e) {
					Logger.error(e);
				}
			}
		}
		
		return isIot;
	}
	
	/**
	 * Looks the column up in ALL_TAB_COLUMNS and returns true if at least one row matches. Query
	 * errors are logged and give false, while errors raised when closing in finally propagate to
	 * the caller.
	 */
	private boolean isColumnExist(Connection conn, String viewName, String viewColumnName) throws Exception {

		Logger.info("\t--- isColumnExist()");

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try	{
			Logger.debug("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?");
			pstmt = conn.prepareStatement("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?");
			pstmt.setString(1, viewName);
			pstmt.setString(2, viewColumnName);

			rs = pstmt.executeQuery();

			if (rs.next())
				return true;
			else
				return false;
		} catch(Exception ex) {
			Logger.error(ex);
			return false;
		} finally {
			if(pstmt != null)
				pstmt.close();
			if(rs != null)
				rs.close();
		}
	}

}
