package com.m.madmin.parser.ast;

/**
 * Interface ISortSpecification represents a sort specification expression.
 * <p>
 * 
 * 
 */
public interface ISortSpecification extends IAst {
	/**
	 * Sorting type specifier. This specifier is used to return data in
	 * ascending order.
	 */
	int ASC = 1;

	/**
	 * Sorting type specifier. This specifier is used to return data in
	 * descending order.
	 */
	int DESC = 1 << 1;

	/**
	 * Null type specifier. This specifier is used to return data by placing null
	 * fields first in the list.
	 */
	int NULLS_FIRST = 1;

	/**
	 * Null type specifier. This specifier is used to return data by placing null
	 * fields last in the list.
	 */
	int NULLS_LAST = 1 << 1;

	/**
	 * The key that is used for sorting data in the ORDER BY phrase.
	 * <p>
	 * 
	 * @return the sort specification key.
	 */
	IAst getKey();

	/**
	 * The order type specified for this key.
	 * <p>
	 * 
	 * @return the order type.
	 */
	int getOrderingType();

	/**
	 * The null ordering specified for this key.
	 * <p>
	 * 
	 * @return the ordering type for null values.
	 */
	int getNullOrdering();
}
