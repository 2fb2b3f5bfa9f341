/*
 * Drives the query builder that CorePlugin picks for a connected database of type 0 through three
 * cases: a CreateTableQuery built by hand, the statement for a table read from the database, and
 * the literal text of a binary value. Each case connects its own uniquely named database through
 * StubDb and removes it in finally, so tables from one test never reach another. The first case
 * also runs the generated SQL and reads the table's metadata back, checking that the database
 * accepts the text and not just its wording.
 */
package com.m.madmin.internal.core;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.queries.ColumnDescriptor;
import com.m.madmin.core.queries.Constraint;
import com.m.madmin.core.queries.CreateTableQuery;

import java.sql.Types;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class DefaultQueryBuilderTest {

	/** The create table statement of a query with columns, a primary and a foreign key, run on the database. */
	@Test
	public void buildsCreateTableStatement() throws Exception {
		String name = "QB" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = StubDb.connect(name, 0);
		try {
			// DEPT has to exist before the generated EMP statement runs, because its foreign key
			// references DEPT (ID).
			StubDb.execute(db, "create table DEPT (ID int primary key)");
			CreateTableQuery query = new CreateTableQuery(null, "PUBLIC", "EMP", true);
			// The last argument false gives "not null" in the expected text, and the size 10 is
			// not written for INTEGER.
			ColumnDescriptor id = new ColumnDescriptor(null, "PUBLIC", "EMP", "ID", Types.INTEGER, "INTEGER", 10, false);
			ColumnDescriptor dept = new ColumnDescriptor(null, "PUBLIC", "EMP", "DEPT_ID", Types.INTEGER, "INTEGER", 0, true);
			query.addColumnDescriptor(id);
			query.addColumnDescriptor(new ColumnDescriptor(null, "PUBLIC", "EMP", "NAME", Types.VARCHAR, "VARCHAR", 20, true));
			// The size 7 is dropped for DATE, while VARCHAR keeps its "(20)".
			query.addColumnDescriptor(new ColumnDescriptor(null, "PUBLIC", "EMP", "HIRED", Types.DATE, "DATE", 7, true));
			// Columns appear in the order they are added, so DEPT_ID comes last although it was
			// built second.
			query.addColumnDescriptor(dept);
			Constraint pk = new Constraint("EMP_PK", Constraint.PRIMARY_KEY, Constraint.NO_ACTION, Constraint.NO_ACTION);
			pk.addColumnDescriptor(id);
			query.addConstraint(pk);
			Constraint fk = new Constraint("EMP_DEPT", Constraint.FOREIGN_KEY, Constraint.NO_ACTION, Constraint.NO_ACTION);
			fk.addColumnDescriptor(dept);
			// The reference column's schema and table become the quoted target "PUBLIC"."DEPT" of
			// the references clause.
			fk.addReferenceDescriptor(new ColumnDescriptor(null, "PUBLIC", "DEPT", "ID", Types.INTEGER, "INTEGER", 0, false));
			query.addConstraint(fk);

			String sql = CorePlugin.getQueryBuilder(db).buildCreateTableStatement(query);
			// Constraints follow the columns, each after ", ", in the order they were added, and
			// with a null catalog the names are qualified only by schema.
			assertEquals("create table \"PUBLIC\".\"EMP\" (\"ID\" INTEGER not null,\"NAME\" VARCHAR (20),\"HIRED\" DATE,\"DEPT_ID\" INTEGER"
					+ ", constraint \"EMP_PK\" primary key (\"ID\")"
					+ ", constraint \"EMP_DEPT\" foreign key (\"DEPT_ID\") references \"PUBLIC\".\"DEPT\" (\"ID\"))", sql);
			// Running the text proves it valid, and the metadata must then show ID as primary key
			// and the foreign key under the name EMP_DEPT.
			db.execute(sql, false);
			ITable emp = db.getTable(name, "PUBLIC", "EMP", null);
			assertTrue(emp.getColumns()[0].isPrimaryKey());
			assertEquals("EMP_DEPT", emp.getForeignKeyRefs(null)[0].getName());
		} finally {
			StubDb.remove(db);
		}
	}

	/** The create table statement of an existing table: its foreign key names the referenced table, a plain index is left out. */
	@Test
	public void buildsCreateTableStatementOfATable() throws Exception {
		String name = "QT" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = StubDb.connect(name, 0);
		try {
			StubDb.execute(db, "create table DEPT (ID int primary key)",
					"create table EMP (ID int constraint EMP_PK primary key, DEPT_ID int constraint EMP_DEPT references DEPT (ID))",
					"create index EMP_DEPT_IX on EMP (DEPT_ID)");
			ITable emp = db.getTable(name, "PUBLIC", "EMP", null);
			String sql = CorePlugin.getQueryBuilder(db).buildCreateTableStatement(emp, true, true, true, null);
			assertFalse(sql, sql.contains("unique"));
			// Unlike the hand-built query, the referenced table here is qualified by the catalog,
			// written unquoted as the database name, before the quoted schema and table.
			assertTrue(sql, sql.endsWith(", constraint \"EMP_DEPT\" foreign key (\"DEPT_ID\") references " + name + ".\"PUBLIC\".\"DEPT\" (\"ID\"))"));
		} finally {
			StubDb.remove(db);
		}
	}

	/** A binary value written into a statement is a quoted hex string, which the server converts. */
	@Test
	public void writesABinaryValueAsAQuotedHexString() throws Exception {
		IDatabase db = StubDb.connect("QV" + Long.toString(System.nanoTime(), 36).toUpperCase(), 0);
		try {
			// The bytes 10 and 27 become the lower-case hex pairs 0a and 1b inside single quotes.
			assertEquals("'0a1b'", CorePlugin.getQueryBuilder(db).getValueString(Types.VARBINARY, new byte[] { 10, 27 }));
		} finally {
			StubDb.remove(db);
		}
	}
}
