package com.m.madmin.core.util;

/**
 * Facts about the running Java.
 */
public class JavaUtil {

	/** Whether the running Java is 1.4 or later, that is, whether Throwable.getCause exists. */
	public static final boolean IS_JAVA_1_4 = hasCause();

	private static boolean hasCause() {
		try {
			Throwable.class.getMethod("getCause"); //$NON-NLS-1$
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
