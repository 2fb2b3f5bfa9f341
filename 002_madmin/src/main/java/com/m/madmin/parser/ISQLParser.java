/*
 * Parses SQL source into AST nodes, either as a whole document, a single statement, an extension
 * argument, a select list or a from clause, with entry points for completion. After a parse,
 * callers can read the expected tokens, the current scope and the current position.
 */
package com.m.madmin.parser;

import com.m.madmin.parser.ast.IAst;

public interface ISQLParser {
	public IAst getDocument(String source);

	public IAst parseExtArgument(String source);

	public IAst handleCompletion(String source);

	public IAst parseOptionalSelectList(String source, boolean forHandleCompletion);

	public IAst parseSingleStatement(String source);

	public IAst parseFromClause(String source, boolean forHandleCompletion);

	public String[] getExpectings();

	public int getScope();

	public int getCurrentPosition();

	public boolean isNonReservedWord(int ttype);
}
