/*
 * Checks the core plug-in inside an OSGi framework started by OsgiRunner. The bundle must be
 * active with the INFO log level and the preference defaults shown. Stopping it must close
 * connections opened through the dataspace, and restarting it must give a fresh dataspace.
 * Substitution markers in a query must be parsed in the order they appear. All tests share the
 * running bundle, so the stop test starts it again in finally.
 */
package com.m.madmin.core;

import static org.junit.Assert.*;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.parser.ISubstitution;

import java.sql.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class CorePluginTest {

	@Test
	public void startsInEquinoxWithDefaults() {
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		assertEquals(CorePlugin.PLUGIN_ID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, CorePlugin.getDefault().getBundle());
		// INFO is expected here, while DebugLevelTest, started with -isLogLevelDebug=true, expects
		// DEBUG.
		assertEquals("INFO", Logger.getLevel());
		// Default values are read rather than current ones, so preferences a user has stored
		// cannot change these checks.
		assertFalse(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_BASIC_UPDATE));
		assertTrue(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_SHOW_INDEXES));
		assertTrue(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_SHOW_PRIMARY_KEYS));
		assertTrue(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_SHOW_FOREIGN_KEYS));
	}

	@Test
	public void stopShutsDownTheCreatedManagers() throws Exception {
		IDatabase database = StubDb.connect("CPSTOP", 0);
		// The connection is taken before the stop, so isClosed afterwards shows that stopping the
		// bundle shut down what the dataspace had opened.
		Connection connection = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		try {
			bundle.stop();
			assertTrue("the dataspace disconnects its databases", connection.isClosed());
		} finally {
			// Restarting in finally keeps the bundle active for later tests even when the
			// assertion fails.
			bundle.start();
		}
		// A lookup by the same name after the restart must give a new, unconnected element, not
		// the one connected before.
		IDatabase reloaded = CorePlugin.getDataspace().getRoot().getDatabase("CPSTOP");
		assertNotSame("a new dataspace after the restart", database, reloaded);
		assertFalse(reloaded.isConnected());
		// The reloaded configuration is removed so the name does not remain for other tests.
		CorePlugin.getConfigManager().removeConfiguration(reloaded.getConfiguration());
	}

	@Test
	public void extractsTheSubstitutionsOfAQuery() throws Exception {
		IDatabase database = StubDb.connect("CPSUBST", 0);
		try {
			// The three markers cover a typed form with a space after the comma, an untyped form,
			// and a lower-case type with no space; the array keeps their textual order.
			ISubstitution[] subs = CorePlugin.getDefault().extractSubstitutions(database,
					"SELECT ID, NOTE FROM ORDERS WHERE ID = ${oid, INTEGER} AND NOTE <> ${skip} AND ID < ${lim,integer}");
			assertEquals(3, subs.length);
			assertEquals("oid", subs[0].getName());
			assertEquals(CoreUtil.getType("INTEGER"), subs[0].getSQLType());
			assertEquals("skip", subs[1].getName());
			assertFalse(subs[1].isTypeSpecified());
			assertEquals("lim", subs[2].getName());
			assertTrue(subs[2].isTypeSpecified());
			assertEquals(CoreUtil.getType("integer"), subs[2].getSQLType());
			// A query with no markers gives an empty array, which the length check relies on.
			assertEquals(0, CorePlugin.getDefault().extractSubstitutions(database, "SELECT ID FROM ORDERS").length);
		} finally {
			StubDb.remove(database);
		}
	}
}
