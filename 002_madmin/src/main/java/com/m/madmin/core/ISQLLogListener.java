package com.m.madmin.core;

import java.io.File;
import java.util.Date;
import java.util.EventListener;

/**
 * Low traffic listener that catches messages that are fired while executing SQL
 * calls.
 */
public interface ISQLLogListener extends EventListener {
	
	/**
	 * Action performed when a message occurs.
	 * 
	 * @param src the source of message
	 * @param level the message level
	 * @param logFile
	 *            the messages that has been issued during session 
	 * @param date the start time of session
	 */
	void log(Object src, int level, File logFile, Date date);
}
