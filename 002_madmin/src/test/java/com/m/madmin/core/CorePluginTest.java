package com.m.madmin.core;

import static org.junit.Assert.*;

import com.m.madmin.core.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import osgitest.OsgiRunner;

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
}
