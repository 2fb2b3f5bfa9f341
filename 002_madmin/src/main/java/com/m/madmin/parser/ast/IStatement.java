package com.m.madmin.parser.ast;

/**
 * Interface IStatement is the base interface of the SQL statements, such as
 * alter, insert, delete, drop and update statements.
 * <p>
 * 
 * 
 */
public interface IStatement extends IExpression {
}
