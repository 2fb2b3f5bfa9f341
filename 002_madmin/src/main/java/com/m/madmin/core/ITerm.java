package com.m.madmin.core;

/**
 * Represents a term lineary to {@link IExpression} and represents calculated values
 * to logical operators. A term can either be a <tt>column</tt> value, a constant
 * string value or an aggregated <tt>expression</tt>.
 */
public interface ITerm {
	
	/** null pattern term */
	public static ITerm NULL = new ITerm() {
		// Always yields null, so NULL can fill an absent operand without null checks.
		public Object getValue() {
			return null;
		}
	};
	
	/**
	 * Returns the value of this term
	 * @return term
	 */
	Object getValue();
}
