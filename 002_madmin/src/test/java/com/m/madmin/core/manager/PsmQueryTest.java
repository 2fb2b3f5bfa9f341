/*
 * Checks the PSM query managers that QueryFactory returns for a type-0 database on StubDb. They
 * cover source text, PSM type, compile errors, arguments, compile results and triggers, all read
 * from dictionary rows that each test inserts. One database serves the class. clean runs before
 * and after each test, deleting P10 rows from ALL_SOURCE, ALL_ERRORS, ALL_OBJECTS, ALL_ARGUMENTS
 * and ALL_TRIGGERS and dropping the test view. The error-list test for type 4 opens a second
 * database, which it empties and removes itself in a finally block.
 */
package com.m.madmin.core.manager;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.oracle.ProcQueryMgr;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * PSM source, compile, errors and arguments, and triggers through QueryFactory
 * for Tibero type 0 on the database stand-in; the dictionary rows describe the objects.
 */
@RunWith(OsgiRunner.class)
public class PsmQueryTest {

	private static IDatabase db;

	@BeforeClass
	public static void connect() throws Exception {
		db = StubDb.connect("PSM10PSM", 0);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		StubDb.remove(db);
	}

	@Before
	@After
	public void clean() throws Exception {
		StubDb.execute(db, "delete from ALL_SOURCE where NAME like 'P10%'", "delete from ALL_ERRORS where NAME like 'P10%'",
				"delete from ALL_OBJECTS where OBJECT_NAME like 'P10%'", "delete from ALL_ARGUMENTS where OBJECT_NAME like 'P10%'",
				"delete from ALL_TRIGGERS where TRIGGER_NAME like 'P10%'", "drop view if exists P10_VIEW");
	}

	@Test
	public void sourceOfProcedureAndPackage() throws Exception {
		StubDb.execute(db, "insert into ALL_SOURCE values ('SCOTT', 'P10_PROC', 'PROCEDURE', 2, 'BEGIN NULL; END;')",
				"insert into ALL_SOURCE values ('SCOTT', 'P10_PROC', 'PROCEDURE', 1, 'PROCEDURE P10_PROC IS ')",
				"insert into ALL_SOURCE values ('SCOTT', 'P10_PKG', 'PACKAGE BODY', 1, 'PACKAGE BODY P10_PKG IS END;')",
				"insert into ALL_SOURCE values ('SCOTT', 'P10_PKG', 'PACKAGE', 1, 'PACKAGE P10_PKG IS END;')",
				"insert into ALL_OBJECTS values ('SCOTT', 'P10_PKG', 'PACKAGE', 'VALID')");
		IProcQueryMgr mgr = QueryFactory.getProcQueryManager(db);

		// DBA_SOURCE is not readable here: the ALL_SOURCE pass answers, in line order
		assertEquals("PROCEDURE P10_PROC IS BEGIN NULL; END;", mgr.getProcCode(db, "SCOTT", "P10_PROC", "PROCEDURE"));
		// With one type, the source lines are joined with nothing between them. With two types,
		// each type's text is followed by a newline, in the order the types are given.
		assertEquals("PACKAGE P10_PKG IS END;\nPACKAGE BODY P10_PKG IS END;\n", mgr.getProcCode(db, "SCOTT", "P10_PKG", "PACKAGE", "PACKAGE BODY"));
		// ALL_OBJECTS records the package as PACKAGE, but getPsmType returns PACKAGE BODY for it.
		// A name with no rows gives null.
		assertEquals("PACKAGE BODY", mgr.getPsmType(db, "SCOTT", "P10_PKG"));
		// the Oracle text: each type is created on its own
		assertEquals("CREATE OR REPLACE PACKAGE P10_PKG IS END;\n/\nCREATE OR REPLACE PACKAGE BODY P10_PKG IS END;",
				new ProcQueryMgr().getProcCode(db, "SCOTT", "P10_PKG", "PACKAGE", "PACKAGE BODY"));
		assertNull(mgr.getPsmType(db, "SCOTT", "P10_NONE"));
	}

