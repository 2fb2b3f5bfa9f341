package com.m.madmin.parser.ast;

/**
 * Interface IRevokeStatement represents the revoke statement.
 * <p>
 * 
 * 
 */
public interface IRevokeStatement extends IPrivilegeStatement {
	//here only the inheritance.
}
