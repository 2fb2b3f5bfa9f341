/*
 * Connects a StubDb database of type 0 and fills, once for the class, the tables the session
 * manager joins: one VT_SESSION row for the connection's own session and one for sid 9001, lock
 * rows keyed by their VTR_TID values 100 and 200, system and per-transaction wait events, session
 * details, open cursors and SQL text pieces. Each test gets the manager from QueryFactory and
 * checks what these joins return. The kill and trace calls are expected to fail, and the statement
 * text is read from the DataException.
 */
package com.m.madmin.core.manager.tibero.tb4;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.Database;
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
 * On the stand-in, type 0: sessions, locks, waits, open cursors; kill and trace are sent to
 * the stand-in as they are, which refuses them.
 */
@RunWith(OsgiRunner.class)
public class SessionQueryMgrTB4Test {

	private static IDatabase db;

	/**
	 * The id of the connection's own session, inserted into the session tables so that
	 * getCurrentSessionInfo finds a matching row.
	 */
	private static int sid;

	@BeforeClass
	public static void fill() throws Exception {
		db = StubDb.connect("SES" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(), 0);
		sid = ((Database) db).getSessionID();
		StubDb.execute(db,
				"insert into VT_SESSION (SESS_ID, SERIAL_NO, VTR_TID, USER_NAME, STATUS, SQL_ID, PREV_SQL_ID, SQL_TRACE, PROG_NAME, MACHINE, OSUSER)"
						+ " values (" + sid + ", 11, 100, 'SCOTT', 'RUNNING', null, 'P1', 'ENABLED', 'madmin', 'host1', 'scott'),"
						+ " (9001, 22, 200, 'ALICE', 'ACTIVE', 'S2', null, 'DISABLED', 'tbsql', 'host2', 'alice')",
				"insert into V$SESSION (SID, TYPE, STATUS, LAST_CALL_ET) values (" + sid + ", 'WTHR', 'RUNNING', 5), (9001, 'WTHR', 'ACTIVE', 7)",
				"insert into VT_WLOCK (SESS_ID, TYPE, LMODE, STATUS, ID1, ID2) values (100, 'WLOCK_DML', 3, 'OWNER', 501, 0),"
						+ " (200, 'WLOCK_DML', 5, 'WAITER', 501, 0), (200, 'WLOCK_TX', 6, 'OWNER', 7, 8), (100, 'WLOCK_TX', 0, 'OWNER', 9, 9)",
				"insert into SYS._DD_OBJ (OBJ_ID, OWNER_ID, NAME, SUBNAME) values (501, 1, 'EMP', null)",
				"insert into SYS._DD_USER (USER_ID, NAME) values (1, 'SCOTT')",
				"insert into V$SYSTEM_EVENT (NAME, TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, MAX_WAIT) values"
						+ " ('DB FILE READ', 1234567, 0, 2500, 1234.567, 9), ('LOG FLUSH', 3, 1, 0, 12.5, 4),"
						+ " ('WTHR IDLE', 5, 0, 10, 1, 1), ('SPIN', 3, 1, 0, 0.5, 0)",
				"insert into V$SESSION_EVENT (TID, NAME, TOTAL_WAITS, TOTAL_TIMEOUTS, TIME_WAITED, AVERAGE_WAIT, MAX_WAIT) values"
						+ " (100, 'DB FILE READ', 1234567, 0, 2500, 12, 9), (200, 'SPIN', 1, 0, 1, 1, 1)",
				"insert into DPV_SESSION (SESS_ID, DFLT_ISL_LEVEL, TX_ISL_LEVEL, CURSOR_COUNT_TOTAL, SESS_NLS_DATE_FORMAT) values"
						+ " (" + sid + ", 'READ COMMITTED', 'SERIALIZABLE', 4, 'YYYY/MM/DD')",
				"insert into V$OPEN_CURSOR (SID, SQL_TEXT) values (" + sid + ", 'select 1 from dual'), (" + sid + ", 'select 2 from dual'), (9001, 'other')",
				"insert into V$SQLTEXT_WITH_NEWLINES (SQL_ID, PIECE, SQL_TEXT, COMMAND_TYPE) values ('S2', 1, 'from emp', 3), ('S2', 0, 'select * ', 3)");
	}

	@AfterClass
	public static void remove() throws Exception {
		StubDb.remove(db);
	}

	@Test
	public void sessionsAndTheirDetails() throws Exception {
		ISessionQueryMgr mgr = QueryFactory.getSessionQueryManager(db);
		assertTrue(mgr.checkLastCallColumn(db));
		SessionInfo[] sessions = mgr.getSessionList(db, true);
		assertEquals(2, sessions.length);
		// The two row numbers are 0 and 1 in some order, so their sum is 1.
		assertEquals(1, sessions[0].getRowNo() + sessions[1].getRowNo());
		SessionInfo own = find(sessions, String.valueOf(sid));
		assertEquals("P1", own.getSqlId());
		// With true the list carries LAST_CALL_ET from V$SESSION, 5 for the own session; with
		// false, as checked below, it stays null.
		assertEquals("5", own.getLastCall());
		SessionInfo alice = find(sessions, "9001");
		assertEquals("alice", alice.getClientUser());
		assertNull(find(mgr.getSessionList(db, false), "9001").getLastCall());

		SessionInfo current = mgr.getCurrentSessionInfo(db);
		assertEquals(String.valueOf(sid), current.getSid());
		assertEquals("SCOTT", current.getUserName());
		// SQL_TRACE 'ENABLED' reads as true and 'DISABLED' as false.
		assertTrue(mgr.getSQLTraceStatus(db, current));
		assertFalse(mgr.getSQLTraceStatus(db, alice));

		ParameterInfo[] details = mgr.getSessionDetailInfo(db, current);
		// The own session's DPV_SESSION row yields six entries; ALICE has no such row, so her
		// details are an empty array.
		assertEquals(6, details.length);
		assertEquals("Transaction Isolation Level", details[1].getParameter());
		assertEquals("SERIALIZABLE", details[1].getValue());
		assertEquals(0, mgr.getSessionDetailInfo(db, alice).length);
	}

