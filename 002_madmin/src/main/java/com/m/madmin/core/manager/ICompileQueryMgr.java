/*
 * Contract for compiling a named source object and returning its compile result.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.element.IDatabase;

public interface ICompileQueryMgr {

	public Object[] getCompileResult(IDatabase database, int mode, String ownerName, String sourceName, String objectType);
}
