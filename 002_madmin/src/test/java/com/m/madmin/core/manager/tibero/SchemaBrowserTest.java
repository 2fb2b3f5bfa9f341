/*
 * Lists and counts schema objects through the schema browser managers QueryFactory returns for
 * fixture databases of type 0 and type 7, opened once for the class. Every name list is compared
 * as the comma-joined string from SchemaFixture.names, so both membership and order are checked.
 * Each count is checked against the size of the matching list on the same data.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static com.m.madmin.core.manager.tibero.SchemaFixture.names;
import static org.junit.Assert.*;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * Schema browser lists and counts on the stand-in, for type 0 and for type 7, whose table
 * list runs without the outer joins of type 0.
 */
@RunWith(OsgiRunner.class)
public class SchemaBrowserTest {

	/**
	 * Shared by all tests of the class; one test adds database link rows to the type 7 database,
	 * and those rows stay for the rest of the class.
	 */
	private static IDatabase db0;
	private static IDatabase db7;

	@BeforeClass
	public static void open() throws Exception {
		db0 = SchemaFixture.open("S9BROWSE0", 0);
		db7 = SchemaFixture.open("S9BROWSE7", 7);
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db0);
		SchemaFixture.close(db7);
	}

	@Test
	public void listsAndCountsTheObjectsOfASchema() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(db0);

		ObjectInfo[] views = mgr.getViewList(db0, S);
		// DEPT9_V comes first although ALL_OBJECTS lists EMP9_V first, so views are ordered by
		// name.
		assertEquals("DEPT9_V,EMP9_V", names(views));
		// The status comes from ALL_OBJECTS, and the comment, with its doubled quote read back as
		// one, comes from ALL_TAB_COMMENTS.
		assertEquals("INVALID", views[0].getStatus());
		assertEquals("Employee's names", ((ViewInfo) views[1]).getComment());
		assertEquals(2, mgr.getViewCount(db0, S));
		// All six ALL_INDEXES rows are listed, the generated LOB index included.
		assertEquals("IX_DEPT9_LOC,IX_EMP9_NAME,PK_BONUS9,PK_DEPT9,PK_EMP9,PUBLIC_LIDX_9", names(mgr.getIndexList(db0, S)));
		assertEquals(6, mgr.getIndexCount(db0, S));
		// With a table name, only the three indexes on EMP9 remain.
		assertEquals("IX_EMP9_NAME,PK_EMP9,PUBLIC_LIDX_9", names(mgr.getIndexList(db0, S, "EMP9")));
		assertEquals(3, mgr.getIndexCount(db0, S, "EMP9"));
		assertEquals("IP1,IP2", names(mgr.getIndexPartitionList(db0, S, "IX_EMP9_NAME")));
		// The schema-wide count of 2 matches the two partitions of IX_EMP9_NAME.
		assertEquals(2, mgr.getIndexPartitionCount(db0, S));
		assertEquals("SEQ9_A,SEQ9_B", names(mgr.getSequenceList(db0, S)));
		assertEquals(2, mgr.getSequenceCount(db0, S));
		assertEquals(8, mgr.getConstraintList(db0, S).length);
		assertEquals(8, mgr.getConstraintCount(db0, S));
		ObjectInfo[] constraints = mgr.getConstraintList(db0, S, "DEPT9");
		assertEquals("CK_DEPT9_NO,PK_DEPT9,SYS_CON9_NN", names(constraints));
		// Type 0 gives the spelled-out constraint type, whereas type 7 returns the one-letter
		// code, as checked further down.
		assertEquals("NOT NULL", constraints[2].getType());
		assertEquals(3, mgr.getConstraintCount(db0, S, "DEPT9"));
		assertEquals("TRG9_A,TRG9_B", names(mgr.getTriggerList(db0, S)));
		assertEquals("F9", names(mgr.getFuctionList(db0, S)));
		assertEquals("P9", names(mgr.getProcedureList(db0, S)));
		assertEquals("PKG9", names(mgr.getPackageList(db0, S)));
		assertEquals("T9", names(mgr.getTypeList(db0, S)));
		assertEquals(2, mgr.getTriggerCount(db0, S));
		assertEquals(1, mgr.getPackageCount(db0, S));
	}

	@Test
	public void listsUsersAndSchemas() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(db0);
		assertEquals("SCOTT,U9A,U9B", names(mgr.getUserList(db0)));
		assertEquals(3, mgr.getUserCount(db0));
		SchemaInfo[] schemas = mgr.getSchemaList(db0);
		// Four schemas, with PUBLIC first and U9B last; the entries between are not checked here.
		assertEquals(4, schemas.length);
		assertEquals("PUBLIC", schemas[0].getSchemaName());
		assertEquals("U9B", schemas[3].getSchemaName());
		assertEquals(4, mgr.getSchemaCount(db0));
	}

	@Test
	public void type7ListsTablesAndConstraintCodes() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(db7);
		ObjectInfo[] tables = mgr.getTableList(db7, S);
		// The three tables appear in name order, and each carries a partitioned flag, NO for
		// BONUS9.
		assertEquals("BONUS9,DEPT9,EMP9", names(tables));
		assertEquals("NO", ((TableInfo) tables[0]).getPartitioned());
		assertEquals(3, mgr.getTableCount(db7, S));
		ObjectInfo[] constraints = mgr.getConstraintList(db7, S, "DEPT9");
		assertEquals("CK_DEPT9_NO,PK_DEPT9,SYS_CON9_NN", names(constraints));
		assertEquals("P", constraints[1].getType());
		// Type 7 counts no index partitions even though the fixture holds two rows for
		// IX_EMP9_NAME.
		assertEquals(0, mgr.getIndexPartitionCount(db7, S));
		// Inserted only here, into the database shared by the class, so later tests of the class
		// also see these links.
		osgitest.StubDb.execute(db7, "INSERT INTO ALL_DB_LINKS (OWNER, DB_LINK) VALUES ('PUBLIC', 'LNK9_A'), ('PUBLIC', 'LNK9_B'), ('U9A', 'LNK9_C')");
		// Only the two PUBLIC-owned links are listed; the one owned by U9A is left out.
		assertEquals("LNK9_A,LNK9_B", names(mgr.getDbLinkList(db7, S)));
		assertEquals(2, mgr.getDbLinkCount(db7, S));
	}

	@Test
	public void aSchemaWithoutObjectsListsNothing() throws Exception {
		ISchemaBrowserMgr mgr = QueryFactory.getSchemaBrowserManager(db0);
		// NOBODY9 owns nothing, so each list is empty and each count is 0 rather than an error.
		assertEquals(0, mgr.getViewList(db0, "NOBODY9").length);
		assertEquals(0, mgr.getViewCount(db0, "NOBODY9"));
		assertEquals(0, mgr.getIndexList(db0, "NOBODY9").length);
		assertEquals(0, mgr.getSequenceCount(db0, "NOBODY9"));
		assertEquals(0, mgr.getConstraintList(db0, S, "NONE9").length);
		assertEquals(0, mgr.getTriggerCount(db0, "NOBODY9"));
		assertEquals(0, QueryFactory.getSchemaBrowserManager(db7).getTableCount(db7, "NOBODY9"));
	}
}
