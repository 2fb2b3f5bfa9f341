/*
 * Connects a StubDb database of type 0, fills VT_PARAMETER with three rows, and checks the list of
 * hidden parameters and the text of the statements modifyValue builds. Those statements fail, so
 * their text is read from the DataException message.
 */
package com.m.madmin.core.manager.tibero.tb4;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * On the stand-in, type 0: the hidden parameters, and modifyValue, whose ALTER SYSTEM SET
 * is sent as it is and refused by the stand-in.
 */
@RunWith(OsgiRunner.class)
public class ParameterQueryMgrTB4Test {

	private static IDatabase db;

	@BeforeClass
	public static void fill() throws Exception {
		// The base-36 time suffix keeps the database name apart from earlier runs.
		db = StubDb.connect("PAR" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(), 0);
		StubDb.execute(db, "insert into VT_PARAMETER (NAME, TYPE, VALUE, DFLT_VALUE, IS_OPTIONAL, IS_DYNAMIC) values"
				+ " ('DB_NAME', 'STRING', 'tibero', 'tibero', 0, 0), ('_LOG_LEVEL', 'INT32', '3', '1', 1, 0), ('_TRACE', 'STRING', 'Y', null, 0, 1)");
	}

	@AfterClass
	public static void remove() throws Exception {
		StubDb.remove(db);
	}

	@Test
	public void hiddenParameters() throws Exception {
		InitParamInfo[] params = QueryFactory.getParameterQueryManager(db).getInternalParameterList(db);
		// Only the two names starting with an underscore are returned, with _LOG_LEVEL first; a
		// flag of 1 becomes "Y" both for optional and for dynamic.
		assertEquals(2, params.length);
		assertEquals("_LOG_LEVEL", params[0].getName());
		assertEquals("INT32", params[0].getType());
		assertEquals("1", params[0].getDefaultValue());
		assertEquals("Y", params[0].getIsOptional());
		assertEquals("3", params[0].getValue());
		assertEquals("Y", params[1].getIsDynamic());
	}

	@Test
	public void modifyValueSendsAlterSystemSet() throws Exception {
		IParameterQueryMgr mgr = QueryFactory.getParameterQueryManager(db);
		try {
			// For a STRING value the text is quoted and its single quote is doubled, so it's
			// becomes 'it''s'; the INT32 value below is written unquoted.
			mgr.modifyValue(db, "DB_NAME", "it's", "STRING");
			fail();
		} catch (DataException e) {
			assertEquals("Couldn't execute:alter system set DB_NAME='it''s'", e.getMessage());
		}
		try {
			mgr.modifyValue(db, "_LOG_LEVEL", "5", "INT32");
			fail();
		} catch (DataException e) {
			assertEquals("Couldn't execute:alter system set _LOG_LEVEL=5", e.getMessage());
		}
	}
}
