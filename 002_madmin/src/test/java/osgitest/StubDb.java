package osgitest;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.Configuration;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Test helper: a configuration of the given type that points at the database stand-in (stubs/,
 * H2 behind the tool's driver names) on this machine, connected through the plug-in. The port is
 * the system property madmin.stub.port (default 19600); each name is a database of its own.
 */
public class StubDb {

	public static final String PORT = System.getProperty("madmin.stub.port", "19600");

	public static final String USER = "SCOTT";

	public static final String PASSWORD = "tiger";

	/** Adds a configuration for the stand-in database <code>name</code> and connects it. */
	public static IDatabase connect(String name, int type) throws Exception {
		Configuration config = new Configuration(name, name, USER, "127.0.0.1", PORT, name, null, null, null, null, type, null);
		CorePlugin.getConfigManager().addConfiguration(config);
		IDatabase database = CorePlugin.getDataspace().getRoot().getDatabase(name);
		database.connect(PASSWORD);
		return database;
	}

	/** Disconnects the database and removes its configuration. */
	public static void remove(IDatabase database) throws Exception {
		database.disconnect();
		CorePlugin.getConfigManager().removeConfiguration(database.getConfiguration());
	}

	/** Runs the statements on the database's own connection and commits. */
	public static void execute(IDatabase database, String... sql) throws Exception {
		Connection connection = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		try (Statement statement = connection.createStatement()) {
			for (String s : sql) statement.execute(s);
		}
		connection.commit();
	}
}
