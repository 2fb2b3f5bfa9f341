/*
 * Tests how grammar extensions are created from a name, a numeric type, an argument pattern and an
 * enabled flag. The pattern is parsed into an Argument tree or rejected with a ParseException at
 * its offset. The shared GrammarExtensions instance stores, replaces, saves and reloads the
 * extensions. Persistence goes through the .syntaxExtensions file in the plug-in's state location,
 * and a reload helper builds a fresh instance by reflection so that reading the file can be
 * observed. Tests that change the shared instance remove their entries in finally, and those that
 * write the file save again there so later tests find it matching the instance.
 */
package com.m.madmin.parser;

import static org.junit.Assert.*;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.internal.parser.GrammarExtension;
import com.m.madmin.internal.parser.ast.Argument;
import com.m.madmin.parser.ast.IArgument;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

@RunWith(OsgiRunner.class)
public class GrammarExtensionsTest {

	/**
	 * Every test reads and writes this one file, which the running plug-in uses too.
	 */
	private static File file() {
		return CorePlugin.getDefault().getStateLocation().append(".syntaxExtensions").toFile();
	}

	/**
	 * The plug-in reads the file once, when GrammarExtensions is initialised in a new class loader
	 * (a new Equinox, or the bundle updated and refreshed); a bundle stop/start keeps the instance.
	 * This runs the same private constructor that the static initialiser runs.
	 */
	private static GrammarExtensions reload() throws Exception {
		Constructor constructor = GrammarExtensions.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return (GrammarExtensions) constructor.newInstance();
	}

	/**
	 * Overwrites the file with the text exactly as given, so tests can feed malformed content
	 * straight to reload.
	 */
	private static void write(String text) throws Exception {
		Writer writer = new FileWriter(file());
		writer.write(text);
		writer.close();
	}

	@Test
	public void savedExtensionsAreReadBackAfterRestart() throws Exception {
		GrammarExtensions extensions = GrammarExtensions.getInstance();
		// The datatype has a mixed-case name and the flag true, while the function has the flag
		// false, so the round trip covers both flag values.
		IGrammarExtension datatype = GrammarExtensions.createExtension("GX_Number",
				IGrammarExtension.TYPE_DATATYPE, "(<int>[, <int>])", true);
		IGrammarExtension function = GrammarExtensions.createExtension("gx_round",
				IGrammarExtension.TYPE_FUNCTION, "(<exp>[, <int>])", false);
		try {
			extensions.addExtension(datatype);
			extensions.addExtension(function);
			extensions.save();
			assertTrue(file().isFile());
			// contains succeeds only if the objects read back compare equal to the originals,
			// since the reloaded instance builds its own.
			GrammarExtensions loaded = reload();
			assertTrue(Arrays.asList(loaded.getExtensions(IGrammarExtension.TYPE_DATATYPE)).contains(datatype));
			assertTrue(Arrays.asList(loaded.getExtensions(IGrammarExtension.TYPE_FUNCTION)).contains(function));

			// Removing the entries and saving again must take both out of the file.
			extensions.removeExtension(datatype);
			extensions.removeExtension(function);
			extensions.save();
			loaded = reload();
			assertFalse(Arrays.asList(loaded.getExtensions(IGrammarExtension.TYPE_DATATYPE)).contains(datatype));
			assertFalse(Arrays.asList(loaded.getExtensions(IGrammarExtension.TYPE_FUNCTION)).contains(function));
		} finally {
			// Runs after a failure too, so neither the shared instance nor the file keeps the test
			// entries.
			extensions.removeExtension(datatype);
			extensions.removeExtension(function);
			extensions.save();
		}
	}

