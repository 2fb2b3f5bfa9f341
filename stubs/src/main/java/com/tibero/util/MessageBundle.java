package com.tibero.util;

import java.util.ResourceBundle;

/**
 * Stand-in for the outside library's message bundle (not part of this project): a small
 * replacement over {@link java.util.ResourceBundle} with the members madmin calls.
 */
public class MessageBundle {

	private final ResourceBundle bundle;

	public MessageBundle(String baseName, ClassLoader loader) {
		bundle = ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), loader);
	}

	/** @return the message for the key; a missing key throws MissingResourceException */
	public String getString(String key) {
		return bundle.getString(key);
	}
}
