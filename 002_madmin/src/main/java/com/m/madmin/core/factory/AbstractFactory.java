/*
 * Reads a database's type from its configuration for factory subclasses; a null database or
 * configuration throws NullPointerException.
 */
package com.m.madmin.core.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;

/**
 * <p>每个工厂的父类.</p>
 *
 */
public abstract class AbstractFactory {

	public static int getDatabaseType(IDatabase database) {
		IConfiguration configuration = database.getConfiguration();
		return configuration.getDatabaseType();
	}
	
}
