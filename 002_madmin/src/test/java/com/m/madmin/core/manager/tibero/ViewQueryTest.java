/*
 * Checks the view manager on two schemas from SchemaFixture, of types 0 and 7, opened once and
 * closed after the tests. The expected scripts join HEAD, the view text read back through
 * getViewInfo and trimmed, and for type 0 COMMENTS, so the tests do not fix the exact query text.
 * Type 7 scripts carry no comments.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static org.junit.Assert.*;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * View details and script on the stand-in for type 0 and type 7 (no comments in its
 * script).
 */
@RunWith(OsgiRunner.class)
public class ViewQueryTest {

	/**
	 * The column list is in parentheses with one quoted name per line, followed by AS.
	 */
	private static final String HEAD = "CREATE OR REPLACE VIEW \"PUBLIC\".\"EMP9_V\"\n(\n\t\"EMPNO\",\n\t\"ENAME\"\n)\nAS\n";

	/**
	 * This starts with the semicolon that ends the view text. Single quotes inside comment text
	 * are doubled, so Employee's becomes Employee''s. The table comment uses bare names, and the
	 * column comment uses quoted ones.
	 */
	private static final String COMMENTS = ";\n\nCOMMENT ON TABLE PUBLIC.EMP9_V IS 'Employee''s names'"
			+ ";\n\nCOMMENT ON COLUMN \"PUBLIC\".\"EMP9_V\".\"ENAME\" IS 'Employee''s name'";

	private static IDatabase db0;
	private static IDatabase db7;

	@BeforeClass
	public static void open() throws Exception {
		db0 = SchemaFixture.open("S9VIEW0", 0);
		db7 = SchemaFixture.open("S9VIEW7", 7);
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db0);
		SchemaFixture.close(db7);
	}

	@Test
	public void columnsInfoAndScriptWithComments() throws Exception {
		IViewQueryMgr mgr = QueryFactory.getViewQueryManager(db0);
		ColumnInfo[] columns = mgr.getColumnList(db0, S, "EMP9_V");
		assertEquals(2, columns.length);
		assertEquals("EMPNO", columns[0].getColumnName());
		assertEquals("4", columns[0].getPrecision());
		// EMPNO is insertable, and ENAME's insertable flag is null.
		assertEquals("YES", columns[0].getInsertable());
		assertEquals("ENAME", columns[1].getColumnName());
		assertEquals("10", columns[1].getSize());
		assertNull(columns[1].getInsertable());
		assertEquals("Employee's name", columns[1].getComment());
		assertEquals(2, mgr.getColumnCount(db0, S, "DEPT9_V"));
		ViewInfo info = mgr.getViewInfo(db0, S, "EMP9_V");
		// The text itself is the failure message, so a failing run shows it.
		assertTrue(info.getText(), info.getText().contains("FROM \"PUBLIC\".\"EMP9\""));
		assertEquals("Employee's names", info.getComment());
		assertEquals(HEAD + info.getText().trim() + COMMENTS, mgr.getViewScript(db0, S, "EMP9_V"));
		ViewInfo dept = mgr.getViewInfo(db0, S, "DEPT9_V");
		// DEPT9_V has no comment, so its script ends at the trimmed text with no semicolon.
		assertNull(dept.getComment());
		assertEquals("CREATE OR REPLACE VIEW \"PUBLIC\".\"DEPT9_V\"\n(\n\t\"DEPTNO\",\n\t\"DNAME\"\n)\nAS\n" + dept.getText().trim(),
				mgr.getViewScript(db0, S, "DEPT9_V"));
	}

	@Test
	public void type7ScriptHasNoComments() throws Exception {
		IViewQueryMgr mgr = QueryFactory.getViewQueryManager(db7);
		assertEquals(2, mgr.getColumnList(db7, S, "EMP9_V").length);
		String text = mgr.getViewInfo(db7, S, "EMP9_V").getText().trim();
		// Type 7 stops after the view text, even though EMP9_V has comments.
		assertEquals(HEAD + text, mgr.getViewScript(db7, S, "EMP9_V"));
	}

	@Test
	public void aMissingViewHasNoInfoAndAnEmptyScript() throws Exception {
		IViewQueryMgr mgr = QueryFactory.getViewQueryManager(db0);
		assertEquals(0, mgr.getColumnList(db0, S, "NONE9").length);
		// A missing view has no info object.
		assertNull(mgr.getViewInfo(db0, S, "NONE9"));
		assertEquals("", mgr.getViewScript(db0, S, "NONE9"));
		// A missing view's script is empty on type 0 but null on type 7.
		assertNull(QueryFactory.getViewQueryManager(db7).getViewScript(db7, S, "NONE9"));
	}
}
