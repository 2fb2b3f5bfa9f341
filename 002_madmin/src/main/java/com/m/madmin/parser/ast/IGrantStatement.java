package com.m.madmin.parser.ast;

/**
 * Interface IGrantStatement represents the grant statement.
 * <p>
 * 
 * 
 */
public interface IGrantStatement extends IPrivilegeStatement {
	//here only inheritance.
}
