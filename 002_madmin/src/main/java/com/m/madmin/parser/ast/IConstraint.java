package com.m.madmin.parser.ast;

/**
 * Interface IConstraint represents a database constraint.
 * <p>
 * 
 * 
 */
public interface IConstraint extends IExpression {
	/**
	 * Flag determining an initially deferrable constraint.
	 */
	final int INITIALLY_DEFERRABLE = 1;

	/**
	 * Flag determining an initially immediate constraint.
	 */
	final int INITIALLY_IMMEDIATE = 2;

	/**
	 * Flag determining a deferrable constraint.
	 */
	final int DEFERRABLE = 4;

	/**
	 * Flag determining a not deferrable constraint.
	 */
	final int NOT_DEFERRABLE = 8;

	/**
	 * Flag determining a NOT NULL constraint.
	 */
	final int NOT_NULL = 0x0100;

	/**
	 * Flag determining a UNIQUE constraint.
	 */
	final int UNIQUE = 0x0200;

	/**
	 * Flag determining a PRIMARY KEY constraint.
	 */
	final int PRIMARY_KEY = 0x0400;

	/**
	 * Flag determining a FOREIGN KEY constraint.
	 */
	final int FOREIGN_KEY = 0x0800;

	/**
	 * The type of the constraint returned as a set of constants representing
	 * flags.
	 * <p>
	 * 
	 * @return the type of the constraint.
	 */
	int getType();

	/**
	 * The name of this constraint.
	 * <p>
	 * 
	 * @return returns the name of this constraint, if any.
	 */
	IAst getName();

	/**
	 * The constraint value.
	 * <p>
	 * 
	 * @return the constraint value.
	 */
	IAst getConstraint();

	/**
	 * The check constraint value.
	 * <p>
	 * 
	 * @return the check constraint value.
	 */
	IAst getCheckCondition();

	/**
	 * The collection of values for the in-list constraint.
	 * <p>
	 * 
	 * @return the collection of values for the in-list constraint.
	 */
	IAst[] getValues();

	/**
	 * The list of columns associated with this constraint.
	 * <p>
	 * 
	 * @return the column list.
	 */
	IAst[] getColumns();

	/**
	 * The foreign key reference.
	 * <p>
	 *
	 * @return the reference for the foreign key.
	 */
	IAst getReference();
}
