package com.m.madmin.internal.core;

/**
 * Listeners are registered and removed through IConfigManager.
 */
public interface IConfigListener {
	/**
	 * Called when configuration changed
	 ** 
	 * @param event
	 */

	public void configurationChanged(ConfigChangedEvent event);
}
