package com.m.madmin.parser.ast;

/**
 * 
 * Interface IGroupByClause represents a group by clause expression.
 * <p>
 * 
 * 
 */
public interface IGroupByClause extends IExpressionList {
}
