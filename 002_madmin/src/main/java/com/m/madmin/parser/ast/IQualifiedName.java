package com.m.madmin.parser.ast;

/**
 * Interface IQualifiedName represents the qualified name.
 * <p>
 * 
 * 
 */
public interface IQualifiedName extends IExpression {
	/**
	 * The catalog part of this qualified name.
	 * <p>
	 * 
	 * @return a catalog part, if any.
	 */
	IAst getCatalogPart();

	/**
	 * The schema part of this qualified name.
	 * <p>
	 * 
	 * @return a schema part, if any.
	 */
	IAst getSchemaPart();

	/**
	 * The table part of this qualified name.
	 * <p>
	 * 
	 * @return a table part, if any.
	 */
	IAst getTablePart();
}
