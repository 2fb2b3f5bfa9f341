package com.m.madmin.core;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.parser.IProblemRequestor;

/**
 * Coordinates parsing on selected database sources.<p>
 * 
 * Parsing and getting abstract syntax tree should be done using sub classes of {@link ISQLSource}
 */
public interface ISourceManager {
	
	/**
	 * Gets the source related to the given model.
	 *
	 * @param model the model as source provider
	 * @return {@link ISQLSource} instance
	 */
	ISQLSource getSource(ISourceProvider model);

	/**
	 * Creates an query source and registers it for furter use
	 * 
	 * @param database the database the source links to
	 * @param requestor the problem requestor
	 * @param source the source provider
	 * @return a new {@link ISQLSource} with database as meta model
	 */
	ISQLSource createAndRegisterSource(IDatabase database, IProblemRequestor requestor, ISourceProvider source);

	/**
	 * Removes the source from source manager
	 * 
	 * @param provider the provider of the source to remove
	 */
	void flushSource(ISourceProvider provider);
}
