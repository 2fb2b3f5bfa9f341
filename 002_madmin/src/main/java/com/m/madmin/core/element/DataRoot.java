package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.ConfigChangedEvent;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.IConfigListener;
import com.m.madmin.internal.core.IConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Root of the database model. <br/>
 * Its children are the databases of the local manager.
 *
 * @see IDataRoot
 */
public class DataRoot extends DbElement implements IDataRoot, IConfigListener
{
	/**
	 * Every getDatabases call overwrites this field with a fresh fetch. clearCache only drops the
	 * reference, so callers holding an earlier result keep their entries.
	 */
	private IDatabase[] databases;

	private IDatabase currentDatabase;

	protected DataRoot(Dataspace dataspace)
	{
		super("Root", dataspace);
	}

	public IConfiguration[] getConfigurations()
	{
		return CorePlugin.getConfigManager().getAllConfigurations();
	}

	public IConfiguration getConfiguration(String id)
	{
		return CorePlugin.getConfigManager().getConfiguration(id);
	}

	public IConfiguration getConfiguration(Configuration configuration)
	{
		return CorePlugin.getConfigManager().getConfiguration(configuration);
	}

	public IDatabase[] getDatabases() {
		return internalGetDatabases();
	}

	public IDatabase[] getConnectedDatabases() {
		// Keeps the order of getDatabases. The index methods below count positions in this list.
		List databaseList = new ArrayList<>();
		IDatabase[] alldbs = getDatabases();
		for (int i = 0; i < alldbs.length; i++) {
			if (alldbs[i].isConnected())
				databaseList.add(alldbs[i]);
		}

		return (IDatabase[]) databaseList.toArray(new IDatabase[0]);
	}

	/**
	 * @return Returns the currentDatabase.
	 */
	public IDatabase getCurrentDatabase()
	{
		return currentDatabase;
	}

	/**
	 * @param currentDatabase
	 *          The currentDatabase to set.
	 */
	public void setCurrentDatabase(IDatabase currentDatabase)
	{
		this.currentDatabase = currentDatabase;
	}

	/**
	 * Returns the index of the current Database within the list of connected databases, or 0 if it is not found.
	 */
	public int getCurrentDatabaseIndex() {
		// The index counts only connected databases. Example: with A, B and C connected and C
		// current, the result is 2. Once B disconnects, it becomes 1.
		int retval = 0;

		IDatabase[] alldbs = getConnectedDatabases();
		for (int i = 0; i < alldbs.length; i++) {
			if (this.currentDatabase != null && currentDatabase.equals(alldbs[i])) {
				retval = i;
				break;
			}
		}

		return retval;
	}

	/**
	 * Returns the connected databases whose configuration has the DBA role.
	 */
	public IDatabase[] getDbaDatabases() {
		List databaseList = new ArrayList<>();
		IDatabase[] alldbs = getDatabases();
		for (int i = 0; i < alldbs.length; i++) {
			if (alldbs[i].isConnected()) {
				// Only connected databases are checked, and each one's configuration is cast to
				// IConfiguration.
				IConfiguration conf = (IConfiguration) alldbs[i].getConfiguration();
				if (conf.getDbaRole()) {
					databaseList.add(alldbs[i]);
				}
			}
		}

		return (IDatabase[]) databaseList.toArray(new IDatabase[0]);
	}

	/**
	 * Returns a disconnected database with the given name. If there is none, a new one is added for the configuration.
	 *
	 * @param configurationId
	 */
	public IDatabase getDatabase(String configurationId) {
		IDatabase newDb        = null;

		IDatabase[] databases  = internalGetDatabases();
		// The loop does not stop at the first hit, so the last disconnected database with that
		// name is returned.
		for (int i = 0; i < databases.length; i++) {
			if(databases[i].getName().equals(configurationId) && !databases[i].isConnected())
				newDb = databases[i];

		}
		if(newDb == null) {
			// When no disconnected database matches, the local manager adds a new one, so this
			// never returns an existing connected database.
			newDb = getLocalManager().addDatabaseToConfiguration(configurationId);
		}
		return newDb;
	}

	/**
	 * Returns a disconnected database with the given configuration. If there is none, a new one is added for the
	 * configuration.
	 *
	 * @param configuration
	 */
	public IDatabase getDatabase(IConfiguration configuration) {
		IDatabase newDb			 = null;

		IDatabase[] databases  = internalGetDatabases();
		for (int i = 0; i < databases.length; i++) {
			// As above, the last disconnected match wins. Otherwise a new database is added for
			// the configuration.
			if(databases[i].getConfiguration().equals(configuration)	&& !databases[i].isConnected())
				newDb = databases[i];
		}
		if(newDb == null) {
			newDb = getLocalManager().addDatabaseToConfiguration(configuration);
		}
		return newDb;
	}

	/**
	 * Fetches the databases from the local manager and keeps them in the databases field.
	 */
	private IDatabase[] internalGetDatabases() {
		this.databases = getLocalManager().getDatabases();
		return this.databases;
	}

	public IContainer getContainer()
	{
		// The root has no container.
		return null;
	}

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		return getDatabases();
	}

	public int getType()
	{
		return 16;
	}

	public void refresh() throws DataException {
		IDatabase[] databases = internalGetDatabases();

		for (int i = 0; i < databases.length; i++) {
			databases[i].refresh();
		}
	}

	private void clearCache() {
		this.databases = null;
	}

	/**
	 * @param event
	 * @see com.m.madmin.internal.core.IConfigListener#configurationChanged(com.m.madmin.internal.core.ConfigChangedEvent)
	 */
	public void configurationChanged(ConfigChangedEvent event) {
		// Only event types 1 and 2 are handled. Any other type leaves the cache untouched.
		switch(event.getType()) {
			case ConfigChangedEvent.CONFIG_ADDED:
				clearCache();
				break;

			case ConfigChangedEvent.CONFIG_REMOVED:
				// disconnect the database of the changed configuration first
				IConfiguration conf = event.getConfiguration();

				// every connected database of the configuration is disconnected.
				IDatabase[] dbs = internalGetDatabases();
				for (int i = 0; i < dbs.length; i++) {
					IDatabase db = dbs[i];
					if (db.getConfiguration().equals(conf) && db.isConnected()) {
						try {
							db.disconnect();
						}
						catch (DataException e) {
							// a failed disconnect is ignored
						}
					}
				}

				clearCache();
				break;
		}

	}

	public int getDatabaseIndex(IDatabase db) {
		// A null or unconnected database gives 0, the same result as a database at position 0.
		int retval = 0;

		IDatabase[] alldbs = getConnectedDatabases();
		for (int i = 0; i < alldbs.length; i++) {
			if (db != null && db.equals(alldbs[i])) {
				retval = i;
				break;
			}
		}

		return retval;
	}
}
