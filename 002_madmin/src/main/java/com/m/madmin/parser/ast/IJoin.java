package com.m.madmin.parser.ast;

/**
 * Interface IJoin represents a join expression item.
 * <p>
 * 
 * 
 */
public interface IJoin extends IExpression {
	//join type flags
	static final int CROSS_JOIN = 1;
	/**
	 * Each join type, CROSS_JOIN included, is a distinct bit, so getJoinType can carry several of
	 * them combined with |. For example, NATURAL | LEFT_JOIN | OUTER_JOIN is 148.
	 */
	static final int INNER_JOIN = 2;
	static final int OUTER_JOIN = 4;
	static final int UNION = 8;
	static final int LEFT_JOIN = 16;
	static final int RIGHT_JOIN = 32;
	static final int FULL_JOIN = 64;
	static final int NATURAL = 128;
	
	/**
	 * @return the table over which this join is performed.
	 */
	IAst getTableRef();
	
	/**
	 * @return the join type for this join expression.
	 */
	int getJoinType();
	
	/**
	 * @return the list of columns specified for this join expression.
	 */
	IAst[] getColumnList();
	
	/**
	 * @return the join condition for this join expression. 
	 */
	IAst getJoinCondition();
}
