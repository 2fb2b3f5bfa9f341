/*
 * Builds Oracle DDL text from DTOs through the managers QueryFactory returns for a type 3
 * database, and compares it with exact expected strings, spaces, tabs and line breaks included.
 * Before each test a configuration with a fresh name is registered and its database looked up.
 * After each test it is removed, so no test sees another's configuration.
 */
package com.m.madmin.core.manager.oracle;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.schema.MViewLogInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.Configuration;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * The Oracle (type 3) scripts built from DTOs alone, which need no server: synonym and
 * materialized view log DDL, through the managers QueryFactory hands out for an Oracle database.
 */
@RunWith(OsgiRunner.class)
public class OracleScriptTest {

	/**
	 * Set anew by oracleDatabase before every test and released by removeConfiguration after it.
	 */
	private Configuration config;
	private IDatabase database;

	@Before
	public void oracleDatabase() {
		// nanoTime gives each test its own configuration name, so one test's configuration never
		// clashes with the next.
		String name = "ORA_SCRIPT_" + System.nanoTime();
		// Type code 3 is what makes QueryFactory hand out the Oracle managers.
		config = new Configuration(name, name, "SCOTT", "127.0.0.1", "1521", "ORCL", null, null, null, null, 3, null);
		CorePlugin.getConfigManager().addConfiguration(config);
		// The lookup must follow addConfiguration, since the database is found by the
		// configuration's name.
		database = CorePlugin.getDataspace().getRoot().getDatabase(name);
	}

	@After
	public void removeConfiguration() {
		CorePlugin.getConfigManager().removeConfiguration(config);
	}

	/**
	 * Builds a SynonymInfo whose target ObjectInfo carries the referenced owner and name; the
	 * script tests vary only these four strings.
	 */
	private static SynonymInfo synonym(String owner, String name, String targetOwner, String targetName) {
		SynonymInfo info = new SynonymInfo();
		info.setOwner(owner);
		info.setName(name);
		ObjectInfo target = new ObjectInfo();
		target.setOwner(targetOwner);
		target.setName(targetName);
		info.setTargetInfo(target);
		return info;
	}

	@Test
	public void synonymScript() {
		ISynonymQueryMgr mgr = QueryFactory.getSynonymQueryManager(database);
		// The script is a DROP, a blank line and a CREATE, both qualified with the synonym owner.
		assertEquals("DROP SYNONYM SCOTT.E;\n\nCREATE SYNONYM SCOTT.E FOR HR.EMP;",
				mgr.getSynonymScript(synonym("SCOTT", "E", "HR", "EMP")));
	}

	@Test
	public void publicAndRemoteSynonymScripts() {
		ISynonymQueryMgr mgr = QueryFactory.getSynonymQueryManager(database);
		// Owner PUBLIC turns into the PUBLIC keyword, and the synonym name is then written without
		// an owner.
		assertEquals("DROP PUBLIC SYNONYM E;\n\nCREATE PUBLIC SYNONYM E FOR HR.EMP;",
				mgr.getSynonymScript(synonym("PUBLIC", "E", "HR", "EMP")));
		// a target over a database link is written without its owner
		assertEquals("DROP SYNONYM SCOTT.R;\n\nCREATE SYNONYM SCOTT.R FOR EMP@LNK;",
				mgr.getSynonymScript(synonym("SCOTT", "R", "SCOTT", "EMP@LNK")));
	}

	@Test
	public void createMViewLogScript() {
		// Sets every option the create script reads, so each clause appears once; the expected
		// text below shows them in the order the manager writes them.
		MViewLogInfo info = new MViewLogInfo();
		info.setTablespace("USERS");
		info.setPctFree("10");
		info.setInitExtent("64K");
		info.setNextExtent("1M");
		info.setBLogging(true);
		info.setBParallel(true);
		info.setStrDegree("4");
		info.setStrInstance("1");
		info.setBRowId(true);
		info.setBSequence(true);
		// Column order is kept as given and joined without spaces, giving ( SAL,DEPTNO ).
		info.setCols(new ArrayList(Arrays.asList("SAL", "DEPTNO")));
		info.setBNewValue(true);
		info.setBIncluding(true);

		IMViewLogQueryMgr mgr = QueryFactory.getMViewLogQueryManager(database);
		// Owner and table come as arguments, not from the DTO.
		assertEquals("CREATE MATERIALIZED VIEW LOG ON SCOTT.EMP"
				+ "\n TABLESPACE \tUSERS\n PCTFREE \t10\n"
				+ "\nSTORAGE (\n\t INITIAL 64K\n\t NEXT 1M\n)\n"
				+ "\n LOGGING"
				+ "\n PARALLEL ( \t DEGREE 4\t INSTANCES 1 )"
				+ "\n WITH\t ROWID,\t SEQUENCE\n( SAL,DEPTNO )"
				+ "\n INCLUDING\t NEW VALUES",
				mgr.getCreateMViewLogScript(info, "SCOTT", "EMP"));
	}

	@Test
	public void alterMViewLogScript() {
		MViewLogInfo info = new MViewLogInfo();
		// Primary key and object id go into a separate ADD statement, while PCTFREE and CACHE go
		// into a second ALTER.
		info.setBPrimaryKey(true);
		info.setBObjectId(true);
		info.setPctFree("20");
		info.setBCache(true);

		IMViewLogQueryMgr mgr = QueryFactory.getMViewLogQueryManager(database);
		assertEquals("ALTER MATERIALIZED VIEW LOG ON SCOTT.EMP\nADD\t PRIMARY KEY,\t OBJECT ID;\n"
				+ "ALTER MATERIALIZED VIEW LOG ON SCOTT.EMP\n PCTFREE \t20\n\n CACHE;",
				mgr.getAlterMViewLogScript(info, "SCOTT", "EMP"));
		// nothing to add: only the ALTER of the attributes, here none but the terminator
		assertEquals("ALTER MATERIALIZED VIEW LOG ON SCOTT.EMP\n;",
				mgr.getAlterMViewLogScript(new MViewLogInfo(), "SCOTT", "EMP"));
	}
}
