package com.m.madmin.msg;

import com.tibero.util.MessageBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the message bundles of this plug-in, loaded once each through this plug-in's class
 * loader.
 */
public class MsgPlugin {

	private static final MsgPlugin INSTANCE = new MsgPlugin();

	private final Map<String, MessageBundle> bundles = new HashMap<String, MessageBundle>();

	public static MsgPlugin getDefault() {
		return INSTANCE;
	}

	public synchronized MessageBundle getBundle(String bundleName) {
		MessageBundle bundle = bundles.get(bundleName);
		if (bundle == null) {
			bundle = new MessageBundle(bundleName, MsgPlugin.class.getClassLoader());
			bundles.put(bundleName, bundle);
		}
		return bundle;
	}
}
