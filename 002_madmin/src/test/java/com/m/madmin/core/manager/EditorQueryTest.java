/*
 * Checks the SQL-editor query managers that QueryFactory returns for a database of type 0 on a
 * StubDb connection: lookups for describe, resolution of synonyms and LOB updates by ROWID. It
 * also checks that the calls for an execution plan and for DBMS output fail. All tests share one
 * database. clean runs before and after each test so that P10 objects and their ALL_OBJECTS rows
 * do not pass from one test to the next.
 */
package com.m.madmin.core.manager;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * SQL editor support through QueryFactory for Tibero type 0 on the database
 * stand-in: describe, synonym resolution, LOB update; execution plan and DBMS output need the
 * server.
 */
@RunWith(OsgiRunner.class)
public class EditorQueryTest {

	private static IDatabase db;

	@BeforeClass
	public static void connect() throws Exception {
		db = StubDb.connect("PSM10EDIT", 0);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		StubDb.remove(db);
	}

	@Before
	@After
	public void clean() throws Exception {
		// The synonym is dropped before the table it points to. Only ALL_OBJECTS rows whose names
		// start with P10 are deleted, so other dictionary rows stay.
		StubDb.execute(db, "drop synonym if exists P10_SYN", "drop table if exists P10_TAB", "drop table if exists P10_LOB",
				"delete from ALL_OBJECTS where OBJECT_NAME like 'P10%'");
	}

	@Test
	public void describeAndSynonym() throws Exception {
		// The managers read the dictionary rows, so each object also gets an ALL_OBJECTS row
		// inserted by hand.
		StubDb.execute(db, "create table P10_TAB (ID int)", "create synonym P10_SYN for P10_TAB",
				"insert into ALL_OBJECTS values ('PUBLIC', 'P10_TAB', 'TABLE', 'VALID')", "insert into ALL_OBJECTS values ('PUBLIC', 'P10_SYN', 'SYNONYM', 'VALID')");
		AbstractEditorQueryMgr mgr = QueryFactory.getEditorQueryManager(db);

		ObjectInfo info = mgr.getObjectInfoForDescribe(db, "PUBLIC", "P10_TAB");
		assertEquals("TABLE", info.getType());
		// not the user's own: the public synonym
		info = mgr.getObjectInfoForDescribe(db, "SCOTT", "P10_SYN");
		assertEquals("PUBLIC", info.getOwner());
		assertEquals("SYNONYM", info.getType());
		// An object with no row gives null from describe and from getSynonymInfo, not an
		// exception.
		assertNull(mgr.getObjectInfoForDescribe(db, "SCOTT", "P10_NONE"));

		// The synonym is resolved to the object it points to: the owner, name and type of P10_TAB.
		info = mgr.getSynonymInfo(db, "SCOTT", "P10_SYN");
		assertEquals("PUBLIC", info.getOwner());
		assertEquals("P10_TAB", info.getName());
		assertEquals("TABLE", info.getType());
		assertNull(mgr.getSynonymInfo(db, "SCOTT", "P10_NONE"));
	}

	@Test
	public void updateLob() throws Exception {
		StubDb.execute(db, "create table P10_LOB (DOC clob)", "insert into P10_LOB values ('old')"); // the row's ROWID is 1
		ILobEditDialogMgr mgr = QueryFactory.getLobEditDialogManager(db);
		StringBuilder text = new StringBuilder();
		// The text has 1000 lines of "line N\n", 8890 characters in all (6000 for the fixed parts
		// plus 2890 digits), far longer than the old value.
		for (int i = 0; i < 1000; i++) text.append("line ").append(i).append('\n');

		// The last argument is the ROWID of the row, and true means a row was updated.
		assertTrue(mgr.updateLob(db, "PUBLIC", "P10_LOB", "DOC", text.toString(), "1"));
		// The value is read back straight through the JDBC connection that the dataspace holds for
		// db, not through the manager under test.
		try (Statement stmt = CorePlugin.getDataspace().getJdbcManager().getConnection(db).createStatement();
				ResultSet rs = stmt.executeQuery("select DOC from P10_LOB")) {
			rs.next();
			assertEquals(text.toString(), rs.getString(1));
		}
		// no row has that ROWID
		assertFalse(mgr.updateLob(db, "PUBLIC", "P10_LOB", "DOC", "new", "2"));

		// the Oracle manager runs the same UPDATE by ROWID
		mgr = new com.m.madmin.core.manager.oracle.LobEditDialogMgr();
		assertTrue(mgr.updateLob(db, "PUBLIC", "P10_LOB", "DOC", "oracle", "1"));
		try (Statement stmt = CorePlugin.getDataspace().getJdbcManager().getConnection(db).createStatement();
				ResultSet rs = stmt.executeQuery("select DOC from P10_LOB")) {
			rs.next();
			assertEquals("oracle", rs.getString(1));
		}
		assertFalse(mgr.updateLob(db, "PUBLIC", "P10_LOB", "DOC", "new", "2"));
	}

	@Test
	public void executionPlanAndDbmsOutputNeedServer() throws Exception {
		AbstractEditorQueryMgr mgr = QueryFactory.getEditorQueryManager(db);
		// the plan needs the driver's own prepare call and v$sql_plan, the output DBMS_OUTPUT
		try {
			// Both calls only have to throw DataException; the message is not checked.
			mgr.getExecutionList(db, "select 1 from dual");
			fail();
		} catch (DataException e) {
		}
		try {
			mgr.getDbmsOutputList(db, "select 1 from dual", 0, new ArgumentInfo[0]);
			fail();
		} catch (DataException e) {
		}
	}
}
