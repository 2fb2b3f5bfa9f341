package com.m.madmin.internal.core;

import com.m.madmin.core.ElementFilter;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;

/**
 * Answers element queries from the cache first and consults the delegate only while the database
 * is connected.
 */
public class CachedInformationRetriever implements IDbInformationRetriever {

    private IDbInformationRetriever delegate;
    private CacheManager cacheManager;

    /**
     * Create a new cached information retriever instance
     * based on the given delegate retriever and cache manager.
     *
     * @param retriever the delegate information retriever
     * @param cacheManager the cache manager
     */
    public CachedInformationRetriever(IDbInformationRetriever retriever,
                                      CacheManager cacheManager) {
        Assert.isNotNull(retriever);
        Assert.isNotNull(cacheManager);
        this.delegate = retriever;
        this.cacheManager = cacheManager;
    }

    public List getDbElements(
            IDatabase database,
            IContainer parent,
            ElementFilter nameFilter,
            int type,
            IProgressMonitor monitor) throws DataException {

        // The cache search uses only the filter's included name pattern.
        List offline = cacheManager.findElements(parent,
                nameFilter != null ? nameFilter.getIncludedNamePattern() : null, type);

        // If disconnected then always return the offline
        // elements.
        if (!database.isConnected()) {
            return offline;
        }
        
        // When we are online always search for the online elements.
        List online = delegate.getDbElements(
                database, parent, nameFilter, type, monitor);

        // In case we found an online element in the offline collection replace
        // the online element with the offline element
        online.removeAll(offline);      
        online.addAll(offline);    
        return online;
    }


    public IDbElement getDbElement(
            IDatabase database,
            ICatalog catalog,
            ISchema schema,
            ITable table,
            ElementFilter nameFilter,
            int type,
            IProgressMonitor monitor) throws DataException {    
        // The innermost non-null of table, schema and catalog, otherwise the database.
        IContainer parent = table != null ? 
            (IContainer) table :
                (schema != null ? (IContainer) schema : 
                    (catalog != null ? (IContainer) catalog : 
                        (IContainer) database));
        
        // We always first try to find the element in the cache      
        IDbElement element = cacheManager.get(parent, type,
                nameFilter != null ? nameFilter.getIncludedNamePattern() : null);
        if (element != null) {
           return element;
        }
        if (database.isConnected()) {
            // Not found ? Then ask the delegate information retriever
            return delegate.getDbElement(
                    database, catalog, schema, table, nameFilter, type, monitor);
        }
        // Disconnected and not cached gives null rather than an exception.
        return null;
    }


    public Properties getDatabaseInfo(IDatabase database) {
        return delegate.getDatabaseInfo(database);
    }

    public void startup(Preferences preferences) {
        delegate.startup(preferences);
    }

    public IDbInformationRetriever getDelegate() {
        return delegate;
    }
}
