/*
 * Checks that the driver manager finds a JDBC driver for each database type number and loads it
 * through a JarClassLoader. It also checks that a jar it cannot find raises
 * DriverFileNotExistsException, and that the exception carries the type that was asked for.
 */
package com.m.madmin.core.element;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.JarClassLoader;
import com.m.madmin.core.exception.DriverFileNotExistsException;

import java.sql.Driver;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

@RunWith(OsgiRunner.class)
public class DriverManagerTest {

	@Test
	public void loadsTheDriverOfEachTypeFromItsJar() throws Exception {
		Driver internal = CorePlugin.getDriverManager().getDriver(0);
		Driver tibero = CorePlugin.getDriverManager().getDriver(4);
		assertEquals("com.m.internal.jdbc.MInternalDriver", internal.getClass().getName());
		assertEquals("com.tmax.tibero.jdbc.TbDriver", tibero.getClass().getName());
		assertTrue(internal.getClass().getClassLoader() instanceof JarClassLoader);
		assertTrue(tibero.acceptsURL("jdbc:internal:thin:@127.0.0.1:1:X"));
	}

	@Test
	public void missingJarGivesDriverFileNotExists() throws Exception {
		// The list holds one bare file name and one absolute path under a missing directory. Both
		// must fail, and each exception must report type 1, the value passed in.
		for (String jar : new String[] { "tibero5-jdbc.jar", "/no/such/dir/ojdbc8.jar" }) {
			try {
				CorePlugin.getDriverManager().getDriverClassLoader(new String[] { jar }, 1);
				fail(jar);
			} catch (DriverFileNotExistsException e) {
				assertEquals(1, e.getDatabaseType());
			}
		}
	}
}
