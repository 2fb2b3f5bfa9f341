package com.m.madmin.core.util;

import com.m.madmin.msg.MAdminMessages;

import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggerRepository;
import org.eclipse.core.runtime.Platform;

/**
 * Static facade over the log4j logger named LOGGER_BASE_NAME. Its appenders sit on the root
 * logger, so every other log4j logger in the process shares them.
 */
public class Logger {
	/* Fully Qualified Class Name */
	private static final String FQCN = "dlal";
	public static final String LEVEL__OFF = "OFF";
	public static final String LEVEL__FATAL = "FATAL";
	public static final String LEVEL__ERROR = "ERROR";
	public static final String LEVEL__WARN = "WARN";
	public static final String LEVEL__INFO = "INFO";
	public static final String LEVEL__DEBUG = "DEBUG";
	public static final String LEVEL__TRACE = "TRACE";
	public static final String LEVEL__TEST = "TEST";
	public static final String LEVEL__ALL = "ALL";
	public static final String LOGGER_BASE_NAME = "mADMIN";
	/**
	 * Prints time, logger name and level padded to five characters, e.g. "[14:03:07] [mADMIN:
	 * WARN] text". No caller location is printed, so FQCN has no visible effect on output.
	 */
	public static final String DEFAULT_LOGGER_PATTERN = "[%d{HH:mm:ss}] [%c{2}:%5p] %m%n";
	
	/**
	 * Evaluated once at class load, so the log file goes to the platform instance location rather
	 * than the OS user home.
	 */
	private static final String INSTANCE_LOCATION = Platform.getLocation().toString();
	private static final String FILE_SEP = System.getProperty("file.separator");
	
	private static Layout baseLayout;
	private static org.apache.log4j.Logger baseLogger;
	private static Appender baseAppender;
	
	// STOPWATCH
	private static long beforeQueryTime;
	private static long afterQueryTime;

	static {
		// Class load leaves exactly one console appender on root, so logging works before
		// initLogger. baseLogger has no level of its own until setLevel or initLogger runs.
		org.apache.log4j.Logger.getRootLogger().removeAllAppenders();

		PatternLayout layout = new PatternLayout(DEFAULT_LOGGER_PATTERN);
		ConsoleAppender appender = new ConsoleAppender(layout);
		BasicConfigurator.configure(appender);
		baseLogger = org.apache.log4j.Logger.getLogger(LOGGER_BASE_NAME);
	}
	
	/**
	 * The quoted dot is literal, so each rolled-over file gets a suffix of "." plus the finished
	 * day as yyyyMMdd. Rolling happens daily.
	 */
	static String logFileDateFormat = "'.'yyyyMMdd";
	static String logDirPath = INSTANCE_LOCATION;
	static String logFileName = MAdminMessages.getModuleName() + ".log";
	
	/**
	 * 사용자가 지정한 Level 이름이 정상적인지 체크한다.
	 * 
	 * @param name 체크하고자 하는 Level Name
	 * @return true :정상, false: 비정상
	 */
	public static boolean isValidLevelName(String name) {
		// Exact, case-sensitive match, and null gives false. TBLevel.toLevel ignores case, so
		// "debug" fails here yet is accepted by setLevel.
		return LEVEL__OFF.equals(name)
				|| LEVEL__TEST.equals(name)
				|| LEVEL__FATAL.equals(name)
				|| LEVEL__ERROR.equals(name)
				|| LEVEL__WARN.equals(name)
				|| LEVEL__INFO.equals(name)
				|| LEVEL__DEBUG.equals(name)
				|| LEVEL__TRACE.equals(name)
				|| LEVEL__ALL.equals(name);
	}

	/**
	 * 전체 변경을 하려면 setLevel함수를 이용해야 한다.
	 * @param level
	 */
	public static void setLevel(String level) {
		// Unknown or null names fall back to DEBUG. Only the logger level changes; the repository
		// threshold from initLogger still drops finer events, so this cannot go finer than that
		// level.
		baseLogger.setLevel(TBLevel.toLevel(level));
	}

	/**
	 * 현재 설정된 Log Level을 반환한다.
	 * @return
	 */
	public static String getLevel() {
		// Throws NullPointerException until setLevel or initLogger has set a level, because log4j
		// returns null for an unset level.
		return baseLogger.getLevel().toString();
	}