	@Test
	public void locksAndBlockingLocks() throws Exception {
		ISessionQueryMgr mgr = QueryFactory.getSessionQueryManager(db);
		LockInfo[] locks = mgr.getAllLockList(db);
		// Four VT_WLOCK rows give three locks; the first is named owner-dot-name, SCOTT.EMP, by
		// resolving object 501 through _DD_OBJ and owner 1 through _DD_USER.
		assertEquals(3, locks.length);
		assertEquals("Share", locks[0].getHoldMode());
		assertEquals("SCOTT.EMP", locks[0].getObjectName());
		assertEquals("Exclusive", locks[1].getHoldMode());
		// The third lock shows PIN as its hold mode and has no object name.
		assertEquals("PIN", locks[2].getHoldMode());
		assertNull(locks[2].getObjectName());

		LockInfo[] blocking = mgr.getBlockingLockList(db);
		// One pair: transaction 100 of SCOTT holds the lock on object 501 that transaction 200 of
		// ALICE waits for; here the modes come back as the numbers 3 and 5, not as names.
		assertEquals(1, blocking.length);
		assertEquals("SCOTT", blocking[0].getUserName());
		assertEquals("ALICE", blocking[0].getWtUserName());
		assertEquals("3", blocking[0].getHoldMode());
		assertEquals("5", blocking[0].getRequestType());
	}

	@Test
	public void waitEventsFormatted() throws Exception {
		SessionQueryMgrTB4 mgr = (SessionQueryMgrTB4) QueryFactory.getSessionQueryManager(db);
		WaitInfo[] waits = mgr.getWaitEventList(db);
		// Only two of the four system events come back: WTHR IDLE and SPIN are not listed.
		assertEquals(2, waits.length);
		assertEquals("DB FILE READ", waits[0].getEventName());
		// Counts use the default locale's grouping, so the expected text is built with the same
		// format; the average 1234.567 is rounded to two decimals, giving 1,234.57 in an English
		// locale.
		assertEquals(String.format("%,d", 1234567), waits[0].getTotalWaits());
		assertEquals(String.format("%,d", 1234) + ".57", waits[0].getAverageWait());
		assertEquals("12.5", waits[1].getAverageWait());

		// The waits of transaction 100 come from V$SESSION_EVENT, and their count is not grouped.
		WaitInfo[] current = mgr.getCurrentWaits(db, "100");
		assertEquals(1, current.length);
		assertEquals("1234567", current[0].getTotalWaits());
	}

	@Test
	public void openCursorsAndCurrentStatement() throws Exception {
		ISessionQueryMgr mgr = QueryFactory.getSessionQueryManager(db);
		SessionInfo[] sessions = mgr.getSessionList(db, false);
		// Two of the three cursor rows belong to the own session.
		assertEquals(2, mgr.getOpenCursorList(db, find(sessions, String.valueOf(sid))).length);
		CursorInfo[] statement = mgr.getCurrentStatement(db, find(sessions, "9001"));
		// The two pieces of S2 come back in PIECE order, so piece 0 is first although it was
		// inserted second.
		assertEquals(2, statement.length);
		assertEquals("select * ", statement[0].getSqlText());
		assertEquals(3, statement[1].getCommandType());
	}

	@Test
	public void killAndTraceAreSentAsTheyAre() throws Exception {
		ISessionQueryMgr mgr = QueryFactory.getSessionQueryManager(db);
		SessionInfo alice = find(mgr.getSessionList(db, false), "9001");
		try {
			mgr.killSession(db, alice);
			fail();
		} catch (DataException e) {
			// The sid 9001 and the serial 22 come from ALICE's VT_SESSION row.
			assertTrue(e.getMessage(), e.getMessage().contains("kill session (9001,22)"));
		}
		try {
			// The flag " true " is trimmed and upper-cased into TRUE inside the call.
			mgr.SQLTraceOnOff(db, alice, " true ");
			fail();
		} catch (DataException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("set_sql_trace_in_session(9001,22,TRUE)"));
		}

		// what would be concatenated into the statement is checked before anything is sent
		SessionInfo bad = new SessionInfo();
		// This sid is refused with a DataException whose message repeats the value as given.
		bad.setSid("1) , (2");
		bad.setSerial1("3");
		try {
			mgr.killSession(db, bad);
			fail();
		} catch (DataException e) {
			assertEquals("Invalid session identifier: 1) , (2", e.getMessage());
		}
		try {
			// "on" is rejected as a trace flag, while " true " above is accepted.
			mgr.SQLTraceOnOff(db, alice, "on");
			fail();
		} catch (DataException e) {
			assertEquals("Invalid SQL trace flag: on", e.getMessage());
		}
	}

	/**
	 * Returns the first session whose sid equals the given text, or null if none does; callers use
	 * the result at once.
	 */
	private static SessionInfo find(SessionInfo[] sessions, String sid) {
		for (SessionInfo session : sessions)
			if (session.getSid().equals(sid)) return session;
		return null;
	}
}
