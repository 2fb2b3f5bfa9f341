/*
 * Base for element implementations that builds each DbElement from a name plus the dataspace
 * returned by CorePlugin.getDataspace().
 */
package com.m.madmin.core.impl;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.DbElement;

/**
 * <p>DbElement的实现父类.</p>
 *
 */
public abstract class DbElementImpl extends DbElement {

	/**
	 * 构造.
	 * 
	 * @param name 对象名称
	 */
	protected DbElementImpl( String name )
    {
        super( name, CorePlugin.getDataspace() );
    }
	
}
