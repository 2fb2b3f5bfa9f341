/*
 * Uses one StubDb database of type 0, filled with data files, segments and extents, and a second
 * database of type 2 that the last test connects with the stub version property set to 4 and
 * removes at its end. The tablespace, user and rollback-segment managers come from QueryFactory
 * and are checked against those rows. One test switches on the configuration's DBA role and
 * switches it off in a finally block, so later tests do not run with it.
 */
package com.m.madmin.core.manager.tibero.tb4;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * On the stand-in: segments and extents of a tablespace and of a user, rollback segments
 * (type 0), and the tablespace details of type 2, whose query has no outer join.
 */
@RunWith(OsgiRunner.class)
public class TablespaceQueryMgrTB4Test {

	/**
	 * One suffix serves both database names of the class, TBS and TBT.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36).toUpperCase();

	private static IDatabase db;

	@BeforeClass
	public static void fill() throws Exception {
		db = StubDb.connect("TBS" + RUN, 0);
		StubDb.execute(db,
				"insert into DBA_DATA_FILES (FILE_NAME, FILE_ID, TABLESPACE_NAME) values ('/db/usr01.dtf', 1, 'USR'), ('/db/usr02.dtf', 2, 'USR')",
				"insert into DBA_SEGMENTS (OWNER, SEGMENT_NAME, SEGMENT_TYPE, TABLESPACE_NAME, HEADER_FILE, HEADER_BLOCK, RELATIVE_FNO) values"
						+ " ('SCOTT', 'PK_EMP', 'INDEX', 'USR', 2, 20, 2), ('SCOTT', 'EMP', 'TABLE', 'USR', 1, 10, 1),"
						+ " ('ALICE', 'T1', 'TABLE', 'USR', 1, 30, 1), (null, 'RBS0', 'ROLLBACK', 'UNDO', 3, 2, 3),"
						+ " ('SYSTEM', 'RBS0', 'ROLLBACK', 'UNDO', 3, 4, 3)",
				"insert into DBA_EXTENTS (OWNER, SEGMENT_NAME, SEGMENT_TYPE, TABLESPACE_NAME, FILE_ID, BLOCK_ID, BLOCKS) values"
						+ " ('SCOTT', 'EMP', 'TABLE', 'USR', 1, 10, 8), ('SCOTT', 'EMP', 'TABLE', 'USR', 1, 18, 8), ('ALICE', 'T1', 'TABLE', 'USR', 1, 30, 16)");
	}

	@AfterClass
	public static void remove() throws Exception {
		StubDb.remove(db);
	}

	@Test
	public void segmentsAndExtentsOfATablespace() throws Exception {
		ITablespaceQueryMgr mgr = QueryFactory.getTablespaceQueryManager(db);
		ObjectsInfo[] objects = mgr.getTablespaceObjects(db, "USR");
		// USR holds three segments; ALICE's T1 comes first and SCOTT's PK_EMP last.
		assertEquals(3, objects.length);
		assertEquals("ALICE", objects[0].getOwner());
		assertEquals("PK_EMP", objects[2].getObjectName());
		// HEADER_FILE 2 is turned into the file name /db/usr02.dtf through DBA_DATA_FILES.
		assertEquals("/db/usr02.dtf", objects[2].getHeaderFile());
		assertEquals("20", objects[2].getHeaderBlock());

		ExtentsInfo[] extents = mgr.getTablespaceExtents(db, "USR");
		assertEquals(3, extents.length);
		assertEquals("T1", extents[0].getObjectName());
		assertEquals("16", extents[0].getBlocks());
		assertEquals("1", extents[2].getFileId());
		// An unknown tablespace gives an empty array, not null.
		assertEquals(0, mgr.getTablespaceObjects(db, "NONE").length);
	}

	@Test
	public void segmentsAndExtentsOfAUser() throws Exception {
		IUserQueryMgr mgr = QueryFactory.getUserQueryManager(db);
		db.getConfiguration().setDbaRole(true);
		try {
			ObjectsInfo[] objects = mgr.getUserObjects(db, "ALICE");
			assertEquals(1, objects.length);
			// ALICE's T1 has header file 1, so its name resolves to /db/usr01.dtf.
			assertEquals("/db/usr01.dtf", objects[0].getHeaderFile());
			ExtentsInfo[] extents = mgr.getUserExtents(db, "SCOTT");
			assertEquals(2, extents.length);
			assertEquals("1", extents[1].getFileId());
		} finally {
			// Cleared even when an assertion fails, so the checks below and the other tests run
			// without the role.
			db.getConfiguration().setDbaRole(false);
		}
		// without the DBA role only the connected user's own segments, from the USER_ views
		ObjectsInfo[] own = mgr.getUserObjects(db, "SCOTT");
		assertEquals(2, own.length);
		assertEquals("EMP", own[0].getObjectName());
		// Without the role the header file stays null, while the header block, 10, is still read.
		assertNull(own[0].getHeaderFile());
		assertEquals("10", own[0].getHeaderBlock());
		assertEquals(2, mgr.getUserExtents(db, "SCOTT").length);
		// ALICE's segments and extents are not returned without the role.
		assertEquals(0, mgr.getUserObjects(db, "ALICE").length);
		assertEquals(0, mgr.getUserExtents(db, "ALICE").length);
	}

	@Test
	public void rollbackSegmentInfo() throws Exception {
		IRollSegQueryMgr mgr = QueryFactory.getRollSegQueryManager(db);
		ParameterInfo[] sys = mgr.getRollSegInfo(db, "SYS", "RBS0");
		// Seven properties, with Header Block at index 5.
		assertEquals(7, sys.length);
		assertEquals("Header Block", sys[5].getParameter());
		// For SYS the row with a null owner matches, header block 2, while SYSTEM gets its own row
		// with 4; SCOTT matches no row and gets an empty array.
		assertEquals("2", sys[5].getValue());
		assertEquals("4", mgr.getRollSegInfo(db, "SYSTEM", "RBS0")[5].getValue());
		assertEquals(0, mgr.getRollSegInfo(db, "SCOTT", "RBS0").length);
	}

	@Test
	public void tablespaceDetailsOfTibero4() throws Exception {
		// The property only has to be set while connecting, and it is cleared even if the connect
		// fails, so later connections are not affected.
		System.setProperty("madmin.stub.version", "4");
		IDatabase tb4;
		try {
			tb4 = StubDb.connect("TBT" + RUN, 2);
		} finally {
			System.clearProperty("madmin.stub.version");
		}
		try {
			StubDb.execute(tb4, "insert into DBA_TABLESPACES (TABLESPACE_NAME, BLOCK_SIZE, CONTENTS, LOGGING, FORCE_LOGGING, STATUS) values"
					+ " ('USR', 8192, 'PERMANENT', 'LOGGING', 'NO', 'ONLINE'), ('TMP', 8192, 'TEMPORARY', 'NOLOGGING', 'NO', 'OFFLINE')");
			ITablespaceQueryMgr mgr = QueryFactory.getTablespaceQueryManager(tb4);
			TablespaceInfo info = mgr.getTablespaceInfo(tb4, "TMP");
			assertEquals("TEMPORARY", info.getContents());
			assertEquals("NOLOGGING", info.getLogging());
			assertEquals("OFFLINE", info.getStatus());
			// An unknown name gives null from getTablespaceInfo, while getTablespaceProperties
			// below gives an empty array.
			assertNull(mgr.getTablespaceInfo(tb4, "NONE"));

			ParameterInfo[] properties = mgr.getTablespaceProperties(tb4, "USR");
			assertEquals(5, properties.length);
			assertEquals("Block Size", properties[0].getParameter());
			assertEquals("8192", properties[0].getValue());
			assertEquals(0, mgr.getTablespaceProperties(tb4, "NONE").length);
		} finally {
			// The second database is removed here because the AfterClass method removes only the
			// first.
			StubDb.remove(tb4);
		}
	}
}
