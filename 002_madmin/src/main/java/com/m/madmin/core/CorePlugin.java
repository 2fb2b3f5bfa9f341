package com.m.madmin.core;

import com.m.madmin.core.dom.Node;
import com.m.madmin.core.element.Dataspace;
import com.m.madmin.core.element.DriverManager;
import com.m.madmin.core.element.IDatabase;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.CacheManager;
import com.m.madmin.internal.core.CachedInformationRetriever;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.DatabaseTypeDescriptor;
import com.m.madmin.internal.core.IConfigManager;
import com.m.madmin.internal.parser.ParserFactory;
import com.m.madmin.internal.parser.ast.Substitution;
import com.m.madmin.parser.IProblemRequestor;
import com.m.madmin.parser.ISQLParser;
import com.m.madmin.parser.ISQLParserFactory;
import com.m.madmin.parser.IScanner;
import com.m.madmin.parser.ISubstitution;
import com.m.madmin.parser.ast.NodeBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 *
 */
public class CorePlugin extends Plugin {

	/** The unique identifier of this plugin.*/
	public static final String PLUGIN_ID = "madmin.core"; //$NON-NLS-1$
	
	/** Option ID for JDBC debugging. */
	public static final String DEBUG_OPTION_JDBC = PLUGIN_ID + "/jdbc"; //$NON-NLS-1$
	
	/** Option ID for listener debugging. */
	public static final String DEBUG_OPTION_LISTENERS = PLUGIN_ID + "/listeners"; //$NON-NLS-1$
	
	/** Option ID for cache debugging. */
	public static final String DEBUG_OPTION_CACHE = PLUGIN_ID + "/cache"; //$NON-NLS-1$
	
	/** Preference ID for basic update mode. */
	public static final String PREF_BASIC_UPDATE = "basic_update"; //$NON-NLS-1$
	
	/** Preference ID for showing indexes. */
	public static final String PREF_SHOW_INDEXES = "show_indexes"; //$NON-NLS-1$
	
	/** Preference ID for showing foreign keys. */
	public static final String PREF_SHOW_FOREIGN_KEYS = "show_foreign_keys"; //$NON-NLS-1$
	
	/** Preference ID for showing primary keys. */
	public static final String PREF_SHOW_PRIMARY_KEYS = "show_primary_keys"; //$NON-NLS-1$
	
	/** The shared instance. */
	private static CorePlugin fPlugin;
	
	private static DriverManager driverManager;
	
	private static ConfigManager configManager;
	
	private static Dataspace dataspace;
	
	/** Maps IDatabase to a parser factory. */
	private Map mappedParserFactories = new HashMap();
	
	/** Maps IDatabase to a query builder. */
	private Map mappedBuilders = new HashMap();
	
	/** Maps IDatabase to a dbInformationRetriever. */
	private Map mappedRetrievers = new HashMap();
	
	/** Maps IDatabase to an element factory. */
	private Map mappedFactories = new HashMap();
	
	/**
	 * The constructor.
	 */
	public CorePlugin() {
		// getDefault returns null until the platform has created this plugin.
		fPlugin = this;
	}

	/**
	 * Returns the single instance of this plugin class. 
	 */
	public final static CorePlugin getDefault() {
		return fPlugin;
	}

	/**
	 * Initializes a preference store with default preference values for this plug-in.
	 *
	 * @param store the preference store to fill
	 */
	private final void initDefaults(Preferences store) {
		store.setDefault(PREF_BASIC_UPDATE, false);
		store.setDefault(PREF_SHOW_PRIMARY_KEYS, true);
		store.setDefault(PREF_SHOW_FOREIGN_KEYS, true);
		store.setDefault(PREF_SHOW_INDEXES, true);
	}
	
	/**
	 * @return a singleton instance of <code>Dataspace</code> 
	 */
	public static Dataspace getDataspace() {
		if (dataspace == null) {
			dataspace = new Dataspace();
			dataspace.startup();
		}
		return dataspace;
	}
	
	/**
	 * 
	 * @return the singleton instance of <code>DriverManager</code>
	 */
	public static DriverManager getDriverManager() {
		if (driverManager == null) {
			driverManager = new DriverManager();
		}
		return driverManager;
	}
	
	/**
	 * 
	 * @return the singleton instance of <code>ConfigManager</code>
	 */
	public static IConfigManager getConfigManager() {
		if (configManager == null) {
			configManager = new ConfigManager();
			configManager.startup();
		}
		return configManager;
	}
	
	private static boolean isLogLevelDebug = false;

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		initDefaults(getPluginPreferences());
		
