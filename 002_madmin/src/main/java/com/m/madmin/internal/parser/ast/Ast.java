package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;

/**
 * Represents an abstract super class for all abstract syntax tree elements.
 */

public abstract class Ast implements IAst {
	
	public int getSourceStart()
	{
		return sourceStart;
	}
	
	public int getSourceEnd()
	{
		return sourceEnd;
	}

	/**
	 * Returns whether this element is erroneous or not.
	 */
	public boolean hasError()
	{
		return error;
	}
	
	/**
	 * Returns the string representation that should be used for printing
	 * debug output.
	 * In this string buffer any child elements should be indented by the
	 * given indentation level. 
	 */
	protected abstract StringBuffer appendStringRepresentation(StringBuffer sb, int indent);
	
	/**
	 * Appends an array of AST elements and separates the elements
	 * with the given separator String.
	 */
	protected StringBuffer appendArray(StringBuffer sb, Object[] o, String separator, int indent)
	{
		// A null array appends nothing. A null element fails the instanceof check and prints as
		// "null".
		if (o == null) return sb;
		for (int i = 0; i < o.length; i++)
		{
			if (i > 0) sb.append(separator);
			if (o[i] instanceof Ast)
			{
				// Only Ast elements get the indent prefix; other objects are printed through
				// toString without it.
				appendWithIndent(sb, (Ast)o[i], indent);
			}
			else
			{
				sb.append(o[i]);
			}
		}
		return sb;
	}
	
	/**
	 * Appends the string representation of the specified element
	 * and indents it by the specified indentation.
	 */
	private StringBuffer appendWithIndent(StringBuffer sb, Ast n, int indent)
	{
		appendIndent(sb, indent);
		n.appendStringRepresentation(sb, indent);
		return sb;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Printing always starts at indent level zero.
		appendStringRepresentation(sb, 0);
		return sb.toString();
	}
	
	/**
	 * Appends a string with as many spaces as specified by the
	 * indentation value.
	 */
	protected StringBuffer appendIndent(StringBuffer sb, int indent) 
	{
		while (indent-- > 0) sb.append(' ');
		return sb;
	}
	
	/**
	 * Accepts a single element
	 */
	protected void acceptSingle(Ast element, AstVisitor visitor) {
		if (element != null) {
			element.accept(visitor);
		}
	}
	
	/**
	 * Accepts an array of elements
	 */
	protected void acceptArray(Ast[] elements, AstVisitor visitor) {
		// Unlike acceptSingle, elements are not null-checked, so arrays passed here must hold no
		// null entries.
		if (elements == null) return;
		for (int i = 0; i < elements.length; i++) {
			elements[i].accept(visitor);
		}
	}

	/**
	 * Offsets and the error flag are public fields that no constructor fills; whoever builds the
	 * node sets them.
	 */
	public int sourceStart;
	public int sourceEnd;
	public boolean error;	
}
