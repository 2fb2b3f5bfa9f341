package com.m.madmin.internal.core;

import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.element.Table;

/**
 * a primary key with a reference to a table
 */
public class PrimaryKeyRef extends KeyRef implements IPrimaryKeyRef {

	public PrimaryKeyRef(String name, Table table, short deleteRule, short updateRule, short deferrability) {
		super(name, table, deleteRule, updateRule, deferrability);
	}

	// IDbElement implementation

	public int getType() {
		return 2048;
	}
}
