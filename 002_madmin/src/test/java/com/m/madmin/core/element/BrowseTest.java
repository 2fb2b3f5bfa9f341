/*
 * Creates two related tables, an index, a Java alias and a synonym with SQL in a freshly named
 * database. It then walks the element tree from catalog to schema, tables, columns, keys, indexes
 * and procedures, checking names, types and key flags. It also checks foreign-key pairs from both
 * ends, filtering by element type code through the information retriever, and the adapters that
 * lead from an element to its containers. The database is removed in finally whatever fails.
 */
package com.m.madmin.core.element;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ElementType;
import com.m.madmin.core.IDbInformationRetriever;
import com.m.madmin.core.IDbElementSerializer;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.IProcedure;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

@RunWith(OsgiRunner.class)
public class BrowseTest {

	/**
	 * Matches by exact name and fails with the whole array in the message, so a missing element
	 * shows what was there instead.
	 */
	private static <T extends IDbElement> T named(T[] elements, String name) {
		for (T element : elements)
			if (element.getName().equals(name)) return element;
		throw new AssertionError(name + " not in " + Arrays.toString(elements));
	}

	/** Catalog, schema, tables, columns, keys, indexes and procedures of objects created with SQL. */
	@Test
	public void browsesTheElementTree() throws Exception {
		// The base-36 nanosecond time keeps names unique per run; for example a time of 46656
		// gives "1000" and the name BR1000.
		String name = "BR" + Long.toString(System.nanoTime(), 36).toUpperCase();
		IDatabase db = StubDb.connect(name, 0);
		try {
			StubDb.execute(db, "create table DEPT (ID int primary key, NAME varchar(20))",
					"create table EMP (ID int primary key, NAME varchar(30) not null, DEPT_ID int, constraint EMP_DEPT foreign key (DEPT_ID) references DEPT(ID))",
					"create index EMP_NAME on EMP(NAME)",
					"create alias ABS_OF for \"java.lang.Math.abs(int)\"");
			// The catalog carries the database name, and the tables live in the PUBLIC schema.
			ICatalog catalog = named(db.getCatalogs(null), name);
			ISchema schema = named(catalog.getSchemas(), "PUBLIC");
			ITable[] tables = schema.getTables(null);
			assertEquals(Arrays.asList("DEPT", "EMP"), Arrays.asList(tables[0].getName(), tables[1].getName()));
			// A second call must return the identical ITable instance, not a new one.
			assertSame(tables[1], schema.getTables(null)[1]);
			// one kind of table, asked for by its element type code
			StubDb.execute(db, "create synonym EMP_S for EMP");
			IDbInformationRetriever retriever = CorePlugin.getDbInformationRetriever(db, false);
			// Asking by the TABLE element type code returns just DEPT and EMP, so the synonym
			// created above is not counted.
			assertEquals(2, retriever.getDbElements(db, schema, null, ElementType.TABLE.getValue(), null).size());
			// With 256 combined with the synonym table type, only EMP_S comes back.
			List<?> synonyms = retriever.getDbElements(db, schema, null, 256 | ITable.TABLE_TYPE_SYNONYM, null);
			assertEquals("EMP_S", ((ITable) synonyms.get(0)).getName());
			assertEquals(1, synonyms.size());

			ITable emp = db.getTable(name, "PUBLIC", "EMP", null);
			IColumn[] columns = emp.getColumns();
			assertEquals("NAME", columns[1].getName());
			// The declared varchar is reported as CHARACTER VARYING with its declared length 30,
			// and "not null" makes isNullable false.
			assertEquals("CHARACTER VARYING", columns[1].getTypeName());
			assertEquals(30, columns[1].getLength());
			assertFalse(columns[1].isNullable());
			assertTrue(columns[0].isPrimaryKey());
			assertTrue(columns[2].isForeignKey());
			assertEquals(IIndex.INDEX_PRIMARY_KEY, emp.getPrimaryKey().getIndexType());
			assertEquals("NAME", named(emp.getIndexes(), "EMP_NAME").getColumns()[0].getName());

			IForeignKeyRef fk = named(emp.getForeignKeyRefs(null), "EMP_DEPT");
			// The pair's origin must be the very column instance from getColumns, and its referrer
			// a column of DEPT.
			assertSame(columns[2], fk.getPairs()[0].getOrigin());
			assertEquals("DEPT", fk.getPairs()[0].getReferrer().getTable().getName());
			assertEquals("ID", columns[2].getReferenceColumn(null).getName());
			// Seen from DEPT, the primary-key reference lists EMP's DEPT_ID as the referring
			// column.
			IPrimaryKeyRef pk = db.getTable(name, "PUBLIC", "DEPT", null).getPrimaryKeyRefs(null)[0];
			assertEquals("DEPT_ID", pk.getPairs()[0].getReferrer().getName());

			// The alias created above appears among the schema's procedures.
			IProcedure procedure = named(schema.getProcedures(null), "ABS_OF");
			assertSame(schema, procedure.getAdapter(ISchema.class));

			// every element adapts to the elements that contain it and to the cache manager as its serializer
			assertSame(db, columns[1].getAdapter(IDatabase.class));
			assertSame(emp, columns[1].getAdapter(ITable.class));
			// Only equality is required for the schema and catalog adapters, while the database
			// and table adapters must be identical.
			assertEquals(schema, columns[1].getAdapter(ISchema.class));
			assertEquals(catalog, emp.getAdapter(ICatalog.class));
			assertSame(CorePlugin.getDataspace().getCacheManager(), emp.getAdapter(IDbElementSerializer.class));

			// An unknown table gives null rather than an exception.
			assertNull(db.getTable(name, "PUBLIC", "NO_SUCH_TABLE", null));
		} finally {
			StubDb.remove(db);
		}
	}
}