	@Test
	public void errorList() throws Exception {
		StubDb.execute(db, "insert into ALL_ERRORS values ('SCOTT', 'P10_BAD', 'PROCEDURE', 3, 7, 'PLS-00201')",
				"insert into ALL_ERRORS values ('SCOTT', 'P10_BAD', 'PROCEDURE', 1, 2, 'PLS-00103')");

		// The errors come back ordered by line, so the line-1 row, inserted second, comes first.
		// Line and column are returned as strings.
		ErrorInfo[] errors = QueryFactory.getProcQueryManager(db).getErrorList(db, "SCOTT", "P10_BAD", "PROCEDURE");
		assertEquals(2, errors.length);
		assertEquals("PLS-00103", errors[0].getText());
		assertEquals("3", errors[1].getLine());
		assertEquals("7", errors[1].getColumn());
	}

	@Test
	public void errorListOfTibero3() throws Exception {
		// type 4 gets the TB3 manager
		IDatabase tb3 = StubDb.connect("PSM10TB3", 4);
		try {
			// clean does not touch this database, so the test empties its ALL_ERRORS before
			// inserting and again in finally.
			StubDb.execute(tb3, "delete from ALL_ERRORS", "insert into ALL_ERRORS values ('SCOTT', 'P10_BAD', 'PROCEDURE', 1, 2, 'PLS-00103')");
			ErrorInfo[] errors = QueryFactory.getProcQueryManager(tb3).getErrorList(tb3, "SCOTT", "P10_BAD", "PROCEDURE");
			assertEquals(1, errors.length);
			assertEquals("PLS-00103", errors[0].getText());
		} finally {
			StubDb.execute(tb3, "delete from ALL_ERRORS");
			StubDb.remove(tb3);
		}
	}

	@Test
	public void argumentsOfProcedureAndPackage() throws Exception {
		StubDb.execute(db, "insert into ALL_ARGUMENTS values ('SCOTT', 'P10_PROC', null, null, 'B', 2, 'NUMBER', 'OUT')",
				"insert into ALL_ARGUMENTS values ('SCOTT', 'P10_PROC', null, null, 'A', 1, 'VARCHAR2', 'IN')",
				"insert into ALL_ARGUMENTS values ('SCOTT', 'P10_SUB', 'P10_PKG', '2', 'C', 1, 'DATE', 'IN/OUT')");
		IPSMQueryMgr mgr = QueryFactory.getPSMQueryManager(db);

		// The arguments are ordered by position, so A (1) comes before B (2) although B was
		// inserted first. The strings IN and OUT map to the ArgumentInfo type constants.
		ArgumentInfo[] args = mgr.getArgumentInfo(db, "SCOTT", "P10_PROC", "PROCEDURE");
		assertEquals(2, args.length);
		assertEquals("A", args[0].getArgumentName());
		assertEquals(ArgumentInfo.IN_TYPE, args[0].getType());
		assertEquals("NUMBER", args[1].getDataType());
		assertEquals(ArgumentInfo.OUT_TYPE, args[1].getType());

		// a package is matched on PACKAGE_NAME
		args = mgr.getArgumentInfo(db, "SCOTT", "P10_PKG", "PACKAGE BODY");
		// For PACKAGE BODY, P10_PKG is looked up in PACKAGE_NAME, which finds the row of P10_SUB.
		// "IN/OUT" maps to INOUT_TYPE, and the overload string '2' becomes the int 2.
		assertEquals(1, args.length);
		assertEquals("P10_SUB", args[0].getObjectName());
		assertEquals(ArgumentInfo.INOUT_TYPE, args[0].getType());
		assertEquals(2, args[0].getOverload());
	}

