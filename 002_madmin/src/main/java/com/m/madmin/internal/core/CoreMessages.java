package com.m.madmin.internal.core;

import com.m.madmin.msg.MAdminMessages;

/**
 * Messages of the core plug-in, from the bundle "CoreMessages".
 */
public class CoreMessages extends MAdminMessages {

	private static final String BUNDLE = "CoreMessages"; //$NON-NLS-1$

	public static String getString(String key) {
		return getString(BUNDLE, key);
	}

	public static String getFormattedString(String key, Object[] args) {
		return getFormattedString(BUNDLE, key, args);
	}
}
