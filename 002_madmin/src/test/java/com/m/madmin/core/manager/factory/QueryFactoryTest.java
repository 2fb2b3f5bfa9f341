/*
 * Checks which manager class each QueryFactory getter returns for every type code in EXPECTED. For
 * each row it registers a configuration named after a per-run prefix and the code, then looks up
 * its database by that name in the dataspace root. It calls the six getters and compares their
 * class names, with the package prefix cut off, to the row. For type 3 it also calls every public
 * method QueryFactory declares and collects the Oracle classes. Each configuration lives only for
 * its own loop pass and is removed in a finally block.
 */
package com.m.madmin.core.manager.factory;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.Configuration;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * QueryFactory picks the managers by the type code of the database's configuration: Tibero
 * versions for 0,1,2,4,6,7,8 and Oracle for 3. Only the configuration is read, so the databases
 * stay unconnected.
 */
@RunWith(OsgiRunner.class)
public class QueryFactoryTest {

	/**
	 * Package prefix that name() cuts off by length, so
	 * com.m.madmin.core.manager.oracle.ViewQueryMgr becomes oracle.ViewQueryMgr, the form used in
	 * EXPECTED and ORACLE.
	 */
	private static final String M = "com.m.madmin.core.manager.";

	/** Per type code: schema, table, view, procedure, session and compile manager. */
	private static final Object[][] EXPECTED = {
		{ 0, "tibero.tb4.SchemaQueryMgrTB4", "tibero.tb5.TableQueryMgrTB5", "tibero.tb5.ViewQueryMgrTB5", "tibero.tb4.ProcQueryMgrTB4", "tibero.tb4.SessionQueryMgrTB4", "tibero.tb4.CompileQueryMgrTB4" },
		{ 1, "tibero.tb4.SchemaQueryMgrTB4", "tibero.tb5.TableQueryMgrTB5", "tibero.tb5.ViewQueryMgrTB5", "tibero.tb4.ProcQueryMgrTB4", "tibero.tb3.SessionQueryMgrTB3", "tibero.tb4.CompileQueryMgrTB4" },
		{ 2, "tibero.tb4.SchemaQueryMgrTB4", "tibero.tb4.TableQueryMgrTB4", "tibero.tb4.ViewQueryMgrTB4", "tibero.tb3.ProcQueryMgrTB3", "tibero.tb3.SessionQueryMgrTB3", "tibero.tb4.CompileQueryMgrTB4" },
		{ 3, "oracle.SchemaQueryMgr", "oracle.TableQueryMgr", "oracle.ViewQueryMgr", "oracle.ProcQueryMgr", "oracle.SessionQueryMgr", "oracle.CompileQueryMgr" },
		{ 4, "tibero.tb3.SchemaQueryMgrTB3", "tibero.tb3.TableQueryMgrTB3", "tibero.tb3.ViewQueryMgrTB3", "tibero.tb3.ProcQueryMgrTB3", "tibero.tb3.SessionQueryMgrTB3", "tibero.tb3.CompileQueryMgrTB3" },
		{ 6, "tibero.tb2.SchemaQueryMgrTB2", "tibero.tb2.TableQueryMgrTB2", "tibero.tb2.ViewQueryMgrTB2", "tibero.tb2.ProcQueryMgrTB2", "tibero.tb2.SessionQueryMgrTB2", "tibero.tb3.CompileQueryMgrTB3" },
		{ 7, "tibero.nb3.SchemaQueryMgrNB3", "tibero.nb3.TableQueryMgrNB3", "tibero.nb3.ViewQueryMgrNB3", "tibero.nb3.ProcQueryMgrNB3", "tibero.nb3.SessionQueryMgrNB3", "tibero.tb3.CompileQueryMgrTB3" },
		{ 8, "tibero.tb3.SchemaQueryMgrTB3", "tibero.tb5.TableQueryMgrTB5", "tibero.tb3.ViewQueryMgrTB3", "tibero.tb4.ProcQueryMgrTB4", "tibero.tb3.SessionQueryMgrTB3", "tibero.tb3.CompileQueryMgrTB3" },
	};

