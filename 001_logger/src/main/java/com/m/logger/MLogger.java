package com.m.logger;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * Default Setting <br>
 * File append + RootLogger
 * 
 * <pre>
 * ABSOLUTE Format=%5p[%d{ABSOLUTE}][%t]%C{1}.%M()-%m%n 
 * FILE NAME=MLogger.log 
 * daily rolling log=.yyyyMMdd
 * </pre>
 * 
 * <code>
 * Ex)<br/>
 * after setting,<br/>
 * <pre>MLogger.getLogger().info("Test Log Message.");</pre><br/>
 * 
 * Output<br/>
 * <pre>
 *  INFO[01:49:59,712][main]TestMLoggerByFunction.test()-Test Log Message.
 * </pre>
 * </code>
 * 
 * 
 */
public class MLogger {
	
	/**
	 * Root logger once an init method has run; null before.
	 */
	static Logger logger = null;
	/**
	 * Default Layout Pattern
	 */
	static String defaultPattern = "%5p[%d{ABSOLUTE}][%t]%C{1}.%M()-%m%n";
	/**
	 * Default DailyRolling Date Pattern
	 */
	static String defaultDatePattern = "'.'yyyyMMdd";
	/**
	 * Default Log File Path
	 */
	static String defaultFilePath = "MLogger.log";
	/**
	 * Default Log Level
	 */
	static Level defaultLogLevel = Level.INFO;

	/**
	 * <p>
	 * Default Setting <br>
	 * File append + RootLogger
	 * 
	 * <pre>
	 * ABSOLUTE Format=%5p[%d{ABSOLUTE}][%t]%C{1}.%M()-%m%n 
	 * FILE NAME=MLogger.log 
	 * daily rolling log=.yyyyMMdd
	 * </pre>
	 * 
	 * </p>
	 */
	public static void init() {
		initWithLogFile(defaultFilePath);
	}

	/**
	 * When user want to set like rootLoggerName, LogLevel, Layout, DateFormat
	 * in their own way, they would use this function.<br/>
	 * This function process configuration file which path is configurationFilePath.<br/>
	 * If the file does not exist, the default settings are used.
	 * @param configurationFilePath
	 */
	public static void initWithConfFile(String configurationFilePath) {
		File confFile = new File(configurationFilePath);
		
		// Only existence is checked; level, layout and appenders then come entirely from the
		// properties file.
		if (confFile.exists()) {
			
			PropertyConfigurator.configure(configurationFilePath);
			
			logger = Logger.getRootLogger();
			
		} else {
			init();
		}
	}

	/**
	 * If path is not accessible, this method notice and print the log to the
	 * console.<br/>
	 * If path has permission and exists, then write the log to <br/>
	 * <pre>"[LOG PATH]"</pre>
	 * and<br/>
	 * daily rolling UP to <br/>
	 * <pre>"[LOG PATH].[yyyyMMdd]"</pre>
	 * Ex) If this is set <br/>
	 * <pre>"[LOG PATH]log/error/runtime" </pre>
	 * <br/>
	 * the rolled file would be <br/>
	 * <pre>"[LOG PATH]log/error/runtime.20150601"</pre>
	 * 
	 * @param logFilePath
	 */
	public static void initWithLogFile(String logFilePath) {

		logger = Logger.getRootLogger();
		PatternLayout layout = null;
		Appender appender = null;
		layout = new PatternLayout(defaultPattern);

		boolean isConsoleAppender = false;
		try {
			// The constructor opens the file at once and throws IOException if it cannot, which
			// switches output to the console.
			appender = new DailyRollingFileAppender(layout, logFilePath, defaultDatePattern);
		} catch (IOException ioe) {
			appender = new ConsoleAppender(layout);
			isConsoleAppender = true;
		}
		// Each call closes and removes the appenders already on the root logger before adding its
		// own, so calling an init method twice still writes every message once.
		logger.removeAllAppenders();
		logger.addAppender(appender);

		logger.setLevel(defaultLogLevel);

		// Logged only after the appender is attached and the level set, so the warning reaches the
		// console; WARN passes the INFO threshold.
		if (isConsoleAppender) {
			logger.warn(new StringBuilder("Cannot Access to the File ").append(logFilePath)
					.append(". Print at Console.").toString());
		}
	}

	/**
	 * Get Logger instance<br/>
	 * If Logger is not loaded yet, then initialize it with default settings. 
	 * @return Logger
	 */
	public static Logger getLogger() {
		// Any earlier init call leaves logger set, so defaults apply only when nothing has
		// configured it yet.
		if (logger == null) {
			init();
		}
		return logger;
	}

	/**
	 * Logs the message at ERROR level through {@link #getLogger()}.
	 * @param message
	 */
	public static void ERROR(String message) {
		getLogger().error(message);
	}
}
