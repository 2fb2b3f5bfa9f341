/*
 * Creates, fills and deletes the databases the tibero manager tests run against. open deletes any
 * files left under the given name and connects a new database through StubDb with the given type
 * code. It then runs one batch of statements that makes the sample objects and the dictionary rows
 * describing them. close disconnects and deletes the files again. Tests call open in @BeforeClass
 * and close in @AfterClass, each with database names of its own, pass S as the schema, and use
 * names to turn result arrays into comparable strings.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;

import java.io.File;

import osgitest.StubDb;

/**
 * Test helper: a new stand-in database of the given type with a small sample schema in PUBLIC
 * (tables DEPT9, EMP9 and BONUS9, views, synonyms, users as real H2 objects) and the dictionary
 * rows that describe it (columns, comments, indexes, constraints, grants, partitions of SALES9,
 * sequences, procedural objects).
 */
class SchemaFixture {

	/**
	 * Owner of every object and dictionary row the fixture writes, passed by the tests as the
	 * schema argument.
	 */
	static final String S = "PUBLIC";

	/** Connects a new database of that name and type (any old one of the name is deleted first) and fills it. */
	static IDatabase open(String name, int type) throws Exception {
		// Deleting first means a file left by an earlier run that never reached close does not
		// bring back its tables, which the CREATE statements below would otherwise meet again.
		delete(name);
		// The type code given here is what QueryFactory later reads to choose the managers, so one
		// set of rows serves both the type 0 and the type 7 tests.
		IDatabase db = StubDb.connect(name, type);
		// Runs the statements in the order given, so each may rely on earlier ones. EMP9 comes
		// after DEPT9 because its foreign key references it, and its rows use DEPTNO 10 and 20,
		// which DEPT9 already holds; views and synonyms follow the tables they read. From the
		// DBA_USERS insert on, the statements only fill dictionary tables, written by hand, that
		// must stay in step with the objects above: for example, the three ALL_TBL_COLUMNS rows of
		// DEPT9 match its three declared columns, which the preview test counts.
		StubDb.execute(db,
				"CREATE TABLE DEPT9 (DEPTNO NUMBER(2) CONSTRAINT PK_DEPT9 PRIMARY KEY, DNAME VARCHAR2(14) NOT NULL, LOC VARCHAR2(13) DEFAULT 'NONE')",
				"CREATE TABLE EMP9 (EMPNO NUMBER(4) CONSTRAINT PK_EMP9 PRIMARY KEY, ENAME VARCHAR2(10), SAL NUMBER(7,2), DEPTNO NUMBER(2) CONSTRAINT FK_EMP9_DEPT REFERENCES DEPT9)",
				"CREATE TABLE BONUS9 (ENAME VARCHAR2(10) CONSTRAINT PK_BONUS9 PRIMARY KEY, JOB VARCHAR2(9))",
				"INSERT INTO DEPT9 VALUES (10, 'ACCOUNTING', 'NEW YORK'), (20, 'RESEARCH', 'DALLAS')",
				"INSERT INTO EMP9 VALUES (7782, 'CLARK', 2450, 10), (7369, 'SMITH', 800, 20)",
				"CREATE VIEW EMP9_V AS SELECT EMPNO, ENAME FROM EMP9",
				"CREATE VIEW DEPT9_V AS SELECT DEPTNO, DNAME FROM DEPT9",
				"CREATE SYNONYM SYN9_EMP FOR PUBLIC.EMP9",
				"CREATE SYNONYM SYN9_DEPT FOR PUBLIC.DEPT9",
				"CREATE USER U9A PASSWORD 'x'",
				"CREATE USER U9B PASSWORD 'x'",
				"INSERT INTO DBA_USERS (USERNAME) VALUES ('SCOTT'), ('U9A'), ('U9B')",
				"INSERT INTO ALL_OBJECTS VALUES ('PUBLIC', 'DEPT9', 'TABLE', 'VALID'), ('PUBLIC', 'EMP9', 'TABLE', 'VALID'),"
						+ " ('PUBLIC', 'EMP9_V', 'VIEW', 'VALID'), ('PUBLIC', 'DEPT9_V', 'VIEW', 'INVALID'),"
						+ " ('PUBLIC', 'PK_DEPT9', 'INDEX', 'VALID'), ('PUBLIC', 'SEQ9_A', 'SEQUENCE', 'VALID'),"
						+ " ('PUBLIC', 'TRG9_A', 'TRIGGER', 'VALID'), ('PUBLIC', 'TRG9_B', 'TRIGGER', 'INVALID'),"
						+ " ('PUBLIC', 'F9', 'FUNCTION', 'VALID'), ('PUBLIC', 'P9', 'PROCEDURE', 'VALID'),"
						+ " ('PUBLIC', 'PKG9', 'PACKAGE', 'VALID'), ('PUBLIC', 'PKG9', 'PACKAGE BODY', 'VALID'),"
						+ " ('PUBLIC', 'T9', 'TYPE', 'VALID')",
				"INSERT INTO ALL_TAB_COMMENTS VALUES ('PUBLIC', 'DEPT9', 'TABLE', 'Departments'), ('PUBLIC', 'EMP9', 'TABLE', NULL),"
						+ " ('PUBLIC', 'BONUS9', 'TABLE', NULL),"
						+ " ('PUBLIC', 'EMP9_V', 'VIEW', 'Employee''s names'), ('PUBLIC', 'DEPT9_V', 'VIEW', NULL)",
				"INSERT INTO ALL_COL_COMMENTS VALUES ('PUBLIC', 'DEPT9', 'DNAME', 'Name of the department'),"
						+ " ('PUBLIC', 'DEPT9', 'LOC', NULL), ('PUBLIC', 'EMP9_V', 'ENAME', 'Employee''s name')",
				"INSERT INTO ALL_TBL_COLUMNS VALUES"
						+ " ('PUBLIC', 'DEPT9', 'DEPTNO', 1, 'NUMBER', 22, 2, 0, 'N', NULL, NULL),"
						+ " ('PUBLIC', 'DEPT9', 'DNAME', 2, 'VARCHAR', 14, NULL, NULL, 'N', NULL, 'B'),"
						+ " ('PUBLIC', 'DEPT9', 'LOC', 3, 'VARCHAR', 13, NULL, NULL, 'Y', '''NONE''', 'C'),"
						+ " ('PUBLIC', 'EMP9', 'EMPNO', 1, 'NUMBER', 22, 4, 0, 'N', NULL, NULL),"
						+ " ('PUBLIC', 'EMP9', 'ENAME', 2, 'VARCHAR', 10, NULL, NULL, 'Y', NULL, 'B'),"
						+ " ('PUBLIC', 'EMP9', 'SAL', 3, 'NUMBER', 22, 7, 2, 'Y', NULL, NULL),"
						+ " ('PUBLIC', 'EMP9', 'DEPTNO', 4, 'NUMBER', 22, 2, 0, 'Y', NULL, NULL),"
						+ " ('PUBLIC', 'BONUS9', 'ENAME', 1, 'VARCHAR', 10, NULL, NULL, 'N', NULL, 'B'),"
						+ " ('PUBLIC', 'BONUS9', 'JOB', 2, 'VARCHAR', 9, NULL, NULL, 'Y', NULL, 'C'),"
						+ " ('PUBLIC', 'EMP9_V', 'EMPNO', 1, 'NUMBER', 22, 4, 0, 'N', NULL, NULL),"
						+ " ('PUBLIC', 'EMP9_V', 'ENAME', 2, 'VARCHAR', 10, NULL, NULL, 'Y', NULL, 'B'),"
						+ " ('PUBLIC', 'DEPT9_V', 'DEPTNO', 1, 'NUMBER', 22, 2, 0, 'N', NULL, NULL),"
						+ " ('PUBLIC', 'DEPT9_V', 'DNAME', 2, 'VARCHAR', 14, NULL, NULL, 'N', NULL, 'B')",
				"INSERT INTO ALL_UPDATABLE_COLUMNS VALUES ('PUBLIC', 'EMP9_V', 'EMPNO', 'YES', 'YES', 'YES'),"
						+ " ('PUBLIC', 'EMP9_V', 'ENAME', 'YES', 'NO', 'YES'),"
						+ " ('PUBLIC', 'DEPT9_V', 'DEPTNO', 'NO', 'NO', 'NO'), ('PUBLIC', 'DEPT9_V', 'DNAME', 'NO', 'NO', 'NO')",
				"INSERT INTO ALL_INDEXES VALUES"
						+ " ('PUBLIC', 'PK_DEPT9', 'NORMAL', 'PUBLIC', 'DEPT9', 'TABLE', 'UNIQUE', 'USR', 2, 10, 65536, 1048576, 2, 'YES', 'NO'),"
						+ " ('PUBLIC', 'IX_DEPT9_LOC', 'NORMAL/REV', 'PUBLIC', 'DEPT9', 'TABLE', 'NONUNIQUE', 'USR', 2, 20, 65536, 1048576, 2, 'NO', 'NO'),"
						+ " ('PUBLIC', 'PK_EMP9', 'NORMAL', 'PUBLIC', 'EMP9', 'TABLE', 'UNIQUE', 'USR', 2, 10, 65536, 1048576, 2, 'YES', 'NO'),"
						+ " ('PUBLIC', 'IX_EMP9_NAME', 'NORMAL', 'PUBLIC', 'EMP9', 'TABLE', 'NONUNIQUE', 'USR', 2, 10, 65536, 1048576, 2, 'YES', 'YES'),"
						+ " ('PUBLIC', 'PK_BONUS9', 'NORMAL', 'PUBLIC', 'BONUS9', 'TABLE', 'UNIQUE', 'USR', 2, 10, 65536, 1048576, 0, 'YES', 'NO'),"
						+ " ('PUBLIC', 'PUBLIC_LIDX_9', 'NORMAL', 'PUBLIC', 'EMP9', 'TABLE', 'UNIQUE', 'USR', 2, 10, 65536, 1048576, 2, 'YES', 'NO')",
				"INSERT INTO ALL_IDX_COLUMNS VALUES ('PUBLIC', 'PK_DEPT9', 'PUBLIC', 'DEPT9', 'DEPTNO', 1, 22, 'ASC'),"
						+ " ('PUBLIC', 'IX_DEPT9_LOC', 'PUBLIC', 'DEPT9', 'LOC', 1, 13, 'DESC'),"
						+ " ('PUBLIC', 'IX_DEPT9_LOC', 'PUBLIC', 'DEPT9', 'DNAME', 2, 14, 'ASC'),"
						+ " ('PUBLIC', 'PK_EMP9', 'PUBLIC', 'EMP9', 'EMPNO', 1, 22, 'ASC'),"
						+ " ('PUBLIC', 'IX_EMP9_NAME', 'PUBLIC', 'EMP9', 'ENAME', 1, 10, 'ASC'),"
						+ " ('PUBLIC', 'PK_BONUS9', 'PUBLIC', 'BONUS9', 'ENAME', 1, 10, 'ASC'),"
						+ " ('PUBLIC', 'PUBLIC_LIDX_9', 'PUBLIC', 'EMP9', 'SYS_NC9', 1, 20, 'ASC')",
				"INSERT INTO ALL_IDX_PARTITIONS VALUES ('PUBLIC', 'IX_EMP9_NAME', 'IP2', 2, 'MAXVALUE', 'USR'),"
						+ " ('PUBLIC', 'IX_EMP9_NAME', 'IP1', 1, '''M''', 'USR')",
				"INSERT INTO ALL_CONSTRAINTS VALUES"
						+ " ('PUBLIC', 'PK_DEPT9', 'P', 'PRIMARY KEY', 'DEPT9', NULL, NULL, NULL, NULL, 'ENABLED', 'USER NAME'),"
						+ " ('PUBLIC', 'SYS_CON9_NN', 'C', 'NOT NULL', 'DEPT9', '\"DNAME\" IS NOT NULL', NULL, NULL, NULL, 'ENABLED', 'GENERATED NAME'),"
						+ " ('PUBLIC', 'CK_DEPT9_NO', 'C', 'CHECK', 'DEPT9', 'DEPTNO > 0', NULL, NULL, NULL, 'DISABLED', 'USER NAME'),"
						+ " ('PUBLIC', 'PK_EMP9', 'P', 'PRIMARY KEY', 'EMP9', NULL, NULL, NULL, NULL, 'ENABLED', 'USER NAME'),"
						+ " ('PUBLIC', 'UK_EMP9_NAME', 'U', 'UNIQUE', 'EMP9', NULL, NULL, NULL, NULL, 'ENABLED', 'USER NAME'),"
						+ " ('PUBLIC', 'FK_EMP9_DEPT', 'R', 'REFERENTIAL', 'EMP9', NULL, 'PUBLIC', 'PK_DEPT9', 'CASCADE', 'ENABLED', 'USER NAME'),"
						+ " ('PUBLIC', 'PK_BONUS9', 'P', 'PRIMARY KEY', 'BONUS9', NULL, NULL, NULL, NULL, 'ENABLED', 'USER NAME'),"
						+ " ('PUBLIC', 'SYS_CON9_NN2', 'C', 'NOT NULL', 'BONUS9', '\"ENAME\" IS NOT NULL', NULL, NULL, NULL, 'ENABLED', 'GENERATED NAME')",
				"INSERT INTO ALL_CONS_COLUMNS VALUES ('PUBLIC', 'PK_DEPT9', 'DEPT9', 'DEPTNO', 1),"
						+ " ('PUBLIC', 'SYS_CON9_NN', 'DEPT9', 'DNAME', NULL), ('PUBLIC', 'CK_DEPT9_NO', 'DEPT9', 'DEPTNO', NULL),"
						+ " ('PUBLIC', 'PK_EMP9', 'EMP9', 'EMPNO', 1), ('PUBLIC', 'UK_EMP9_NAME', 'EMP9', 'DEPTNO', 2),"
						+ " ('PUBLIC', 'UK_EMP9_NAME', 'EMP9', 'ENAME', 1), ('PUBLIC', 'FK_EMP9_DEPT', 'EMP9', 'DEPTNO', 1),"
						+ " ('PUBLIC', 'PK_BONUS9', 'BONUS9', 'ENAME', 1), ('PUBLIC', 'SYS_CON9_NN2', 'BONUS9', 'ENAME', NULL)",
				"INSERT INTO DBA_TAB_PRIVS (GRANTOR, GRANTEE, OWNER, TABLE_NAME, PRIVILEGE, GRANTABLE) VALUES ('SCOTT', 'U9A', 'PUBLIC', 'DEPT9', 'SELECT', 'YES'),"
						+ " ('SCOTT', 'PUBLIC', 'PUBLIC', 'DEPT9', 'INSERT', 'NO'), ('SCOTT', 'U9A', 'PUBLIC', 'EMP9_V', 'SELECT', 'NO')",
				"INSERT INTO DBA_COL_PRIVS (GRANTOR, GRANTEE, OWNER, TABLE_NAME, COLUMN_NAME, PRIVILEGE, GRANTABLE) VALUES ('SCOTT', 'U9B', 'PUBLIC', 'DEPT9', 'DNAME', 'UPDATE', 'NO'),"
						+ " ('SCOTT', 'U9B', 'PUBLIC', 'DEPT9', 'LOC', 'UPDATE', 'NO')",
				"INSERT INTO ALL_PART_TABLES VALUES ('PUBLIC', 'SALES9', 'RANGE', 'LIST')",
				"INSERT INTO ALL_PART_KEY_COLUMNS VALUES ('PUBLIC', 'SALES9', 'SDATE', 1)",
				"INSERT INTO ALL_SUBPART_KEY_COLUMNS VALUES ('PUBLIC', 'SALES9', 'REGION', 1)",
				"INSERT INTO ALL_TBL_PARTITIONS VALUES ('PUBLIC', 'SALES9', 'P2', 2, 'MAXVALUE', 2, 10, 'USR', 'NO'),"
						+ " ('PUBLIC', 'SALES9', 'P1', 1, 'DATE ''2020-01-01''', 2, 10, 'USR', 'YES')",
				"INSERT INTO ALL_TAB_SUBPARTITIONS VALUES ('PUBLIC', 'SALES9', 'P1', 'P1_E', 1, '''E''', 2, 10, 'USR'),"
						+ " ('PUBLIC', 'SALES9', 'P1', 'P1_W', 2, '''W''', 2, 10, 'USR2'),"
						+ " ('PUBLIC', 'SALES9', 'P2', 'P2_E', 1, '''E''', 2, 10, 'USR'),"
						+ " ('PUBLIC', 'SALES9', 'P2', 'P2_W', 2, '''W''', 2, 10, 'USR')",
				"INSERT INTO ALL_SEQUENCES VALUES ('PUBLIC', 'SEQ9_A', 1, 999999, 1, 'N', 'N', 20, 21),"
						+ " ('PUBLIC', 'SEQ9_B', -99999999999999999999999999, -1, -2, 'Y', 'Y', 0, -7)");
		// Counts the tests rely on: six ALL_INDEXES rows with three on EMP9, eight ALL_CONSTRAINTS
		// rows with three on DEPT9, two sequences, two triggers, and one package even though
		// ALL_OBJECTS lists PKG9 twice, as PACKAGE and PACKAGE BODY. Several inserts put rows out
		// of output order, such as IP2 before IP1, so the tests can show that the managers order
		// by position or name.
		return db;
	}

	/** The names of the objects, in order, joined by commas. */
	static String names(ObjectInfo[] infos) {
		// An empty array gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (ObjectInfo info : infos) {
			// A comma goes before every name but the first, so the views DEPT9_V and EMP9_V give
			// DEPT9_V,EMP9_V.
			sb.append(sb.length() == 0 ? "" : ",").append(info.getName());
		}
		return sb.toString();
	}

	/** Disconnects the database, removes its configuration and deletes it. */
	static void close(IDatabase db) throws Exception {
		// Disconnects through StubDb before the files are deleted; the name is still read from db
		// afterwards.
		StubDb.remove(db);
		delete(db.getName());
	}

	private static void delete(String name) {
		// The directory comes from the madmin.stub.dir system property, which must be set, because
		// new File with a null path throws NullPointerException.
		File dir = new File(System.getProperty("madmin.stub.dir"));
		// H2 keeps a database in name.mv.db and may write name.trace.db beside it. File.delete
		// returns false when a file is absent and that result is ignored, so deleting a name that
		// was never used is no error.
		new File(dir, name + ".mv.db").delete();
		new File(dir, name + ".trace.db").delete();
	}
}
