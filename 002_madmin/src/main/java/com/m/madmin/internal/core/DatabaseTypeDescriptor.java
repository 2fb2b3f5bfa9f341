/*
 * Reads the contributions to the "madmin.core.databaseTypes" extension point and uses them to
 * choose a query builder, an information retriever and an element factory for a given database.
 * Each top-level "database" element is wrapped in a descriptor, and the array of descriptors is
 * built on first use and then kept in a static field. getMatchingConfigByName walks that array in
 * registry order and returns the first child with the requested tag from a descriptor whose
 * criteria match the database. The create methods instantiate that child's class attribute, log
 * any failure and fall back to a default implementation.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.IDatabase;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.CoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Each instance wraps one "database" configuration element and decides whether a database matches
 * its attributes; the static methods do all the lookups over the shared descriptor array.
 */
public class DatabaseTypeDescriptor {

	/**
	 * The wrapped "database" element, never null because the constructor asserts it.
	 */
	private IConfigurationElement fElement;
	/**
	 * Cache filled on the first call to getContributedDatabaseTypes and never cleared in this
	 * class, so the registry is read only once.
	 */
	private static DatabaseTypeDescriptor[] fDescriptors;

	private static final String EXTENSION_POINT_ID = "madmin.core.databaseTypes"; //$NON-NLS-1$
	
	//	database tag
	private static final String TAG_DATABASE = "database"; //$NON-NLS-1$
	/**
	 * The db_* and driver_* attributes are compared for exact equality with the database info
	 * properties in matchesCriteria.
	 */
	private static final String ATTRIBUTE_DB_NAME = "db_name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DB_VERSION = "db_version"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DB_MINOR = "db_minor"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DB_MAJOR = "db_major"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DRIVER_NAME = "driver_name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DRIVER_VERSION = "driver_version"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DRIVER_MINOR = "driver_minor"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DRIVER_MAJOR = "driver_major"; //$NON-NLS-1$
	/**
	 * Matched as a prefix of the connection URL, not by equality.
	 */
	private static final String ATTRIBUTE_JDBC_URL = "jdbc_url"; //$NON-NLS-1$
	
	//	Query builder tag
	private static final String TAG_QUERY_BUILDER = "queryBuilder"; //$NON-NLS-1$
	/**
	 * Read both for executable extensions and for the class of each dbElement, which is loaded
	 * directly from the contributing bundle.
	 */
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	
	
	//	DbElement factory tag 
	
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	/**
	 * Holds a dbElement id written in hexadecimal; getElementDescriptors parses it with radix 16.
	 */
	private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
	
	private static final String TAG_INFORMATION_RETRIEVER = "informationRetriever"; //$NON-NLS-1$	
	private static final String TAG_ELEMENT_FACTORY = "factory"; //$NON-NLS-1$
	private static final String TAG_FACTORY_REFERENCE = "factoryReference"; //$NON-NLS-1$
	private static final String TAG_DB_ELEMENT = "dbElement"; //$NON-NLS-1$
	/**
	 * A comma-separated list, split by CoreUtil.parseString before it is stored in the descriptor.
	 */
	private static final String ATTRIBUTE_CONSTRUCTOR_PARAMS = "constructorParams";//$NON-NLS-1$
	
	/*
	 *	Wrapper for a DB Element Descriptor configuration
	 */
	static class DbElementDescriptor {
		private String name;
		/**
		 * Parsed from the hex type attribute, so "200" becomes 512.
		 */
		private Integer id;
		private Class type;
		private String[] constructorParams;

		/**
		 * Keeps the given array itself rather than a copy.
		 */
		public DbElementDescriptor(Integer id, String name, Class type, String[] params) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.constructorParams = params;
		}

		public Integer getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
		
		public Class getType() {
			return type;
		}
		
