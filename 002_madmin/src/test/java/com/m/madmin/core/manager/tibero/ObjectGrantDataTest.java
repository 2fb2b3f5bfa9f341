/*
 * Lists object grants and previews table and view data through the schema manager QueryFactory
 * returns for one fixture database of type 0, opened once for the class. Grants come from the
 * DBA_TAB_PRIVS rows of SchemaFixture, and preview rows come from the real DEPT9 table and EMP9_V
 * view.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static org.junit.Assert.*;

import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * Object grants and data preview on the stand-in, type 0. The dependency lists need
 * CONNECT BY, which the stand-in cannot run.
 */
@RunWith(OsgiRunner.class)
public class ObjectGrantDataTest {

	private static IDatabase db;

	@BeforeClass
	public static void open() throws Exception {
		db = SchemaFixture.open("S9GRANT0", 0);
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db);
	}

	@Test
	public void listsTheGrantsOfAnObject() throws Exception {
		ISchemaQueryMgr mgr = QueryFactory.getSchemaQueryManager(db);
		// DEPT9 also has two column grants in DBA_COL_PRIVS, yet only its two table grants are
		// listed.
		ObjectPrivInfo[] grants = mgr.getGrantList(db, S, "DEPT9");
		assertEquals(2, grants.length);
		assertEquals("U9A", grants[0].getGrantee());
		assertEquals("SELECT", grants[0].getPrivilege());
		assertEquals("YES", grants[0].getGrantable());
		assertEquals("SCOTT", grants[0].getGrantor());
		assertEquals("PUBLIC", grants[1].getGrantee());
		assertEquals("INSERT", grants[1].getPrivilege());
		assertEquals("U9A", mgr.getGrantList(db, S, "EMP9_V")[0].getGrantee());
	}

	@Test
	public void previewsTheDataOfATableAndAView() throws Exception {
		ISchemaQueryMgr mgr = QueryFactory.getSchemaQueryManager(db);
		// getData needs the concrete Database type and returns a Table that holds an open
		// statement and result set for the caller.
		Table table = mgr.getData((Database) db, S, "DEPT9");
		IColumn[] columns = table.getColumns();
		assertEquals(3, columns.length);
		assertEquals("DNAME", columns[1].getName());
		ResultSet rs = table.getResultSet();
		// DEPT9 holds exactly the two rows the fixture inserted, so the third next() is false.
		assertTrue(rs.next());
		assertTrue(rs.next());
		assertFalse(rs.next());
		// The caller must close the statement, and the view preview below does the same.
		table.getStatement().close();
		table = mgr.getData((Database) db, S, "EMP9_V");
		assertEquals("ENAME", table.getColumns()[1].getName());
		table.getStatement().close();
	}

	@Test
	public void aMissingObjectHasNoGrantsAndNoData() throws Exception {
		ISchemaQueryMgr mgr = QueryFactory.getSchemaQueryManager(db);
		assertEquals(0, mgr.getGrantList(db, S, "NONE9").length);
		// A missing object lists no grants, but previewing its data throws DataException.
		assertThrows(DataException.class, () -> mgr.getData((Database) db, S, "NONE9"));
	}
}
