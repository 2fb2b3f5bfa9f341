package com.m.madmin.parser.ast;

/**
 * 
 * Interface IComment represents the comment.
 * <p>
 * 
 * 
 */
public interface IComment extends IAst {
	/**
	 * Returns the text of this comment.
	 * 
	 * @return returns the value of this comment node.
	 */
	String getValue();
}
