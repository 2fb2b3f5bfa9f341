/*
 * Checks the query managers for materialized views and materialized view logs that QueryFactory
 * returns for a type-0 database on StubDb. Each test creates the container, master and log tables
 * it needs and fills ALL_MVIEWS, DBA_TABLES, DBA_MVIEW_LOGS and the related dictionary tables with
 * matching rows. The managers then read properties, queries, comments and columns and build DDL
 * text from them. clean runs before and after each test and removes tables and dictionary rows by
 * their P10 prefix.
 */
package com.m.madmin.core.manager;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.toolcom.dbobject.MaterializedView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * Materialized views and their logs through QueryFactory for Tibero type 0 on
 * the database stand-in: the container, master and log tables are H2 tables in PUBLIC, the
 * dictionary rows describe the rest.
 */
@RunWith(OsgiRunner.class)
public class MViewQueryTest {

	private static IDatabase db;

	@BeforeClass
	public static void connect() throws Exception {
		db = StubDb.connect("PSM10MV", 0);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		StubDb.remove(db);
	}

	@Before
	@After
	public void clean() throws Exception {
		// MLOG$_P10_MT is dropped before its master P10_MT. The deletes on DBA_TABLES and
		// ALL_TAB_COMMENTS match '%P10%' because the name of the log table starts with MLOG$_.
		StubDb.execute(db, "drop table if exists P10_MV", "drop table if exists MLOG$_P10_MT", "drop table if exists P10_MT",
				"delete from ALL_MVIEWS where MVIEW_NAME like 'P10%'", "delete from ALL_MVIEW_COMMENTS where MVIEW_NAME like 'P10%'",
				"delete from DBA_MVIEW_LOGS where MASTER like 'P10%'", "delete from DBA_TABLES where TABLE_NAME like '%P10%'",
				"delete from ALL_TAB_COMMENTS where TABLE_NAME like '%P10%'", "delete from ALL_CONSTRAINTS where TABLE_NAME like 'P10%'",
				"delete from ALL_CONS_COLUMNS where TABLE_NAME like 'P10%'");
	}

	@Test
	public void mviewQueryPropertiesCommentAndColumns() throws Exception {
		// Only the DBA_TABLES columns that the properties read are filled; the rest stay null.
		StubDb.execute(db, "create table P10_MV (ID int, NAME varchar(20))", "insert into DBA_TABLES (OWNER, TABLE_NAME, PCT_FREE, INI_TRANS) values ('PUBLIC', 'P10_MV', 10, 2)",
				"insert into ALL_MVIEWS (OWNER, MVIEW_NAME, CONTAINER_NAME, QUERY, REFRESH_MODE, REFRESH_METHOD, BUILD_MODE) "
						+ "values ('PUBLIC', 'P10_MV', 'P10_MV', 'select ID, NAME from T', 'DEMAND', 'FAST', 'IMMEDIATE')",
				"insert into ALL_MVIEW_COMMENTS values ('PUBLIC', 'P10_MV', 'daily copy')");
		IMViewQueryMgr mgr = QueryFactory.getMViewQueryManager(db);

		assertEquals("select ID, NAME from T", mgr.getMViewQuery(db, "PUBLIC", "P10_MV"));
		assertEquals("daily copy", mgr.getCommentInfo(db, "PUBLIC", "P10_MV"));

		ParameterInfo[] props = mgr.getMViewProperties(db, "PUBLIC", "P10_MV");
		// The 29 properties come in a fixed order. Index 12 comes from REFRESH_METHOD in
		// ALL_MVIEWS, and 27 and 28 come from PCT_FREE and INI_TRANS in DBA_TABLES, returned as
		// the strings "10" and "2".
		assertEquals(29, props.length);
		assertEquals("Refresh Method", props[12].getParameter());
		assertEquals("FAST", props[12].getValue());
		assertEquals("PCTFREE", props[27].getParameter());
		assertEquals("10", props[27].getValue());
		assertEquals("2", props[28].getValue());

		// The columns are taken from running the given query, not from the dictionary; P10_MV has
		// ID and NAME, so NAME is at index 1.
		List<ColumnInfo> columns = mgr.getColumnList(db, "select * from P10_MV");
		assertEquals(2, columns.size());
		assertEquals("NAME", columns.get(1).getColumnName());

		// A materialized view that does not exist gives an empty query string and an empty
		// property array, not null.
		assertEquals("", mgr.getMViewQuery(db, "PUBLIC", "P10_NONE"));
		assertEquals(0, mgr.getMViewProperties(db, "PUBLIC", "P10_NONE").length);
	}

