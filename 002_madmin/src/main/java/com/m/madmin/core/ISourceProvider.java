package com.m.madmin.core;

/**
 * Represents a source provider.
 */
public interface ISourceProvider {

	/**
	 * Returns the source text
	 * 
	 * @return source
	 */
	String getSource();
	
	/**
	 * Checks whether the source is in sync with its source. 
	 * @return true if in sync.
	 */
	boolean isInSync();
}