	/** Every Oracle manager that QueryFactory hands out for type 3. */
	private static final String[] ORACLE = { "CompileQueryMgr", "ConstraintQueryMgr", "EditorQueryMgr", "IndexQueryMgr",
			"LobEditDialogMgr", "MViewLogQueryMgr", "MViewQueryMgr", "PSMQueryMgr", "ParameterQueryMgr", "ProcQueryMgr",
			"RoleQueryMgr", "RollSegQueryMgr", "SchemaBrowserMgr", "SchemaQueryMgr", "SecurityQueryMgr", "SequenceQueryMgr",
			"SessionQueryMgr", "SynonymQueryMgr", "SysPrivQueryMgr", "TableQueryMgr", "TablespaceQueryMgr", "TriggerQueryMgr",
			"UserQueryMgr", "ViewQueryMgr" };

	private static String name(Object manager) {
		// Cuts by length without checking the prefix, so every manager must sit under M for the
		// names to match; a getter that returns null fails here with a NullPointerException.
		return manager.getClass().getName().substring(M.length());
	}

	@Test
	public void managerVersionPerTypeCode() throws Exception {
		// The nanoTime prefix keeps names apart between runs, and the appended code keeps them
		// apart within a run, giving for example QF_<nanos>_3 for the Oracle row.
		String prefix = "QF_" + System.nanoTime() + "_";
		for (Object[] row : EXPECTED) {
			int type = (Integer) row[0];
			// Only the type code argument varies between rows; name and display name are the same
			// string, which getDatabase looks up below.
			Configuration config = new Configuration(prefix + type, prefix + type, "SCOTT", "127.0.0.1", "1", "DB", null, null, null, null, type, null);
			// Must come before getDatabase, which finds the database by the configuration's name.
			CorePlugin.getConfigManager().addConfiguration(config);
			try {
				IDatabase db = CorePlugin.getDataspace().getRoot().getDatabase(prefix + type);
				// The order here (schema, table, view, procedure, session and compile) must match
				// columns 1 to 6 of EXPECTED.
				String[] actual = { name(QueryFactory.getSchemaQueryManager(db)), name(QueryFactory.getTableQueryManager(db)),
						name(QueryFactory.getViewQueryManager(db)), name(QueryFactory.getProcQueryManager(db)),
						name(QueryFactory.getSessionQueryManager(db)), name(QueryFactory.getCompileQueryManager(db)) };
				// copyOfRange drops the type code in column 0, and the message names the row that
				// failed.
				assertArrayEquals("type " + type, Arrays.copyOfRange(row, 1, row.length), actual);

				if (type == 3) {
					// every getter: the Oracle managers, and the tibero ones only where Oracle has none
					TreeSet<String> oracle = new TreeSet<String>();
					// getDeclaredMethods also returns private helpers, hence the public filter;
					// each public method is called as static with the database as its only
					// argument, so a public method with another signature makes invoke throw.
					for (Method m : QueryFactory.class.getDeclaredMethods()) {
						if (!Modifier.isPublic(m.getModifiers())) continue;
						String manager = name(m.invoke(null, db));
						// Names go into a TreeSet, so a class returned by two getters counts once;
						// any non-Oracle class must be one of the three listed.
						if (manager.startsWith("oracle.")) oracle.add(manager.substring("oracle.".length()));
						else assertTrue(manager, Arrays.asList("tibero.DbLinkQueryMgr", "tibero.JobQueryMgr", "tibero.LibraryQueryMgr").contains(manager));
					}
					// Set equality: every name in ORACLE must be returned, and no other Oracle
					// manager may be.
					assertEquals(new TreeSet<String>(Arrays.asList(ORACLE)), oracle);
				}
			} finally {
				// Removal runs even when an assertion fails, though the loop then stops at that
				// row.
				CorePlugin.getConfigManager().removeConfiguration(config);
			}
		}
	}
}
