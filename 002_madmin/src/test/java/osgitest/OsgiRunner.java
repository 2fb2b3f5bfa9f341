package osgitest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * JUnit 4 runner that boots one Equinox per test JVM through EclipseStarter (so that application
 * arguments reach Platform.getApplicationArgs(): system property madmin.args, split at blanks),
 * installs every OSGi bundle on the test class path by reference (the dependencies, the plug-in
 * in target/classes, its test fragment in target/test-classes), starts the plug-in and runs the test
 * class as loaded through the plug-in's bundle. {@link #main} boots the same way with the Equinox
 * console open.
 */
public class OsgiRunner extends BlockJUnit4ClassRunner {

	/** Packages that only unused corners of the e4 workbench import; the system bundle exports them without classes. */
	static final String PHANTOM_PACKAGES = String.join(",",
			"javax.servlet", "javax.servlet.http", "javax.servlet.jsp",
			"org.apache.commons.beanutils", "org.jdom", "org.jdom.input",
			"org.w3c.css.sac;version=1.3.0", "org.w3c.css.sac.helpers;version=1.3.0");
	/** Bundles required by symbolic name that Maven Central has only as plain jars (e4.ui.css.core). */
	static final String[][] PHANTOM_BUNDLES = { { "org.apache.batik.css", "1.17.0" } };
	/** Started explicitly, as an Eclipse config.ini would; all other bundles use lazy activation. */
	static final String[] AUTOSTART = { "org.apache.felix.scr", "org.eclipse.core.runtime" };
	/** Started too by {@link #main}. */
	static final String[] CONSOLE = { "org.apache.felix.gogo.runtime", "org.apache.felix.gogo.command", "org.eclipse.equinox.console" };

	private static Bundle host;

	public OsgiRunner(Class<?> testClass) throws Exception {
		super(inFramework(testClass));
	}

	private static synchronized Class<?> inFramework(Class<?> testClass) throws Exception {
		if (host == null) host = boot(System.getProperty("madmin.args", "").split(" "), false);
		return host.loadClass(testClass.getName());
	}

	/** The plug-in's bundle, started by the first test class. */
	public static Bundle plugin() {
		return host;
	}

	/** Starts Equinox with madmin.core ACTIVE and the Equinox console on standard input (application arguments: madmin.args). */
	public static void main(String[] args) throws Exception {
		boot(System.getProperty("madmin.args", "").split(" "), true);
	}

	private static Bundle boot(String[] args, boolean console) throws Exception {
		File target = new File("target").getAbsoluteFile();
		Map<String, String> cfg = new HashMap<>();
		cfg.put("osgi.configuration.area", new File(target, "osgi/configuration").toURI().toString());
		cfg.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		cfg.put("osgi.instance.area", new File(target, "osgi/workspace").toURI().toString());
		cfg.put("osgi.user.area", new File(target, "osgi/user").toURI().toString());
		cfg.put("osgi.install.area", new File(target, "osgi/install").toURI().toString());
		cfg.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, PHANTOM_PACKAGES);
		// JUnit must be the very same classes surefire uses: delegate org.junit/org.hamcrest to the app loader, nothing else.
		cfg.put(Constants.FRAMEWORK_BOOTDELEGATION, "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*,jdk.internal.reflect");
		// class lookups of a bundle (and so of the driver jars' loaders under it) must not fall back to the application class path
		cfg.put("osgi.context.bootdelegation", "false");
		cfg.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP);
		cfg.put("osgi.compatibility.bootdelegation", "false");
		cfg.put("eclipse.ignoreApp", "true");
		cfg.put("eclipse.noRegistryCache", "true"); // plugin.xml and fragment.xml are read anew on each run
		cfg.put("osgi.noShutdown", "true");
		if (console) cfg.put("osgi.console", "");
		for (String k : System.getProperties().stringPropertyNames()) // e.g. -Dosgi.debug=...
			if (k.startsWith("osgi.") || k.startsWith("eclipse.")) cfg.put(k, System.getProperty(k));

		EclipseStarter.setInitialProperties(cfg);
		BundleContext ctx = EclipseStarter.startup(args, null);
		for (String[] p : PHANTOM_BUNDLES) ctx.installBundle("phantom:" + p[0], new ByteArrayInputStream(emptyBundle(p[0], p[1])));
		File classes = new File(target, "classes");
		Bundle plugin = null;
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String e : cp.split(File.pathSeparator)) {
			File f = new File(e).getAbsoluteFile();
			String bsn = symbolicName(f);
			if (bsn == null || bsn.equals("org.eclipse.osgi")) continue; // plain jars; the framework itself
			Bundle b = ctx.installBundle("reference:" + f.toURI());
			if (f.equals(classes)) plugin = b;
		}
		if (plugin == null) throw new IllegalStateException(classes + " is not on the test class path or has no META-INF/MANIFEST.MF");
		for (Bundle b : ctx.getBundles())
			for (String s : AUTOSTART) if (s.equals(b.getSymbolicName())) b.start();
		plugin.start(); // resolves (the exception lists any unresolved requirement) and runs the Bundle-Activator
		if (console) // the console reads commands only once the plug-in is ACTIVE
			for (Bundle b : ctx.getBundles())
				for (String s : CONSOLE) if (s.equals(b.getSymbolicName())) b.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try { EclipseStarter.shutdown(); } catch (Exception ignored) { }
		}));
		return plugin;
	}

	/** Bundle-SymbolicName of a jar or class directory, or null if it is not an OSGi bundle. */
	private static String symbolicName(File f) throws Exception {
		Manifest m = null;
		if (f.isDirectory()) {
			File mf = new File(f, "META-INF/MANIFEST.MF");
			if (mf.isFile()) try (InputStream in = new FileInputStream(mf)) { m = new Manifest(in); }
		} else if (f.isFile() && f.getName().endsWith(".jar")) {
			try (JarFile j = new JarFile(f)) { m = j.getManifest(); }
		}
		String n = m == null ? null : m.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
		return n == null ? null : n.split(";")[0].trim();
	}

	private static byte[] emptyBundle(String bsn, String version) throws Exception {
		Manifest m = new Manifest();
		Attributes a = m.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		a.putValue(Constants.BUNDLE_SYMBOLICNAME, bsn);
		a.putValue(Constants.BUNDLE_VERSION, version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JarOutputStream(out, m).close();
		return out.toByteArray();
	}
}
