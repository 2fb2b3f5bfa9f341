/*
 * Reads constraint columns, details and DDL through the managers QueryFactory returns for two
 * fixture databases, one of type 0 and one of type 7. Both are opened once for the class and
 * closed after all tests. The expected values come from the ALL_CONSTRAINTS and ALL_CONS_COLUMNS
 * rows that SchemaFixture writes. The two types differ in how they name constraint types and how
 * they script NOT NULL.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static org.junit.Assert.*;

import com.m.madmin.core.dto.schema.object.ConstraintDetailInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * Constraint details and script on the stand-in for type 0 and type 7. A foreign key's
 * columns and script read the referenced key with outer joins, which the stand-in cannot run.
 */
@RunWith(OsgiRunner.class)
public class ConstraintQueryTest {

	/**
	 * Shared by every test of the class; the tests here only read, so their order does not matter.
	 */
	private static IDatabase db0;
	private static IDatabase db7;

	@BeforeClass
	public static void open() throws Exception {
		// Each test class uses its own database names, so the files of different classes never
		// meet.
		db0 = SchemaFixture.open("S9CONS0", 0);
		db7 = SchemaFixture.open("S9CONS7", 7);
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db0);
		SchemaFixture.close(db7);
	}

	@Test
	public void columnsDetailAndScriptsOfEachKind() throws Exception {
		IConstraintQueryMgr mgr = QueryFactory.getConstraintQueryManager(db0);
		// ALL_CONS_COLUMNS holds DEPTNO at position 2 before ENAME at position 1, yet ENAME comes
		// first, so the columns are ordered by position.
		ConstraintInfo[] columns = mgr.getConstraintColumns(db0, S, "UK_EMP9_NAME");
		assertEquals(2, columns.length);
		assertEquals("ENAME", columns[0].getColumn());
		assertEquals("DEPTNO", columns[1].getColumn());
		ConstraintDetailInfo[] detail = mgr.getConstraintDetailInfo(db0, S, "FK_EMP9_DEPT");
		// Detail rows sit at fixed indexes: index 2 holds the type and index 7 the referenced
		// constraint, PK_DEPT9 from the foreign key's row.
		assertEquals(11, detail.length);
		assertEquals("Type", detail[2].getParameter());
		assertEquals("REFERENTIAL", detail[2].getValue());
		assertEquals("PK_DEPT9", detail[7].getValue());
		assertEquals("Y", detail[10].getValue());
		assertEquals("ALTER TABLE \"PUBLIC\".\"DEPT9\" ADD (CONSTRAINT \"PK_DEPT9\" PRIMARY KEY (\"DEPTNO\"));",
				mgr.getConstraintScript(db0, S, "PK_DEPT9"));
		assertEquals("ALTER TABLE \"PUBLIC\".\"EMP9\" ADD (CONSTRAINT \"UK_EMP9_NAME\" UNIQUE (\"ENAME\", \"DEPTNO\"));",
				mgr.getConstraintScript(db0, S, "UK_EMP9_NAME"));
		// The DISABLED status of CK_DEPT9_NO adds DISABLE after the search condition, which is
		// copied as DEPTNO > 0.
		assertEquals("ALTER TABLE \"PUBLIC\".\"DEPT9\" ADD (CONSTRAINT \"CK_DEPT9_NO\" CHECK (DEPTNO > 0) DISABLE);",
				mgr.getConstraintScript(db0, S, "CK_DEPT9_NO"));
		// a NOT NULL constraint with a generated name is written without its name
		assertEquals("ALTER TABLE \"PUBLIC\".\"DEPT9\" MODIFY (\"DNAME\" NOT NULL);", mgr.getConstraintScript(db0, S, "SYS_CON9_NN"));
	}

	@Test
	public void type7NamesTheTypesAndScriptsNotNullAsCheck() throws Exception {
		IConstraintQueryMgr mgr = QueryFactory.getConstraintQueryManager(db7);
		// Type 7 spells the type out as Foreign Key, where type 0 returns REFERENTIAL.
		assertEquals("Foreign Key", mgr.getConstraintDetailInfo(db7, S, "FK_EMP9_DEPT")[2].getValue());
		assertEquals("Unique", mgr.getConstraintDetailInfo(db7, S, "UK_EMP9_NAME")[2].getValue());
		assertEquals("ALTER TABLE \"PUBLIC\".\"EMP9\" ADD (CONSTRAINT \"UK_EMP9_NAME\" UNIQUE (\"ENAME\", \"DEPTNO\"));",
				mgr.getConstraintScript(db7, S, "UK_EMP9_NAME"));
		// Type 7 writes the generated NOT NULL as an unnamed CHECK built from its search
		// condition, where type 0 writes MODIFY with NOT NULL.
		assertEquals("ALTER TABLE \"PUBLIC\".\"DEPT9\" ADD (CHECK (\"DNAME\" IS NOT NULL));", mgr.getConstraintScript(db7, S, "SYS_CON9_NN"));
	}

	@Test
	public void aMissingConstraintHasNoDetailsAndNoScript() throws Exception {
		IConstraintQueryMgr mgr = QueryFactory.getConstraintQueryManager(db0);
		// A missing name gives empty column and detail arrays, while building its script throws
		// DataException on both types.
		assertEquals(0, mgr.getConstraintColumns(db0, S, "NONE9").length);
		assertEquals(0, mgr.getConstraintDetailInfo(db0, S, "NONE9").length);
		assertThrows(DataException.class, () -> mgr.getConstraintScript(db0, S, "NONE9"));
		assertThrows(DataException.class, () -> QueryFactory.getConstraintQueryManager(db7).getConstraintScript(db7, S, "NONE9"));
	}
}
