package com.m.madmin.core;

import static org.junit.Assert.*;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.util.Logger;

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
		assertEquals("INFO", Logger.getLevel());
		assertFalse(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_BASIC_UPDATE));
		assertTrue(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_SHOW_INDEXES));
		assertTrue(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_SHOW_PRIMARY_KEYS));
		assertTrue(CorePlugin.getDefault().getPluginPreferences().getDefaultBoolean(CorePlugin.PREF_SHOW_FOREIGN_KEYS));
	}

	@Test
	public void stopShutsDownTheCreatedManagers() throws Exception {
		IDatabase database = StubDb.connect("CPSTOP", 0);
		Connection connection = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		try {
			bundle.stop();
			assertTrue("the dataspace disconnects its databases", connection.isClosed());
		} finally {
			bundle.start();
		}
		IDatabase reloaded = CorePlugin.getDataspace().getRoot().getDatabase("CPSTOP");
		assertNotSame("a new dataspace after the restart", database, reloaded);
		assertFalse(reloaded.isConnected());
		CorePlugin.getConfigManager().removeConfiguration(reloaded.getConfiguration());
	}
}