		String[] args = Platform.getApplicationArgs();
		// Only the first application argument is checked, and it must start with
		// "-isLogLevelDebug" and end with "true". Otherwise INFO is used.
		if(args.length > 0 && args[0].startsWith("-isLogLevelDebug") && args[0].endsWith("true")){
			isLogLevelDebug = true;
		}
		if(isLogLevelDebug){
			// level means which messages will be printed 
			Logger.initLogger("DEBUG");			
		}else{
			Logger.initLogger("INFO");
		}
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Preferences are saved before the managers shut down. Only the managers created through
		// their getters are shut down, and super.stop runs last.
		savePluginPreferences();
		if (dataspace != null)
			dataspace.shutdown();
		if (driverManager != null)
			driverManager.shutdown();	
		if (configManager != null)
			configManager.shutdown();
		// A restarted plug-in creates them anew, so the configurations are read again.
		dataspace = null;
		driverManager = null;
		configManager = null;
		super.stop(context);
	}
	
	/**
	 * 
	 * @param database database
	 * @return query builder to use
	 */
	public static IQueryBuilder getQueryBuilder(IDatabase database) {
		// One builder is created per database and kept for the life of the plugin. The map key is
		// the IDatabase's equals and hashCode.
		Assert.isNotNull(database);
		Map builders = getDefault().mappedBuilders;
		IQueryBuilder builder = (IQueryBuilder)builders.get(database);
		if (builder == null) {
			builder = DatabaseTypeDescriptor.createBuilder(database);
			builders.put(database, builder);
		}
		return builder;
	}
	
	public static IDbInformationRetriever getDbInformationRetriever(IDatabase database, boolean useCache) {
		Assert.isNotNull(database);
		Map retrievers = getDefault().mappedRetrievers;
		IDbInformationRetriever retriever = (IDbInformationRetriever)retrievers.get(database);
		if (retriever == null) {
			retriever = DatabaseTypeDescriptor.createInformationRetriever(database);
			// The first call for a database decides whether the stored retriever is wrapped with
			// the cache. A later call with useCache true gets whatever was stored first.
			if (useCache) {
				retriever = new CachedInformationRetriever(retriever, (CacheManager)getDataspace().getCacheManager());
			}
			retrievers.put(database, retriever);
		} else if (retriever instanceof CachedInformationRetriever &&
				!useCache) {
			// The map keeps the cached wrapper; this call bypasses the cache by returning its
			// delegate.
			retriever = ((CachedInformationRetriever)retriever).getDelegate();
		}
		return retriever;
	}
	
	/**
	 * 
	 * @param database database
	 * @return element factory to use
	 */
	public static IDbElementFactory getDbElementFactory(IDatabase database) {
		// Like the builders, one factory per database is created on first use and then reused.
		Map factories = getDefault().mappedFactories;
		IDbElementFactory factory = (IDbElementFactory)factories.get(database);
		if (factory == null) {
			factory = DatabaseTypeDescriptor.createElementFactory(database);
			factories.put(database, factory);
		}
		return factory;
	}
	
	public static Node createTree(IDatabase database, String statement, IProblemRequestor requestor, int defaultKind) {
		try {
			// defaultKind 0 parses a whole document; any other value parses an extended argument.
			ISQLParser parser = getParserFactory(database).newParser(requestor, false);
			return (new NodeBuilder()).convert((defaultKind == 0 ? parser.getDocument(statement) :
				parser.parseExtArgument(statement)));
		} catch (Throwable cause) {
			Logger.error(cause);
		}
		return null;
	}

	/**
	 * 
	 * @param database
	 * @return a parser factory for the specified <code>IDatabase</code>
	 */
	public static ISQLParserFactory getParserFactory(IDatabase database) {
		CorePlugin core = getDefault();
		// There is one parser factory per database, so scanners and parsers for one database share
		// the same factory.
		ISQLParserFactory factory = (ISQLParserFactory)core.mappedParserFactories.get(database);
		if (factory == null) {
			factory = new ParserFactory(database);
			core.mappedParserFactories.put(database, factory);
		}
		return factory;
	}
	
	/**
	 * 
	 * @param database
	 * @param query
	 * @return all substitution found in the specified query text
	 */
	public ISubstitution[] extractSubstitutions(IDatabase database, String query) {
		IScanner scanner = getParserFactory(database).newScanner();
		scanner.init(query);
		ArrayList substitutions = new ArrayList();
		int next = scanner.getNext();
		// The loop stops at either of the two end token kinds; every other token is taken as a
		// substitution.
		while (next != 67 && next != 48) /* till EOF */ {
			String subsString = scanner.getCurrentTokenSource();
			/* remove "${" and "}" */
			subsString = subsString.substring(2, subsString.length()-1);
			// Only the first comma splits off the type. "${id, INTEGER}" gives the name "id" and
			// the type CoreUtil.getType("INTEGER"). The name part is not trimmed.
			int index = subsString.indexOf(',');
			int type = 0;
			boolean typeSet = false;
			if (index != -1) {
				type = CoreUtil.getType(subsString.substring(index+1).trim());
				typeSet = true;
				subsString = subsString.substring(0, index);
			}
			// Without a comma, the one-argument constructor is used and no type is set.
			substitutions.add(typeSet ? new Substitution(subsString, type) : new Substitution(subsString));
			next = scanner.getNext();
		}
		return (ISubstitution[])substitutions.toArray(new ISubstitution[substitutions.size()]);
	}
	
	private ScopedPreferenceStore preferenceStore;
	
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			// The store is created on first use, in instance scope, under the bundle's symbolic
			// name.
			preferenceStore = new ScopedPreferenceStore(new InstanceScope(), getBundle().getSymbolicName());
		}
		return preferenceStore;
	}
}
