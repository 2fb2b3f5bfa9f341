/*
 * Supplies JDBC driver instances per database type, taking the driver class name and jar list from
 * JDBCDriverPreference. Class loaders are built from that jar list, cached under a
 * type-and-jar-list key, and reused across calls under the object's lock. The driver class is
 * loaded through the cached loader, with the system class loader as fallback. Jar entries resolve
 * either inside the core plugin bundle or on the file system. shutdown empties the caches.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.JarClassLoader;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.exception.ErrorMessages;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.IConfiguration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Driver;
import java.util.Arrays;
import java.util.Hashtable;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Manager, um JDBC-Treiberinformationen zu verwalten.
 */
public class DriverManager 
{
	Hashtable drivers = new Hashtable();
	Hashtable classLoaders = new Hashtable();
	
	/**
	 * Liefert den JDBC-Treiber für die angegebene Datenbank.
	 * 
	 * @param database MAdmin-Datenbank
	 * @return Driver Treiber
	 * @throws DataException
	 */
	public synchronized Driver getDriver(IDatabase database)
		throws DataException
	{
		// Only the configuration's database type selects the driver; nothing else from the
		// database is used.
		IConfiguration config = database.getConfiguration();
		return getDriver(config.getDatabaseType());
	}
	
	/**
	 * The class loader for the configured jar list is kept in the classLoaders table and reused;
	 * every call builds a new driver instance. The drivers table is not used here.
	 */
	public synchronized Driver getDriver(int databaseType)
		throws DataException
	{
		Driver driver = null;

		String className = getDriverClassName(
				databaseType);
		String[] fileName = getDriverJarFileName(
				databaseType);
		// Arrays.asList renders the list, so type 3 with jars a.jar and b.jar gives the key
		// "3:[a.jar, b.jar]"; changing the jar list for a type creates a new key and loader.
		String loaderKey = databaseType + ":" + Arrays.asList(fileName);
		ClassLoader loader = (ClassLoader) classLoaders.get(loaderKey);
		if (loader == null) {
			loader = getDriverClassLoader(fileName, databaseType);
			classLoaders.put(loaderKey, loader);
		}
		try {
			Class driverClass = null;
			// A class missing from the jar loader is retried on the system class loader; a second
			// miss reaches the outer catch as DriverNotExistsException.
			try {
				driverClass = loader != null ? loader.loadClass(className)
						: ClassLoader.getSystemClassLoader().loadClass(className);
			} catch (ClassNotFoundException e1) {
				driverClass = ClassLoader.getSystemClassLoader().loadClass(className);
			}
			
			if (driverClass != null) {
				// Requires an accessible no-argument constructor; instantiation errors or a class
				// that is not a Driver end in the Throwable branch as a DataException.
				driver = (Driver) driverClass.newInstance();
			}
			return driver;
		} catch (ClassNotFoundException e) {
			throw new DriverNotExistsException(
					ErrorMessages.getString("JDBC_NOT_SET") + " " + className, e, //$NON-NLS-1$ //$NON-NLS-2$
					databaseType);
		} catch (Throwable t) {
			t.printStackTrace();
			throw new DataException(ErrorMessages
					.getString("JDBC_NOT_SET") + " " + className, t); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	private String[] getDriverJarFileName(int databaseType) {
		return JDBCDriverPreference.
			getDriverJarFileName(databaseType);
	}
	
	private ClassLoader getDriverClassLoader(String fileName) {
		
		URL url = FileLocator.find(CorePlugin.getDefault().getBundle(),
				new Path("./files/lib/" + fileName), null);
		return new JarClassLoader(url);
	}
	
	private String getDriverClassName(int databaseType) {
		return JDBCDriverPreference.getDriverClassName(databaseType);
	}
	
	/**
	 * After clearing, the next getDriver call builds its class loader again.
	 */
	public void shutdown()
	{
		if (drivers != null)
			drivers.clear();
		if (classLoaders != null)
			classLoaders.clear();
	}
	
	public ClassLoader getDriverClassLoader(String[] classpath, int databaseType) 
		throws DataException {
		URL[] urls = new URL[classpath.length];
		for (int i = 0; i < classpath.length; i++) {
			// An entry with no '/' or '\' is a bare name looked up under files/lib in the plugin
			// bundle, e.g. "x.jar"; any other entry is a file-system path.
			if ((classpath[i].indexOf('/') < 0 && 
					classpath[i].indexOf('\\') < 0)) {
				urls[i] = FileLocator.find(CorePlugin.getDefault().getBundle(),
						new Path("./files/lib/" + classpath[i]), null);
				
				if (urls[i] == null) {
					throw new DriverFileNotExistsException(
							ErrorMessages.getString("JDBC_NOT_SET") + " " + classpath[i], //$NON-NLS-1$ //$NON-NLS-2$
							databaseType);
				}
				continue;
			}
			
			File f = new File(classpath[i]);
			// Directories and missing paths are rejected, so every URL names an existing file.
			if (!(f.exists() && f.isFile())) {
				throw new DriverFileNotExistsException(
						ErrorMessages.getString("JDBC_NOT_SET") + " " + classpath[i], //$NON-NLS-1$ //$NON-NLS-2$
						databaseType);
			}
			try {
				urls[i] = f.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new DataException(e);
			}
			
		}
		
		return new JarClassLoader(urls);
	}
}
