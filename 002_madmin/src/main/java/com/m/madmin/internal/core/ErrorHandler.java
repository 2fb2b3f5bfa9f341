package com.m.madmin.internal.core;

import com.m.madmin.core.util.Logger;

/**
 * Collapses consecutive identical errors. Only the first of a run is logged, the repeats are
 * counted, and the count is reported when a different error arrives.
 */
public class ErrorHandler {

	private static Object lastMessage;
	private static Throwable lastException;
	private static int repeatCount;

	public static void debug(Object msg) {

		Logger.debug(msg);
	}

	/**
	 * Handles a wrapped exception which is not expressly requested by the GUI.
	 * 
	 * @param throwable
	 *            the wrapped exception to handle.
	 */
	public static void handle(Throwable throwable) {

		logError("Error that is not reported to the GUI", throwable); //$NON-NLS-1$
	}

	public static void warn(Object msg) {

		Logger.warn(msg);
	}

	/**
	 * Logs an error message and stacktrace if the error was not already reported. Errors are considered identical if the error messages
	 * are equal and the exceptions are the same, or of the same class with equal messages.
	 * 
	 * @param message
	 *            the error message.
	 * @param exception
	 *            exception to log; can be <tt>null</tt>.
	 */
	public static void logError(String message, Throwable exception) {

		// If the error was already reported, just increment the repeat count
		if( lastMessage != null || lastException != null ) {

			// Two errors are identical when their messages are equal and either the exceptions are
			// the same instance (both may be null) or they are of one class with equal non-null
			// messages. Same-class exceptions whose message is null count only if they are the
			// same instance.
			if( (lastMessage != null && lastMessage.equals(message) ) // the message values are equal AND
					&& ( // AND
					lastException == exception || // EITHER THE VALUE IS THE SAME
							(
							// OR ALL the following conditions are fullfilled
							(lastException != null && exception != null) && ( // block AND
							lastException.getClass().equals(exception.getClass() ) // exception class A is equals to class B AND
									&& ((lastException.getMessage() != null && lastException.getMessage().equals(exception.getMessage() ) // exception message
											// A is equals to message B
									) )) ))) {

				repeatCount++;
				return;
			} else {

				// different error is shown, so report the count of the last error and reset the count
				if( repeatCount > 0 ) {

					// The summary goes out with the previous message and exception, before the new
					// error is logged. The count of a run is reported only when a later, different
					// error arrives.
					Logger.error("This message has repeated " + repeatCount + " times: " + lastMessage, lastException); //$NON-NLS-1$ //$NON-NLS-2$
					repeatCount = 0;
				}
			}
		}

		Logger.error(message, exception);

		lastMessage = message;
		lastException = exception;
	}
}
