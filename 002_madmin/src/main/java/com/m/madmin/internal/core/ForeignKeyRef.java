/*
 * Foreign key reference that passes its name, table and the three rule codes straight to KeyRef
 * and reports element type 4096.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.element.Table;

public class ForeignKeyRef extends KeyRef implements IForeignKeyRef {

	public ForeignKeyRef(String name, Table table, short deleteRule, short updateRule, short deferrability) {
		
		super(name, table, deleteRule, updateRule, deferrability) ;
	}

	/**
	 * @see IForeignKeyRef#getReference()
	 */
	public IKeyRef.IRefTable getReference() {

		IKeyRef.IRefTable[] keys = this.getReferenceTables() ;
		// If there are several reference tables, only the first is returned; if there are none,
		// the result is null.
		return keys.length > 0 ? keys[0] : null;
	}

	public int getType() {

		return 4096;
	}

}
