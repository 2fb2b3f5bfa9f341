package com.m.madmin.core.impl;

import com.m.madmin.core.element.Column;
import com.m.madmin.core.element.Table;

/**
 * <p>列的实现类.</p>
 *
 */
public class ColumnImpl extends Column {

	/**
	 * 构造列.
	 * 
	 * @param name 列名
	 * @param typeName 数据类型的名字
	 * @param dataType 数据类型
	 * @param length 列的长度
	 * @param nullable 是否为空
	 * @param primaryKey 是否为主键
	 * @param foreignKey 是否为外键
	 * @param unique 是否为唯一
	 * @param defaultValue 默认值
	 * @param table 列所属的表
	 * @param remarks 列的注释
	 */
	public ColumnImpl( String name, String typeName, int dataType, int length, boolean nullable,
			boolean primaryKey, boolean foreignKey, boolean unique, String defaultValue,
			Table table, String remarks )
	{
		// Hands every argument to Column unchanged, in the same order. This class adds no state or
		// behaviour of its own.
		super( name, typeName, dataType, length, nullable, primaryKey,
				foreignKey, unique, defaultValue, table, remarks );
	}
	
}
