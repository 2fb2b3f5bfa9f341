/*
 * Works on the live configuration manager of the core bundle: it adds, removes and changes
 * Configuration objects, records listener events as text, and saves. It then restarts the bundle
 * to check what is read back from the state location, and after that exports, clears and imports.
 * Every name starts with PREFIX, so cleanUp, which first restarts the bundle if a test left it
 * stopped, removes only these configurations and unregisters the listener.
 */
package com.m.madmin.internal.core;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import osgitest.OsgiRunner;

@RunWith(OsgiRunner.class)
public class ConfigManagerTest {

	private static final String PREFIX = "cfgTest.";

	private final List<String> events = new ArrayList<String>();

	/**
	 * Each event is recorded as its type number, the configuration name and the changed field, in
	 * the order the events arrive.
	 */
	private final IConfigListener listener = e -> events.add(e.getType() + " " + e.getConfiguration().getName() + " " + e.getField());

	private final File stateDir = CorePlugin.getDefault().getStateLocation().toFile();

	@After
	public void cleanUp() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		// The bundle is started again if needed before getConfigManager is called.
		if (bundle.getState() != Bundle.ACTIVE)
			bundle.start();
		IConfigManager manager = CorePlugin.getConfigManager();
		manager.removeConfigListener(listener);
		for (IConfiguration c : manager.getAllConfigurations())
			if (c.getName().startsWith(PREFIX))
				manager.removeConfiguration(c);
	}

	@Test
	public void addSaveRestartExportImport() throws Exception {
		// Getting the dataspace before any configuration is added lets databaseNames check later
		// that the databases follow additions and removals.
		CorePlugin.getDataspace(); // a UI has the element tree open
		IConfigManager manager = CorePlugin.getConfigManager();
		Configuration tibero = configuration("tibero", IConfiguration.TIBERO_6X, "TB1");
		Configuration oracle = configuration("oracle", IConfiguration.ORACLE, "ORCL");
		Configuration gone = configuration("gone", IConfiguration.TIBERO_5X, "TB5");
		manager.addConfigListener(listener);
		manager.addConfiguration(tibero);
		manager.addConfiguration(gone);
		manager.addConfiguration(oracle);
		assertSame(oracle, manager.getConfiguration(PREFIX + "oracle"));
		// For the ORACLE type, setUrl builds the thin form from the ip, port and sid.
		assertEquals("jdbc:oracle:thin:@127.0.0.1:1521:ORCL", oracle.getUrl());
		manager.removeConfiguration(gone);
		tibero.setSid("TB2");
		manager.saveConfigurations();
		assertSame(tibero, manager.getConfiguration(PREFIX + "tibero"));
		assertNull(manager.getConfiguration(PREFIX + "gone"));
		// The three adds are type 1, the removal of gone is 2, and the sid change is 3 with the
		// field sid; saveConfigurations adds no event.
		assertEquals("[1 cfgTest.tibero null, 1 cfgTest.gone null, 1 cfgTest.oracle null, 2 cfgTest.gone null, 3 cfgTest.tibero sid]",
				events.toString());
		assertEquals("[cfgTest.oracle, cfgTest.tibero]", databaseNames());

		restart(false);
		IConfiguration loaded = CorePlugin.getConfigManager().getConfiguration(PREFIX + "tibero");
		// After the restart the manager holds a new object read from the saved file, equal to the
		// old one in every field.
		assertNotSame(tibero, loaded);
		assertEquals(fields(tibero), fields(loaded));
		assertEquals(fields(oracle), fields(CorePlugin.getConfigManager().getConfiguration(PREFIX + "oracle")));
		assertNull(CorePlugin.getConfigManager().getConfiguration(PREFIX + "gone"));
		// configuration() never sets auto commit, yet the loaded configuration has "true".
		assertEquals("true", loaded.getAdditionalProperty(IConfiguration.PROPERTY_AUTO_COMMIT));

		File export = new File(stateDir, "cfgTest-export.xml");
		// Maps the configuration name to a password that is exported with it.
		Map auth = new HashMap();
		auth.put(PREFIX + "tibero", "secret");
		CorePlugin.getConfigManager().exportConfigurations(export.getPath(), auth);
		// With bookmarks.xml deleted while the bundle is stopped, the manager starts with no
		// configurations.
		restart(true);
		CorePlugin.getDataspace();
		manager = CorePlugin.getConfigManager();
		assertEquals(0, manager.getAllConfigurations().length);
		File empty = new File(stateDir, "cfgTest-empty.xml");
		// Even with no configurations and a null map, the export writes a file, as the successful
		// delete shows.
		manager.exportConfigurations(empty.getPath(), null);
		assertTrue(empty.delete());
		Map imported = new HashMap();
		// The import fills the given map with the passwords read from the file.
		manager.importConfigurations(export.getPath(), imported);
		export.delete();
		assertEquals("secret", imported.get(PREFIX + "tibero"));
		assertEquals(fields(tibero), fields(manager.getConfiguration(PREFIX + "tibero")));
		assertEquals(fields(oracle), fields(manager.getConfiguration(PREFIX + "oracle")));
		assertEquals("[cfgTest.oracle, cfgTest.tibero]", databaseNames());
	}

	@Test
	public void duplicateNameKeepsTheFirstConfiguration() {
		IConfigManager manager = CorePlugin.getConfigManager();
		Configuration first = configuration("dup", IConfiguration.TIBERO_6X, "TB1");
		manager.addConfiguration(first);
		manager.addConfigListener(listener);
		// The same name as first, so this add is not expected to replace first.
		Configuration second = new Configuration(PREFIX + "dup", "2024-02-02");
		manager.addConfiguration(second);
		// Adding by fields under an existing name returns the configuration already held.
		assertSame(first, manager.addConfiguration(PREFIX + "dup", "", "sys", null, "jdbc:x", null, null, null));
		assertSame(first, manager.getConfiguration(PREFIX + "dup"));
		// The duplicate counts 1 with false and 0 with true, while the stored first counts 1 with
		// true.
		assertEquals(1, manager.getConfigurationCount(second, false));
		assertEquals(0, manager.getConfigurationCount(second, true));
		assertEquals(1, manager.getConfigurationCount(first, true));
		// No listener event comes from either rejected add.
		assertEquals("[]", events.toString());
	}

	@Test
	public void importOfAFileThatIsNotXmlChangesNothing() throws Exception {
		IConfigManager manager = CorePlugin.getConfigManager();
		manager.addConfiguration(configuration("kept", IConfiguration.TIBERO_6X, "TB1"));
		File file = new File(stateDir, "cfgTest-notxml.txt");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("name=cfgTest.other\n");
		}
		Map auth = new HashMap();
		try {
			// An IOException is expected; afterwards kept is still held, other was not added and
			// the map stays empty.
			manager.importConfigurations(file.getPath(), auth);
			fail();
		} catch (IOException expected) {
		} finally {
			file.delete();
		}
		assertNotNull(manager.getConfiguration(PREFIX + "kept"));
		assertNull(manager.getConfiguration(PREFIX + "other"));
		assertTrue(auth.isEmpty());
	}

	private static Configuration configuration(String name, int type, String sid) {
		Configuration c = new Configuration(PREFIX + name, "2024-01-01");
		c.setDatabaseType(type);
		c.setAlias(name + " alias");
		c.setUser("sys");
		c.setIp("127.0.0.1");
		// Port 1521 for the ORACLE type, 8629 for every other type.
		c.setPort(type == IConfiguration.ORACLE ? "1521" : "8629");
		c.setSid(sid);
		c.setUrl(c.getIp(), c.getPort(), sid);
		c.setRole(IConfiguration.SYSDBA);
		c.setLastConnect("2024-01-02");
		c.setCharset("UTF-8");
		c.setLoginTimeout("5");
		c.setReadTimeout("30");
		c.setDefaultSchema("APP");
		return c;
	}

	/** Every field that saveConfigurations writes. */
	private static String fields(IConfiguration c) {
		// The fields are joined with "|" so that a whole configuration compares as one string
		// before and after reloading.
		return String.join("|", c.getName(), c.getAlias(), c.getIp(), c.getPort(), c.getUrl(), c.getUser(), c.getSid(),
				c.getRole(), String.valueOf(c.getDatabaseType()), c.getLastConnect(), c.getMakeDate(), c.getCharacterset(),
				c.getLoginTimeout(), c.getReadTimeout(), c.getDefaultSchema());
	}

	private static String databaseNames() {
		List<String> names = new ArrayList<String>();
		for (IDatabase database : CorePlugin.getDataspace().getRoot().getDatabases())
			if (database.getName().startsWith(PREFIX))
				names.add(database.getName());
		// Sorted so that the result does not depend on the order of the dataspace's databases.
		names.sort(null);
		return names.toString();
	}

	/** Stops and starts the plug-in, optionally without its saved configurations. */
	private void restart(boolean withoutBookmarks) throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		bundle.stop();
		// The assert fails unless bookmarks.xml existed and was deleted; the deletion happens
		// while the bundle is stopped, before start reads the state location.
		if (withoutBookmarks)
			assertTrue(new File(stateDir, "bookmarks.xml").delete());
		bundle.start();
	}
}
