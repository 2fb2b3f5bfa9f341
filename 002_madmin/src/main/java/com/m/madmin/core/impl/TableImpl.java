package com.m.madmin.core.impl;

import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.element.Table;

/**
 * <p>表的实现类.</p>
 *
 */
public class TableImpl extends Table {

	/**
	 * 构造.
	 * 
	 * @param name 表名称
	 * @param catalog 表所属的Catalog
	 * @param schema 表所属的Schema
	 * @param tableType 表类型
	 * @param database 表所属的数据库
	 * @param remarks 表备注
	 */
	protected TableImpl( String name, Catalog catalog, Schema schema, int tableType,
			Database database, String remarks )
	{
		// Protected. It passes every argument to Table unchanged.
		super(  name,   catalog,  schema, tableType, database, remarks );
	}
	
}
