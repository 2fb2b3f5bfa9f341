package com.m.madmin.parser.ast;

/**
 * Interface IReferenceSpec represents a reference spec expression.
 * <p>
 * 
 * 
 */
public interface IReferenceSpec extends IExpression {
	/**
	 * The flag with the pendant reference match.
	 * <p>
	 */
	static final int PENDANT = 1;

	/**
	 * The flag with the MATCH option of the reference.
	 * <p>
	 */
	static final int MATCH = 1 << 1;

	/**
	 * The flag with the partial reference match.
	 * <p>
	 */
	static final int PARTIAL = 1 << 2;

	/**
	 * The flag with the full reference match.
	 * <p>
	 */
	static final int FULL = 1 << 3;

	/**
	 * The ON UPDATE option for the reference.
	 * <p>
	 */
	static final int UPDATE = 0x0010;

	/**
	 * The ON DELETE option for the reference.
	 * <p>
	 */
	static final int DELETE = 0x0020;
	
	/**
	 * The NO ACTION reference rule.
	 */
	static final int NO_ACTION = 0x0040;
	/**
	 * The SET DEFAULT reference rule.
	 */
	static final int SET_DEFAULT = 0x0080;
	/**
	 * The SET NULL reference rule.
	 */
	static final int SET_NULL = 0x0100;
	/**
	 * The CASCADE reference rule.
	 */
	static final int CASCADE = 0x0200;

	/**
	 * The type of the reference spec.
	 * <p>
	 * 
	 * @return an integer representing a set of constants for this expression.
	 */
	int getType();

	/**
	 * The table which is referenced in this expression.
	 * <p>
	 * 
	 * @return the table which is referenced in this expression.
	 */
	IAst getTable();

	/**
	 * The list of columns associated with this reference.
	 * <p>
	 * 
	 * @return an array of columns for this reference.
	 */
	IAst[] getColumns();
}
