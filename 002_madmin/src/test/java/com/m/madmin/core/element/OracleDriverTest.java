package com.m.madmin.core.element;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.JarClassLoader;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.internal.core.Configuration;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.SQLException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/**
 * Type 3 (Oracle): the driver comes from the jars named in the madmin.jdbc.Oracle preference;
 * no Oracle server runs here, so a connection attempt ends in the driver's own error.
 */
@RunWith(OsgiRunner.class)
public class OracleDriverTest {

	private IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
	private String saved;

	@Before
	public void savePreference() {
		saved = store.getString(JDBCDriverPreference.PREF_ORACLE_JDBC_DIRVER);
	}

	@After
	public void restorePreference() {
		store.setValue(JDBCDriverPreference.PREF_ORACLE_JDBC_DIRVER, saved);
	}

	/** The served ojdbc8 jar in the local Maven repository (the pom keeps it off the test class path). */
	private static String ojdbcJar() {
		String jar = System.getProperty("madmin.test.ojdbc");
		assertTrue(jar, new File(jar).isFile());
		return jar;
	}

	@Test
	public void loadsOracleDriverFromPreferenceJars() throws Exception {
		// a path and a bare name (looked up in the plug-in's files/lib), as the preference page stores them
		String[] jars = { ojdbcJar(), "internal-jdbc-14.jar" };
		JDBCDriverPreference.setOracleJDBCDriverFileNames(jars);
		assertArrayEquals(jars, JDBCDriverPreference.getOracleJDBCDriverFileName());

		Driver driver = CorePlugin.getDriverManager().getDriver(3);
		assertEquals(JDBCDriverPreference.ORACLE_DRIVER_CLASSNAME, driver.getClass().getName());
		assertTrue(driver.getClass().getClassLoader() instanceof JarClassLoader);
		assertTrue(driver.acceptsURL("jdbc:oracle:thin:@127.0.0.1:1521:ORCL"));
	}

	@Test
	public void oracleJarNotConfiguredOrMissing() throws Exception {
		// unset: the default names ojdbc5.jar/ora18n.jar, which the plug-in does not ship
		store.setValue(JDBCDriverPreference.PREF_ORACLE_JDBC_DIRVER, "");
		assertArrayEquals(JDBCDriverPreference.ORACLE_DRIVER_FILENAME, JDBCDriverPreference.getOracleJDBCDriverFileName());
		try {
			CorePlugin.getDriverManager().getDriver(3);
			fail();
		} catch (DriverFileNotExistsException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("ojdbc5.jar"));
		}
		String missing = new File("target/no-such-dir/ojdbc8.jar").getAbsolutePath();
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { missing });
		try {
			CorePlugin.getDriverManager().getDriver(3);
			fail();
		} catch (DriverFileNotExistsException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(missing));
		}
	}

	@Test
	public void connectWithoutOracleServerFailsWithDriverError() throws Exception {
		JDBCDriverPreference.setOracleJDBCDriverFileNames(new String[] { ojdbcJar() });
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort(); // free once closed: nothing listens there
		}
		String name = "ORA_NOSERVER_" + System.nanoTime();
		Configuration config = new Configuration(name, name, "SCOTT", "127.0.0.1", String.valueOf(port), "ORCL", null, null, null, null, 3, null);
		CorePlugin.getConfigManager().addConfiguration(config);
		try {
			IDatabase database = CorePlugin.getDataspace().getRoot().getDatabase(name);
			String url = "jdbc:oracle:thin:@127.0.0.1:" + port + ":ORCL";
			assertEquals(url, database.getConfiguration().getUrl());
			try {
				database.connect("tiger");
				fail();
			} catch (DataException e) {
				assertEquals("Couldn't connect to:" + url, e.getMessage());
				SQLException reason = (SQLException) e.getReason();
				assertEquals(12541, reason.getErrorCode()); // the driver's own: no listener
				assertTrue(e.toString(), e.toString().contains("ORA-12541"));
			}
			assertFalse(database.isConnected());
		} finally {
			CorePlugin.getConfigManager().removeConfiguration(config);
		}
	}
}