	/**
	 * console과 file에서 logger의 설정을 한다.
	 * 파일 설정 시 기본 경로와 기본 파일명을 사용한다.
	 */
	public static void initLogger(String level) {
		// Built from the static fields at call time, so changes to logDirPath or logFileName apply
		// on the next call.
		String filename = logDirPath + FILE_SEP + logFileName;

		//You should take care to clear the previous configuration: 
		//BasicConfigurator.configure should normally be the first configuration method called
		//and the last being PropertyConfigurator.configure which does not clear the previous configuration.
		org.apache.log4j.Logger.getRootLogger().removeAllAppenders();

		//recreate on logger by setting a new appender.
		baseLogger.setLevel(TBLevel.toLevel(level));
		// The threshold covers every logger in the repository, not only baseLogger.
		LoggerRepository repository = baseLogger.getLoggerRepository();
		repository.setThreshold(TBLevel.toLevel(level));
		
		String pattern = null;
		pattern = DEFAULT_LOGGER_PATTERN;

		// Console and file share one layout. Old root appenders were removed above, so calling
		// this again does not duplicate output.
		baseLayout = new PatternLayout(pattern);
		baseAppender = new ConsoleAppender(baseLayout);
		BasicConfigurator.configure(baseAppender);
		try {
			// If the file cannot be opened, only console logging remains and the failure goes to
			// stderr alone.
			DailyRollingFileAppender fileAppender = new DailyRollingFileAppender(baseLayout,
					filename, logFileDateFormat);
			BasicConfigurator.configure(fileAppender);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Use this method to print Fatal message.
	 * @param message the message string to log. 
	 */
	public static void fatal(Object message) {
		baseLogger.log(FQCN, TBLevel.FATAL, message, null);
	}

	/**
	 * Use this method to print Fatal message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void fatal(Object message, Throwable t) {
		// Logs t with its stack trace, then one extra event for a nested throwable if one is
		// found. The message-only FATAL to INFO overloads skip that step.
		baseLogger.log(FQCN, TBLevel.FATAL, message, t);
		logNestedException(TBLevel.FATAL, message, t);
	}

	/**
	 * Use this method to print Fatal message.
	 * @param t the exception to log. 
	 */
	public static void fatal(Throwable t) {
		baseLogger.log(FQCN, TBLevel.FATAL, "", t);
		logNestedException(TBLevel.FATAL, "", t);
	}

	/**
	 * Use this method to print Error message.
	 * @param message the message string to log. 
	 */
	public static void error(Object message) {
		baseLogger.log(FQCN, TBLevel.ERROR, message, null);
	}

	/**
	 * Use this method to print Error message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void error(Object message, Throwable t) {
		baseLogger.log(FQCN, TBLevel.ERROR, message, t);
		logNestedException(TBLevel.ERROR, message, t);
	}

	/**
	 * Use this method to print Error message.
	 * @param t the exception to log. 
	 */
	public static void error(Throwable t) {
		baseLogger.log(FQCN, TBLevel.ERROR, "", t);
		logNestedException(TBLevel.ERROR, "", t);
	}

	/**
	 * Use this method to print Warn message.
	 * @param message the message string to log. 
	 */
	public static void warn(Object message) {
		baseLogger.log(FQCN, TBLevel.WARN, message, null);
	}

	/**
	 * Use this method to print Warn message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void warn(Object message, Throwable t) {
		baseLogger.log(FQCN, TBLevel.WARN, message, t);
		logNestedException(TBLevel.WARN, message, t);
	}

	/**
	 * Use this method to print Warn message.
	 * @param t the exception to log. 
	 */
	public static void warn(Throwable t) {
		baseLogger.log(FQCN, TBLevel.WARN, "", t);
		logNestedException(TBLevel.WARN, "", t);
	}

	/**
	 * Use this method to print Information message.
	 * @param message the message string to log. 
	 */
	public static void info(Object message) {
		baseLogger.log(FQCN, TBLevel.INFO, message, null);
	}

	/**
	 * Use this method to print Information message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void info(Object message, Throwable t) {
		baseLogger.log(FQCN, TBLevel.INFO, message, t);
		logNestedException(TBLevel.INFO, message, t);
	}

	/**
	 * Use this method to print Information message.
	 * @param t the exception to log. 
	 */
	public static void info(Throwable t) {
		baseLogger.log(FQCN, TBLevel.INFO, "", t);
		logNestedException(TBLevel.INFO, "", t);
	}

	/**
	 * Use this method to print Debug message.
	 * @param message the message string to log. 
	 */
	public static void debug(Object message) {
		baseLogger.log(FQCN, TBLevel.DEBUG, message, null);
		// t is null here, so this returns at once.
		logNestedException(TBLevel.DEBUG, message, null);
	}

	/**
	 * Use this method to print Debug message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void debug(Object message, Throwable t) {
		baseLogger.log(FQCN, TBLevel.DEBUG, message, t);
				logNestedException(TBLevel.DEBUG, message, t);
	}

	/**
	 * Use this method to print Debug message.
	 * @param t the exception to log. 
	 */
	public static void debug(Throwable t) {
		baseLogger.log(FQCN, TBLevel.DEBUG, "", t);
		logNestedException(TBLevel.DEBUG, "", t);
	}

	/**
	 * Use this method to print Trace message.
	 * @param message the message string to log. 
	 */
	public static void trace(Object message) {
		baseLogger.log(FQCN, TBLevel.TRACE, message, null);
		logNestedException(TBLevel.TRACE, message, null);
	}

	/**
	 * Use this method to print Trace message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void trace(Object message, Throwable t) {
		baseLogger.log(FQCN, TBLevel.TRACE, message, t);
		logNestedException(TBLevel.TRACE, message, t);
	}

	/**
	 * Use this method to print Trace message.
	 * @param t the exception to log. 
	 */
	public static void trace(Throwable t) {
		baseLogger.log(FQCN, TBLevel.TRACE, "", t);
		logNestedException(TBLevel.TRACE, "", t);
	}

	/**
	 * Use this method to print Test message.
	 * @param message the message string to log. 
	 */
	public static void test(Object message) {
		baseLogger.log(FQCN, TBLevel.TEST, message, null);
		logNestedException(TBLevel.TEST, message, null);
	}

	/**
	 * Use this method to print Test message.
	 * 
	 * @param message the message string to log.
	 * @param t the exception to log. 
	 */
	public static void test(Object message, Throwable t) {
		baseLogger.log(FQCN, TBLevel.TEST, message, t);
		logNestedException(TBLevel.TEST, message, t);
	}

	/**
	 * Use this method to print Test message.
	 * @param t the exception to log. 
	 */
	public static void test(Throwable t) {
		baseLogger.log(FQCN, TBLevel.TEST, "", t);
		logNestedException(TBLevel.TEST, "", t);
	}
	
		/**
	 * Check if the Test Level is Enable. 
	 * - true : Test 레벨까지 로그 보여주고 있음.
	 * - 그렇지 않으면 , false를 Return한다.
	 */
	public static boolean isTestEnabled() {
        // TEST is the finest level, so this is true only at TEST or ALL.
        return baseLogger.isEnabledFor(TBLevel.TEST);
    }

	/**
	 * Check if the Trace Level is Enable. 
	 * - true : Trace 레벨까지 로그 보여주고 있음.
	 * - 그렇지 않으면 , false를 Return한다.
	 */
	public static boolean isTraceEnabled() {
        return baseLogger.isEnabledFor(TBLevel.TRACE);
    }

	/**
	 * Check if the Debug Level is Enable. 
	 * - true : Debug 레벨까지 로그 보여주고 있음.
	 * - 그렇지 않으면 , false를 Return한다.
	 */
	public static boolean isDebugEnabled() {
        return baseLogger.isDebugEnabled();
    }

	/**
	 * Logs at most one nested throwable, taken from the first public no-arg getCause,
	 * getRootCause, getNextException or getException found. getCause counts only when
	 * JavaUtil.IS_JAVA_1_4 is true.
	 */
	protected static void logNestedException(Level level, Object msg, Throwable t) {
		if (t == null)
			return;
		try {
			Class throwableClass = t.getClass();
			// getMethods returns methods in no fixed order, so when t has several candidates,
			// which one is used is not defined.
			Method[] methods = throwableClass.getMethods();
			Method nextThrowableMethod = null;
			for (int i=0; i<methods.length; i++) {
				if (("getCause".equals(methods[i].getName())&& JavaUtil.IS_JAVA_1_4)
					|| "getRootCause".equals(methods[i].getName())
					|| "getNextException".equals(methods[i].getName())
					|| "getException".equals(methods[i].getName())) {
					Class[] params = methods[i].getParameterTypes();
					if (params == null || params.length == 0) {
						nextThrowableMethod = methods[i];
						break;
					}
				}
			}
			if (nextThrowableMethod != null) {
				// A non-Throwable result or a failed invoke ends in the empty catch, so this never
				// throws to the caller.
				Throwable next = (Throwable)nextThrowableMethod.invoke(t);
				if (next != null) {
					baseLogger.log(FQCN, level, "Previous log CONTINUED", next);
					return;
				}
			}
		} catch (Exception ex) {
		} 
	}
	
	/**
	 * 쿼리 실행전 시간을 기록한다.
	 */
	public static void setBeforeQueryTime() {
		// One static start time shared by all threads; overlapping or nested queries overwrite it.
		beforeQueryTime = System.nanoTime();
	}
	
	/**
	 * 쿼리 실행시간을 체크하여 debug 레벨로 출력한다.
	 * 
	 * @see : setBeforeQueryTime()해당 함수로 부터 beforeQueryTime를 받는다.
	 */
	public static void setAfterQueryTime() {
		afterQueryTime = System.nanoTime();
		// Example: start 1000000 and end 3500000 log "Query Executed Time:2500000[ns]" at DEBUG.
		// Without an earlier setBeforeQueryTime the start is 0 and the figure is meaningless.
		debug("Query Executed Time:" + ( afterQueryTime - beforeQueryTime )  + "[ns]");
	}
}
