/*
 * Checks the table query managers on three schemas from SchemaFixture, of types 0, 7 and 2, opened
 * once and all closed after the tests. Type 0 supplies columns, indexes, constraints, grants and
 * partitions. Types 7 and 2 supply full table scripts, which differ in what they include. Opening
 * type 2 sets the madmin.stub.version property to 4 only for that call, and the grant test removes
 * the BONUS9 rows it adds in a finally block so the other tests see the original grants.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.core.dto.schema.object.TableInfo;
import com.m.madmin.core.dto.schema.object.TablePartitionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.manager.tibero.tb5.TableQueryMgrTB5;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * Table details and the table script on the stand-in: the details for type 0, the script
 * for type 7 and for type 2 (the script of type 0 reads its table row with outer joins).
 */
@RunWith(OsgiRunner.class)
public class TableQueryTest {

	/**
	 * One database per type, each set in open.
	 */
	private static IDatabase db0;
	private static IDatabase db2;
	private static IDatabase db7;

	@BeforeClass
	public static void open() throws Exception {
		db0 = SchemaFixture.open("S9TABLE0", 0);
		db7 = SchemaFixture.open("S9TABLE7", 7);
		// type 2 connects only to a server of major version 4
		String version = System.getProperty("madmin.stub.version");
		System.setProperty("madmin.stub.version", "4");
		try {
			db2 = SchemaFixture.open("S9TABLE2", 2);
		} finally {
			// System.setProperty rejects a null value, so an absent earlier value is restored by
			// clearing the property instead.
			if (version == null) {
				System.clearProperty("madmin.stub.version");
			} else {
				System.setProperty("madmin.stub.version", version);
			}
		}
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db0);
		SchemaFixture.close(db2);
		SchemaFixture.close(db7);
	}

	@Test
	public void columnsCarryKeysChecksDefaultsAndComments() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(db0);
		ColumnInfo[] dept = mgr.getColumnList(db0, S, "DEPT9");
		assertEquals(3, dept.length);
		assertEquals("DEPTNO", dept[0].getColumnName());
		assertEquals("NUMBER", dept[0].getDataType());
		// Precision and size come back as strings.
		assertEquals("2", dept[0].getPrecision());
		// DEPTNO is the primary key, and its check condition is attached to the column.
		assertEquals("Y", dept[0].getIsPk());
		assertEquals("DEPTNO > 0", dept[0].getCheckConst());
		assertEquals("14", dept[1].getSize());
		assertEquals("N", dept[1].getNullAble());
		assertEquals("Name of the department", dept[1].getComment());
		assertEquals("'NONE'", dept[2].getDataDefault());
		assertEquals("C", dept[2].getCharSymentic());
		// The count agrees with the length of the column list: 3.
		assertEquals(3, mgr.getColumnCount(db0, S, "DEPT9"));
		ColumnInfo[] emp = mgr.getColumnList(db0, S, "EMP9");
		assertEquals("Y", emp[1].getUnique());
		assertEquals("7", emp[2].getPrecision());
		assertEquals("2", emp[2].getScale());
		// EMP9's fourth column is referenced and unique but not part of the primary key, so isPk
		// is null rather than N.
		assertEquals("Y", emp[3].getRef());
		assertEquals("Y", emp[3].getUnique());
		assertNull(emp[3].getIsPk());
	}

	@Test
	public void indexesAndConstraintsOfATable() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(db0);
		// The rows are grouped by index. IX_DEPT9_LOC's LOC and DNAME columns come before
		// PK_DEPT9, and within an index they follow their position.
		IndexColumnInfo[] columns = mgr.getIndexColumnList(db0, S, "DEPT9");
		assertEquals(3, columns.length);
		assertEquals("IX_DEPT9_LOC", columns[0].getIndexName());
		assertEquals("LOC", columns[0].getColumn());
		assertEquals("DESC", columns[0].getOrder());
		assertEquals("DNAME", columns[1].getColumn());
		assertEquals("2", columns[1].getPosition());
		assertEquals("PK_DEPT9", columns[2].getIndexName());
		assertEquals("UNIQUE", columns[2].getUnique());
		ParameterInfo[] detail = mgr.getIndexDetailInfo(db0, S, "DEPT9", S, "IX_DEPT9_LOC");
		// There are twelve parameters; the reverse index shows the type NORMAL/REV.
		assertEquals(12, detail.length);
		assertEquals("Index Type", detail[2].getParameter());
		assertEquals("NORMAL/REV", detail[2].getValue());
		assertEquals("Pct Free", detail[8].getParameter());
		assertEquals("20", detail[8].getValue());
		ConstraintInfo[] constraints = mgr.getConstraintList(db0, S, "EMP9");
		// The referential constraint comes first and UK_EMP9_NAME last, at index 3.
		assertEquals(4, constraints.length);
		assertEquals("FK_EMP9_DEPT", constraints[0].getConstraintName());
		assertEquals("REFERENTIAL", constraints[0].getType());
		assertEquals("CASCADE", constraints[0].getDeleteRule());
		assertEquals("PK_DEPT9", constraints[0].getRefConsName());
		assertEquals("UK_EMP9_NAME", constraints[3].getConstraintName());
		// Resolves a constraint name to the table and column it covers.
		ConstraintInfo[] ref = mgr.getRefConsInfo(db0, S, "PK_DEPT9");
		assertEquals(1, ref.length);
		assertEquals("DEPT9", ref[0].getTableName());
		assertEquals("DEPTNO", ref[0].getColumn());
	}

	@Test
	public void grantsAndTheirScript() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(db0);
		ObjectPrivInfo[] grants = mgr.getGrantList(db0, S, "DEPT9");
		// Table-level grants have a null column name. Column grants carry the column, such as
		// UPDATE on LOC in the last row.
		assertEquals(4, grants.length);
		assertNull(grants[0].getColumnName());
		assertEquals("UPDATE", grants[3].getPrivilege());
		assertEquals("LOC", grants[3].getColumnName());
		// The script opens with two newlines. Column grants of one privilege to one grantee merge
		// into a single column list, as in UPDATE on DNAME and LOC to U9B.
		assertEquals("\n\nGRANT INSERT ON \"PUBLIC\".\"DEPT9\" TO PUBLIC;"
				+ "\nGRANT SELECT ON \"PUBLIC\".\"DEPT9\" TO \"U9A\" WITH GRANT OPTION;"
				+ "\nGRANT UPDATE (\"DNAME\", \"LOC\") ON \"PUBLIC\".\"DEPT9\" TO \"U9B\";", mgr.getObjPrivScripts(db0, S, "DEPT9"));

		// one privilege held by several grantees, on the whole table or on columns: each keeps its own
		StubDb.execute(db0, "insert into DBA_TAB_PRIVS (GRANTOR, GRANTEE, OWNER, TABLE_NAME, PRIVILEGE, GRANTABLE) values ('SCOTT', 'U9C', 'PUBLIC', 'BONUS9', 'UPDATE', 'NO')",
				"insert into DBA_COL_PRIVS (GRANTOR, GRANTEE, OWNER, TABLE_NAME, COLUMN_NAME, PRIVILEGE, GRANTABLE) values"
						+ " ('SCOTT', 'U9E', 'PUBLIC', 'BONUS9', 'SAL', 'UPDATE', 'NO'), ('SCOTT', 'U9D', 'PUBLIC', 'BONUS9', 'ENAME', 'UPDATE', 'NO')");
		// U9C holds UPDATE on the whole table, while U9D and U9E each hold it on one column. Each
		// gets its own line, and the lines follow grantee order.
		try {
			assertEquals("\n\nGRANT UPDATE ON \"PUBLIC\".\"BONUS9\" TO \"U9C\";"
					+ "\nGRANT UPDATE (\"ENAME\") ON \"PUBLIC\".\"BONUS9\" TO \"U9D\";"
					+ "\nGRANT UPDATE (\"SAL\") ON \"PUBLIC\".\"BONUS9\" TO \"U9E\";", mgr.getObjPrivScripts(db0, S, "BONUS9"));
		} finally {
			StubDb.execute(db0, "delete from DBA_TAB_PRIVS where TABLE_NAME = 'BONUS9'", "delete from DBA_COL_PRIVS where TABLE_NAME = 'BONUS9'");
		}
	}

	@Test
	public void partitionsAndTheirScript() throws Exception {
		// The cast is needed because getTablePartitionScript is called on TableQueryMgrTB5 rather
		// than on the interface.
		TableQueryMgrTB5 mgr = (TableQueryMgrTB5) QueryFactory.getTableQueryManager(db0);
		TablePartitionInfo[] parts = mgr.getTablePartitionList(db0, S, "SALES9");
		assertEquals(2, parts.length);
		// Partition and column names come back already quoted. The bound of the last partition is
		// MAXVALUE.
		assertEquals("\"P1\"", parts[0].getPatitionName());
		assertEquals("RANGE", parts[0].getPatitionType());
		assertEquals("\"SDATE\"", parts[0].getColName());
		assertEquals("DATE '2020-01-01'", parts[0].getBound());
		assertTrue(parts[0].getCompress());
		assertEquals("MAXVALUE", parts[1].getBound());
		// The script is built from the partitions just read. Each partition lists its
		// subpartitions in parentheses; commas separate siblings, and the last sibling has none.
		assertEquals("PARTITION BY RANGE(\"SDATE\")\nSUBPARTITION BY LIST(\"REGION\")\n("
				+ "\n\tPARTITION \"P1\" VALUES LESS THAN (DATE '2020-01-01') TABLESPACE \"USR\"\n\t("
				+ "\n\t\tSUBPARTITION \"P1_E\" VALUES ('E') TABLESPACE \"USR\"\n\t\t\tINITRANS 2\n\t\t\tPCTFREE 10,"
				+ "\n\t\tSUBPARTITION \"P1_W\" VALUES ('W') TABLESPACE \"USR2\"\n\t\t\tINITRANS 2\n\t\t\tPCTFREE 10\n\t),"
				+ "\n\tPARTITION \"P2\" VALUES LESS THAN (MAXVALUE) TABLESPACE \"USR\"\n\t("
				+ "\n\t\tSUBPARTITION \"P2_E\" VALUES ('E') TABLESPACE \"USR\"\n\t\t\tINITRANS 2\n\t\t\tPCTFREE 10,"
				+ "\n\t\tSUBPARTITION \"P2_W\" VALUES ('W') TABLESPACE \"USR\"\n\t\t\tINITRANS 2\n\t\t\tPCTFREE 10\n\t)\n)\n",
				mgr.getTablePartitionScript(parts, db0, S, "SALES9"));
	}

	@Test
	public void type7ScriptHasTableCommentsIndexesConstraintsAndGrants() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(db7);
		// The type 7 script adds table and column comments, both indexes, all constraints
		// including the unnamed NOT NULL check and the disabled one, and finally the grants.
		assertEquals("CREATE TABLE \"PUBLIC\".\"DEPT9\"\n(\n\t\"DEPTNO\" NUMBER(2) NOT NULL,\n\t\"DNAME\" VARCHAR(14) NOT NULL,"
				+ "\n\t\"LOC\" VARCHAR(13) DEFAULT 'NONE'\n)\n;"
				+ "\n\nCOMMENT ON TABLE \"PUBLIC\".\"DEPT9\" IS 'Departments';"
				+ "\nCOMMENT ON COLUMN \"PUBLIC\".\"DEPT9\".\"DNAME\" IS 'Name of the department';"
				+ "\n\nCREATE UNIQUE INDEX \"PUBLIC\".\"PK_DEPT9\" ON \"PUBLIC\".\"DEPT9\"\n(\n\tDEPTNO ASC\n);"
				+ "\n\nCREATE INDEX \"PUBLIC\".\"IX_DEPT9_LOC\" ON \"PUBLIC\".\"DEPT9\"\n(\n\tLOC DESC,\n\tDNAME ASC\n)\nREVERSE;"
				+ "\n\nALTER TABLE \"PUBLIC\".\"DEPT9\" ADD (CONSTRAINT \"PK_DEPT9\" PRIMARY KEY (\"DEPTNO\"));"
				+ "\n\nALTER TABLE \"PUBLIC\".\"DEPT9\" ADD (CHECK (\"DNAME\" IS NOT NULL));"
				+ "\n\nALTER TABLE \"PUBLIC\".\"DEPT9\" ADD (CONSTRAINT \"CK_DEPT9_NO\" CHECK (DEPTNO > 0) DISABLE);"
				+ "\n\n\nGRANT INSERT ON \"PUBLIC\".\"DEPT9\" TO PUBLIC;"
				+ "\nGRANT SELECT ON \"PUBLIC\".\"DEPT9\" TO \"U9A\" WITH GRANT OPTION;"
				+ "\nGRANT UPDATE (\"DNAME\", \"LOC\") ON \"PUBLIC\".\"DEPT9\" TO \"U9B\";", mgr.getTableScript(db7, S, "DEPT9"));
		TableInfo info = mgr.getTableInfo(db7, S, "DEPT9");
		assertEquals("0", info.getPctFree());
		assertEquals("0", info.getProperty());
		// Index 12 of the statistics holds the table comment.
		assertEquals("Departments", mgr.getTableStatInfo(db7, S, "DEPT9")[12].getValue());
	}

	@Test
	public void type2ScriptLeavesOutThePrimaryKeyIndexAndNotNullConstraints() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(db2);
		// The type 2 script writes the length semantics BYTE or CHAR and the storage clauses. It
		// leaves out the primary key index and the NOT NULL check constraints, keeping only the
		// primary key constraint.
		assertEquals("CREATE TABLE \"PUBLIC\".\"BONUS9\"\n(\n\t\"ENAME\" VARCHAR(10 BYTE) NOT NULL,\n\t\"JOB\" VARCHAR(9 CHAR)\n)"
				+ "\nPCTFREE 0\nINITRANS 0\nLOGGING;"
				+ "\n\nALTER TABLE \"PUBLIC\".\"BONUS9\" ADD (CONSTRAINT \"PK_BONUS9\" PRIMARY KEY (\"ENAME\"));",
				mgr.getTableScript(db2, S, "BONUS9"));
	}

	@Test
	public void aMissingTableHasNoDetailsAndNoScript() throws Exception {
		ITableQueryMgr mgr = QueryFactory.getTableQueryManager(db0);
		// A missing table gives empty arrays, a count of zero and a null grant script on type 0.
		// The full scripts of types 7 and 2 throw DataException instead.
		assertEquals(0, mgr.getColumnList(db0, S, "NONE9").length);
		assertEquals(0, mgr.getColumnCount(db0, S, "NONE9"));
		assertEquals(0, mgr.getIndexColumnList(db0, S, "NONE9").length);
		assertEquals(0, mgr.getConstraintList(db0, S, "NONE9").length);
		assertEquals(0, mgr.getTablePartitionList(db0, S, "NONE9").length);
		assertNull(mgr.getObjPrivScripts(db0, S, "NONE9"));
		assertThrows(DataException.class, () -> QueryFactory.getTableQueryManager(db7).getTableScript(db7, S, "NONE9"));
		assertThrows(DataException.class, () -> QueryFactory.getTableQueryManager(db2).getTableScript(db2, S, "NONE9"));
	}
}
