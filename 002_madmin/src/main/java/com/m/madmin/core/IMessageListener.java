package com.m.madmin.core;

import java.util.EventListener;

/**
 * Low traffic listener that catches messages that are fired while executing SQL
 * calls.
 */
public interface IMessageListener extends EventListener {

	/**
	 * Levels passed as the first argument of message(); only 1 and 3 are defined, 2 is unused.
	 */
	public static final int LEVEL_LOG = 1;

	public static final int LEVEL_USER = 3;

	/**
	 * Action performed when a message occurs.
	 * 
	 * @param level
	 *            the message level
	 * @param value
	 *            the message value
	 * @param src
	 *            the source of message
	 * @param data
	 *            various additional data
	 */
	void message(int level, int value, Object src, Object data);

}
