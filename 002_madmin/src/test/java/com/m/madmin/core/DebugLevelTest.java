package com.m.madmin.core;

import static org.junit.Assert.*;

import com.m.madmin.core.util.Logger;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;

/** Runs in its own Equinox, started with the application argument -isLogLevelDebug=true (see the pom). */
@RunWith(OsgiRunner.class)
public class DebugLevelTest {

	@Test
	public void firstArgumentSetsDebugLevel() {
		assertEquals("-isLogLevelDebug=true", Platform.getApplicationArgs()[0]);
		assertEquals("DEBUG", Logger.getLevel());
	}
}
