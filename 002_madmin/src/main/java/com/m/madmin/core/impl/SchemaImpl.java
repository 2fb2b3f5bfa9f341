package com.m.madmin.core.impl;

import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Schema;

/**
 * <p>Schema的实现类.</p>
 *
 */
public class SchemaImpl extends Schema {

	/**
	 * 构造.
	 * 
	 * @param name 对象名称
	 * @param catalog 所属的Catalog
	 * @param database 所属的数据库
	 */
	protected SchemaImpl( String name, Catalog catalog, Database database )
	{
		// Protected, so only this package and subclasses create schemas this way.
		super( name, catalog, database );
	}
	
}