	@Test
	public void mviewScriptNeedsServer() throws Exception {
		// H2 cannot parse the query: it reads M.INTERVAL and binds :OWNER and :MVIEW_NAME
		try {
			QueryFactory.getMViewQueryManager(db).getMViewScript(db, "PUBLIC", "P10_MV");
			fail();
		} catch (DataException e) {
		}
		// the DDL as getMViewScript builds it for REFRESH_METHOD N with REFRESH_MODE DEMAND
		MaterializedView mview = new MaterializedView("PUBLIC", "P10_MV", 1);
		mview.setNeverRefresh(true);
		mview.setRefresh(true);
		mview.setOnCommit(false);
		// In the DDL the trailing space of the query is gone. Because setNeverRefresh is true,
		// NEVER REFRESH is the only refresh clause, even though setRefresh is true as well.
		mview.setSelectQuery("select ID from T ");
		assertEquals("CREATE MATERIALIZED VIEW \"P10_MV\"\nNEVER REFRESH\nAS\nselect ID from T", mview.getDdlStmt(true));
	}

	@Test
	public void mviewLogPropertiesAndScript() throws Exception {
		StubDb.execute(db, "create table P10_MT (ID int primary key, A varchar(10), B int)",
				"create table MLOG$_P10_MT (ID int, A varchar(10), B int, M_ROW$$ varchar(255), SNAPTIME$$ date, DMLTYPE$$ varchar(1))",
				"insert into ALL_TAB_COMMENTS values ('PUBLIC', 'MLOG$_P10_MT', 'TABLE', 'log of P10_MT')",
				"insert into ALL_CONSTRAINTS (OWNER, CONSTRAINT_NAME, CON_TYPE, TABLE_NAME) values ('PUBLIC', 'P10_PK', 'PRIMARY KEY', 'P10_MT')",
				"insert into ALL_CONS_COLUMNS values ('PUBLIC', 'P10_PK', 'P10_MT', 'ID', 1)",
				"insert into DBA_TABLES (OWNER, TABLE_NAME, TABLESPACE_NAME, PCT_FREE, INI_TRANS, DURATION, DEGREE, LOGGING) values ('PUBLIC', 'MLOG$_P10_MT', 'USR', 10, 2, null, '1', 'YES')",
				"insert into DBA_MVIEW_LOGS values ('PUBLIC', 'P10_MT', 'MLOG$_P10_MT', 'YES', 'YES', 'YES', 'NO', 'YES')");
		IMViewLogQueryMgr mgr = QueryFactory.getMViewLogQueryManager(db);

		// The 11 properties include the master table at index 1, the tablespace from DBA_TABLES at
		// index 2 and the new-values flag, shown as Including, at index 10.
		ParameterInfo[] props = mgr.getMViewLogProperties(db, "PUBLIC", "MLOG$_P10_MT");
		assertEquals(11, props.length);
		assertEquals("P10_MT", props[1].getValue());
		assertEquals("USR", props[2].getValue());
		assertEquals("New Values", props[10].getParameter());
		assertEquals("Including", props[10].getValue());

		// the primary key column ID and the log's own columns are no filter columns
		assertEquals("CREATE MATERIALIZED VIEW LOG ON \"P10_MT\"\nTABLESPACE \"USR\"\nPCTFREE 10\nINITRANS 2\nWITH ROWID, PRIMARY KEY (\"A\", \"B\")\nINCLUDING NEW VALUES;",
				mgr.getMViewLogScript(db, "PUBLIC", "MLOG$_P10_MT").getDdlStmt(false));
		// A log with no DBA_MVIEW_LOGS row gives null, not an empty script.
		assertNull(mgr.getMViewLogScript(db, "PUBLIC", "MLOG$_NONE"));
	}

	@Test
	public void createAndAlterLogScripts() throws Exception {
		IMViewLogQueryMgr mgr = QueryFactory.getMViewLogQueryManager(db);
		MViewLogInfo info = new MViewLogInfo();
		info.setTablespace("USR");
		info.setPctFree("10");
		info.setBRowId(true);
		info.setBSequence(true);
		info.setCols(new ArrayList<String>(Arrays.asList("A", "B")));
		info.setBNewValue(true);
		info.setBIncluding(true);
		// This text comes from MViewLogInfo alone, without a query: owner and table are joined
		// unquoted as PUBLIC.P10_MT, and the listed columns are written as "( A,B )".
		assertEquals("CREATE MATERIALIZED VIEW LOG ON PUBLIC.P10_MT\n TABLESPACE \tUSR\n PCTFREE \t10\n\n WITH\t ROWID,\t SEQUENCE\n( A,B )\n INCLUDING\t NEW VALUES",
				mgr.getCreateMViewLogScript(info, "PUBLIC", "P10_MT"));

		// only an addition, then only an attribute
		info = new MViewLogInfo();
		info.setBPrimaryKey(true);
		// With only setBPrimaryKey set, the result is a single ADD clause.
		assertEquals("ALTER MATERIALIZED VIEW LOG ON PUBLIC.P10_MT\nADD\t PRIMARY KEY;\n", mgr.getAlterMViewLogScript(info, "PUBLIC", "P10_MT"));
		info = new MViewLogInfo();
		info.setPctFree("20");
		// With only PCTFREE set, there is no ADD clause: the attribute line is followed by a
		// semicolon on a line of its own.
		assertEquals("ALTER MATERIALIZED VIEW LOG ON PUBLIC.P10_MT\n PCTFREE \t20\n;", mgr.getAlterMViewLogScript(info, "PUBLIC", "P10_MT"));
	}
}
