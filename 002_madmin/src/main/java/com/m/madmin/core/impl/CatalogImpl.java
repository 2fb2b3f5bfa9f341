package com.m.madmin.core.impl;

import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;

/**
 * <p>Catalog的实现类.</p>
 *
 */
public class CatalogImpl extends Catalog {

	/**
	 * 构造.
	 * 
	 * @param name 对象名称
	 * @param database 所属的数据库
	 */
	public CatalogImpl( String name, Database database )
	{
		// Passes name and owning database straight to Catalog and adds nothing.
		super( name, database );
	}
	
}
