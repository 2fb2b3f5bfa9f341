/*
 * Represents one configured database connection as the root of a browsable tree of catalogs,
 * schemas, tables and types. Connection work goes to the inherited dataspace `space` and its JDBC
 * manager, while the configuration supplies the name, URL and credentials. Child lists are loaded
 * lazily from the dataspace, cached in fields, and dropped by refresh so the next getter reloads
 * them. Bits in `upToDate` record which lists were loaded. Table lookups fall back from schema, to
 * the catalog's default schema, to the dataspace. Quoting helpers use the dialect fields for quote
 * character, separator and identifier case.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IType;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.msg.MAdminMessages;
import com.m.madmin.parser.ISubstitution;
import com.m.madmin.parser.ast.IExpression;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

public class Database extends DbElement implements IDatabase {

    /**
     * Cached child lists; null means not yet loaded, and refresh sets them back to null.
     */
    private List types;
    private List catalogs;
    private List schemas;
    private List tables;
    private IConfiguration configuration;

    /**
     * Created lazily by persistQuery; while null, getPersistedQueries returns an empty array.
     */
    protected List persistedQueries;
    protected String catSeparator;
    protected String searchStringEscape;
    /**
     * Quote string used by getCompleteTableName and getCompleteName; removeQuotes uses only its
     * first character.
     */
    public String identifierQuote;
    protected String selectedCatalogName;
    protected boolean catalogInStatement;
    protected boolean schemaInStatement;
    protected boolean hasStringCaseFunction;
    /**
     * Both store-method fields are compared against the IDatabase.STORES_* constants by the
     * storesXxxIdentifiers methods.
     */
    protected int quotedIdentifierStoreMethod;
    protected int unQuotedIdentifierStoreMethod;
    /**
     * Reset to false by refresh; nothing in this class sets it to true.
     */
    protected boolean tableInfoUptoDate;
    protected String warningMessage;
    
    //////////////
    //CONSTRUCTORS
    //////////////
    public Database(IConfiguration configuration, Dataspace dataspace) {
        // The element name comes from the configuration, or is null when no configuration is
        // given.
        super(configuration!=null?configuration.getName():null, dataspace);
        this.configuration = configuration;
    }

    //////////////////
    //PUBLIC METHODS
    //////////////////
    public IConfiguration getConfiguration() {
        return configuration;
    }

    public void connect(String password) throws DataException {
        // The connection is opened first, then the DBA-role check runs through a new AdminQueryMgr
        // and its result is stored on the configuration.
        space.openConnection(this, password);
        AdminQueryMgr qm=new AdminQueryMgr();
        configuration.setDbaRole(qm.hasDBARoleCheck(this)); 
    }
    
    public void reconnect(String password)throws DataException
    {
		// Goes straight to the JDBC manager, so unlike connect the DBA role on the configuration
		// is not re-evaluated.
		space.getJdbcManager().reopenConnection(this, password);    	
    }

    public void disconnect() throws DataException {
        space.closeConnection(this);
    }

    public boolean checkConnection(IDatabase database) throws Exception{
        return space.checkConnection(database);
    }

    public void changePassword(String oldPassword, String newPassword) throws DataException {
        // Only database types 0 and 1 are handled; for any other type the method returns without
        // doing anything.
        switch(configuration.getDatabaseType()) {
            case 0: //$FALL-THROUGH$
            case 1:
                String url = configuration.getUrl();
                Logger.debug("Changing password for " + url);

                // Validation runs before any driver work, so empty, null or unchanged passwords
                // fail without a connection attempt.
                if(oldPassword==null || oldPassword.length()==0) {
                    throw new DataException("Current password is null or empty");
                }
                if(newPassword==null || newPassword.length()==0) {
                    throw new DataException("New password is null or empty");
                }
                if(oldPassword.equals(newPassword)) {
                    throw new DataException("New password is identical to current password");
                }
                Properties info = new Properties();
                String user = configuration.getUser();
                String role = configuration.getRole();
                String charset = configuration.getCharacterset();
                String loginTimeout=configuration.getLoginTimeout();
				String readTimeout=configuration.getReadTimeout();


                // The change is requested by connecting with both the current password and
                // "new_password" in the driver properties; no SQL statement is issued.
                info.setProperty("password", oldPassword);
                info.setProperty("new_password", newPassword);
                if(user!=null) {
                    info.setProperty("user", user);
                }
                if(role!=null) {
                    info.setProperty("internal_logon", role);
                }
                if(charset!=null) {
                    info.setProperty("characterset", charset);
                }
                // add program name
                info.setProperty("program_name", MAdminMessages.getModuleName());
                
				// Timeouts are passed as strings and only when configured; the StringBuffer round
				// trip yields the same text.
				if (loginTimeout != null)
					info.setProperty("login_timeout", new StringBuffer(loginTimeout).toString());
				if (readTimeout != null)
					info.setProperty("read_timeout", readTimeout);

                // The driver comes from the plugin's driver manager, so this temporary connection
                // is separate from the one the dataspace holds for this database.
                Driver driver = CorePlugin.getDriverManager().getDriver(this);
                Connection connection = null;
                try {
                    connection = driver.connect(url, info);
                    // The connection is closed right away because it exists only to carry the
                    // password change.
                    connection.close();
                } catch(Throwable t) {
                    // Any failure, from connect or close, is wrapped in a single DataException.
                    throw new DataException("Couldn't change password", t);
                }
                break;
            default:
                break;
        }
    }

    public boolean isConnected() {
        return space.isConnected(this);
    }

    public void commit() throws DataException {
        try {
            // The commit, rollback and auto-commit methods act on the connection the JDBC manager
            // holds for this database and wrap SQLException in DataException.
            space.getJdbcManager().getConnection(this).commit();
        } catch (SQLException e) {
            throw new DataException(e);
        }
    }

    public void rollback() throws DataException {
        try {
            space.getJdbcManager().getConnection(this).rollback();
        } catch (SQLException e) {
            throw new DataException(e);
        }
    }

    public boolean getAutoCommit() throws DataException {
        try {
            return space.getJdbcManager().getConnection(this).getAutoCommit();
        } catch (SQLException e) {
            throw new DataException(e);
        }
    }

    public void setAutoCommit(boolean autoCommit) throws DataException {
        try {
            space.getJdbcManager().getConnection(this).setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new DataException(e);
        }
    }

    public Connection getConnection() throws DataException
    {
    	try
    	{
    		return space.getJdbcManager().getConnection(this);
    	}
    	catch(DataException e)
    	{
    		// A DataException from the manager is wrapped again, so callers see it as the cause.
    		throw new DataException(e);
    	}
    }

	/**
	 * Returns the current session ID of this DB connection
	 */
	public int getSessionID() throws DataException
	{
		Connection conn = getConnection();
		
		Class clazz = conn.getClass();
		
		// Only connections whose runtime class has one of these two simple names are accepted; any
		// other driver's connection is rejected.
		if ( !clazz.getSimpleName().equals("TbConnection") && !clazz.getSimpleName().equals("MInternalConnection")) //NON-NLS-1$ //NON-NLS-2$
			throw new DataException("This DB is not supported."); //NON-NLS-1$
		
		try {
			// The public no-argument getSessionId method is found and called by reflection, so
			// this class needs no compile-time link to the driver class.
			Method methodGetSessionId = clazz.getMethod("getSessionId");
			Integer sessionId = (Integer)methodGetSessionId.invoke(conn);

			return sessionId.intValue();
		} catch (Exception e) {
			// Reflection failures, a non-Integer result (ClassCastException) and a null result
			// (NullPointerException on intValue) all become DataException.
			throw new DataException(e);
		}
	}

	public String getName() {
		return configuration.getName();
	}

	/**
	 * Each cached catalog, schema and table is refreshed before its list is cleared; types are
	 * only cleared. The lists are then nulled so the next getter reloads them, and the dataspace
	 * is told last.
	 */
	public void refresh() throws DataException {
        if(catalogs!=null) {
            for (int i = 0; i < catalogs.size(); i++) {
                ((Catalog)catalogs.get(i)).refresh();
            }
            catalogs.clear();
        }
        if(schemas!=null) {
            for (int i = 0; i < schemas.size(); i++) {
                ((Schema)schemas.get(i)).refresh();
            }
            schemas.clear();
        }
        if(tables!=null) {
            for (int i = 0; i < tables.size(); i++) {
                ((Table)tables.get(i)).refresh();
            }
            tables.clear();
        };
        if(types!=null) {
            types.clear();
        }
        catalogs=null;
        schemas=null;
        tables=null;
        types=null;
        tableInfoUptoDate=false;
        space.refresh(this);
	}

    public String toString()
    {
        // Calls isConnected, so every toString call queries the dataspace.
        return super.toString()+"["+name+"("+(isConnected()?"":"not ")+"connected)]";
    }

    public IContainer getContainer() {
        // A database is the top of the element tree and has no container.
        return null;
    }

    public ITable[] getPersistedQueries() {
        if(persistedQueries==null) {
            return new ITable[0];
        }
        return (ITable[]) persistedQueries.toArray(new ITable[persistedQueries.size()]);
    }

    /**
     * The first non-empty level wins: catalogs, then schemas, then every table. For example, a
     * database with no catalogs but two schemas returns those two schemas.
     */
    public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
        IDbElement[] elements=getCatalogs(monitor);
        if(elements.length>0) {
            return elements;
        }
        elements=getSchemas(monitor);
        if(elements.length>0) {
            return elements;
        }
        elements=getAllTables(monitor);
        return elements;
    }

    public IType[] getTypes(IProgressMonitor monitor) throws DataException {
        if(types==null) {
            // Loaded once and kept until refresh.
            types=space.getTypes(this, monitor);
        }
        return (IType[]) types.toArray(new IType[types.size()]);
    }

    public ICatalog[] getCatalogs(IProgressMonitor monitor) throws DataException {
        if(catalogs==null) {
            catalogs=space.getCatalogs(this, monitor);
            // Bit 0x20 is set only when the list is actually loaded, not on later cached calls.
            upToDate |= 0x20;
        }
        return (ICatalog[]) catalogs.toArray(new ICatalog[catalogs.size()]);
    }

    public ICatalog getCatalog(String catalogName, IProgressMonitor monitor) throws DataException {
        return getCatalog(catalogName, false, monitor);
    }

    /**
     * Linear search over the cached list that returns the first name match; a null catalogName
     * never matches, so the result is null.
     */
    public ICatalog getCatalog(String catalogName, boolean ignoreCase, IProgressMonitor monitor) throws DataException {
        if(catalogs==null) {
            getCatalogs(monitor);
        }
        for (int i = 0, n=catalogs.size(); i < n; i++) {
            ICatalog catalog = (ICatalog)catalogs.get(i);
            if(ignoreCase) {
                if(catalog.getName().equalsIgnoreCase(catalogName) ) {
                    return catalog;
                }
            } else {
                if(catalog.getName().equals(catalogName) ) {
                    return catalog;
                }
            }
        }
        return null;
    }

    public String getCatalogName() {
        return selectedCatalogName;
    }

    public ISchema[] getSchemas(IProgressMonitor monitor) throws DataException {
        // Unlike the other getters this re-fetches on every call, replacing the cached list with
        // schemas for a null catalog.
        schemas=space.getSchemas(null,this, monitor);
        upToDate |= 0x30;
        return (ISchema[]) schemas.toArray(new ISchema[schemas.size()]);
    }

    public ISchema getSchema(String catalogName, String schemaName, IProgressMonitor monitor) throws DataException {
        return getSchema(catalogName, schemaName, false, monitor);
    }

    /**
     * If catalogName names an existing catalog whose schema array is non-null, only its schemas
     * are searched; otherwise the database-level schemas are. The first name match is returned,
     * e.g. ("C", "hr", true) finds schema "HR" in catalog "C".
     */
    public ISchema getSchema(String catalogName, String schemaName, boolean ignoreCase, IProgressMonitor monitor) throws DataException {
        ISchema[] schemas=null;
        if(catalogName!=null)
        {
            ICatalog catalog=getCatalog(catalogName, ignoreCase, monitor);
            if(catalog!=null)
            {
                schemas=catalog.getSchemas();
            }
        }
        if(schemas==null)
        {
            schemas=getSchemas(monitor);
        }
        if (schemas != null) {
            if(ignoreCase) {
                for (int i = 0; i < schemas.length; i++)
                {
                    ISchema schema = schemas[i];
                    if (schema.getName().equalsIgnoreCase(schemaName))
                    {
                        return schema;
                    }
                }
            }
            else {
                for (int i = 0; i < schemas.length; i++)
                {
                    ISchema schema = schemas[i];
                    if (schema.getName().equals(schemaName))
                    {
                        return schema;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Falls back in order: the named schema, then the default schema of the named catalog, then
     * every table. No progress monitor is passed to the table fetches.
     */
    public ITable[] getTables(String catalogName, String schemaName, IProgressMonitor monitor) throws DataException
    {
        ISchema schema=getSchema(catalogName, schemaName, monitor);
        if (schema != null)
        {
            return schema.getTables(null);
        }
        ICatalog catalog=getCatalog(catalogName, monitor);
        if(catalog!=null)
        {
            return catalog.getDefaultSchema().getTables(null);
        }
        return getAllTables(null);
    }

    public ITable[] getAllTables(IProgressMonitor monitor) throws DataException {
        // Reloads when the list is missing or bit 0x100 is clear. The bit is cleared before
        // loading and set only when internalGetAllTables finishes, so a cancelled load leaves a
        // partial list that the next call replaces.
        if(tables==null || (upToDate & 0x100)==0)
        {
            upToDate &= ~0x100;
            tables=internalGetAllTables(monitor);
        }
        return (ITable[]) tables.toArray(new ITable[tables.size()]);
    }
    
    /**
     * Not supported; always returns null.
     */
    public ITable execute(IExpression expression, ISubstitution[] substitutions) throws DataException
    {
    	return null;
    }
    
    public Object createQuery(String query) throws DataException
    {
    	// Returns whatever the JDBC manager prepares for this query, typed as Object.
    	return space.getJdbcManager().prepareStatement(this, query);
    }

    public ITable execute(String sqlQuery, boolean persistent) throws DataException
    {
    	// Persisting renames the result table to a timestamp and saves it, so the returned table's
    	// name changes when persistent is true.
    	Table table=space.getJdbcManager().getTableFromStatement(this, sqlQuery);
    	if(persistent)
    	{
    		persistQuery(table);
    	}
    	return table;
    }

	/**
	 * Failures loading catalogs or schemas go to ErrorHandler and are treated as an empty level,
	 * so enumeration continues with the next fallback. Cancellation is checked after each fetch
	 * and after each added table, and returns the tables gathered so far.
	 */
	private List internalGetAllTables(IProgressMonitor monitor) throws DataException 
	{
		List allTables=new ArrayList();
        ICatalog[] catalogs=null;
		try
		{
			catalogs = getCatalogs(monitor);
		} catch (DataException e)
		{
			ErrorHandler.handle(e);
		}
        if(monitor!=null && monitor.isCanceled())
        {
            return allTables;
        }
        //if no catalogs loop for default schemas
		if(catalogs==null || catalogs.length==0)
		{
			ISchema[] schemas=null;
			try
			{
				schemas = getSchemas(monitor);
			} catch (DataException e)
			{
				ErrorHandler.handle(e);
			}
            if(monitor!=null && monitor.isCanceled())
            {
                return allTables;
            }
			if(schemas==null || schemas.length==0)
			{
                // With neither catalogs nor schemas, the dataspace is asked for the tables of
                // whatever a lookup of a schema named "%" returns, which is null if none has that
                // exact name.
                allTables.addAll(space.getTables(null,(Schema)getSchema(null,"%",monitor), this, monitor));
			}
			else
			{
				for (int i = 0; i < schemas.length; i++)
				{
                	ITable[] sTables=schemas[i].getTables(monitor);
                	for (int j = 0; j < sTables.length; j++)
					{
						allTables.add(sTables[j]);
                        if(monitor!=null && monitor.isCanceled())
                        {
                            return allTables;
                        }
                	}
				}
			}
		}
		else //loop for catalogs and enumerate all schemas inside
		{
			for (int i = 0; i < catalogs.length; i++)
			{
				ISchema[] schemas=null;
				try
				{
					schemas = catalogs[i].getSchemas();
				} catch (DataException e)
				{
					ErrorHandler.handle(e);
				}
                if(monitor!=null && monitor.isCanceled())
                {
                    return allTables;
                }
				//if no schemas then get default schema
				if(schemas==null || schemas.length==0)
				{
					// A catalog without schemas still contributes the tables of its default
					// schema.
					schemas=new ISchema[]{catalogs[i].getDefaultSchema()};
				}
                for (int j = 0; j < schemas.length; j++)
				{
                	ITable[] sTables=schemas[j].getTables(monitor);
					for (int k = 0; k <sTables.length; k++)
					{
						allTables.add(sTables[k]);
                        if(monitor!=null && monitor.isCanceled())
                        {
                            return allTables;
                        }
					}
				}
			}
		}
		// Set only on a full, uncancelled pass; the early returns above skip it.
		upToDate |= 0x100;
		return allTables;
	}

    public ITable getTable(String catalogName, String schemaName, String tableName, IProgressMonitor monitor) throws DataException {
        return getTable(catalogName, schemaName, tableName, false, monitor);
    }

    public ITable getTable(String catalogName, String schemaName, String tableName, boolean ignoreCase, IProgressMonitor monitor) throws DataException {
        // A null table name returns null before any schema or catalog is loaded.
        if (tableName == null) {
            return null;
        }
        Schema schema = (Schema)getSchema(catalogName, schemaName, ignoreCase, monitor);
        if (schema != null)
        {
            return schema.getTable(tableName, ignoreCase, monitor);
        }
        ICatalog catalog=getCatalog(catalogName, ignoreCase, monitor);
        if(catalog!=null)
        {
            return ((Schema)catalog.getDefaultSchema()).getTable(tableName, ignoreCase, monitor);
        }
        // Last resort when neither schema nor catalog is found: the dataspace searches with null
        // catalog and schema.
        return space.getTable(this, null,null,tableName,ignoreCase, monitor);
    }

    private void persistQuery(Table table) {
        if (table == null) {
            return;
        }
        // The name becomes the current date and time in the default locale's format, so two
        // queries persisted within the same second get the same name.
        table.name = DateFormat.getDateTimeInstance().format(new Date());
        // Works through the table's own database reference rather than this instance.
        if (table.database.persistedQueries == null) {
            table.database.persistedQueries = new ArrayList();
        }
        table.database.persistedQueries.add(table);
        saveTable(table);
    }

    protected void saveTable(Table table) {
        // Both the database and the table are flagged available offline before the whole database
        // is saved; a save failure is only logged and the flags stay set.
        table.database.setOffLineAvailable(true);
        table.setOffLineAvailable(true);
        try {
            space.getFileSystemManager().save(table.database, null, 0);
        } catch (Exception e) {
            ErrorHandler.logError("Couldn't save " + table.database, e);//NON-NLS-1$
        }
    }


    protected void finalize() throws Throwable {
        try {
            // Any error while disconnecting during finalization is ignored.
            disconnect();
        } catch(Throwable t) {
            // If you cannot disconnect then so be it.
        }
    }

    public String getCompleteTableName(String catalogName, String schemaName, String tableName){
        // Catalog and schema parts appear only if non-empty and the dialect allows them in
        // statements. Example: catalogInStatement true, catSeparator ".", identifierQuote "\"" and
        // ("C", "S", "T") give C."S"."T". The catalog is never quoted, and the dot after the
        // schema is added only when a table follows.
        boolean hasCatalog=(catalogName!=null&&catalogName.length()>0&&catalogInStatement);
        boolean hasSchema=(schemaName!=null&&schemaName.length()>0&&schemaInStatement);
        boolean hasTable=(tableName!=null&&tableName.length()>0);
        return (hasCatalog?catalogName+catSeparator:"")+(hasSchema?identifierQuote+schemaName+identifierQuote+(hasTable?".":""):"")+(hasTable?identifierQuote+tableName+identifierQuote:"");
    }

    public String getCompleteName(boolean quoted)
    {
        // Wraps the name in the quote string only when quoting is requested and a quote string is
        // set.
        return quoted?identifierQuote!=null?identifierQuote+name+identifierQuote:name:name;
    }

    /**
     * Removes the identifier quote character outside single-quoted literals and keeps it inside
     * them; single quotes are kept and toggle the literal state, and NUL characters are dropped.
     * Example with quote '"': "A".'b"c' becomes A.'b"c'. With no quote string the input is
     * returned unchanged.
     */
    public String removeQuotes(String string) {
        if (string == null) {
            return null;
        }
        boolean inQuotes=false;
        StringBuffer sb=new StringBuffer();
        if(identifierQuote==null||identifierQuote.length()==0) {
            return string;
        }
        char quote=identifierQuote.charAt(0);
        quote:
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if(c==quote) {
                if(inQuotes) {
                    sb.append(c);
                }
                continue quote;
            }
            switch(c) {
                case '\0':
                    continue quote;
                case '\'':
                    inQuotes=!inQuotes;
                    sb.append(c);
                    continue quote;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    public int getType() {
        return 288;
    }

    public boolean supportsSchema()
    {
        // The same flag decides whether getCompleteTableName emits the schema part.
        return schemaInStatement;
    }

    public boolean supportsCaseConversion()
    {
        return hasStringCaseFunction;
    }

    public boolean supportsCatalogs()
    {
        // The same flag decides whether getCompleteTableName emits the catalog part.
        return catalogInStatement;
    }

    public boolean storesMixedCaseIdentifiers()
    {
        // The three case checks use how unquoted identifiers are stored; quoted identifiers have
        // their own getter.
        return unQuotedIdentifierStoreMethod==IDatabase.STORES_MIXEDCASE;
    }

    public boolean storesLowerCaseIdentifiers()
    {
        return unQuotedIdentifierStoreMethod==IDatabase.STORES_LOWERCASE;
    }

    public boolean storesUpperCaseIdentifiers()
    {
        return unQuotedIdentifierStoreMethod==IDatabase.STORES_UPPERCASE;
    }

    public int getQuotedIdentifierStoreMethod()
    {
        return quotedIdentifierStoreMethod;
    }

    public int getUnquotedIdentifierStoreMethod()
    {
        return unQuotedIdentifierStoreMethod;
    }

    public Properties getDatabaseInfo()
    {
        return space.getJdbcManager().getDatabaseInfo(this);
    }


    /**
     * Removes the autoCommit and connected entries from the map the superclass returns, so those
     * two properties are not offered for this type.
     */
    protected Map getTypePropertyDescriptors()
    {
        Map map=super.getTypePropertyDescriptors();
        map.remove("autoCommit");
        map.remove("connected");
        return map;
    }
    
    public Object getCacheStrategyId() {
        return CACHE_IN_NEW_FILE;
    }
    
    /**
     * Null until the field is assigned.
     */
    public String getWarningMessage()
    {
    	return warningMessage;
    }
}
