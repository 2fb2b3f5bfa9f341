/*
 * Exercises reading ITable content and editing its rows on new StubDb databases. Each test creates
 * a database with its own name, builds a table with SQL, reads rows through a ContentHolder and
 * edits them with insertRow, update and deleteRow. It removes the database in a finally block. The
 * content helper flushes the table before every read so that edits made since the last read show
 * up. Each row carries its ROWID as the last element, and that row array is what update and
 * deleteRow are given.
 */
package com.m.madmin.core.element;

import static org.junit.Assert.*;

import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.ContentHolder;
import com.m.madmin.core.exception.DataException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class TableContentTest {

	/** Rows of ID > 1 ordered by NAME descending, each with its ROWID last. */
	private static Object[][] content(ITable table) {
		ContentHolder holder = new ContentHolder();
		table.flush();
		// The sort array {1} with the flag false orders by the NAME column descending, as the
		// expected "3c 2b" shows.
		table.getContent(holder, new ContentFilter("ID > 1"), false, -1, -1, new int[] { 1 }, new boolean[] { false }, 0, false, false);
		// A failed read does not throw here; it only sets the holder's status, so the status is
		// checked and printed on failure.
		assertTrue(holder.getStatus().toString(), holder.getStatus().isOK());
		return holder.getContent();
	}

	private static String names(Object[][] rows) {
		StringBuilder sb = new StringBuilder();
		// Only the first two columns are joined, so {3, "c", rowid} becomes "3c" and the ROWID
		// never enters the string.
		for (Object[] row : rows) sb.append(row[0]).append(row[1]).append(' ');
		return sb.toString().trim();
	}

	/** Content with a filter and sort, then insert, update and delete of rows found by their ROWID. */
	@Test
	public void readsAndEditsTableContent() throws Exception {
		// A base-36 nanoTime suffix gives each run its own database name, so a database left from
		// an earlier run cannot clash.
		String name = "TC" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = StubDb.connect(name, 0);
		try {
			StubDb.execute(db, "create table ITEMS (ID int primary key, NAME varchar(20))",
					"insert into ITEMS values (1, 'a'), (2, 'b'), (3, 'c')");
			ITable items = db.getTable(name, "PUBLIC", "ITEMS", null);
			assertEquals("3c 2b", names(content(items)));
			ContentHolder holder = new ContentHolder();
			items.getContent(holder, null, false, -1, -1, null, null, 0, false, false);
			// getSortedContent reorders the rows already fetched without a new query: column 0
			// ascending gives 1a 2b 3c, and column 1 descending gives 3c 2b 1a.
			assertEquals("1a 2b 3c", names(holder.getSortedContent(0, true)));
			assertEquals("3c 2b 1a", names(holder.getSortedContent(1, false)));

			items.insertRow(new Object[] { "4", "d" }, null);
			Object[][] rows = content(items);
			assertEquals("4d 3c 2b", names(rows));

			// In the order "4d 3c 2b", rows[1] is 3c and rows[0] is 4d. Setting column 1 of 3c to
			// "x" and deleting 4d leaves "3x 2b".
			items.update(1, rows[1], "x", null);
			items.deleteRow(rows[0]);
			assertEquals("3x 2b", names(content(items)));

			rows = content(items);
			try {
				// NAME is varchar(20), so the 25-character value fails and reaches the caller as a
				// DataException.
				items.update(1, rows[0], "a name longer than twenty", null);
				fail();
			} catch (DataException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot update a row of"));
			}
			try {
				// ID 2 already exists, so the primary key rejects this insert.
				items.insertRow(new Object[] { "2", "e" }, null);
				fail();
			} catch (DataException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot insert a row into"));
			}
		} finally {
			StubDb.remove(db);
		}
	}

	/** A table without a primary key: rows with a CLOB inserted, updated and deleted through their ROWID. */
	@Test
	public void editsATableWithoutPrimaryKeyThroughTheRowid() throws Exception {
		String name = "CL" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = StubDb.connect(name, 0);
		try {
			StubDb.execute(db, "create table NOTES (ID int, TEXT clob)");
			ITable notes = db.getTable(name, "PUBLIC", "NOTES", null);
			notes.insertRow(new Object[] { "2", "first" }, null);
			notes.insertRow(new Object[] { "3", "second" }, null);
			Object[][] rows = content(notes);
			// A CLOB value turns into a string as "@DataType:Clob:" followed by its text.
			assertEquals("3@DataType:Clob:second 2@DataType:Clob:first", names(rows));

			// Without a primary key, only the ROWID in rows[0] identifies row 3. After the update,
			// the descending TEXT order puts "first" before "changed", so content(notes)[0] is row
			// 2, and deleting it leaves only row 3.
			notes.update(1, rows[0], "changed", null);
			notes.deleteRow(content(notes)[0]);
			assertEquals("3@DataType:Clob:changed", names(content(notes)));
		} finally {
			StubDb.remove(db);
		}
	}

	/** Ad-hoc SQL gives a table of its result, which keeps its query across a refresh. */
	@Test
	public void executesAdHocSql() throws Exception {
		String name = "AH" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = StubDb.connect(name, 0);
		try {
			db.execute("create table T (A int, B varchar(5))", false);
			db.execute("insert into T values (7, 'q')", false);
			ITable result = db.execute("select B, A from T", false);
			// The table returned by a SELECT is dynamic: it keeps the query text, so refresh runs
			// the query again instead of reading a stored table.
			assertTrue(result.isDynamic());
			ContentHolder holder = new ContentHolder();
			result.getContent(holder, null, false, -1, -1, null, null, 0, false, false);
			assertEquals("[[q, 7]]", Arrays.deepToString(holder.getContent()));

			result.refresh();
			// After the refresh the columns keep the query's order, B first and then A, not the
			// order in which T was created.
			assertEquals(2, result.getColumns().length);
			assertEquals("B", result.getColumns()[0].getName());

			try {
				// The DataException message names the table that is missing.
				db.execute("select * from NO_SUCH_TABLE", false);
				fail();
			} catch (DataException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TABLE"));
			}
		} finally {
			StubDb.remove(db);
		}
	}
}
