/*
 * Drives a database element through its life: connecting, commit and rollback, reconnecting with a
 * read timeout, user data, disconnecting, removing its configuration, the version check on connect
 * and a password change. The helpers build unique names, read one value over the raw JDBC
 * connection, and undo a test by disconnecting and dropping the configuration. A state-change
 * listener records events, which the first test filters to its own database. Each test cleans up
 * in finally, except the configuration-removal test, whose own action is the cleanup.
 */
package com.m.madmin.core.element;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.StateChangeEvent;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class DatabaseTest {

	/**
	 * For example unique("DB") with a nanosecond time of 46656 gives DB1000.
	 */
	private static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	/**
	 * Reads column 1 of the first row without checking that a row exists; the cast needs the
	 * concrete Database for getConnection.
	 */
	private static String query(IDatabase db, String sql) throws Exception {
		try (Statement stmt = ((Database) db).getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			rs.next();
			return rs.getString(1);
		}
	}

	private static void remove(String name) throws Exception {
		IDatabase db = CorePlugin.getDataspace().getRoot().getDatabase(name);
		// A connected database is disconnected before its configuration is dropped.
		if (db != null && db.isConnected()) db.disconnect();
		CorePlugin.getConfigManager().removeConfiguration(CorePlugin.getConfigManager().getConfiguration(name));
	}

	/** Connect, commit, rollback, reconnect, session id, disconnect and the state-change events on the way. */
	@Test
	public void connectCommitRollbackReconnectDisconnect() throws Exception {
		String name = unique("DB");
		List<StateChangeEvent> events = new ArrayList<>();
		// The listener gets events from every element, so they are filtered by identity below.
		IStateChangeListener listener = events::add;
		CorePlugin.getDataspace().addStateChangeListener(listener);
		try {
			Database db = (Database) StubDb.connect(name, 0);
			assertTrue(db.isConnected());
			// Auto-commit is off, which the commit and rollback steps below depend on.
			assertFalse(db.getAutoCommit());
			assertTrue(db.getSessionID() > 0);
			((Configuration) db.getConfiguration()).setReadTimeout("7");
			// The timeout of "7" seconds takes effect on reconnect and appears in the session
			// setting as 7 × 1000 = 7000 milliseconds.
			db.reconnect(StubDb.PASSWORD);
			assertEquals("7000", query(db, "select SETTING_VALUE from INFORMATION_SCHEMA.SETTINGS where SETTING_NAME = 'QUERY_TIMEOUT'"));

			// Row 1 is committed, row 2 rolled back, and row 3 never committed and lost on
			// reconnect, so listagg yields just "1".
			db.execute("create table T (N int)", false);
			db.execute("insert into T values (1)", false);
			db.commit();
			db.execute("insert into T values (2)", false);
			db.rollback();
			db.execute("insert into T values (3)", false);
			db.reconnect(StubDb.PASSWORD);
			assertEquals("1", query(db, "select listagg(N, ',') from T"));

			db.setUserData("madmin.test.key", "v", false);
			db.disconnect();
			assertFalse(db.isConnected());
			// the events of this database (finalized databases send close events at any time)
			List<String> ours = new ArrayList<>();
			// The expected sequence is type 1 on connect, type 5 with the key for setUserData, and
			// type 2 on disconnect; the two reconnects add none.
			for (StateChangeEvent e : events)
				if (e.getElement() == db) ours.add(e.getType() + (e.getPropertyKey() != null ? e.getPropertyKey() : ""));
			// a property change is told apart from a structure change (3)
			assertEquals(Arrays.asList("1", "5madmin.test.key", "2"), ours);
		} finally {
			// The listener is removed first so later tests do not feed this list.
			CorePlugin.getDataspace().removeStateChangeListener(listener);
			remove(name);
		}
	}

	/** Removing the configuration of a connected database disconnects it and adds no database. */
	@Test
	public void removingTheConfigurationDisconnectsItsDatabase() throws Exception {
		String name = unique("RC");
		IDatabase db = StubDb.connect(name, 0);
		// The count is taken while the database exists, so removing its configuration must lower
		// it by exactly one.
		int count = CorePlugin.getDataspace().getRoot().getDatabases().length;
		CorePlugin.getConfigManager().removeConfiguration(db.getConfiguration());
		assertFalse(db.isConnected());
		assertEquals(count - 1, CorePlugin.getDataspace().getRoot().getDatabases().length);
	}

	/** Type 0 must report major version 6; type 4 is not checked. */
	@Test
	public void versionCheckMarksADifferentDatabase() throws Exception {
		String checked = unique("V0");
		String unchecked = unique("V4");
		// The property makes the stub report major version 5; it is JVM-wide, so finally clears
		// it.
		System.setProperty("madmin.stub.version", "5");
		try {
			try {
				// Type 0 must fail with DataException, marking the configuration as a different
				// database and leaving the database unconnected.
				StubDb.connect(checked, 0);
				fail();
			} catch (DataException e) {
				IConfiguration config = CorePlugin.getConfigManager().getConfiguration(checked);
				assertTrue(config.isDifferentDB());
				assertFalse(CorePlugin.getDataspace().getRoot().getDatabase(checked).isConnected());
			}
			// Type 4 connects despite version 5 and is not marked.
			Database db = (Database) StubDb.connect(unchecked, 4);
			assertFalse(db.getConfiguration().isDifferentDB());
			assertTrue(db.getSessionID() > 0);
		} finally {
			System.clearProperty("madmin.stub.version");
			remove(checked);
			remove(unchecked);
		}
	}

	/** After a password change the old password is refused and the new one accepted. */
	@Test
	public void changePasswordThenTheOldOneIsRefused() throws Exception {
		String name = unique("PW");
		try {
			IDatabase db = StubDb.connect(name, 0);
			// After the change the old password must fail with DataException, leaving the database
			// disconnected, and "lion" must connect.
			db.changePassword(StubDb.PASSWORD, "lion");
			db.disconnect();
			try {
				db.connect(StubDb.PASSWORD);
				fail();
			} catch (DataException e) {
				assertFalse(db.isConnected());
			}
			db.connect("lion");
			assertTrue(db.isConnected());
		} finally {
			remove(name);
		}
	}
}
