/*
 * Reads index columns, details, partitions and DDL through the managers QueryFactory returns for
 * fixture databases of type 0 and type 7. Both are opened once for the class and closed after it.
 * The expected values trace back to the ALL_INDEXES, ALL_IDX_COLUMNS and ALL_IDX_PARTITIONS rows
 * of SchemaFixture. For example, IX_DEPT9_LOC is a non-unique NORMAL/REV index on LOC descending
 * and DNAME ascending.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * Index details and script on the stand-in: the details for type 0, the script for type 7
 * (the script of type 0 reads its index row with an outer join).
 */
@RunWith(OsgiRunner.class)
public class IndexQueryTest {

	/**
	 * Shared by all tests of the class; none of them writes to the database.
	 */
	private static IDatabase db0;
	private static IDatabase db7;

	@BeforeClass
	public static void open() throws Exception {
		db0 = SchemaFixture.open("S9INDEX0", 0);
		db7 = SchemaFixture.open("S9INDEX7", 7);
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db0);
		SchemaFixture.close(db7);
	}

	@Test
	public void columnsDetailInfoAndPartitions() throws Exception {
		IIndexQueryMgr mgr = QueryFactory.getIndexQueryManager(db0);
		// Columns follow their position, and the length 13 and the table name come from the
		// ALL_IDX_COLUMNS row of LOC, returned as strings.
		IndexColumnInfo[] columns = mgr.getIndexColumnList(db0, S, "IX_DEPT9_LOC");
		assertEquals(2, columns.length);
		assertEquals("LOC", columns[0].getColumn());
		assertEquals("13", columns[0].getLegnth());
		assertEquals("DEPT9", columns[0].getTableName());
		assertEquals("DNAME", columns[1].getColumn());
		assertEquals("2", columns[1].getPosition());
		// The edit variant also fills the sort order: DESC for LOC and ASC for DNAME.
		columns = mgr.getIndexColumnListForEditIndex(db0, S, "IX_DEPT9_LOC");
		assertEquals("DESC", columns[0].getOrder());
		assertEquals("ASC", columns[1].getOrder());
		// Thirteen parameter rows in a fixed order, starting with Uniqueness and ending with
		// Partitioned, whose NO is the last column of the PK_DEPT9 row.
		ParameterInfo[] detail = mgr.getIndexDetailInfo(db0, S, "PK_DEPT9");
		assertEquals(13, detail.length);
		assertEquals("Uniqueness", detail[0].getParameter());
		assertEquals("UNIQUE", detail[0].getValue());
		assertEquals("Partitioned", detail[12].getParameter());
		assertEquals("NO", detail[12].getValue());
		// The type NORMAL/REV, PCTFREE 20, INITRANS 2 and logging NO are the values of the
		// IX_DEPT9_LOC row in ALL_INDEXES.
		IndexInfo info = mgr.getIndexInfo(db0, S, "IX_DEPT9_LOC");
		assertEquals("DEPT9", info.getTableName());
		assertEquals("NONUNIQUE", info.getUniqueness());
		assertEquals("NORMAL/REV", info.getIndexType());
		assertEquals("USR", info.getTablespaceName());
		assertEquals("20", info.getPctFree());
		assertEquals("2", info.getIniTrans());
		assertEquals("NO", info.getLogging());
		// IP2 is inserted before IP1, so the list is ordered by partition position, not by
		// insertion.
		assertEquals(Arrays.asList("IP1", "IP2"), mgr.getIndexPartitionList(db0, S, "IX_EMP9_NAME"));
	}

	@Test
	public void type7ScriptsWithoutPhysicalAttributes() throws Exception {
		IIndexQueryMgr mgr = QueryFactory.getIndexQueryManager(db7);
		// The type 7 script lists each column with its order and adds REVERSE for the NORMAL/REV
		// type; no tablespace or storage clause is written.
		assertEquals("CREATE INDEX \"PUBLIC\".\"IX_DEPT9_LOC\" ON \"PUBLIC\".\"DEPT9\"\n(\n\tLOC DESC,\n\tDNAME ASC\n)\nREVERSE;",
				mgr.getIndexScript(db7, S, "IX_DEPT9_LOC"));
		assertEquals("CREATE UNIQUE INDEX \"PUBLIC\".\"PK_DEPT9\" ON \"PUBLIC\".\"DEPT9\"\n(\n\tDEPTNO ASC\n);",
				mgr.getIndexScript(db7, S, "PK_DEPT9"));
		// an index the server makes for a LOB column gets no script
		assertEquals("", mgr.getIndexScript(db7, S, "PUBLIC_LIDX_9"));
	}

	@Test
	public void aMissingIndexHasNoDetailsAndNoScript() throws Exception {
		IIndexQueryMgr mgr = QueryFactory.getIndexQueryManager(db0);
		// A missing index gives empty column, detail and partition lists, but getIndexInfo and the
		// script throw DataException.
		assertEquals(0, mgr.getIndexColumnListForEditIndex(db0, S, "NONE9").length);
		assertEquals(0, mgr.getIndexDetailInfo(db0, S, "NONE9").length);
		assertEquals(0, mgr.getIndexPartitionList(db0, S, "NONE9").size());
		assertThrows(DataException.class, () -> mgr.getIndexInfo(db0, S, "NONE9"));
		assertThrows(DataException.class, () -> QueryFactory.getIndexQueryManager(db7).getIndexScript(db7, S, "NONE9"));
	}
}
