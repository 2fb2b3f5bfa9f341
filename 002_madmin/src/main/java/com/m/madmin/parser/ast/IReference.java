package com.m.madmin.parser.ast;

/**
 * Interface IReference represents a reference expression.
 * <p>
 * 
 * 
 */
public interface IReference extends IExpression {
}