		public String[] getConstructorParams() {
			return constructorParams;
		}
	}
	
	/**
	 * Only createDescriptors calls this, once for each "database" element.
	 */
	private DatabaseTypeDescriptor(IConfigurationElement element) {
		Assert.isNotNull(element);
		fElement = element;
	}

	/**
	 * Tries to create a query builder for the given database.
	 * If there is a contributed builder, this will be the value returned;
	 * otherwise, a DefaultQueryBuilder is returned.
	 * 
	 * @param the database whose type is used to search for contributors
	 * @return an IQueryBuilder implementation
	 */
	public static IQueryBuilder createBuilder(IDatabase database) {		
		IQueryBuilder builder = null;		
		// Takes the first queryBuilder child among the matching descriptors, or null when none has
		// one.
		IConfigurationElement builderElement = getMatchingConfigByName(database, TAG_QUERY_BUILDER);
		if (null != builderElement) {
			try {
				// Any exception while creating the class is logged, and builder stays null so the
				// default is used.
				builder = (IQueryBuilder) builderElement.createExecutableExtension(ATTRIBUTE_CLASS);				
			} catch (Exception e) {
				ErrorHandler.logError(CoreMessages.getString("extension.error") + EXTENSION_POINT_ID, e); //$NON-NLS-1$
			}
		}
		// Covers both a missing contribution and a failed instantiation.
		if (null == builder) {
			builder = new DefaultQueryBuilder();
		}
		// Runs for contributed and default builders alike, so every returned builder starts with
		// this database.
		builder.setInitialDatabase(database);
		return builder;
	}
	
	/**
	 * Creates a db information retriever for the given database
	 * 
	 * @param an instance of IDatabase to be used for creating the information retriever
	 * @return an IDBInformationRetriever implementation
	 */	
	public static IDbInformationRetriever createInformationRetriever(IDatabase database) {		
		IDbInformationRetriever retriever = null;		
		IConfigurationElement retrieverElement = getMatchingConfigByName(database, TAG_INFORMATION_RETRIEVER);
		if (null != retrieverElement) {
			try {
				// Unlike the builder, the retriever is not given the database here.
				retriever = (IDbInformationRetriever) retrieverElement.createExecutableExtension(ATTRIBUTE_CLASS);
			} catch (Exception e) {
				ErrorHandler.logError(CoreMessages.getString("extension.error") + EXTENSION_POINT_ID, e); //$NON-NLS-1$
			}
		}
		if (null == retriever) {
			retriever = new DefaultDbInformationRetriever();
		}
		return retriever;
	}
	
	/*
	 * 	Creates an element factory for the given database
	 * 
	 * 	@param an instance of IDatabase to be used in creating the element factory
	 * 	@return an IDbElementFactory implementation
	 */
	public static IDbElementFactory createElementFactory(IDatabase database) {
		IDbElementFactory factory = null;
		// This lookup and the factoryReference lookup below run independently, so they may come
		// from different matching descriptors.
		IConfigurationElement factoryElement = getMatchingConfigByName(database, TAG_ELEMENT_FACTORY);
		if (null != factoryElement) {
			try {
				factory = (IDbElementFactory) factoryElement.createExecutableExtension(ATTRIBUTE_CLASS);
			} catch (Exception e) {
				ErrorHandler.logError(CoreMessages.getString("extension.error") + EXTENSION_POINT_ID, e); //$NON-NLS-1$
			}
		}
		if (null == factory) {			
			DefaultDbElementFactory defaultFactory = new DefaultDbElementFactory();
			// When no descriptor has a factoryReference child, getElementDescriptors receives null
			// and returns null, and that null is what is passed to the default factory.
			defaultFactory.setElementDescriptors(
					getElementDescriptors(getMatchingConfigByName(database, TAG_FACTORY_REFERENCE)));
			factory = defaultFactory;
		} 		
		return factory;
	}
	
	/*
	 * 	Returns an array of DB Element descriptors from the passed configuration.
	 */
	private static DbElementDescriptor[] getElementDescriptors(IConfigurationElement factoryReferenceConfig) {
		// No configuration gives null rather than an empty array.
		if (null == factoryReferenceConfig) {
			return null;
		}
		IConfigurationElement[] elements = factoryReferenceConfig.getChildren(TAG_DB_ELEMENT);		
		List descriptors = new ArrayList();
		//	process each element
		for (int i = 0; i < elements.length; i ++) {
			IConfigurationElement element = elements[i];
			//	load the type
			Class type = null;
			try {
				// Loads the class through the bundle that declared the extension, so classes
				// private to the contributor can be resolved; catching Throwable also covers
				// linkage errors.
				Bundle bundle = Platform.getBundle(element.getDeclaringExtension().getNamespace());
				type = bundle.loadClass(element.getAttribute(ATTRIBUTE_CLASS));
			} catch (Throwable t) {
				ErrorHandler.logError(CoreMessages.getFormattedString(
						"extension.elementError",  //$NON-NLS-1$
						new Object[]{element.getAttribute(ATTRIBUTE_NAME), 
											EXTENSION_POINT_ID}), 
											t);
				// A bad element is logged and skipped; the remaining elements are still processed.
				continue;
			}
			//	get the element id
			String id = element.getAttribute(ATTRIBUTE_TYPE);
			Integer intId = null;
			try {
				// A null attribute or one that is not hexadecimal throws, and the element is
				// logged and skipped; "1A0" parses to 416.
				intId = new Integer(Integer.parseInt(id, 16));
			} catch (Exception e) {
				ErrorHandler.logError(CoreMessages.getFormattedString(
						"extension.elementError",  //$NON-NLS-1$
						new Object[]{element.getAttribute(ATTRIBUTE_NAME), 
											EXTENSION_POINT_ID}), 
											e);
				continue;
			}
			DbElementDescriptor descriptor = new DbElementDescriptor(intId,
									element.getAttribute(ATTRIBUTE_NAME),
									type,
									CoreUtil.parseString(element.getAttribute(ATTRIBUTE_CONSTRUCTOR_PARAMS),",")); //$NON-NLS-1$
			descriptors.add(descriptor);
		}
		//	build the array and return
		return (DbElementDescriptor[]) descriptors.toArray(new DbElementDescriptor[descriptors.size()]);
	}
	
	/*
	 * 	Returns the first configuration element below "elementName" that matches the given database
	 */
	private static IConfigurationElement getMatchingConfigByName(IDatabase database, String elementName) {
		// Registry order decides which matching descriptor wins.
		DatabaseTypeDescriptor[] descriptors = getContributedDatabaseTypes();			
		for (int i = 0; i < descriptors.length; i++) {
			DatabaseTypeDescriptor descriptor = descriptors[i];				
			if (descriptor.matchesCriteria(database)) {
				IConfigurationElement[] elements = descriptor.fElement.getChildren(elementName);
				// A matching descriptor without the requested child is passed over, and the search
				// moves on to the next descriptor.
				if (elements.length > 0) {
					return elements[0];
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the id attribute of the first matching descriptor, whatever children it has; the
	 * result is null when nothing matches or the attribute is absent.
	 */
	public static String getContributedDatabaseTypeId(IDatabase database){
		DatabaseTypeDescriptor[] descriptors = getContributedDatabaseTypes();	
		
		for (int i = 0; i < descriptors.length; i++){
			DatabaseTypeDescriptor descriptor = descriptors[i];
			
			if(descriptor.matchesCriteria(database)) {
				return descriptor.fElement.getAttribute(ATTRIBUTE_ID);
			}
		}
		return null;
	}

	/*
	 * 	Does the supplied database match a configuration?
	 */
	private boolean matchesCriteria(IDatabase database) {
		// A null database never matches any descriptor.
		if (null == database) {
			return false;
		}
		String cDbName = fElement.getAttribute(ATTRIBUTE_DB_NAME);
		String cDdbVersion = fElement.getAttribute(ATTRIBUTE_DB_VERSION);
		String cDbMinor = fElement.getAttribute(ATTRIBUTE_DB_MINOR);
		String cDbMajor = fElement.getAttribute(ATTRIBUTE_DB_MAJOR);
		String cDriverName = fElement.getAttribute(ATTRIBUTE_DRIVER_NAME);
		String cDriverVersion = fElement.getAttribute(ATTRIBUTE_DRIVER_VERSION);
		String cDriverMinor = fElement.getAttribute(ATTRIBUTE_DRIVER_MINOR);
		String cDriverMajor = fElement.getAttribute(ATTRIBUTE_DRIVER_MAJOR);
		String cJdbcUrl = fElement.getAttribute(ATTRIBUTE_JDBC_URL);

		// Properties missing from the info give null, and a null value acts as a wildcard in
		// doesNotMatch.
		Properties info = database.getDatabaseInfo();		
		String dbName = info.getProperty(IDatabase.DB_PRODUCT_NAME);
		String dbVersion = info.getProperty(IDatabase.DB_PRODUCT_VERSION);
		String dbMinor = info.getProperty(IDatabase.DB_MINOR_VERSION);
		String dbMajor = info.getProperty(IDatabase.DB_MAJOR_VERSION);
		String driverName = info.getProperty(IDatabase.DRIVER_PRODUCT_NAME);
		String driverVersion = info.getProperty(IDatabase.DRIVER_PRODUCT_VERSION);
		String driverMinor = info.getProperty(IDatabase.DRIVER_MINOR_VERSION);
		String driverMajor = info.getProperty(IDatabase.DRIVER_MAJOR_VERSION);
		String jdbcUrl = database.getConfiguration().getUrl();
		// Every check runs even after a mismatch; the result is true only if none of them fails.
		boolean match = true;
		if (doesNotMatch(cDbName, dbName)) {
			match = false;
		}
		if (doesNotMatch(cDdbVersion, dbVersion)) {
			match = false;
		}
		if (doesNotMatch(cDbMinor, dbMinor)) {
			match = false;
		}
		if (doesNotMatch(cDbMajor, dbMajor)) {
			match = false;
		}
		if (doesNotMatch(cDriverName, driverName)) {
			match = false;
		}
		if (doesNotMatch(cDriverVersion, driverVersion)) {
			match = false;
		}
		if (doesNotMatch(cDriverMinor, driverMinor)) {
			match = false;
		}
		if (doesNotMatch(cDriverMajor, driverMajor)) {
			match = false;
		}
		
		if (cJdbcUrl != null && jdbcUrl != null) {
			if (!jdbcUrl.startsWith(cJdbcUrl)) {
				match = false;
			}
		}
		return match;
	}
	
	/**
	 * Compares two strings, but returns false if either one is null
	 */
	private boolean doesNotMatch(String config, String real) {
		// A null on either side counts as agreement, so a "database" element with none of these
		// attributes matches every non-null database; for example, config "8" against real null is
		// not a mismatch.
		return (config == null || real == null) ? false : !config.equals(real); 
	}

	/**
	 * Elements with any tag other than "database" are ignored, and the registry order is kept.
	 */
	private static DatabaseTypeDescriptor[] createDescriptors(IConfigurationElement[] elements) {
		List list = new ArrayList(elements.length);
		for (int i = 0; i < elements.length; i ++) {
			IConfigurationElement element = elements[i];
			if (TAG_DATABASE.equals(element.getName())) {
				DatabaseTypeDescriptor descriptor = new DatabaseTypeDescriptor(element);
				list.add(descriptor);
			}
		}
		return (DatabaseTypeDescriptor[]) list.toArray(new DatabaseTypeDescriptor[list.size()]);
	}

	/**
	 * Returns an array of contributed database type descriptors
	 */
	public static DatabaseTypeDescriptor[] getContributedDatabaseTypes() {
		if (fDescriptors == null) {
			// Reads every configuration element contributed to the extension point, including
			// children of other tags that createDescriptors then filters out.
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);			
			fDescriptors = createDescriptors(elements);
		}
		return fDescriptors;
	}
}
