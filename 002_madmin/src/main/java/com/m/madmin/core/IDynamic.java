package com.m.madmin.core;

/**
 * Provides the ability to dynamically change members of the global model.
 *
 */
public interface IDynamic {
	
	/**
	 * Sets the element's name.
	 */
	public void setName(String invariantName);
}
