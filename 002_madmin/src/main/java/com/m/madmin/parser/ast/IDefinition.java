package com.m.madmin.parser.ast;

/**
 * Interface IDefinition is the base interface of the database definitions,
 * such as view and table definitions.
 * <p>
 * 
 * 
 */
public interface IDefinition extends IExpression {
}
