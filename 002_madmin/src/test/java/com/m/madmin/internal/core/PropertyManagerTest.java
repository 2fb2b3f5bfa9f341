/*
 * Checks the life of user data set on dataspace elements with the last flag true. Such values are
 * written by the property manager's save job or at bundle stop, read again after the plug-in
 * restarts, still reached through the same table and column after the configuration is renamed,
 * and gone once the configuration is removed. The After method removes the configuration under
 * both its original and its renamed name, so a test that fails midway leaves nothing behind.
 */
package com.m.madmin.internal.core;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import java.io.File;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class PropertyManagerTest {

	/**
	 * The time suffix keeps runs apart, and the same name is reused after the restart to reach the
	 * same database again.
	 */
	private String name = "PROPS" + System.currentTimeMillis();

	@After
	public void removeConfigurations() {
		// Either name may be current depending on where the test stopped, so both are tried and a
		// missing one is skipped.
		for (String n : new String[] { name, name + "_RENAMED" }) {
			IConfiguration configuration = CorePlugin.getConfigManager().getConfiguration(n);
			if (configuration != null) {
				CorePlugin.getConfigManager().removeConfiguration(configuration);
			}
		}
	}

	/** The table PROP_T, reached the way the element tree does: catalog, schema PUBLIC, tables. */
	private static ITable table(IDatabase database) throws Exception {
		// Only the first catalog is searched.
		for (ISchema schema : database.getCatalogs(null)[0].getSchemas()) {
			if (schema.getName().equals("PUBLIC")) {
				for (ITable table : schema.getTables(null)) {
					if (table.getName().equals("PROP_T")) {
						return table;
					}
				}
			}
		}
		throw new AssertionError("no table PROP_T");
	}

	@Test
	public void propertiesSurviveARestartFollowARenameAndGoWithTheConfiguration() throws Exception {
		IDatabase database = StubDb.connect(name, 0);
		StubDb.execute(database, "create table PROP_T (ID int, NOTE varchar(10))");
		ITable table = table(database);
		table.setUserData("test.sort", "NOTE", true);
		// The second column, NOTE, gets its own value, so persistence is checked for a column as
		// well as a table.
		table.getColumns()[1].setUserData("test.width", Integer.valueOf(12), true);
		// values that cannot be written stay for the session and keep no other value from the file
		for (int i = 0; i < 10; i++) {
			table.setUserData("test.object" + i, new Object(), true);
		}

		// the save job runs a minute later; run it now
		File file = CorePlugin.getDefault().getStateLocation().append(".properties").toFile();
		// Deleting the file first means the length check afterwards proves the job wrote it.
		file.delete();
		// The save job is found by its family, the property manager, and exactly one must be
		// scheduled.
		Job[] jobs = Job.getJobManager().find(CorePlugin.getDataspace().getPropertyManager());
		assertEquals(1, jobs.length);
		// wakeUp runs the sleeping job at once, and join waits for it to finish before the file is
		// checked.
		jobs[0].wakeUp();
		jobs[0].join();
		assertTrue(file.length() > 0);
		// this one is written only at shutdown
		table.setUserData("test.filter", "ID > 0", true);

		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		// Stopping the bundle writes the shutdown-only value, and starting it again reloads all
		// values from the file.
		bundle.stop();
		bundle.start();
		// The table is looked up again through a new connection after the restart.
		table = table(StubDb.connect(name, 0));
		IColumn column = table.getColumns()[1];
		assertEquals("NOTE", table.getUserData("test.sort"));
		assertEquals("ID > 0", table.getUserData("test.filter"));
		assertEquals(Integer.valueOf(12), column.getUserData("test.width"));

		IConfiguration configuration = CorePlugin.getConfigManager().getConfiguration(name);
		configuration.setName(name + "_RENAMED");
		assertEquals("NOTE", table.getUserData("test.sort"));
		assertEquals(Integer.valueOf(12), column.getUserData("test.width"));

		// After removal the After method finds nothing left to remove.
		CorePlugin.getConfigManager().removeConfiguration(configuration);
		assertNull(table.getUserData("test.sort"));
		assertNull(column.getUserData("test.width"));
	}
}