	@Test
	public void compileResultOfView() throws Exception {
		StubDb.execute(db, "create view P10_VIEW as select 1 X from dual", "insert into ALL_OBJECTS values ('PUBLIC', 'P10_VIEW', 'VIEW', 'VALID')");
		ICompileQueryMgr mgr = QueryFactory.getCompileQueryManager(db);

		// A VALID status in ALL_OBJECTS gives true with an empty message.
		assertArrayEquals(new Object[] { true, "" }, mgr.getCompileResult(db, 5, "PUBLIC", "P10_VIEW", "P10_VIEW"));

		StubDb.execute(db, "update ALL_OBJECTS set STATUS = 'INVALID' where OBJECT_NAME = 'P10_VIEW'",
				"insert into ALL_ERRORS values ('PUBLIC', 'P10_VIEW', 'VIEW', 3, 7, 'TBR-8033')");
		// After the status is set to INVALID and an error row is added, the message names the
		// type, owner and object, followed by the error text and its line and position.
		Object[] result = mgr.getCompileResult(db, 5, "PUBLIC", "P10_VIEW", "P10_VIEW");
		assertEquals(false, result[0]);
		assertEquals("VIEW PUBLIC.P10_VIEW is invalid after compilation.\n\n  TBR-8033\n  [ line 3, position 7 ] \n", result[1]);

		// ALTER ... COMPILE of a program the server does not have
		result = mgr.getCompileResult(db, 3, "SCOTT", "P10_NONE", "P10_NONE");
		assertEquals(false, result[0]);
		// When the object does not exist, the result is false with a message, not an exception;
		// with 3 as the kind, the message calls the object a PROCEDURE.
		assertEquals("compile failed. PROCEDURE SCOTT.P10_NONE does not exist.", result[1]);
	}

	@Test
	public void compileProcCodeNeedsServer() throws Exception {
		// the stand-in cannot run PL/SQL: the server's error reaches the caller
		try {
			QueryFactory.getPSMQueryManager(db).compileProcCode(db, "SCOTT", "P10_PROC", "PROCEDURE", "CREATE OR REPLACE PROCEDURE P10_PROC IS BEGIN NULL; END;");
			fail();
		} catch (DataException e) {
		}
	}

	@Test
	public void excuteQueryReturnsOpenResultSet() throws Exception {
		// The ResultSet is returned still open. The caller must close it through its Statement, as
		// the finally block does.
		ResultSet rs = QueryFactory.getPSMQueryManager(db).excuteQuery(db, "select 'x' from dual");
		try {
			assertTrue(rs.next());
			assertEquals("x", rs.getString(1));
		} finally {
			rs.getStatement().close();
		}
	}

	@Test
	public void triggerSourceAndEnableInfo() throws Exception {
		StubDb.execute(db, "insert into ALL_SOURCE values ('SCOTT', 'P10_TRG', 'TRIGGER', 1, 'TRIGGER P10_TRG BEFORE INSERT ON T ')",
				"insert into ALL_SOURCE values ('SCOTT', 'P10_TRG', 'TRIGGER', 2, 'BEGIN NULL; END;')",
				"insert into ALL_TRIGGERS values ('SCOTT', 'P10_TRG', 'DISABLED')", "insert into ALL_TRIGGERS values ('SCOTT', 'P10_TRG2', 'ENABLED')");
		ITriggerQueryMgr mgr = QueryFactory.getTriggerQueryManager(db);

		// The trigger's source lines are joined in line order with nothing between them.
		assertEquals("TRIGGER P10_TRG BEFORE INSERT ON T BEGIN NULL; END;", mgr.getTriggerSource(db, "SCOTT", "P10_TRG"));
		// A DISABLED status gives false and an ENABLED status gives true.
		assertFalse(mgr.getEnableInfo(db, "SCOTT", "P10_TRG"));
		assertTrue(mgr.getEnableInfo(db, "SCOTT", "P10_TRG2"));
	}
}
