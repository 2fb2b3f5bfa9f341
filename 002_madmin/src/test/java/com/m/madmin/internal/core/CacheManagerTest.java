package com.m.madmin.internal.core;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class CacheManagerTest {

	private String name;

	private ISchema schema;

	private List<String> indexesAndKeys;

	@After
	public void removeConfiguration() {
		IConfiguration configuration = CorePlugin.getConfigManager().getConfiguration(name);
		if (configuration != null) {
			CorePlugin.getConfigManager().removeConfiguration(configuration);
		}
	}

	private static List<String> names(IDbElement[] elements) {
		List<String> names = new ArrayList<String>();
		for (IDbElement element : elements) {
			names.add(element.getName());
		}
		Collections.sort(names);
		return names;
	}

	/** Browses the way the element tree does: the database's catalog, its schema PUBLIC, the tables. */
	private static ISchema publicSchema(IDatabase database) throws Exception {
		ICatalog[] catalogs = database.getCatalogs(null);
		assertEquals(List.of(database.getName()), names(catalogs));
		for (ISchema schema : catalogs[0].getSchemas()) {
			if (schema.getName().equals("PUBLIC")) {
				return schema;
			}
		}
		throw new AssertionError("no schema PUBLIC");
	}

	/** The table names of the schema, each followed by its column names. */
	private static List<String> tablesAndColumns(ISchema schema) throws Exception {
		List<String> result = new ArrayList<String>();
		for (ITable table : schema.getTables(null)) {
			result.add(table.getName() + names(table.getColumns()));
		}
		Collections.sort(result);
		return result;
	}

	/** The indexes and keys of the tables A and B, with the columns and the tables at the other end. */
	private static List<String> indexesAndKeys(IDatabase database) throws Exception {
		List<String> result = new ArrayList<String>();
		for (String name : List.of("CACHED_A", "CACHED_B")) {
			ITable table = database.getTable(database.getName(), "PUBLIC", name, null);
			for (IIndex index : table.getIndexes()) {
				List<String> columns = new ArrayList<String>();
				for (IIndex.IIndexColumn column : index.getColumns()) {
					columns.add(column.getReferringColumn().getName());
				}
				result.add(name + " index" + columns + (index.isUnique() ? " unique" : ""));
			}
			for (IPrimaryKeyRef key : table.getPrimaryKeyRefs(null)) {
				result.add(name + " pk" + names(key.getColumns()) + " <- " + names(key.getChildren(null)));
			}
			for (IForeignKeyRef key : table.getForeignKeyRefs(null)) {
				result.add(name + " fk" + names(key.getColumns()) + " -> " + key.getReference().getName());
			}
		}
		return result;
	}

	/**
	 * A database with two tables, both marked available offline and saved, then disconnected; keeps
	 * the schema browsed and the indexes and keys read while connected.
	 */
	private void offlineDatabase(String prefix) throws Exception {
		name = prefix + System.currentTimeMillis();
		IDatabase database = StubDb.connect(name, 0);
		StubDb.execute(database, "create table CACHED_A (ID int primary key, NAME varchar(20))",
				"create table CACHED_B (CODE varchar(5), A_ID int references CACHED_A (ID))");
		schema = publicSchema(database);
		for (ITable table : schema.getTables(null)) {
			table.setOffLineAvailable(true);
		}
		indexesAndKeys = indexesAndKeys(database);
		assertEquals(4, indexesAndKeys.size());
		database.setOffLineAvailable(true);
		CorePlugin.getDataspace().getFileSystemManager().save((Database) database, null, 0);
		// a table looked up while connected takes its indexes and keys from the saved copy
		assertEquals(indexesAndKeys, indexesAndKeys(database));
		database.disconnect();
	}

	private static void restart() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		bundle.stop();
		bundle.start();
	}

	private static final List<String> TABLES = List.of("CACHED_A[ID, NAME]", "CACHED_B[A_ID, CODE]");

	@Test
	public void tablesMarkedOfflineAreBrowsedAfterARestart() throws Exception {
		offlineDatabase("CACHE");
		schema.refresh();
		assertEquals(TABLES, tablesAndColumns(schema));

		File cache = CorePlugin.getDefault().getStateLocation().append(".cache1").toFile();
		cache.delete();
		// stop writes the cache, start reads it
		restart();
		assertTrue(cache.length() > 0);
		IDatabase database = CorePlugin.getDataspace().getRoot().getDatabase(name);
		assertFalse(database.isConnected());
		assertEquals(TABLES, tablesAndColumns(publicSchema(database)));
		assertEquals(indexesAndKeys, indexesAndKeys(database));

		// no longer available offline: the table and what lies under it are gone after the next restart
		for (ITable table : publicSchema(database).getTables(null)) {
			if (table.getName().equals("CACHED_B")) {
				table.setOffLineAvailable(false);
			}
		}
		restart();
		database = CorePlugin.getDataspace().getRoot().getDatabase(name);
		assertEquals(List.of("CACHED_A[ID, NAME]"), tablesAndColumns(publicSchema(database)));
	}

	@Test
	public void unreadableCacheIsRebuiltFromTheDatabaseFiles() throws Exception {
		offlineDatabase("UNREAD");
		Bundle bundle = FrameworkUtil.getBundle(CorePlugin.class);
		bundle.stop();
		try (FileWriter writer = new FileWriter(CorePlugin.getDefault().getStateLocation().append(".cache1").toFile())) {
			writer.write("not a cache");
		}
		bundle.start();
		// the cache is filled again from the database's file
		IDatabase database = CorePlugin.getDataspace().getRoot().getDatabase(name);
		assertEquals(TABLES, tablesAndColumns(publicSchema(database)));
	}

	@Test
	public void cacheLoadsAfterTheConfigurationOfACachedDatabaseIsRemoved() throws Exception {
		offlineDatabase("GONE");
		String gone = name;
		restart();
		// removed before the dataspace starts again: the cache and the database file still hold it
		CorePlugin.getConfigManager().removeConfiguration(CorePlugin.getConfigManager().getConfiguration(gone));
		offlineDatabase("NEXT");
		assertNotNull(CorePlugin.getDataspace().getCacheManager().get(schema, IDbElement.TYPE_TABLE, "CACHED_A"));
		for (File file : CorePlugin.getDefault().getStateLocation().append(".cache").toFile().listFiles()) {
			if (Files.readString(file.toPath()).contains("id=\"" + gone + "\"")) {
				file.delete();
			}
		}
	}
}