	@Test
	public void createExtensionBuildsTheArgumentTree() throws Exception {
		// The pattern (<int>[, <int>]) gives four top-level parts: the literal "(", an int
		// argument, an optional group, and the literal ")".
		Argument root = ((GrammarExtension) GrammarExtensions.createExtension("gx_tree", 1,
				"(<int>[, <int>])", true)).getParsedArguments();
		assertEquals(4, root.parts.length);
		assertEquals("(", root.parts[0]);
		assertEquals(int.class, ((Argument) root.parts[1]).type);
		// The optional group holds the literal ", " followed by another int argument.
		Argument optional = (Argument) root.parts[2];
		assertTrue(optional.optional);
		assertEquals(", ", optional.parts[0]);
		assertEquals(int.class, ((Argument) optional.parts[1]).type);
		assertEquals(")", root.parts[3]);

		// "[<" is an optional group that takes the type of its first part; a group inside it does not
		Argument typed = ((GrammarExtension) GrammarExtensions.createExtension("gx_tree", 1,
				"[<int>]", true)).getParsedArguments();
		assertTrue(typed.optional);
		assertEquals(int.class, typed.type);
		Argument nested = ((GrammarExtension) GrammarExtensions.createExtension("gx_tree", 1,
				"[<int>[, <int>]]", true)).getParsedArguments();
		// In "[<int>[, <int>]]" the outer group's second part is the inner group, and it has no
		// type.
		assertNull(((Argument) nested.parts[1]).type);

		// A bare alternative without brackets still gives a root whose operator is OR.
		Argument or = ((GrammarExtension) GrammarExtensions.createExtension("gx_tree", 2,
				"ASC|DESC", true)).getParsedArguments();
		assertEquals(IArgument.OPERATOR_OR, or.operator);
	}

	@Test
	public void badPatternFailsAtItsOffset() {
		String[] patterns = { "(<nosuchtype>)", "<int>]", "[<int>" };
		// Each offset pairs with its pattern: 2 is where the unknown type name starts after "(<",
		// 5 is the stray "]" after "<int>", and 6 is the end of input, where the closing "]" is
		// missing.
		int[] offsets = { 2, 5, 6 };
		for (int i = 0; i < patterns.length; i++) {
			try {
				GrammarExtensions.createExtension("gx_bad", 1, patterns[i], true);
				// Reached only when no ParseException is thrown, and the pattern becomes the
				// failure message.
				fail(patterns[i]);
			} catch (ParseException e) {
				assertEquals(patterns[i], offsets[i], e.getErrorOffset());
			}
		}
	}

	@Test
	public void addingTheSameNameAndTypeReplacesTheEntry() throws Exception {
		GrammarExtensions extensions = GrammarExtensions.getInstance();
		// The two functions differ in name case and pattern, while the datatype shares the name
		// but has another type and no pattern.
		IGrammarExtension first = GrammarExtensions.createExtension("GX_Dup", 2, "(<int>)", true);
		IGrammarExtension second = GrammarExtensions.createExtension("gx_dup", 2, "(<String>)", true);
		IGrammarExtension datatype = GrammarExtensions.createExtension("gx_dup", 1, null, true);
		try {
			extensions.addExtension(first);
			extensions.addExtension(datatype);
			// Adding second must replace first even though their names differ in case and their
			// patterns differ, while the datatype with the same name stays because its type
			// differs.
			extensions.addExtension(second);
			List functions = Arrays.asList(extensions.getExtensions(2));
			assertTrue(functions.contains(second));
			assertFalse(functions.contains(first));
			assertTrue(Arrays.asList(extensions.getExtensions(1)).contains(datatype));
		} finally {
			// Nothing is saved here, so only the list in memory is cleaned.
			extensions.removeExtension(first);
			extensions.removeExtension(second);
			extensions.removeExtension(datatype);
		}
	}

	@Test
	public void unreadableFileOrEntryIsSkipped() throws Exception {
		try {
			// Entity-escaped angle brackets carry the patterns <nosuchtype> and (<int>) inside the
			// attributes.
			write("<extensions>"
					+ "<extension name=\"gx_bad\" type=\"1\" arguments=\"&lt;nosuchtype&gt;\" enabled=\"true\"/>"
					+ "<extension name=\"gx_good\" type=\"1\" arguments=\"(&lt;int&gt;)\" enabled=\"true\"/>"
					+ "</extensions>");
			// The entry with the bad pattern is dropped and the good one still loads.
			IGrammarExtension[] loaded = reload().getExtensions(1);
			assertEquals(1, loaded.length);
			assertEquals("gx_good", loaded[0].getName());

			// Text that is not XML leaves the whole file unreadable, so the reloaded instance must
			// list exactly the defaults for type 1.
			write("not xml");
			GrammarExtensions defaults = reload();
			assertEquals(Arrays.asList(defaults.getDefaultExtensions(1)), Arrays.asList(defaults.getExtensions(1)));
		} finally {
			// Saving the shared instance overwrites the broken file with its current entries.
			GrammarExtensions.getInstance().save();
		}
	}
}
