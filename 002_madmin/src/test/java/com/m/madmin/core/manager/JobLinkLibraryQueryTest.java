/*
 * Checks the managers for jobs, database links and libraries that QueryFactory returns for a
 * type-0 database on StubDb. Scripts and property lists are built from rows inserted into
 * ALL_DB_LINKS and ALL_LIBRARIES, while calls about jobs must fail with DataException. clean runs
 * before and after each test and deletes only rows named P10, so one database can serve the whole
 * class.
 */
package com.m.madmin.core.manager;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * Jobs, database links and libraries through QueryFactory for Tibero type 0 on
 * the database stand-in; the dictionary rows describe the objects.
 */
@RunWith(OsgiRunner.class)
public class JobLinkLibraryQueryTest {

	private static IDatabase db;

	@BeforeClass
	public static void connect() throws Exception {
		db = StubDb.connect("PSM10JOB", 0);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		StubDb.remove(db);
	}

	@Before
	@After
	public void clean() throws Exception {
		StubDb.execute(db, "delete from ALL_DB_LINKS where DB_LINK like 'P10%'", "delete from ALL_LIBRARIES where LIBRARY_NAME like 'P10%'");
	}

	@Test
	public void jobNeedsServer() throws Exception {
		// H2 cannot parse the job queries' INTERVAL column: the stand-in has no job views
		IJobQueryMgr mgr = QueryFactory.getJobQueryManager(db);
		try {
			// The job is named by a string id, "1", not a number.
			mgr.getJobScript(db, "SCOTT", "1");
			fail();
		} catch (DataException e) {
		}
		try {
			mgr.getJobProperties(db, "SCOTT", "1");
			fail();
		} catch (DataException e) {
		}
	}

	@Test
	public void dbLinkScriptsAndProperties() throws Exception {
		StubDb.execute(db, "insert into ALL_DB_LINKS values ('SCOTT', 'P10_LINK', 'TIBERO', 'remote', date '2026-01-02')",
				"insert into ALL_DB_LINKS values ('PUBLIC', 'P10_PUB', 'SYS', 'other', date '2026-01-02')");
		IDbLinkQueryMgr mgr = QueryFactory.getDbLinkQueryManager(db);

		// DBA_DB_LINKS is not readable here: the ALL_DB_LINKS pass answers
		assertEquals("CREATE DATABASE LINK P10_LINK CONNECT TO TIBERO IDENTIFIED BY ******** USING 'remote'", mgr.getDbLinkScript(db, "SCOTT", "P10_LINK"));
		assertEquals("CREATE PUBLIC DATABASE LINK P10_PUB CONNECT TO SYS IDENTIFIED BY ******** USING 'other'", mgr.getDbLinkScript(db, "PUBLIC", "P10_PUB"));
		// This overload builds the text from the given values: true selects PUBLIC, and the
		// password is written in quotes instead of being masked.
		assertEquals("CREATE PUBLIC DATABASE LINK L CONNECT TO U IDENTIFIED BY 'pw' USING 'h'", mgr.getDbLinkScript(db, "L", true, "U", "pw", "h"));

		ParameterInfo[] props = mgr.getDbLinkProperties(db, "SCOTT", "P10_LINK");
		// A link has five properties; index 2 is the user name and index 3 the USING string. An
		// unknown link gives an empty array, not null.
		assertEquals(5, props.length);
		assertEquals("Username", props[2].getParameter());
		assertEquals("TIBERO", props[2].getValue());
		assertEquals("remote", props[3].getValue());
		assertEquals(0, mgr.getDbLinkProperties(db, "SCOTT", "P10_NONE").length);
	}

	@Test
	public void libraryPropertiesAndScript() throws Exception {
		// The doubled quote stores a single quote in the file spec. The property shows it single,
		// while the script doubles it again so that the SQL literal stays valid.
		StubDb.execute(db, "insert into ALL_LIBRARIES values ('SCOTT', 'P10_LIB', '/opt/lib/it''s.so', 'VALID')");
		ILibraryQueryMgr mgr = QueryFactory.getLibraryQueryManager(db);

		ParameterInfo[] props = mgr.getLibraryProperties(db, "SCOTT", "P10_LIB");
		assertEquals(4, props.length);
		assertEquals("FILE SPEC", props[2].getParameter());
		assertEquals("/opt/lib/it's.so", props[2].getValue());
		assertEquals("VALID", props[3].getValue());
		assertEquals("CREATE OR REPLACE LIBRARY \"SCOTT\".\"P10_LIB\" AS '/opt/lib/it''s.so'", mgr.getLibraryScript(db, "SCOTT", "P10_LIB"));

		assertEquals(0, mgr.getLibraryProperties(db, "SCOTT", "P10_NONE").length);
		// An unknown library gives an empty script string, not null.
		assertEquals("", mgr.getLibraryScript(db, "SCOTT", "P10_NONE"));
	}
}
