package com.m.madmin.core.impl;

import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Schema;
import com.m.madmin.internal.core.UserType;

/**
 * <p>UserType的实现类.</p>
 *
 */
public class UserTypeImpl extends UserType {

	/**
	 * 构造.
	 * 
	 * @param name 对象名称
	 * @param catalog 所属的Catalog
	 * @param schema 对象对应的schema
	 * @param dataType 数据类型
	 * @param className 数据类型的类型名称
	 */
	public UserTypeImpl( String name, Catalog catalog, Schema schema,
			int dataType, String className )
	{
		// Passes all arguments to UserType unchanged and adds no behaviour.
		super( name, catalog, schema, dataType, className );
	}
	
}
