package com.m.madmin.parser.ast;

/**
 * Interface ICursorDeclaration represents a declare cursor statement of the
 * form:
 * <p>
 * 
 * DECLARE cursor-name [ INSENSITIVE ] [ [ NO ] SCROLL ] CURSOR FOR
 * query-expression
 * <p>
 * 
 * <table border = "1" cellpadding = "2" cellspacing = "0">
 * <tr>
 * <td>query-expression</td>
 * <td>
 * <p>
 * The expression that returns the query results.
 * </p>
 * </td>
 * </tr>
 * <tr>
 * <td>cursor name</td>
 * <td>
 * <p>
 * The name of the cursor declaration.
 * </p>
 * </td>
 * </tr>
 * <tr>
 * <td>[ CURSOR ]</td>
 * <td>
 * <p>
 * Declares the rules for processing the query information.
 * </p>
 * </td>
 * </tr>
 * <tr>
 * <td>[ FOR UPDATE ]</td>
 * <td>
 * <p>
 * Defines the columns that may be updated through the cursor.
 * </p>
 * </td>
 * </tr>
 * </table>
 * 
 * <p>
 * 
 * 
 */
public interface ICursorDeclaration extends IExpression {
	/**
	 * The name of the cursor.
	 * <p>
	 * 
	 * @return the cursor name.
	 */
	IAst getName();

	/**
	 * The cursor setting.
	 * <p>
	 * 
	 * @return the cursor setting.
	 */
	int getType();

	/**
	 * The query expression of the cursor.
	 * <p>
	 * 
	 * @return the node representing the query expression.
	 */
	IExpression getQueryExpression();

	/**
	 * The optional order by clause for this cursor declaration.
	 * <p>
	 * 
	 * @return the order by clause if any.
	 */
	IOrderByClause getOrderByClause();

	/**
	 * The collection of column names for modifiable queries.
	 * <p>
	 * 
	 * @return the list of columns to modify.
	 */
	IAst[] getUpdateColumns();
}
