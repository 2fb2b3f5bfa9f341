/*
 * Keeps the plugin's list of database connection configurations, loading it lazily from a
 * bookmarks XML file in the plugin state location and writing it back. Readers go through
 * getConfigurations, which loads the file on first use and hands out array copies. Add, remove and
 * import change the shared list while holding a lock on it; remove only records an index, which
 * the next saveConfigurations applies before writing. Additions and removals are broadcast to
 * registered listeners, and so are Configuration setter changes, which call notifyListeners here.
 * Export and import use the same element layout as the state file, plus an optional password per
 * configuration carried in a caller-supplied map keyed by name.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.Logger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;

/**
 * 반드시{@link CorePlugin#getConfigManager()}을 이용해서 획득해야 한다.
 */
public class ConfigManager implements IConfigManager {
	// path for create
	private IPath configPath;

	/**
	 * Stays null until the first read, and getConfigurations uses that null to trigger loading;
	 * startup and readConfigurations replace it with a new list. add, remove, save and import lock
	 * on this object.
	 */
	private List<IConfiguration> fConfigurations;
	/**
	 * Raw list of IConfigListener, with no locking of its own; notifyListeners copies it before
	 * each dispatch.
	 */
	private List fConfigListeners = new ArrayList(2);

	/**
	 * Element names shared by saveConfigurations, readConfigurations, exportConfigurations and
	 * importConfigurations, so a rename here changes the file format for all four.
	 */
	private static final String ELEMENT_CONFIG = "config";
	private static final String ELEMENT_NAME = "name";
	private static final String ELEMENT_ALIAS = "alias";
	private static final String ELEMENT_IP = "ip";
	private static final String ELEMENT_PORT = "port";
	private static final String ELEMENT_URL = "url";
	private static final String ELEMENT_SID = "sid";
	private static final String ELEMENT_ROLE = "role";
	private static final String ELEMENT_DATABASE = "database";
	private static final String ELEMENT_LASTCONNECT = "lastconnect";
	private static final String ELEMENT_MAKEDATE = "makedate";
	private static final String ELEMENT_CHARSET = "charset";
	private static final String ELEMENT_LOGINTIMEOUT = "logintimeout";
	private static final String ELEMENT_READTIMEOUT = "readtimeout";
	private static final String ELEMENT_USER = "user";
	private static final String ELEMENT_DEFAULT_SCHEMA = "defaultSchema";
	private static final String ELEMENT_PASSWORD = "password";
	private static final String ELEMENT_BOOKMARKS = "bookmarks";

	private static final String BOOKMARK = "bookmarks.xml";

	/**
	 * Position in the list as it stood when removeConfiguration ran; -1 means no removal is
	 * pending.
	 */
	private int deletedConfig = -1; // intialized with not index

	private boolean isSave;

	/**
	 * 초기화를 수행한다.
	 */
	public ConfigManager() {
		// Only the file path is fixed here; the list is read later, by startup or the first
		// getConfigurations call.
		setConfigPath();
	}

	/**
	 * Sets the Path of the configurations - Dir & File
	 */
	private void setConfigPath() {
		// The state file is resolved under the plugin's state location, so CorePlugin.getDefault()
		// must already be available when the manager is constructed.
		configPath = CorePlugin.getDefault().getStateLocation().append(
				BOOKMARK);
		configPath.toString();
	}

	/**
	 * Returns all the configurations.
	 * 
	 * 
	 * @return
	 */
	public IConfiguration[] getAllConfigurations() {
		return getConfigurations();
	}

