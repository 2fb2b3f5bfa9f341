/*
 * Keeps one SQLSource for each source provider in a map. createAndRegisterSource builds a source
 * and stores it under its provider, getSource returns the stored source or null, and flushSource
 * or shutdown remove entries.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.ISQLSource;
import com.m.madmin.core.ISourceManager;
import com.m.madmin.core.ISourceProvider;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.parser.IProblemRequestor;

import java.util.HashMap;
import java.util.Map;

public class SourceManager implements ISourceManager {

	private Map fSources= new HashMap();

	public ISQLSource getSource(ISourceProvider owner) {
		return (ISQLSource) fSources.get(owner);
	}

	public ISQLSource createAndRegisterSource(IDatabase database, IProblemRequestor problemRequestor,
                                                   ISourceProvider owner) {

		ISQLSource source= createSource(database, problemRequestor, owner);
		// Registering the same owner again replaces the earlier source, dropping its cached tree
		// and problems.
		fSources.put(owner, source);

		return source;
	}

	public void flushSource(ISourceProvider owner) {
		fSources.remove(owner);
	}

	private ISQLSource createSource(IDatabase database, IProblemRequestor problemRequestor,
                                         ISourceProvider sourceProvider) {
		return new SQLSource(database, problemRequestor, sourceProvider);
	}

	public void shutdown() {
		fSources.clear();
	}
}
