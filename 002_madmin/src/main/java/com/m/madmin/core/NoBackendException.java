package com.m.madmin.core;

import com.m.madmin.core.exception.DataException;

/**
 * Exception that is thrown when a model tries to call a backend method.
 */
public class NoBackendException extends DataException {

	/**
	 * Creates a new no backend exception. The exception will not contain any
	 * cause.
	 */
	public NoBackendException() {
		// The cast selects the Throwable overload of the superclass constructor, so no cause is
		// recorded.
		super((Throwable) null);
	}
}
