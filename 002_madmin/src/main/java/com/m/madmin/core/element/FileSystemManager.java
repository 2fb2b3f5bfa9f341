/*
 * Keeps an on-disk cache of database structure so that catalogs, schemas, tables, columns, keys
 * and indexes can be shown without a live connection. A map from each configuration to a list of
 * cache entries is built on startup and kept in step by configuration events. Each entry pairs a
 * Database with the file that holds its cached tree, and with that tree once it is parsed.
 * getDatabases scans the cache directory once and copies root attributes onto the databases. The
 * read methods parse an entry's file lazily and turn its elements into offline-available model
 * objects, while save writes the live model to a new file that replaces the old one. startup must
 * run first, since most lookups expect the configuration's list to exist already.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.ConfigChangedEvent;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.ForeignKeyRef;
import com.m.madmin.internal.core.IConfigListener;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.internal.core.Index;
import com.m.madmin.internal.core.KeyRef;
import com.m.madmin.internal.core.PersistableData;
import com.m.madmin.internal.core.PrimaryKeyRef;
import com.m.madmin.internal.core.Procedure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.osgi.framework.Constants;

public class FileSystemManager implements IConfigListener {

    /**
     * Cache state of one database: the file currently holding its cached tree, the tree parsed
     * from it and the version text recorded in it. Entries are created with only the database set,
     * and scanXml or saveXml fill in the rest.
     */
    private class CacheEntry {

        /**
         * File of the latest read or write. It is null until the directory scan matches a file or
         * a save creates one, and saveXml swaps it for a fresh name on each save.
         */
        File fFile;

        Database fDatabase;

        /**
         * Text of the version child of the file, set by updateCacheEntry.
         */
        String fVersion;

        /**
         * Parsed tree of fFile. It is null until loaded, again after invalidate, and when
         * getCachedDesc finds the database not available offline; assignXml parses the file again
         * while it is null.
         */
        PersistableData fData;

        public CacheEntry(Database database) {
            this.fDatabase = database;
        }
    }

    /**
     * Table built from a cached table element. It keeps that element until internalGetTables has
     * read its user data, keys and indexes from it, after which fData is set to null.
     */
    private class CacheTable extends Table {

        private PersistableData fData;

        public CacheTable(PersistableData data, String name, Catalog catalog, Schema schema, int type, Database database, String description) {
            super(name, catalog, schema, type, database, description);
            this.fData = data;
        }
    }

    private static final String CACHE_DIR = ".cache";

    /**
     * Directory under the plugin's state location that holds one cache file per saved entry;
     * saveXml creates it when it is missing.
     */
    private static final IPath CACHE_LOCATION = CorePlugin.getDefault().getStateLocation().append(CACHE_DIR);

    private static final String STRUCTURE_ERROR_MSG = "Illegal cache structure";

    /**
     * Bundle version of the plugin, written as the version text of every cache file.
     */
    private static final String VERSION = (String) CorePlugin.getDefault().getBundle().getHeaders().get(Constants.BUNDLE_VERSION);

    /**
     * Debug timing logs need both plugin debugging and the cache debug option set to true.
     */
    private static final boolean DEBUG = CorePlugin.getDefault().isDebugging() && Boolean.valueOf(Platform.getDebugOption("madmin.core/cache")).booleanValue();

    /**
     * Maps each configuration to the list of cache entries of its databases. startup and
     * CONFIG_ADDED put a list with one entry, addDatabaseToConfiguration appends to it, and
     * CONFIG_REMOVED drops the key.
     */
    private Map fCache = new HashMap();

    /**
     * Set by the first getDatabases call so the cache directory is scanned only once; after that,
     * entries reach their files through saveXml or assignXml.
     */
    private boolean fCacheSynced;

    /**
     * Package-private; startup must be called before the other methods.
     */
    FileSystemManager() {
    }

    /**
     * Builds one offline-available Catalog per catalog element of the database's cached tree, in
     * file order. Returns an empty list when there is no tree, for example before any save or when
     * the database is not available offline.
     */
    public List getCatalogs(Database database) throws DataException {
        List catalogs = new ArrayList();
        PersistableData data = getCachedDesc(database);
        if (data != null) {
            PersistableData[] catalogData = data.getChildren("catalog");
            for (int i = 0; i < catalogData.length; i++) {
                Catalog catalog = new Catalog(catalogData[i].getString("id"), database);
                catalogs.add(catalog);
                catalog.setOffLineAvailable(true);
            }
        }
        return catalogs;
    }

    public Procedure getProcedure(Catalog catalog, Schema schema, String procName, Database database) {
        return null;
    }

    /**
     * Drops the parsed trees of all entries in the configuration of the element's database, so the
     * next read parses the file again; the files themselves stay. Elements that can't adapt to
     * IDatabase are ignored, and a null entry ends the loop.
     */
    public void invalidate(IDbElement element) throws DataException {
        Assert.isNotNull(element);
        IDatabase database = (IDatabase) element.getAdapter(IDatabase.class);
        if (database == null) {
            return;
        }
        List entries = (List) fCache.get(database.getConfiguration());
        Iterator i = entries.iterator();
        while (i.hasNext()) {
            CacheEntry entry = (CacheEntry) i.next();
            if (entry == null) {
                return;
            } else {
                entry.fData = null;
            }
        }
    }

    /**
     * Writes every entry of the database's configuration to a new cache file, not just the entry
     * of the given database. Each entry takes its own sub-monitor of work ticks from monitor, so
     * three entries use three times work. A null monitor gives each save a null sub-monitor and no
     * progress is reported.
     */
    public void save(Database database, IProgressMonitor monitor, int work) throws DataException, IOException {
        Assert.isNotNull(database);
        List entries = (List) fCache.get(database.getConfiguration());
        Iterator i = entries.iterator();
        IProgressMonitor parent = monitor;
        while (i.hasNext()) {
            CacheEntry entry = (CacheEntry) i.next();
            if (entry == null) {
                // A null entry is replaced by a fresh entry for this database; that entry is saved
                // but is not put back into the list.
                entry = new CacheEntry(database);
            }
            monitor = (parent != null) ? new SubProgressMonitor(parent, work) : null;
            try {
                saveXml(entry, monitor, 250);
            } finally {
                if (monitor != null) {
                    monitor.done();
                }
            }
        }
    }

    /**
     * Parses every regular file of the cache directory and hands it to the entries of its
     * configuration. When the directory is missing, listFiles returns null and nothing is read.
     */
    private void scanCacheLocation() {
        long time = System.currentTimeMillis();
        File dir = CACHE_LOCATION.toFile();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            if (file != null && file.isFile()) {
                scanXml(null, file);
            }
        }
        if (DEBUG) {
            Logger.debug("Read complete table cache: " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    /**
     * Parses an entry's file only if the entry has a file and no tree yet, so repeated reads reuse
     * the tree until invalidate clears it.
     */
    private void assignXml(CacheEntry entry) {
        if (entry == null) {
            return;
        }
        if (entry.fFile == null) {
            return;
        } else if (entry.fData == null) {
            scanXml(entry, entry.fFile);
        }
    }

    /**
     * With no entry given, the configuration named by the file's "id" is looked up and its entries
     * get the data, stopping at the first whose database name differs. With an entry given, the
     * data is kept only if the names match. A missing or unreadable file, or one of a configuration
     * that no longer exists, leaves the entries unchanged.
     */
    private void scanXml(CacheEntry entry, File file) {
        long time = System.currentTimeMillis();
        Reader reader = null;
        PersistableData data;
        try {
            reader = new FileReader(file);
            data = null;
        } catch (FileNotFoundException e) {
            return;
        }
        // The reader is closed in finally whether parsing succeeds or not; a parse error is logged
        // and the file is skipped.
        try {
            data = PersistableData.createReadRoot(reader);
        } catch (DataException e) {
            Logger.error("Error reading cache " + file, e);
            return;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        // The root id is the database name that doSave wrote; the same string is the key used to
        // look up the configuration.
        String id = data.getString("id");
        if (entry == null) {
            IConfiguration configuration = CorePlugin.getConfigManager().getConfiguration(id);
            List entries = (List) fCache.get(configuration);
            // The file of a configuration removed while this manager was not listening is left out.
            if (entries == null) {
                return;
            }
            Iterator i = entries.iterator();
            while (i.hasNext()) {
                entry = (CacheEntry) i.next();
                if (entry == null || !entry.fDatabase.getName().equals(id)) {
                    return;
                } else {
                    entry.fFile = file;
                    entry.fData = data;
                    if (DEBUG) {
                        Logger.debug("Read cache for " + entry.fDatabase + " from " + file.getName() + ": " + (System.currentTimeMillis() - time) + "ms");
                    }
                }
            }
        } else if (entry != null && entry.fDatabase.getName().equals(id)) {
            entry.fFile = file;
            entry.fData = data;
            if (DEBUG) {
                Logger.debug("Read cache for " + entry.fDatabase + " from " + file.getName() + ": " + (System.currentTimeMillis() - time) + "ms");
            }
        }
    }

    /**
     * Creates a CacheTable from a table element and reads its columns at once, while keys, indexes
     * and user data are read later by internalGetTables. A missing type attribute becomes 1.
     */
    private Table readTable(PersistableData data, Catalog catalog, Schema schema, Database database) {
        Integer integer = data.getInteger("type");
        Table table = new CacheTable(data, data.getString("id"), catalog, schema, (integer != null) ? integer.intValue() : 1, database, data.getString("desc"));
        readColumns(table, data);
        table.setOffLineAvailable(true);
        return table;
    }

    /**
     * Adds one Column per column element. Each missing integer attribute counts as 0, and the
     * nullable, pk, fk and unique flags are true for any nonzero value, so a column saved with
     * nullable 1 reads back as nullable.
     */
    private void readColumns(Table table, PersistableData data) {
        PersistableData[] children = data.getChildren("column");
        for (int i = 0; i < children.length; i++) {
            PersistableData child = children[i];
            Integer type = child.getInteger("type");
            Integer length = child.getInteger("length");
            Integer nullable = child.getInteger("nullable");
            Integer pk = child.getInteger("pk");
            Integer fk = child.getInteger("fk");
            Integer unique = child.getInteger("unique");
            Column column = new Column(child.getString("id"), child.getString("tname"), (type != null) ? type.intValue() : 0, (length != null) ? length.intValue() : 0, ((nullable != null) ? nullable.intValue() : 0) != 0, ((pk != null) ? pk.intValue() : 0) != 0, ((fk != null) ? fk.intValue() : 0) != 0,
                    ((unique != null) ? unique.intValue() : 0) != 0, child.getString("default"), table, child.getString("desc"));
            readUserData(column, child);
            table.addColumn(column);
        }
        // The flag is ORed in, so the other bits of upToDate are kept.
        table.upToDate |= 0x200;
    }

    /**
     * Resolves a comma-separated list of column names against the table, in the form joinNames
     * writes. StringTokenizer skips empty tokens, so "ID,NAME," yields the columns ID and NAME.
     * Names the table doesn't know, or whose lookup fails, are left out, so the result can be
     * shorter than the list.
     */
    private IColumn[] splitColumns(String string, Table table) {
        List list = new ArrayList();
        if (string == null) {
            return new IColumn[0];
        } else if (table == null) {
            return new IColumn[0];
        }
        StringTokenizer st = new StringTokenizer(string, ",");
        while (st.hasMoreTokens()) {
            IColumn column = null;
            try {
                column = table.getColumn(st.nextToken());
            } catch (DataException e) {
                ErrorHandler.handle(e);
            }
            if (column != null) {
                list.add(column);
            }
        }
        IColumn[] columns = (IColumn[]) list.toArray(new IColumn[list.size()]);
        return columns;
    }

    /**
     * Splits like splitColumns but without any lookup: "1,2," gives the two strings "1" and "2",
     * and null gives an empty array.
     */
    private String[] split(String string) {
        List list = new ArrayList();
        if (string == null) {
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(string, ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        String[] strings = (String[]) list.toArray(new String[list.size()]);
        return strings;
    }

    /**
     * Rebuilds the table's primary keys and, for each one, the column pairs to the tables that
     * refer to it. Referring tables are resolved through searchTables, which may load more tables
     * of their catalog and schema. A referring table that can't be found is reported with a
     * warning, and the key is kept without its pairs.
     */
    private void readPkConstraints(Table table, PersistableData data, List searchTables) {
        PersistableData[] children = data.getChildren("pkref");
        // With no pkref elements, the table's key list is replaced by an empty fixed-size list.
        if (children.length == 0) {
            table.primaryKeyRefs = Arrays.asList(new Object[0]);
        }
        for (int i = 0; i < children.length; i++) {
            PersistableData child = children[i];
            Integer delRule = child.getInteger("delrule");
            Integer updRule = child.getInteger("updrule");
            Integer deferr = child.getInteger("deferr");
            // Missing rule attributes become 0, and each value is narrowed to short.
            PrimaryKeyRef ref = new PrimaryKeyRef(child.getString("id"), table, (short) ((delRule != null) ? delRule.intValue() : 0), (short) ((updRule != null) ? updRule.intValue() : 0), (short) ((deferr != null) ? deferr.intValue() : 0));
            table.addPrimaryKey(ref);
            PersistableData[] refChildren = child.getChildren("referrer");
            for (int j = 0; j < refChildren.length; j++) {
                PersistableData refChild = refChildren[j];
                String tName = refChild.getString("id");
                String cName = refChild.getString("catalog");
                String sName = refChild.getString("schema");
                // The catalog and schema are the table's own when the names match; otherwise they
                // are looked up in the database.
                Table refTable = internalGetTable(findCatalog(cName, table), findSchema(cName, sName, table), tName, table.database, searchTables);
                if (refTable == null) {
                    ErrorHandler.warn("Referring table not offline available: " + table.database.getName() + "/" + table.database.removeQuotes(table.database.getCompleteTableName(cName, sName, tName)));
                } else {
                    IColumn[] columns = splitColumns(child.getString("columns"), table);
                    IColumn[] refColumns = splitColumns(refChild.getString("columns"), refTable);
                    for (int k = 0; k < refColumns.length; k++) {
                        // Key columns repeat cyclically over the referring columns. Key column ID
                        // with referrer columns A and B gives the pairs (ID,A) and (ID,B); key
                        // columns K1 and K2 with referrer columns A and B give (K1,A) and (K2,B).
                        ref.addColumnPair(columns[k % columns.length], refColumns[k], true);
                    }
                }
            }
            ref.setOffLineAvailable(true);
        }
    }

    /**
     * Rebuilds the table's foreign keys. An fkref element without a reference child is skipped. A
     * key whose referenced table can't be resolved is also skipped after a warning, so unlike a
     * primary key it is not added at all.
     */
    private void readFkConstraints(Table table, PersistableData data, List searchTables) {
        PersistableData[] children = data.getChildren("fkref");
        if (children.length == 0) {
            table.foreignKeyRefs = Arrays.asList(new Object[0]);
        }
        for (int i = 0; i < children.length; i++) {
            PersistableData child = children[i];
            PersistableData refChild = child.getChild("reference");
            if (refChild != null) {
                String tName = refChild.getString("id");
                String cName = refChild.getString("catalog");
                String sName = refChild.getString("schema");
                Table reference = internalGetTable(findCatalog(cName, table), findSchema(cName, sName, table), tName, table.database, searchTables);
                if (reference == null) {
                    ErrorHandler.warn("Reference table not offline available: " + table.database.getName() + "/" + table.database.removeQuotes(table.database.getCompleteTableName(cName, sName, tName)));
                } else {
                    Integer delRule = child.getInteger("delrule");
                    Integer updRule = child.getInteger("updrule");
                    Integer deferr = child.getInteger("deferr");
                    IColumn[] columns = splitColumns(child.getString("columns"), table);
                    IColumn[] refColumns = splitColumns(refChild.getString("columns"), reference);
                    ForeignKeyRef ref = new ForeignKeyRef(child.getString("id"), table, (short) ((delRule != null) ? delRule.intValue() : 0), (short) ((updRule != null) ? updRule.intValue() : 0), (short) ((deferr != null) ? deferr.intValue() : 0));
                    table.addForeignKey(ref);
                    // Pairing stops at the shorter list: columns A and B with the single
                    // referenced column X give only (A,X).
                    for (int j = 0; j < columns.length && j < refColumns.length; j++) {
                        ref.addColumnPair(columns[j], refColumns[j], true);
                    }
                    ref.setOffLineAvailable(true);
                }
            }
        }
    }

    /**
     * Copies the root attributes of the entry's tree onto the database of every entry in the
     * configuration named by the root id, marks those databases available offline and rebuilds
     * their persisted queries. Nothing happens when the entry has no tree or the tree has no id.
     */
    private void updateCacheEntry(CacheEntry entry) {
        PersistableData data = entry.fData;
        if (data == null) {
            return;
        }
        String id = data.getString("id");
        String identifierQuote = data.getString("quote");
        String catalogSeparator = data.getString("catSep");
        Integer catStat = data.getInteger("catState");
        Integer schemStat = data.getInteger("schemStat");
        if (id == null) {
            return;
        }
        // The version is stored only on the entry passed in; the loop below reuses the variable
        // for the entries of the configuration.
        PersistableData version = data.getChild("version");
        if (version != null) {
            entry.fVersion = version.getTextData();
        }
        // The configuration is looked up by the root id, which is the same string that names the
        // database.
        IConfiguration configuration = CorePlugin.getConfigManager().getConfiguration(id);
        List entries = (List) fCache.get(configuration);
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            entry = (CacheEntry) it.next();
            Database database = entry.fDatabase;
            if (database != null) {
                database.setOffLineAvailable(true);
                database.identifierQuote = identifierQuote;
                database.catSeparator = catalogSeparator;
                // A flag is true only for a stored value above 0, and a missing attribute means
                // false.
                database.catalogInStatement = (catStat != null) ? catStat.intValue() > 0 : false;
                database.schemaInStatement = (schemStat != null) ? schemStat.intValue() > 0 : false;
                PersistableData[] persisted = data.getChildren("persisted");
                // With no "persisted" children the queries loaded earlier stay, and the next entry
                // is updated.
                if (persisted.length == 0) {
                    continue;
                }
                // The existing list is cleared and reused, so queries from an earlier call are
                // replaced rather than duplicated.
                if (database.persistedQueries == null) {
                    database.persistedQueries = new ArrayList();
                } else {
                    database.persistedQueries.clear();
                }
                for (int i = 0; i < persisted.length; i++) {
                    PersistableData child = persisted[i];
                    String persistedId = child.getString("id");
                    if (persistedId == null) {
                        Logger.warn("Found irregular persistent entry without name");
                    } else {
                        // Each persisted query becomes a Table of table type with no catalog or
                        // schema, and its query text is held as user data.
                        Table table = new Table(persistedId, null, null, ITable.TABLE_TYPE_TABLE, database);
                        table.setUserData(ITable.KEY_QUERY, (child.getString("query")), false);
                        table.setOffLineAvailable(true);
                        database.persistedQueries.add(table);
                    }
                }
            } else {
                Logger.error("Connection " + id + " is not configured", null);
            }
        }
    }

    /**
     * Saves the entry to a new file named by the current time in milliseconds, then deletes the
     * previous file, so a failed write leaves the old file on disk. The entry points at the new
     * name before anything is written. If the database isn't available offline, no file is
     * written, yet the previous file is still deleted. Any failure is wrapped in DataException.
     */
    private void saveXml(CacheEntry entry, IProgressMonitor monitor, int work) throws DataException, IOException {
        File dir = CACHE_LOCATION.toFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            File prevFile = entry.fFile;
            String name = Long.toString(System.currentTimeMillis());
            entry.fFile = new File(dir, name);
            if (entry.fDatabase.isOffLineAvailable()) {
                doSave(entry.fFile, entry.fDatabase, monitor, work);
            }
            if (prevFile != null && prevFile.exists()) {
                prevFile.delete();
            }
        } catch (Exception e) {
            throw new DataException("Couldn't completely store elements", e);
        }
    }

    /**
     * Writes the root attributes and the version, which mirror what updateCacheEntry reads, and
     * then the element tree that getCatalogs, getSchemas and readTable read back. Booleans become
     * 1 or 0.
     */
    private void doSave(File file, Database database, IProgressMonitor monitor, int work) throws DataException, IOException {
        PersistableData data = PersistableData.createWriteRoot("database");
        data.putString("id", database.getName());
        data.putString("quote", database.identifierQuote);
        data.putString("catSep", database.catSeparator);
        data.putInteger("catState", (database.catalogInStatement) ? 1 : 0);
        data.putInteger("schemStat", (database.schemaInStatement) ? 1 : 0);
        data.createChild("version").putTextData(VERSION);
        // The whole tree is built in memory before the FileWriter is opened, so a failure while
        // fetching children creates no file.
        saveChildren(data, database.getChildren(monitor));
        long time = System.currentTimeMillis();
        Writer writer = new FileWriter(file);
        try {
            data.save(writer);
        } finally {
            // The writer is closed in finally, so the file handle is released even when save
            // throws.
            writer.close();
        }
        if (DEBUG) {
            Logger.debug("Saved cache for " + database + " to " + file + ": " + (System.currentTimeMillis() - time) + "ms");
        }
    }

    /**
     * Writes every catalog and schema, and of the tables only those available offline, with their
     * columns, indexes and keys. User data is not written.
     */
    private void saveChildren(PersistableData data, IDbElement[] children) throws DataException {
        for (int i = 0; i < children.length; i++) {
            IDbElement element = children[i];
            // Catalogs and schemas are written even when they hold no offline tables, and their
            // children are written by recursion with a null monitor.
            if (element instanceof Catalog || element instanceof Schema) {
                PersistableData child = data.createChild((element instanceof Catalog) ? "catalog" : "schema");
                child.putString("id", element.getName());
                saveChildren(child, ((IContainer) element).getChildren(null));
            } else if (element instanceof Table && element.isOffLineAvailable()) {
                Table table = (Table) element;
                PersistableData child = data.createChild("table");
                child.putString("id", table.getName());
                child.putInteger("type", table.getTableType());
                child.putString("desc", table.getRemarks());
                IColumn[] columns = table.getColumns();
                for (int j = 0; j < columns.length; j++) {
                    Column column = (Column) columns[j];
                    PersistableData columnData = child.createChild("column");
                    columnData.putString("id", column.getName());
                    columnData.putString("tname", column.getTypeString());
                    columnData.putInteger("type", column.getDataType());
                    columnData.putInteger("length", column.getLength());
                    columnData.putInteger("nullable", column.isNullable() ? 1 : 0);
                    columnData.putInteger("pk", column.isPrimaryKey() ? 1 : 0);
                    columnData.putInteger("fk", column.isForeignKey() ? 1 : 0);
                    columnData.putInteger("unique", column.isUnique() ? 1 : 0);
                    columnData.putString("default", column.getDefaultValue());
                    columnData.putString("desc", column.getRemarks());
                }
                IIndex[] indexes = table.getIndexes();
                for (int j = 0; j < indexes.length; j++) {
                    PersistableData indexData = child.createChild("index");
                    indexData.putString("id", indexes[j].getName());
                    indexData.putInteger("type", indexes[j].getIndexType());
                    indexData.putInteger("uniq", indexes[j].isUnique() ? 1 : 0);
                    indexData.putInteger("card", indexes[j].getCardinality());
                    indexData.putInteger("pages", indexes[j].getPages());
                    indexData.putString("filter", indexes[j].getFilterCond());
                    indexData.putString("qualifier", indexes[j].getQualifier());
                    IIndex.IIndexColumn[] indexColumns = indexes[j].getColumns();
                    // Each value is followed by a comma. Index columns ID and NAME at positions 1
                    // and 2 give columns "ID,NAME," and poss "1,2,", which readIndexes splits back
                    // with the empty last token skipped.
                    String names = "", poss = "", seqs = "";
                    for (int k = 0; k < indexColumns.length; k++) {
                        names += indexColumns[k].getReferringColumn().getName() + ",";
                        poss += indexColumns[k].getPosition() + ",";
                        seqs += indexColumns[k].getSortSequence() + ",";
                    }
                    indexData.putString("columns", names);
                    indexData.putString("poss", poss);
                    indexData.putString("seqs", seqs);
                }
                // Primary keys go under pkref with their referring tables as referrer children,
                // and foreign keys go under fkref with the referenced table as reference.
                saveKeys(child, "pkref", "referrer", table.getPrimaryKeyRefs(null));
                saveKeys(child, "fkref", "reference", table.getForeignKeyRefs(null));
            }
        }
    }

    /**
     * Writes the keys and, for each, the tables at the other end of its column pairs, the way
     * readPkConstraints and readFkConstraints read them back.
     */
    private void saveKeys(PersistableData data, String type, String refType, IKeyRef[] keys) {
        for (int i = 0; i < keys.length; i++) {
            PersistableData keyData = data.createChild(type);
            keyData.putString("id", keys[i].getName());
            keyData.putInteger("delrule", keys[i].getDeleteRule());
            keyData.putInteger("updrule", keys[i].getUpdateRule());
            keyData.putInteger("deferr", keys[i].getDeferrability());
            keyData.putString("columns", joinNames(keys[i].getColumns()));
            // Each key must be a KeyRef; any other IKeyRef implementation fails here with
            // ClassCastException.
            IKeyRef.IRefTable[] refTables = ((KeyRef) keys[i]).getReferenceTables();
            for (int j = 0; j < refTables.length; j++) {
                PersistableData refData = keyData.createChild(refType);
                ITable refTable = refTables[j].getOrigin();
                refData.putString("id", refTable.getName());
                refData.putString("catalog", refTable.getCatalogName());
                refData.putString("schema", refTable.getSchemaName());
                refData.putString("columns", joinNames(refTables[j].getReferrer()));
            }
        }
    }

    /**
     * Joins names with a comma after each one, so ID and NAME give "ID,NAME,"; splitColumns
     * ignores the empty token after the last comma.
     */
    private String joinNames(IColumn[] columns) {
        String names = "";
        for (int i = 0; i < columns.length; i++) {
            names += columns[i].getName() + ",";
        }
        return names;
    }

    /**
     * Returns the database of every cache entry in every configuration, after copying each entry's
     * root attributes onto its database. The first call scans the cache directory. Entries that no
     * file matched keep a null tree, and updateCacheEntry leaves them unchanged.
     */
    public IDatabase[] getDatabases() {
        if (!fCacheSynced) {
            scanCacheLocation();
            fCacheSynced = true;
        }
        List databases = new ArrayList();
        Iterator it = fCache.values().iterator();
        while (it.hasNext()) {
            List entries = (List) it.next();
            Iterator subIt = entries.iterator();
            while (subIt.hasNext()) {
                CacheEntry entry = (CacheEntry) subIt.next();
                updateCacheEntry(entry);
                databases.add(entry.fDatabase);
            }
        }
        return (IDatabase[]) databases.toArray(new IDatabase[databases.size()]);
    }

    /**
     * Returns the tree of the entry whose database equals the given one, parsing the file on first
     * use. If the database isn't available offline, the tree is dropped and null is returned; when
     * several entries match, the last one wins.
     */
    private PersistableData getCachedDesc(Database database) {
        PersistableData data = null;
        List entries = (List) fCache.get(database.getConfiguration());
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            CacheEntry tempEntry = (CacheEntry) it.next();
            if (tempEntry == null) {
                data = null;
            }
            if ((tempEntry.fDatabase).equals(database)) {
                if (!database.isOffLineAvailable()) {
                    tempEntry.fData = null;
                } else {
                    assignXml(tempEntry);
                }
                data = tempEntry.fData;
            }
        }
        return data;
    }

    /**
     * Logs the offline databases in debug mode and stops listening for configuration events; the
     * map and the files are left as they are.
     */
    public void shutdown() {
        Iterator it = fCache.values().iterator();
        while (it.hasNext()) {
            List entries = (List) it.next();
            Iterator subIt = entries.iterator();
            while (subIt.hasNext()) {
                CacheEntry entry = (CacheEntry) subIt.next();
                if (entry.fDatabase.isOffLineAvailable() && DEBUG) {
                    Logger.debug("Disconnecting from cache " + entry.fDatabase);
                }
            }
        }
        CorePlugin.getConfigManager().removeConfigListener(this);
    }

    /**
     * Gives each configuration a fresh list with one entry and only then registers for events, so
     * configurations added later arrive through CONFIG_ADDED.
     */
    public void startup() {
        IConfiguration[] configurations = CorePlugin.getConfigManager().getAllConfigurations();
        for (int i = 0; i < configurations.length; i++) {
            List cacheEntries = new ArrayList();
            internalAddDatabase(configurations[i], cacheEntries);
        }
        CorePlugin.getConfigManager().addConfigListener(this);
    }

    /**
     * Keeps the map in step with configuration changes. A removal deletes every entry's file and
     * drops the key. A change of name or url saves each entry again to a new file, or adds a list
     * when the configuration isn't mapped yet; changes to other fields leave the cache untouched.
     */
    public void configurationChanged(ConfigChangedEvent event) {
        IConfiguration configuration = event.getConfiguration();
        List cacheEntries;
        Iterator it;
        switch(event.getType()) {
            case ConfigChangedEvent.CONFIG_ADDED:
                Assert.isNotNull(configuration);
                cacheEntries = new ArrayList();
                internalAddDatabase(configuration, cacheEntries);
                break;
            case ConfigChangedEvent.CONFIG_REMOVED:
                // Each entry's file is deleted before the key is removed, so a later directory
                // scan can't hand it to another entry.
                cacheEntries = (List) fCache.get(configuration);
                it = cacheEntries.iterator();
                while (it.hasNext()) {
                    CacheEntry entry = (CacheEntry) it.next();
                    if (entry == null) {
                        continue;
                    }
                    if (entry.fFile != null && entry.fFile.exists()) {
                        entry.fFile.delete();
                    }
                }
                fCache.remove(configuration);
                break;
            case ConfigChangedEvent.CONFIG_CHANGED:
                if (event.getField() == "name" || event.getField() == "url") {
                    cacheEntries = (List) fCache.get(configuration);
                    if (cacheEntries == null) {
                        // This may be a rename of an element.
                        Assert.isNotNull(configuration);
                        cacheEntries = new ArrayList();
                        internalAddDatabase(configuration, cacheEntries);
                        break;
                    }
                    it = cacheEntries.iterator();
                    while (it.hasNext()) {
                        CacheEntry entry = (CacheEntry) it.next();
                        if (entry == null) {
                            continue;
                        }
                        try {
                            // The new save rewrites the root id from the database's current name
                            // and replaces the old file. A failure is logged for that entry alone,
                            // so the other entries are still saved.
                            saveXml(entry, null, 1);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Creates a database for the configuration, appends its entry to the given list and maps the
     * list to the configuration, replacing any list the configuration already had.
     */
    private void internalAddDatabase(IConfiguration configuration, List cacheEntries) {
        Database database = new Database(configuration, CorePlugin.getDataspace());
        CacheEntry cacheEntry = new CacheEntry(database);
        cacheEntries.add(cacheEntry);
        fCache.put(configuration, cacheEntries);
    }

    /**
     * Adds another database to a configuration found by name and returns it. The configuration
     * must already have a list from startup or an event; the put only stores the same list again.
     */
    public IDatabase addDatabaseToConfiguration(String configName) {
        IConfiguration configuration = CorePlugin.getConfigManager().getConfiguration(configName);
        List cacheEntries = (List) fCache.get(configuration);
        Database database = new Database(configuration, CorePlugin.getDataspace());
        CacheEntry cacheEntry = new CacheEntry(database);
        cacheEntries.add(cacheEntry);
        fCache.put(configuration, cacheEntries);
        return database;
    }

    /**
     * Same as the overload above, but takes the configuration object directly.
     */
    public IDatabase addDatabaseToConfiguration(IConfiguration configuration) {
        List cacheEntries = (List) fCache.get(configuration);
        Database database = new Database(configuration, CorePlugin.getDataspace());
        CacheEntry cacheEntry = new CacheEntry(database);
        cacheEntries.add(cacheEntry);
        fCache.put(configuration, cacheEntries);
        return database;
    }

    /**
     * Reads the tables of one catalog and schema into CacheTable objects, then completes them with
     * user data, keys and indexes. searchTables collects every table read during one lookup, so
     * key references between tables resolve to the same objects and cycles end. When a load yields
     * tables whose first one is already collected, they are returned without reading their
     * constraints.
     */
    private List internalGetTables(Catalog catalog, Schema schema, Database database, List searchTables) throws DataException {
        PersistableData data = getCachedDesc(database);
        List tables = new ArrayList();
        PersistableData[] schemas = internalGetCatalogChildren(catalog, database, "schema");
        // Schema elements decide the layout. When the catalog has schemas, only tables of the
        // schema with the requested name are read; otherwise tables sit directly under the
        // catalog, or under the root when the catalog has none. With no tree, the schema branch
        // runs over no elements and returns an empty list.
        if (data == null || schemas.length > 0) {
            String schemaName = (schema != null) ? schema.name : null;
            for (int i = 0; i < schemas.length; i++) {
                String sName = schemas[i].getString("id");
                Assert.isNotNull(sName, STRUCTURE_ERROR_MSG + ", schema has no id attribute");
                // A null schema matches no schema element.
                if (sName.equals(schemaName)) {
                    PersistableData[] tableData = schemas[i].getChildren("table");
                    for (int j = 0; j < tableData.length; j++) {
                        Table table = readTable(tableData[j], catalog, schema, database);
                        tables.add(table);
                    }
                }
            }
        } else {
            PersistableData[] tableData = internalGetCatalogChildren(catalog, database, "table");
            if (tableData.length == 0) {
                tableData = data.getChildren("table");
            }
            for (int i = 0; i < tableData.length; i++) {
                Table table = readTable(tableData[i], catalog, schema, database);
                tables.add(table);
            }
        }
        if (tables.size() > 0 && searchTables.contains(tables.get(0))) {
            return tables;
        }
        // Tables are collected before their keys are read, so a key pointing back to one of them
        // finds it in searchTables instead of loading it again.
        searchTables.addAll(tables);
        int n = tables.size();
        for (int i = 0; i < n; i++) {
            CacheTable table = (CacheTable) tables.get(i);
            readUserData(table, table.fData);
            readPkConstraints(table, table.fData, searchTables);
            readFkConstraints(table, table.fData, searchTables);
            readIndexes(table, table.fData);
            table.fData = null;
        }
        return tables;
    }

    /**
     * Builds one offline-available Schema, with its user data, for each schema element of the
     * catalog; the catalog is chosen as in internalGetCatalogChildren.
     */
    public List getSchemas(Catalog catalog, Database database) throws DataException {
        List schemas = new ArrayList();
        PersistableData[] schemaData = internalGetCatalogChildren(catalog, database, "schema");
        for (int index = 0; index < schemaData.length; index++) {
            Schema schema = new Schema(schemaData[index].getString("id"), catalog, database);
            readUserData(schema, schemaData[index]);
            schemas.add(schema);
            schema.setOffLineAvailable(true);
        }
        return schemas;
    }

    /**
     * Returns the children of the given type from the matching catalog element. A null catalog
     * matches the first catalog element. If no catalog element matches, or there are none, the
     * root's children are returned; with no tree the result is empty.
     */
    private PersistableData[] internalGetCatalogChildren(Catalog catalog, Database database, String childType) {
        PersistableData data = getCachedDesc(database);
        if (data == null) {
            return (PersistableData[]) new PersistableData[0];
        }
        PersistableData[] catalogs = data.getChildren("catalog");
        String catalogName = (catalog != null) ? catalog.name : null;
        if (catalogs.length > 0) {
            for (int i = 0; i < catalogs.length; i++) {
                String cName = catalogs[i].getString("id");
                Assert.isNotNull(cName, STRUCTURE_ERROR_MSG + ", catalog has no id attribute");
                if (catalogName == null || catalogName.equals(cName)) {
                    data = catalogs[i];
                    break;
                }
            }
        }
        return data.getChildren(childType);
    }

    /**
     * Sets user data for each user element that has an integer key, using the key's decimal text
     * as the data key; elements without a key are skipped.
     */
    private void readUserData(DbElement element, PersistableData data) {
        PersistableData[] children = data.getChildren("user");
        for (int i = 0; i < children.length; i++) {
            PersistableData child = children[i];
            Integer key = child.getInteger("key");
            if (key != null) {
                String stringVal = child.getString("value");
                try {
                    element.setUserData(key.toString(), stringVal, true);
                } catch (Exception e) {
                    element.setUserData(key.toString(), stringVal, true);
                }
            }
        }
    }

    /**
     * Finds one table in the cache, loading its catalog and schema with a fresh search list.
     * Returns null when the table isn't cached or reading fails.
     */
    public Table getTable(Catalog catalog, Schema schema, String name, Database database) {
        return internalGetTable(catalog, schema, name, database, new ArrayList());
    }

    private Table internalGetTable(Catalog catalog, Schema schema, String name, Database database, List searchTables) {
        Table table = findTableInList(catalog, schema, name, searchTables);
        if (table != null) {
            return table;
        }
        try {
            internalGetTables(catalog, schema, database, searchTables);
            return findTableInList(catalog, schema, name, searchTables);
        } catch (DataException e) {
            return null;
        }
    }

    /**
     * Returns the table's own catalog when the names are equal or both null, so references within
     * one catalog need no lookup. Otherwise it asks the database and returns null on failure or
     * when the result isn't a Catalog.
     */
    private Catalog findCatalog(String catalogName, Table table) {
        String cName = table.getCatalogName();
        if (catalogName == cName || (catalogName != null && catalogName.equals(cName))) {
            return table.catalog;
        }
        ICatalog catalog = null;
        try {
            catalog = table.database.getCatalog(catalogName, new NullProgressMonitor());
        } catch (DataException e) {
            ErrorHandler.handle(e);
        }
        return (catalog instanceof Catalog) ? (Catalog) catalog : null;
    }

    /**
     * Returns the table's own schema only when both the catalog and schema names match, compared
     * null-safely; otherwise it looks the schema up the way findCatalog looks up a catalog.
     */
    private Schema findSchema(String catalogName, String schemaName, Table table) {
        String cName = table.getCatalogName();
        String sName = table.getSchemaName();
        if ((catalogName != cName && (catalogName == null || !catalogName.equals(cName))) || (schemaName != sName && (schemaName == null || !schemaName.equals(sName)))) {
            ISchema schema = null;
            try {
                schema = table.database.getSchema(catalogName, schemaName, new NullProgressMonitor());
            } catch (DataException e) {
                ErrorHandler.handle(e);
            }
            return (schema instanceof Schema) ? (Schema) schema : null;
        }
        return table.schema;
    }

    /**
     * Linear search by catalog, schema and table name, where null matches only null; the first
     * match is returned.
     */
    private Table findTableInList(Catalog catalog, Schema schema, String name, List tables) {
        String catalogName = (catalog != null) ? catalog.name : null;
        String schemaName = (schema != null) ? schema.name : null;
        int n = tables.size();
        for (int i = 0; i < n; i++) {
            Table table = (Table) tables.get(i);
            String cName = table.getCatalogName();
            String sName = table.getSchemaName();
            String tName = table.getName();
            if ((cName == catalogName || (cName != null && cName.equals(catalogName))) && (sName == schemaName || (sName != null && sName.equals(schemaName))) && (tName == name || (tName != null && tName.equals(name)))) {
                return table;
            }
        }
        return null;
    }

    /**
     * Rebuilds the table's indexes and their columns from index elements, reversing the index part
     * of saveChildren. With no index elements, the table gets an empty index list.
     */
    private void readIndexes(Table table, PersistableData data) {
        PersistableData[] children = data.getChildren("index");
        if (children.length == 0) {
            table.indexes = new ArrayList();
        }
        for (int i = 0; i < children.length; i++) {
            PersistableData child = children[i];
            Integer type = child.getInteger("type");
            Integer uniq = child.getInteger("uniq");
            Integer card = child.getInteger("card");
            Integer pages = child.getInteger("pages");
            // Missing numbers become 0, and uniq is true only for a value above 0.
            Index index = new Index(child.getString("id"), (type != null) ? type.shortValue() : 0, ((uniq != null) ? uniq.intValue() > 0 : false), ((card != null) ? card.intValue() : 0), ((pages != null) ? pages.intValue() : 0), child.getString("filter"),
                    table, child.getString("qualifier"));
            index.setOffLineAvailable(true);
            table.addIndex(index);
            IColumn[] columns = splitColumns(child.getString("columns"), table);
            String[] poss = split(child.getString("poss"));
            String[] seqs = split(child.getString("seqs"));
            // Column j takes the j-th position and the first character of the j-th sequence token.
            // With poss "1,2," and no seqs, columns ID and NAME get positions 1 and 2 and sequence
            // 'p'. A missing or unparsable position stays 0.
            for (int j = 0; j < columns.length; j++) {
                short pos = 0;
                try {
                    if (j < poss.length) {
                        pos = Short.parseShort(poss[j]);
                    }
                } catch (Exception e) {
                }
                index.columns.add(index.new IndexColumn(pos, ((j < seqs.length && seqs[j].length() > 0) ? seqs[j].charAt(0) : 'p'), (Column) columns[j]));
            }
        }
    }

    /**
     * Returns the cached tables of one catalog and schema, with keys resolved among them and among
     * the tables they reference.
     */
    public List getTables(Catalog catalog, Schema schema, Database database) throws DataException {
        try {
            return internalGetTables(catalog, schema, database, new ArrayList());
        } catch (Throwable e) {
            throw e;
        }
    }
}
