package com.m.madmin.core;

import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;

/**
 * Retrieves information about the database model.
 *
 * @see IDatabase
 */
public interface IDbInformationRetriever {
	
	/**
	 * Retrieves elements matching the specified context from the database.
	 * <p>
	 * If no name is specified then all children are retrieved.
	 * </p>
	 * 
	 * @param requester a database from which information about the database model should be returned
	 * @param parent the element to be used as the parent element
	 * @param filter a filter which restricts the result
	 * @param recursionBits computation mask to be used for getting data
	 * @param monitor a progress monitor
	 * @return a list of <code>IDbElement</code>s whose values depend on the other specified parameters
	 * @throws DataException
	 */
	public List getDbElements(IDatabase requester, IContainer parent, ElementFilter filter,
			int recursionBits, IProgressMonitor monitor) throws DataException;
	
	/**
	 * Retrieves one single element as specified for further/extended information.
	 * 
	 * @param requester
	 * @param catalog
	 * @param schema
	 * @param table
	 * @param columnFilter a filter for one column
	 * @param mode the retrieval mode
	 * @param monitor
	 * @return an instance of <code>IDbElement</code> with further information
	 * @throws DataException
	 */
	public IDbElement getDbElement(IDatabase requester,	ICatalog catalog, ISchema schema,
			ITable table, ElementFilter columnFilter, int mode,	IProgressMonitor monitor)
			throws DataException;
	
	/**
	 * Returns some information about a database.
	 * 
	 * @param database a database
	 * @return a list of key-value pairs depending on the specified database
	 */
	public Properties getDatabaseInfo(IDatabase database);
	
	/**
	 * Notifies a retriever about up-front initialization.
	 * 
	 * @param preferences preferences possibly useful for customization
	 * 		of the retriever or <code>null</code>
	 */
	public void startup(Preferences preferences);
}
