package com.m.madmin.parser.ast;

/**
 * Interface ISelectRowStatement represents a select statement with results returned into an array of
 * values.
 * <P>
 * 
 * 
 */
public interface ISelectRowStatement extends IStatement {
	/**
	 * The select clause used to select the data.
	 * <p>
	 * 
	 * @return the select clause that returns values.
	 */
	ISelectClause getSelectClause();
}
