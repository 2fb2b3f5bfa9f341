package com.m.madmin.core.impl;

import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Schema;
import com.m.madmin.internal.core.Procedure;

/**
 * <p>过程的实现类.</p>
 *
 */
public class ProcedureImpl extends Procedure {

	/**
	 * 构造.
	 * 
	 * @param name 过程的名称
	 * @param catalog 过程所属的Catalog
	 * @param schema 过程所属的Schema
	 * @param procedureType 过程类别
	 * @param database 过程所属的数据库
	 */
	public ProcedureImpl( String name, Catalog catalog, Schema schema, int procedureType,
			Database database )
	{
		// Passes all arguments to Procedure unchanged and adds nothing.
		super( name, catalog, schema, procedureType, database );
	}
	
}