	/**
	 * Retrieve the configuration by its name
	 * 
	 * @param name
	 * @return IConfiguration, can be null
	 */
	public IConfiguration getConfiguration(String name) {
		// Matching is by exact, case-sensitive name, and the first match wins; an unknown name
		// gives null.
		IConfiguration ret = null;
		IConfiguration[] configurations = getConfigurations();
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getName().equals(name)) {
				ret = configurations[i];
				break;
			}
		}
		return ret;
	}

	public IConfiguration getConfiguration(Configuration conf) {
		IConfiguration ret = null;
		IConfiguration[] configurations = getConfigurations();
		for (int i = 0; i < configurations.length; i++) {
			// Configuration as shown does not override equals, so for those objects this finds
			// only the very same instance.
			if (configurations[i].equals(conf)) {
				ret = configurations[i];
				break;
			}
		}
		return ret;
	}

	/**
	 * Counts entries with the same name as conf; with checkOptions they must also pass
	 * isConfigurationEqual (type, name, ip, port, user, password, sid, role, charset, timeouts).
	 * For example, two entries named "dev" of which one differs only in port give 2 without
	 * options and 1 with them.
	 */
	public int getConfigurationCount(Configuration conf, boolean checkOptions) {
		int result = 0;
		IConfiguration[] configurations = getConfigurations();
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getName().equals(conf.getName())) {
				if (checkOptions) {
					if (configurations[i].isConfigurationEqual(conf)) {
						result ++;
					} ;
				} else {
					result ++;
				}
			} ;
		}
		return result;
	}

	/**
	 * Save all the configurations
	 * 
	 */
	public void saveConfigurations() {
		try {
			PersistableData memento = PersistableData
					.createWriteRoot(ELEMENT_BOOKMARKS);

			// The configurations in memory are written as they are; the file is not read again, so
			// edits stay and the objects (and their databases) are kept.
			IConfiguration[] configurations = getConfigurations();
            // Holding the list lock keeps add, remove and import from changing the list while
            // entries are applied and serialized.
            synchronized(fConfigurations)  {

            // The index is applied to the list and then reset to -1, so a removal recorded
            // by removeConfiguration is applied at most once.
            if (deletedConfig > -1) {
                // List.remove(int) shifts later entries down, so the recorded index is valid only
                // if the list has not been reordered since removeConfiguration.
                fConfigurations.remove(deletedConfig);
                deletedConfig = -1;
            }

            for (int i = 0; i < fConfigurations.size(); i++) {
                IConfiguration conf = (IConfiguration) fConfigurations.get(i);

                PersistableData data = memento.createChild(ELEMENT_CONFIG);

                // Save all the configurations
                data.putString(ELEMENT_NAME, conf.getName());
                data.putString(ELEMENT_ALIAS, conf.getAlias());
                data.putString(ELEMENT_IP, conf.getIp());
                data.putString(ELEMENT_PORT, conf.getPort());
                data.putString(ELEMENT_URL, conf.getUrl());
                data.putString(ELEMENT_USER, conf.getUser());
                data.putString(ELEMENT_SID, conf.getSid());
                data.putString(ELEMENT_ROLE, conf.getRole());
                // Stored as an integer element; readConfigurations reads it back with getInteger.
                data.putInteger(ELEMENT_DATABASE, conf.getDatabaseType());
                data.putString(ELEMENT_LASTCONNECT, conf.getLastConnect());
                data.putString(ELEMENT_MAKEDATE, conf.getMakeDate());
                data.putString(ELEMENT_CHARSET, conf.getCharacterset());
                data.putString(ELEMENT_LOGINTIMEOUT, conf.getLoginTimeout());
                data.putString(ELEMENT_READTIMEOUT, conf.getReadTimeout());

                // When the defaultSchema field is null, getDefaultSchema returns the same object
                // as the user field, so this identity check leaves the element out in that case.
                if (conf.getDefaultSchema() != conf.getUser()) {
                    data.putString(ELEMENT_DEFAULT_SCHEMA, conf
                            .getDefaultSchema());
                }

            }
            }
			// An empty in-memory snapshot deletes the bookmarks file instead of writing an empty
			// root.
			if (configurations.length == 0) {
				File file = configPath.toFile();
				file.delete();
			}else{
			// FileWriter truncates the existing bookmarks file before the new content is written.
			memento.save(new FileWriter(configPath.toFile()));
			}
		} catch (Exception e) {
			Logger.error("Error while saving the configuration", e);
		}
	}

	/**
	 * Add a configuration
	 * 
	 * @param config
	 */
	public void addConfiguration(IConfiguration config) {
		// A null config fails the assertion before the list is touched.
		Assert.isNotNull(config);

		IConfiguration[] configurations = getConfigurations();
		// Name uniqueness is checked against the snapshot taken just above; on a duplicate name
		// the method returns with no change and no event.
		synchronized (fConfigurations)  {
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getName().equals(config.getName())) {
				return;
			}
		}

			fConfigurations.add(config);
		}
		// Listeners are called outside the lock, after the list already holds the new entry.
		notifyListeners(new ConfigChangedEvent(config, ConfigChangedEvent.CONFIG_ADDED));
	}

	/**
	 * Remove a configuration
	 * 
	 * @param configuration
	 */
	public void removeConfiguration(IConfiguration configuration) {
		Assert.isNotNull(configuration);
		// Removal is by name, and only the first matching entry is marked.
		IConfiguration[] configurations = getConfigurations();
		synchronized (fConfigurations)  {
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getName().equals(configuration.getName())) {
				// Listeners hear CONFIG_REMOVED before the entry leaves the list; the actual
				// removal happens in the saveConfigurations call below, which also rewrites the
				// file.
				notifyListeners(new ConfigChangedEvent(configurations[i],
						ConfigChangedEvent.CONFIG_REMOVED));
					deletedConfig = i;
				break;
			}
		}
		}

		saveConfigurations();
	}

	/**
	 * Reads all the configurations
	 * 
	 */
	public void readConfigurations() {
		// The list is reset first, so a missing or unopenable file leaves an empty list instead of
		// keeping older entries.
		fConfigurations = new ArrayList();
		FileReader reader = null;

		try {
			try {
				reader = new FileReader(configPath.toFile());
			} catch (Exception e) {
				return;
			}

			// A parse or value failure inside this loop is logged, and the entries built before it
			// stay in the list.
			PersistableData memento = PersistableData.createReadRoot(reader);
			PersistableData[] children = memento.getChildren(ELEMENT_CONFIG);
			for (int i = 0; i < children.length; i++) {
				// Create a configuration object
				PersistableData confData = children[i];

				// This constructor also builds a URL from ip, port and sid; the stored URL set
				// right after replaces it.
				Configuration conf = new Configuration(confData
						.getString(ELEMENT_NAME),
						confData.getString(ELEMENT_ALIAS), confData
								.getString(ELEMENT_USER), confData
								.getString(ELEMENT_IP), confData
								.getString(ELEMENT_PORT), confData
								.getString(ELEMENT_SID), confData
								.getString(ELEMENT_LASTCONNECT), confData
								.getString(ELEMENT_MAKEDATE),
						confData.getString(ELEMENT_DEFAULT_SCHEMA), confData
								.getString(ELEMENT_ROLE), confData
								.getInteger(ELEMENT_DATABASE).intValue(),
						confData.getString(ELEMENT_CHARSET));
				conf.setUrl(confData.getString(ELEMENT_URL));
				// The timeouts are not constructor arguments, so they are applied afterwards;
				// these setters fire no events.
				conf.setLoginTimeout(confData.getString(ELEMENT_LOGINTIMEOUT));
				conf.setReadTimeout(confData.getString(ELEMENT_READTIMEOUT));

				// Add the configuration
				fConfigurations.add(conf);

			}
		} catch (Exception e) {
			Logger.error("Error while reading the configuration", e);

		}
	}

	// ===============================================================================================================
	// Event management
	// ===============================================================================================================

	/**
	 * Add a config listener
	 * 
	 * @param listener
	 */
	public void addConfigListener(IConfigListener listener) {
		fConfigListeners.add(listener);
	}

	/**
	 * Remove a config listener
	 * 
	 * @param listener
	 */
	public void removeConfigListener(IConfigListener listener) {
		fConfigListeners.remove(listener);

	}

	/**
	 * Notify the listeners
	 * 
	 * @param event
	 */
	protected void notifyListeners(ConfigChangedEvent event) {
		// Dispatching from a copy lets a listener add or remove listeners during the callback
		// without disturbing this loop.
		IConfigListener[] listeners = (IConfigListener[]) fConfigListeners
				.toArray(new IConfigListener[fConfigListeners.size()]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].configurationChanged(event);
		}
	}

	public IConfiguration[] getConfigurations() {
		// First use loads the file, so callers do not need startup to have run.
		if (fConfigurations == null) {
			readConfigurations();
		}

		// Callers get a fresh array each time, so later list changes never show up in an array
		// already returned.
		return (IConfiguration[]) fConfigurations
				.toArray(new IConfiguration[fConfigurations.size()]);
	}

	/**
	 * Shuts down the configuration manager. Saves all the configurations
	 * (including modifications).
	 */
	public void shutdown() {
		saveConfigurations();
	}

	public void startup() {
		// Discards any unsaved in-memory changes and reloads from the state file.
		readConfigurations();

	}

	/**
	 * Unlike the other addConfiguration, a duplicate name returns the existing entry, so the
	 * caller always gets back the object held in the list.
	 */
	public IConfiguration addConfiguration(String name, String alias,
			String user, String driverClassName, String url,
			String defaultSchema, Properties additionalProperties,
			String[] classpath) {
		Configuration config = new Configuration(name, alias, user,
				driverClassName, url, defaultSchema, additionalProperties,
				classpath);
		IConfiguration[] configurations = getConfigurations();
		synchronized (fConfigurations)  {
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getName().equals(config.getName())) {
				return configurations[i];
			}
		}

			fConfigurations.add(config);
		}

		notifyListeners(new ConfigChangedEvent(config, ConfigChangedEvent.CONFIG_ADDED));

		return config;

	}

	/**
	 * Writes every configuration to fileName; a password is written only for names present in
	 * authInfo.
	 */
	public void exportConfigurations(String fileName, Map authInfo) throws IOException {
		try {
			PersistableData memento = PersistableData
					.createWriteRoot(ELEMENT_BOOKMARKS);

			IConfiguration[] configurations = getConfigurations();

			for (int i = 0; i < configurations.length; i++) {
				IConfiguration conf = (IConfiguration) configurations[i];

				PersistableData data = memento.createChild(ELEMENT_CONFIG);

				// Save all the configurations
				data.putString(ELEMENT_NAME, conf.getName());
				data.putString(ELEMENT_ALIAS, conf.getAlias());
				data.putString(ELEMENT_IP, conf.getIp());
				data.putString(ELEMENT_PORT, conf.getPort());
				data.putString(ELEMENT_URL, conf.getUrl());
				data.putString(ELEMENT_USER, conf.getUser());
				data.putString(ELEMENT_SID, conf.getSid());
				data.putString(ELEMENT_ROLE, conf.getRole());
				data.putInteger(ELEMENT_DATABASE, conf.getDatabaseType());
				data.putString(ELEMENT_LASTCONNECT, conf.getLastConnect());
				data.putString(ELEMENT_MAKEDATE, conf.getMakeDate());
				data.putString(ELEMENT_CHARSET, conf.getCharacterset());
				data.putString(ELEMENT_LOGINTIMEOUT, conf.getLoginTimeout());
				data.putString(ELEMENT_READTIMEOUT, conf.getReadTimeout());

				if (authInfo != null) {
					// authInfo is read as a map from configuration name to plain password string.
					String password = (String) authInfo.get(conf.getName());
					if (password!= null) {
						data.putString(ELEMENT_PASSWORD, password);
					}
				}

				if (conf.getDefaultSchema() != conf.getUser()) {
					data.putString(ELEMENT_DEFAULT_SCHEMA, conf
							.getDefaultSchema());
				}

			}

			// Unlike saveConfigurations, an empty list still writes a root element to the file.
			memento.save(new FileWriter(fileName));
		} catch (IOException ioe) {
			Logger.error("Error while exporting the configurations", ioe);
			// IOExceptions are rethrown unchanged; any other failure is wrapped below as an
			// IOException that keeps the original stack trace.
			throw ioe;
		} catch (Exception e) {
			Logger.error("Error while exporting the configurations", e);
			IOException newException = new IOException(e.getMessage());
			newException.setStackTrace(e.getStackTrace());
			throw newException;
		}
	}

	/**
	 * Reads fileName into new Configuration objects and merges them by name into the list, without
	 * notifying listeners or saving the state file.
	 */
	public void importConfigurations(String fileName, Map authInfo) throws IOException {
		try {
			List configurations = new ArrayList();
			FileReader reader = new FileReader(fileName);

			PersistableData memento = PersistableData.createReadRoot(reader);
			PersistableData[] children = memento.getChildren(ELEMENT_CONFIG);

			for (int i = 0; i < children.length; i++) {
				// Create a configuration object
				PersistableData confData = children[i];

				Configuration conf = new Configuration(confData
						.getString(ELEMENT_NAME),
						confData.getString(ELEMENT_ALIAS), confData
								.getString(ELEMENT_USER), confData
								.getString(ELEMENT_IP), confData
								.getString(ELEMENT_PORT), confData
								.getString(ELEMENT_SID), confData
								.getString(ELEMENT_LASTCONNECT), confData
								.getString(ELEMENT_MAKEDATE),
						confData.getString(ELEMENT_DEFAULT_SCHEMA), confData
								.getString(ELEMENT_ROLE), confData
								.getInteger(ELEMENT_DATABASE).intValue(),
						confData.getString(ELEMENT_CHARSET));
				conf.setUrl(confData.getString(ELEMENT_URL));
				conf.setLoginTimeout(confData.getString(ELEMENT_LOGINTIMEOUT));
				conf.setReadTimeout(confData.getString(ELEMENT_READTIMEOUT));

				// The caller's map is updated per imported name: set when the file has a password,
				// removed when it has none.
				if (authInfo != null) {
					String password = confData
							.getString(ELEMENT_PASSWORD);
					if (password != null) {
						authInfo.put(conf.getName(), password);
					} else {
						authInfo.remove(conf.getName());
					}
				}

				configurations.add(conf);
			}

			// A LinkedHashMap keeps the current entries in their existing order while imported
			// names are struck out.
			Map<String,Configuration> map = new LinkedHashMap<String,Configuration>();

			synchronized (fConfigurations) {

			for (int i = 0; i < fConfigurations.size(); i++) {
				// The cast assumes every listed entry is a Configuration; a different
				// implementation raises ClassCastException, which is rethrown as an IOException.
				Configuration conf = (Configuration) fConfigurations.get(i);
				map.put(conf.getName(), conf);
			}
			fConfigurations.clear();

			for (int i = 0; i < configurations.size(); i++) {
				Configuration conf = (Configuration) configurations.get(i);
				map.remove(conf.getName());
			}
			// Result order is the imported entries in file order, then the surviving older ones.
			// For example, existing A, B, C merged with an import of B, D gives B, D, A, C.
			configurations.addAll(map.values());
			map.clear();
			fConfigurations.addAll(configurations);
			}
		} catch (IOException ioe) {
			Logger.error("Error while importing the configurations", ioe);
			throw ioe;
		} catch (Exception e) {
			Logger.error("Error while importing the configurations", e);
			IOException newException = new IOException(e.getMessage());
			newException.setStackTrace(e.getStackTrace());
			throw newException;
		}
	}

	/**
	 * Kept for callers: the configurations in memory are always saved without re-reading the file.
	 * 
	 * @param isSave the isSave to set
	 */
	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}

}
