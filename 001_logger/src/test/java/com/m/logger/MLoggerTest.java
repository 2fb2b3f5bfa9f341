/*
 * Tests MLogger's file setup: initWithLogFile must send INFO and higher to the named file, a
 * second init must not write a message twice, and a path that cannot be opened must fall back to
 * the console with a notice. After each test the root appenders are removed and the static
 * MLogger.logger is cleared, so each test starts with no logger.
 */
package com.m.logger;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MLoggerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void reset() {
		// Without this, an appender left from one test would also receive the next test's
		// messages.
		Logger.getRootLogger().removeAllAppenders();
		MLogger.logger = null;
	}

	@Test
	public void initWithLogFileWritesToTheFileAtInfoLevel() throws Exception {
		File log = new File(folder.getRoot(), "runtime.log");
		MLogger.initWithLogFile(log.getPath());
		MLogger.getLogger().debug("not written");
		MLogger.ERROR("disk full");
		String text = new String(Files.readAllBytes(log.toPath()));
		// The file line must hold "ERROR[" and, after a dash, the text, while the debug call must
		// not appear at INFO level.
		assertTrue(text, text.contains("ERROR[") && text.contains("-disk full"));
		assertFalse(text.contains("not written"));
	}

	@Test
	public void aSecondInitWritesEachMessageOnce() throws Exception {
		File log = new File(folder.getRoot(), "runtime.log");
		MLogger.initWithLogFile(log.getPath());
		MLogger.initWithLogFile(log.getPath());
		MLogger.ERROR("disk full");
		String text = new String(Files.readAllBytes(log.toPath()));
		// The first and last index are equal only when "disk full" occurs exactly once, so a
		// repeated init must not double the output.
		assertEquals(text, text.indexOf("disk full"), text.lastIndexOf("disk full"));
	}

	@Test
	public void initWithLogFileFallsBackToTheConsole() {
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// System.out is replaced before init so the console output lands in the buffer, and the
		// finally block restores it even if an assertion or init throws.
		System.setOut(new PrintStream(console, true));
		try {
			File dir = folder.getRoot(); // a directory cannot be opened as the log file
			MLogger.initWithLogFile(dir.getPath());
			MLogger.getLogger().info("to the console");
		} finally {
			System.setOut(out);
		}
		// Only the first root appender is checked.
		assertTrue(Logger.getRootLogger().getAllAppenders().nextElement() instanceof ConsoleAppender);
		String text = console.toString();
		assertTrue(text, text.contains("Cannot Access to the File " + folder.getRoot().getPath() + ". Print at Console."));
		assertTrue(text, text.contains("to the console"));
	}
}
