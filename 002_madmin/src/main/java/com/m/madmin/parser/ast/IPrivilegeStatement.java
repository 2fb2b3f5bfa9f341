package com.m.madmin.parser.ast;

/**
 * Interface IPrivilegeStatement represents an sql access rule expression.
 * <p>
 * This interface specifies rules for operations like GRANT, REVOKE.
 * 
 * 
 */
public interface IPrivilegeStatement extends IExpression {
	/**
	 * The flag added for the 'alter' rule.
	 */
	final int RIGHT_ALTER = 1;

	/**
	 * The flag added for the 'delete' rule.
	 */
	final int RIGHT_DELETE = 2;

	/**
	 * The flag added for the 'index' rule.
	 */
	final int RIGHT_INDEX = 4;

	/**
	 * The flag added for the 'insert' rule.
	 */
	final int RIGHT_INSERT = 8;

	/**
	 * The flag added for the 'references' rule.
	 */
	final int RIGHT_REFERENCES = 16;

	/**
	 * The flag added for the 'select' rule.
	 */
	final int RIGHT_SELECT = 32;

	/**
	 * The flag added for the 'update' rule.
	 */
	final int RIGHT_UPDATE = 64;

	/**
	 * The flag added for the 'usage' rule. 
	 */
	final int RIGHT_USAGE = 128;

	/**
	 * The flag added for the 'all' rule.
	 */
	final int RIGHT_ALL = 255;

	/**
	 * The privileges granted or revoked by this statement.
	 * <p>
	 * 
	 * @return the rules that will be applied.
	 */
	int getPrivilege();

	/**
	 * The user or a list of users associated with this expression.
	 * <p>
	 * 
	 * @return the user name to be associated with this statement.
	 */
	IAst getGrantee();
}
