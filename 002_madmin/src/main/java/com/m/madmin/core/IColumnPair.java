package com.m.madmin.core;

import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;

/**
 * Represents an interface for a <code>IForeignKey</code> column reference.
 * 
 *
 */
public interface IColumnPair extends IDbElement {
	
	/**
	 * Returns the referrer column of a foreign key constraint.
	 * 
	 * @return the referrer column of a foreign key constraint
	 */
	public IColumn getReferrer();

	/**
	 * Returns the associated origin column of a foreign key constraint.
	 * 
	 * @return the associated origin column of a foreign key constraint
	 */
	public IColumn getOrigin();
}
