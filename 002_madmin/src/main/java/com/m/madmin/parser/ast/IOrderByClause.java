package com.m.madmin.parser.ast;

/**
 * 
 * Interface IOrderByClause represents an order by clause expression.
 * <p>
 * 
 * 
 */
public interface IOrderByClause extends IExpressionList {
}
