/*
 * Registers a recording listener and an SQLLog on the dataspace, then connects a fresh database,
 * creates a table, inserts a row and disconnects. It checks both the messages whose origin adapts
 * to this database and the statements the log reads back for the entry named by the connection
 * URL. Both listeners and the configuration are removed in finally.
 */
package com.m.madmin.internal.core;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IMessageListener;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class SQLLogTest {

	/** The dataspace sends open, statement and close messages; the SQL log writes them to a file and reads them back. */
	@Test
	public void logsTheStatementsOfAConnection() throws Exception {
		String name = "LG" + Long.toString(System.nanoTime(), 36).toUpperCase();
		List<Object[]> messages = new ArrayList<>();
		// Each message is kept as its origin plus a "level,code,message" string, for example
		// "1,-1,create table T (N int)" for a statement.
		IMessageListener recorder = (level, code, origin, msg) -> messages.add(new Object[] { origin, level + "," + code + "," + msg });
		SQLLog log = new SQLLog();
		CorePlugin.getDataspace().addMessageListener(recorder);
		CorePlugin.getDataspace().addMessageListener(log);
		// Starts as null so that finally removes a configuration only if connecting got that far.
		IDatabase db = null;
		try {
			db = StubDb.connect(name, 0);
			String url = db.getConfiguration().getUrl();
			db.execute("create table T (N int)", false);
			ITable t = db.getTable(name, "PUBLIC", "T", null);
			// The value is passed as the string "5" but appears unquoted as 5 in the expected
			// insert text.
			t.insertRow(new Object[] { "5" }, null);
			db.disconnect();

			// The insert is fully qualified, beginning with the catalog named after the database.
			String insert = "insert into " + name + ".PUBLIC.T (N) values (5)";
			// the messages whose origin belongs to this database (others, e.g. from finalized databases, come at any time)
			List<Object> ours = new ArrayList<>();
			for (Object[] m : messages)
				if (((IAdaptable) m[0]).getAdapter(IDatabase.class) == db) ours.add(m[1]);
			// Codes in order: 1 with the URL on open, -1 with each statement, and 2 with a null
			// message on close, all at level 1.
			assertEquals(Arrays.asList("1,1," + url, "1,-1,create table T (N int)", "1,-1," + insert, "1,2,null"), ours);
			LogEntry entry = null;
			for (LogEntry e : log.getAllEntries(new NullProgressMonitor()))
				if (e.getName().equals(url)) entry = e;
			// An end date shows that the close message reached the log.
			assertNotNull(entry.getEndDate());
			// Statements come back in execution order, each ending in a semicolon.
			assertEquals(Arrays.asList("create table T (N int);", insert + ";"), Arrays.asList(entry.getStatements(new NullProgressMonitor())));
		} finally {
			CorePlugin.getDataspace().removeMessageListener(recorder);
			CorePlugin.getDataspace().removeMessageListener(log);
			if (db != null) CorePlugin.getConfigManager().removeConfiguration(db.getConfiguration());
		}
	}
}
