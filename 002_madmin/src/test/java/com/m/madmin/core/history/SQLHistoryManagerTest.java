/*
 * Checks that the SQL history lists the newest entries first, spreads them over a fixed number of
 * files and tells observers about each switch of file. It also checks that a new manager loads
 * back from disk what the files still hold. Each manager is closed before a new one on the same
 * folder loads, so each stage reads what the stage before it wrote.
 */
package com.m.madmin.core.history;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

@RunWith(OsgiRunner.class)
public class SQLHistoryManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static List<String> texts(SQLHistoryManager manager) {
		List<String> texts = new ArrayList<String>();
		for (SQLHistory history : manager.getHistories()) {
			texts.add(history.getSqlText() + "@" + history.getTime() + "/" + history.getConnection());
		}
		return texts;
	}

	private static void add(SQLHistoryManager manager, int from, int to, String connection) {
		for (int i = from; i <= to; i++) {
			manager.addHistory("select " + i, "t" + i, connection);
		}
	}

	@Test
	public void addsListsNewestFirstRotatesAndLoadsAgain() throws Exception {
		String dir = folder.getRoot().getPath();
		// 6 entries in 2 files of 3
		SQLHistoryManager manager = new SQLHistoryManager(6, dir, "history", 2, 0);
		List<Object> rotations = new ArrayList<Object>();
		// Only notifications with an argument are recorded; each such argument is the index of the
		// file that became current.
		manager.addObserver((o, index) -> { if (index != null) rotations.add(index); });
		add(manager, 1, 7, "DB1");
		assertEquals(List.of("select 7@t7/DB1", "select 6@t6/DB1", "select 5@t5/DB1", "select 4@t4/DB1",
				"select 3@t3/DB1", "select 2@t2/DB1"), texts(manager));
		// 4 started file 1, 7 emptied file 0 again, so 1 to 3 are gone from the files
		assertEquals(List.of(1, 0), rotations);
		manager.close();

		SQLHistoryManager loaded = new SQLHistoryManager(6, dir, "history", 2, 0);
		loaded.load();
		// Only 4 to 7 come back. Entries 1 to 3 lived in file 0, which was emptied when 7 started
		// it again, although the list in memory still showed 2 and 3 before closing.
		assertEquals(List.of("select 7@t7/DB1", "select 6@t6/DB1", "select 5@t5/DB1", "select 4@t4/DB1"), texts(loaded));
		// appended to the current file, which holds 7
		add(loaded, 8, 9, "DB2");
		loaded.close();

		SQLHistoryManager again = new SQLHistoryManager(6, dir, "history", 2, 0);
		again.load();
		assertEquals(List.of("select 9@t9/DB2", "select 8@t8/DB2", "select 7@t7/DB1", "select 6@t6/DB1",
				"select 5@t5/DB1", "select 4@t4/DB1"), texts(again));
		// the current file is full, so the next entry rotates to file 1 and drops 4 to 6
		add(again, 10, 10, "DB2");
		again.close();
		SQLHistoryManager last = new SQLHistoryManager(6, dir, "history", 2, 1);
		last.load();
		// File 1 held 4 to 6 and now holds only 10, while file 0 holds 7, 8 and 9. The load
		// therefore gives 10 down to 7.
		assertEquals(List.of("select 10@t10/DB2", "select 9@t9/DB2", "select 8@t8/DB2", "select 7@t7/DB1"), texts(last));
	}
}
