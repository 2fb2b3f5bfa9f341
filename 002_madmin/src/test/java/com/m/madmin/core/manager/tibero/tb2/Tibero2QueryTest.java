/*
 * Connects a StubDb database of type 6, with a name made unique by the current time, fills its
 * session, tablespace and parameter tables once for the class, and removes the database after the
 * last test. Each test gets its manager from QueryFactory for that database, so the checks cover
 * the managers the factory picks for this type. The tests compare the rows those managers read
 * with the inserted data; for kill they read the statement text carried in the expected
 * DataException.
 */
package com.m.madmin.core.manager.tibero.tb2;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * Type 6 (Tibero 2 managers) on the stand-in: a session from the list is killed by its sid and
 * serial, the parameter list (whose type 0 query has an outer join), and the schema browser's
 * tablespaces of the connected user.
 */
@RunWith(OsgiRunner.class)
public class Tibero2QueryTest {

	private static IDatabase db;

	@BeforeClass
	public static void fill() throws Exception {
		// The suffix is the current millisecond count in base 36, upper-cased, so a later run does
		// not reuse the database name.
		db = StubDb.connect("TB2" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(), 6);
		StubDb.execute(db,
				"insert into DPV_SESSION (SESS_ID, SERIAL1, SERIAL2, USER_NAME, STATUS, TX_STATUS) values"
						+ " (12, 345, 678, 'SCOTT', 'RUNNING', 'NONE'), (13, 346, 679, 'ALICE', 'READY', 'ACTIVE')",
				"insert into DBA_TABLESPACES (TABLESPACE_NAME, OWNER) values ('USR', 'SCOTT'), ('DATA', 'SCOTT'), ('OTHER', 'ALICE')",
				"insert into DPV_INITPARAM (NAME, PARAM_TYPE, VALUE, DFLT_VAL, IF_OPTIONAL, IF_DYNAMIC) values"
						+ " ('DB_NAME', 'STRING', 'tibero', 'tibero', 0, 0), ('_LOG_LEVEL', 'INT32', '3', '1', 1, 0),"
						+ " ('MAX_SESSION_COUNT', 'INT32', '20', '10', 1, 1)");
	}

	@AfterClass
	public static void remove() throws Exception {
		StubDb.remove(db);
	}

	@Test
	public void killSessionSendsSidAndSerial() throws Exception {
		ISessionQueryMgr mgr = QueryFactory.getSessionQueryManager(db);
		SessionInfo[] sessions = mgr.getSessionList(db, false);
		assertEquals(2, sessions.length);
		// The test does not rely on the order of the list, so it takes the session with sid 13
		// from whichever position holds it.
		SessionInfo alice = sessions[0].getSid().equals("13") ? sessions[0] : sessions[1];
		assertEquals("ALICE", alice.getUserName());
		try {
			// The kill is expected to fail, and its message must carry the sid and the first
			// serial, 13 and 346 from ALICE's row, not the second serial 679.
			mgr.killSession(db, alice);
			fail();
		} catch (DataException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("kill session (13,346)"));
		}
	}

	@Test
	public void parameterListLeavesOutHiddenOnes() throws Exception {
		InitParamInfo[] params = QueryFactory.getParameterQueryManager(db).getParameterList(db);
		// Of the three inserted parameters only two come back, so _LOG_LEVEL is not returned;
		// MAX_SESSION_COUNT is expected at index 1 and DB_NAME at 0.
		assertEquals(2, params.length);
		assertEquals("MAX_SESSION_COUNT", params[1].getName());
		assertEquals("20", params[1].getValue());
		assertEquals("10", params[1].getDefaultValue());
		// An IF_DYNAMIC of 1 reads as "Y", while DB_NAME's IF_OPTIONAL of 0 yields null rather
		// than another letter.
		assertEquals("Y", params[1].getIsDynamic());
		assertNull(params[0].getIsOptional());
	}

	@Test
	public void tablespaceListOfTheConnectedUser() throws Exception {
		ObjectInfo[] tablespaces = QueryFactory.getSchemaBrowserManager(db).getTablespaceList(db);
		// ALICE's tablespace OTHER is not listed, DATA comes before USR, and the count below
		// agrees with the length of the list.
		assertEquals(2, tablespaces.length);
		assertEquals("DATA", tablespaces[0].getName());
		assertEquals("USR", tablespaces[1].getName());
		assertEquals(2, QueryFactory.getSchemaBrowserManager(db).getTablespaceCount(db));
	}
}
