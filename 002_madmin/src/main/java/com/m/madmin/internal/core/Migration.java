/*
 * Upgrades stored settings in two ways: filterKey renames old numeric attribute keys to dotted
 * names, and importCache copies the metadata tree of offline databases into the cache manager. The
 * import walks database, catalog, schema, table and column in that order and marks each element
 * offline with put(..., true). Each parent is therefore put before its children.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.FileSystemManager;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;

import java.util.List;

public class Migration {

	/**
	 * Old keys are decimal strings of integer codes; the two table keys come from ITable constants
	 * and the column keys from literals.
	 */
	public static final String KEY_QUERY = Integer.toString(ITable.KEY_QUERY);
	public static final String KEY_CHANGED = Integer.toString(ITable.KEY_CHANGED);
	public static final String KEY_INSERT = Integer.toString(513);
	public static final String KEY_UPDATE = Integer.toString(514);
	public static final String KEY_DELETE = Integer.toString(515);
	public static final String KEY_DATATYPE_OVERRIDE = Integer.toString(516);
	public static final String KEY_TYPE_EDITOR = Integer.toString(517);
	public static final String KEY_TYPE_EDITOR_CONFIG = Integer.toString(518);

	/**
	 * Maps an old numeric key to its named key; other keys are returned unchanged.
	 */
	public static String filterKey(String key) {

		// Compares by string equality, e.g. filterKey(KEY_INSERT) yields
		// "com.m.madmin.column.insert"; a null or unknown key falls through and comes back
		// unchanged.
		if (KEY_QUERY.equals(key))
			return "com.m.madmin.table.query";
		else if (KEY_CHANGED.equals(key))
			return "com.m.madmin.table.changed";
		else if (KEY_INSERT.equals(key))
			return "com.m.madmin.column.insert";
		else if (KEY_UPDATE.equals(key))
			return "com.m.madmin.column.update";
		else if (KEY_DELETE.equals(key))
			return "com.m.madmin.column.delete";
		else if (KEY_DATATYPE_OVERRIDE.equals(key))
			return "com.m.madmin.column.datatype";
		else if (KEY_TYPE_EDITOR.equals(key))
			return "com.m.madmin.column.editor";
		else if (KEY_TYPE_EDITOR_CONFIG.equals(key))
			return "com.m.madmin.column.editorConfig";
		else
			return key;
	}

	/**
	 * Migrate the meta data of offline available databases into the cache storage,
	 * unless the cache has already been migrated.
	 */
	public static void importCache(FileSystemManager dbManager, CacheManager cacheManager) {

		// Skips the whole import once the cache reports itself migrated; this method never sets
		// that state itself.
		if (cacheManager.migrated())
			return;		
			
		long start = System.currentTimeMillis();			
			
		IDatabase[] databases = dbManager.getDatabases();		
		for (int i = 0; i < databases.length; i++) {
			Database db = (Database)databases[i];
			// A database that is not offline available is skipped entirely, together with all its
			// catalogs and tables.
			if (db.isOffLineAvailable()) {
				cacheManager.put(db, true);
				try {
					List catalogs = dbManager.getCatalogs((Database)databases[i]);
					// A database without catalogs still imports its schemas, with a null catalog.
					if (catalogs.size() == 0) {
						importSchemas(dbManager, cacheManager, null, db);
					}
					for (int j = 0; j < catalogs.size(); j++) {
						Catalog catalog = (Catalog)catalogs.get(j);
						cacheManager.put(catalog, true);
						importSchemas(dbManager, cacheManager, catalog, db);
					}
				}
				catch (DataException e) {
					// A DataException ends only the current database, after the elements already
					// put; the loop goes on with the next database.
					e.printStackTrace();
				}
			}
		}
		ErrorHandler.debug("Migrated cache in " + (System.currentTimeMillis() - start) + "ms");
	}

	private static void importSchemas(FileSystemManager dbManager, CacheManager cacheManager, Catalog catalog, Database db) throws DataException {
		List schemas = dbManager.getSchemas(catalog, db);
		// The same fallback one level down: with no schemas, tables are read with a null schema.
		if (schemas.size() == 0) {
			importTables(dbManager, cacheManager, catalog, null, db);
		}
		for (int i = 0; i < schemas.size(); i++) {
			Schema schema = (Schema)schemas.get(i);
			cacheManager.put(schema, true);
			importTables(dbManager, cacheManager, catalog, schema, db);
		}
	}

	private static void importTables(FileSystemManager dbManager, CacheManager cacheManager, Catalog catalog, Schema schema, Database db) throws DataException {
		List tables = dbManager.getTables(catalog, schema, db);
		
		for (int j = 0; j < tables.size(); j++) {
			Table table = (Table)tables.get(j);
			// Each table is put before its columns.
			cacheManager.put(table, true);
			
			// import columns
			IColumn[] columns = table.getColumns();
			for (int k = 0; k < columns.length; k++) {
				cacheManager.put(columns[k], true);
			}
		}
	}
}
