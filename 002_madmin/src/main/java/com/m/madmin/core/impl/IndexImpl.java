package com.m.madmin.core.impl;

import com.m.madmin.core.element.Table;
import com.m.madmin.internal.core.Index;

/**
 * <p>索引的实现类.</p>
 *
 */
public class IndexImpl extends Index {

	/**
	 * 构造.
	 * 
	 * @param name 索引名称
	 * @param indexType 索引类型
	 * @param unique 索引是否为唯一
	 * @param cardinality 基数
	 * @param pages 索引页面
	 * @param filterCond 索引过滤信息
	 * @param table 索引所属的表
	 * @param qualifier 索引限定符
	 */
	public IndexImpl( String name, short indexType, boolean unique,
			int cardinality, int pages, String filterCond, Table table, String qualifier )
	{
		// Hands every argument to Index unchanged. It adds no state or behaviour.
		super( name, indexType, unique, cardinality, pages, filterCond, table, qualifier );
	}
	
}
