package com.m.madmin.internal.core;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * OsgiRunner loads this class through the plug-in's bundle, so these nested classes are the ones
 * seen inside the framework.
 */
@RunWith(OsgiRunner.class)
public class DatabaseTypeDescriptorTest {

	/** The contribution of the test fragment (fragment.xml). */
	public static class Builder extends DefaultQueryBuilder {
	}

	/**
	 * Empty subclass whose class identity alone is asserted.
	 */
	public static class Retriever extends DefaultDbInformationRetriever {
	}

	public static class Factory extends DefaultDbElementFactory {
	}

	/**
	 * Adds a configuration for the given host and returns its dataspace element without
	 * connecting, unlike StubDb.connect.
	 */
	private static IDatabase database(String name, String host) {
		CorePlugin.getConfigManager().addConfiguration(new Configuration(name, name, StubDb.USER, host, StubDb.PORT, name, null, null, null, null, 0, null));
		return CorePlugin.getDataspace().getRoot().getDatabase(name);
	}

	/** A contribution whose jdbc_url starts the database's URL gives its builder, retriever and factory; other databases get the defaults. */
	@Test
	public void contributionMatchedByJdbcUrlElseDefaults() throws Exception {
		// The base-36 nanoTime suffix keeps names apart between runs: a value of 35, for example,
		// gives "DLZ".
		String local = "DL" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = database(local, "localhost");
		IDatabase defaults = database("DO" + Long.toString(System.nanoTime(), 36).toUpperCase(), "127.0.0.1");
		try {
			db.connect(StubDb.PASSWORD);
			assertEquals("madmin.tests.localhost", DatabaseTypeDescriptor.getContributedDatabaseTypeId(db));
			assertEquals(Builder.class, CorePlugin.getQueryBuilder(db).getClass());
			assertEquals(Retriever.class, CorePlugin.getDbInformationRetriever(db, false).getClass());
			assertEquals(Factory.class, CorePlugin.getDbElementFactory(db).getClass());
			StubDb.execute(db, "create table T (N int)");
			ITable table = db.getTable(local, "PUBLIC", "T", null);
			assertEquals("N", table.getColumns()[0].getName());
			db.disconnect();

			// The unconnected database must still resolve its helpers, falling back to the
			// defaults.
			assertNull(DatabaseTypeDescriptor.getContributedDatabaseTypeId(defaults));
			assertEquals(DefaultQueryBuilder.class, CorePlugin.getQueryBuilder(defaults).getClass());
			assertEquals(DefaultDbInformationRetriever.class, CorePlugin.getDbInformationRetriever(defaults, false).getClass());
			assertEquals(DefaultDbElementFactory.class, CorePlugin.getDbElementFactory(defaults).getClass());
		} finally {
			// Runs even after a failed assertion, so neither configuration is left in the manager.
			CorePlugin.getConfigManager().removeConfiguration(db.getConfiguration());
			CorePlugin.getConfigManager().removeConfiguration(defaults.getConfiguration());
		}
	}
}
