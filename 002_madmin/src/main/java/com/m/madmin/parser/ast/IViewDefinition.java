package com.m.madmin.parser.ast;

/**
 * Interface IViewDefinition represents a view definition expression.
 * <p>
 * 
 * 
 */
public interface IViewDefinition extends IDefinition {
	/** The local view expression */
	final int LOCAL = 1;
	/** The cascaded view expression */
	final int CASCADED = 2;

	/**
	 * The unqualified name of this view.
	 * <p>
	 *
	 * @return the name of this view.
	 */
	IAst getName();

	/**
	 * The flag determining if this view is a recursive view.
	 * <p>
	 *
	 * @return a flag determining if this is a recursive view.
	 */
	boolean isRecursive();

	/**
	 * The check option type of the view definition.
	 * <p>
	 *
	 * @return the check option type of this view.
	 */
	int getCheckOptionType();
}
