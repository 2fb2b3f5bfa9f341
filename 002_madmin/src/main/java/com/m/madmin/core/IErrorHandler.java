package com.m.madmin.core;

import com.m.madmin.core.exception.DataException;

/**
 * An object to which errors can be delegated.
 * 
 *
 */
public interface IErrorHandler {
	
	/**
	 * Processes the specified error.
	 * 
	 * @param error the error associated with some query execution attempt
	 * @return an opportunity for an alternative SQL statement
	 */
	public String errorOccurred(DataException error);
}
