package com.m.madmin.core;

import com.m.madmin.core.element.IDbElement;

/**
 * A visitor for the <code>IDbElement</code> tree.
 *
 */
public interface IDbElementVisitor {
	
	/**
	 * Visits the given <code>IDbElement</code>.
	 * 
	 * @param element an element being visited
	 * @return if <code>false</code> this methods will be called with no descendants
	 * 		of the specified element, otherwise <code>true</code> causes a subsequent call
	 * 		for each child of the specified element
	 */
	public boolean visit(IDbElement element);
}
