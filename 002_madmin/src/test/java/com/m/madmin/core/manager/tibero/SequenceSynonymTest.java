/*
 * Checks the sequence and synonym managers against one schema from SchemaFixture, opened as type 0
 * before the tests and closed after them. S is the fixture's schema, and the expected scripts
 * write it as PUBLIC. The tests cover details, the drop-then-create scripts and the empty results
 * for the name NONE9.
 */
package com.m.madmin.core.manager.tibero;

import static com.m.madmin.core.manager.tibero.SchemaFixture.S;
import static com.m.madmin.core.manager.tibero.SchemaFixture.names;
import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * Sequences and synonyms, details and scripts on the stand-in, type 0 (every Tibero type
 * shares these managers).
 */
@RunWith(OsgiRunner.class)
public class SequenceSynonymTest {

	/**
	 * Set by open and closed by close.
	 */
	private static IDatabase db;

	@BeforeClass
	public static void open() throws Exception {
		db = SchemaFixture.open("S9SEQSYN0", 0);
	}

	@AfterClass
	public static void close() throws Exception {
		SchemaFixture.close(db);
	}

	@Test
	public void sequenceInfoAndScript() throws Exception {
		ISequenceQueryMgr mgr = QueryFactory.getSequenceQueryManager(db);
		// There are seven parameters, and the values are compared as strings.
		ParameterInfo[] info = mgr.getSequenceInfo(db, S, "SEQ9_B");
		assertEquals(7, info.length);
		assertEquals("Min Value", info[1].getParameter());
		// The minimum value is too large for a long, so it is only ever handled as text.
		assertEquals("-99999999999999999999999999", info[1].getValue());
		assertEquals("Last Value", info[4].getParameter());
		assertEquals("-7", info[4].getValue());
		// A DROP with bare names comes first, then a CREATE with quoted names and one clause per
		// line. SEQ9_A has a positive increment, NOCYCLE, CACHE 20 and NOORDER.
		assertEquals("DROP SEQUENCE PUBLIC.SEQ9_A;\n\nCREATE SEQUENCE \"PUBLIC\".\"SEQ9_A\"\nINCREMENT BY 1\nSTART WITH 21"
				+ "\nMINVALUE 1\nMAXVALUE 999999\nNOCYCLE\nCACHE 20\nNOORDER;\n", mgr.getSequenceScript(db, S, "SEQ9_A"));
		// SEQ9_B takes the opposite choices: a negative increment, CYCLE, NOCACHE and ORDER, so
		// each flag picks its own keyword.
		assertEquals("DROP SEQUENCE PUBLIC.SEQ9_B;\n\nCREATE SEQUENCE \"PUBLIC\".\"SEQ9_B\"\nINCREMENT BY -2\nSTART WITH -7"
				+ "\nMINVALUE -99999999999999999999999999\nMAXVALUE -1\nCYCLE\nNOCACHE\nORDER;\n", mgr.getSequenceScript(db, S, "SEQ9_B"));
	}

	@Test
	public void synonymLookupsAndScript() throws Exception {
		ISynonymQueryMgr mgr = QueryFactory.getSynonymQueryManager(db);
		// Each call returns the target's owner, name and type. The two calls pass S and SYS in
		// opposite order, and both yield PUBLIC as the owner.
		assertEquals(Arrays.asList("PUBLIC", "EMP9", "TABLE"), mgr.getSynonymOwnerInfoList(db, S, "SYS", "SYN9_EMP"));
		assertEquals(Arrays.asList("PUBLIC", "DEPT9", "TABLE"), mgr.getSynonymOwnerInfoList(db, "SYS", S, "SYN9_DEPT"));
		// The lowercase filter 9_v still finds both views, and EMP9_V is listed first.
		ObjectInfo[] views = mgr.getAllObjectList(db, S, "VIEW", "9_v");
		assertEquals("EMP9_V,DEPT9_V", names(views));
		assertEquals("VIEW", views[0].getType());
		// This lookup takes a JDBC connection from the plugin's manager instead of the database
		// object.
		ColumnInfo[] columns = mgr.getColumnList(CorePlugin.getDataspace().getJdbcManager().getConnection(db), S, "DEPT9");
		assertEquals(3, columns.length);
		assertEquals("DNAME", columns[1].getColumnName());
		assertEquals("VARCHAR", columns[1].getDataType());
		SynonymInfo synonym = new SynonymInfo();
		synonym.setOwner(S);
		synonym.setName("SYN9_EMP");
		ObjectInfo target = new ObjectInfo();
		target.setOwner(S);
		target.setName("EMP9");
		synonym.setTargetInfo(target);
		// The script is built only from the SynonymInfo fields, writing owner.name on both sides.
		assertEquals("DROP SYNONYM PUBLIC.SYN9_EMP;\n\nCREATE SYNONYM PUBLIC.SYN9_EMP FOR PUBLIC.EMP9;", mgr.getSynonymScript(synonym));
		// When the target name holds a link after @, the script writes it without the owner
		// prefix.
		target.setName("EMP9@LNK9");
		assertEquals("DROP SYNONYM PUBLIC.SYN9_EMP;\n\nCREATE SYNONYM PUBLIC.SYN9_EMP FOR EMP9@LNK9;", mgr.getSynonymScript(synonym));
	}

	@Test
	public void aMissingSequenceOrSynonymHasNoDetails() throws Exception {
		// A missing sequence gives an empty parameter array.
		assertEquals(0, QueryFactory.getSequenceQueryManager(db).getSequenceInfo(db, S, "NONE9").length);
		// the script of a missing sequence keeps only the names
		assertEquals("DROP SEQUENCE PUBLIC.NONE9;\n\nCREATE SEQUENCE \"PUBLIC\".\"NONE9\";\n",
				QueryFactory.getSequenceQueryManager(db).getSequenceScript(db, S, "NONE9"));
		ISynonymQueryMgr mgr = QueryFactory.getSynonymQueryManager(db);
		// A missing synonym gives an empty list, and a missing table an empty column array on the
		// next line.
		assertEquals(0, mgr.getSynonymOwnerInfoList(db, S, "SYS", "NONE9").size());
		assertEquals(0, mgr.getColumnList(CorePlugin.getDataspace().getJdbcManager().getConnection(db), S, "NONE9").length);
	}
}
