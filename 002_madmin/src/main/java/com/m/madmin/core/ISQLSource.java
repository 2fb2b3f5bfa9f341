package com.m.madmin.core;

import com.m.madmin.core.dom.Node;
import com.m.madmin.parser.IProblem;
import com.m.madmin.parser.ast.IAst;

/**
 * Represents an SQL Source. Can be any source of text like editor, command history etc.
 */
public interface ISQLSource {

	/**
	 * Returns the abstract syntax tree (AST) element at the given offset.
	 * 
	 * @param offset the offset in the source
	 * @return IAst the AST element at the offset
	 */
	IAst getElementAt(int offset);
	
	/**
	 * @param position The offset under the returned element
	 * @return The innermost node at the given position in this document
	 */
	Node getElementAsNode(int position);
	
	/**
	 * Get any problem markers that concerns the source
	 * @return an array of problems if any. Might be empty
	 */
	IProblem[] getProblems();
	
	/**
	 * Performs a parsing process on document information or text highlighting on documents.
	 * @param forced should the reconcile process be forced even if same source version
	 * @return the resulting abstract syntax tree
	 */
	IAst reconcile(boolean forced);
}
