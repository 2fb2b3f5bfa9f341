/*
 * Supplies a do-nothing visitor for the SQL syntax tree, with one visit and one endVisit overload
 * for each node interface it handles, both lists in the same order. Each node's accept method
 * picks an overload by passing itself. Every visit returns true and every endVisit is empty, so a
 * subclass overrides only the node types it cares about and returns false from visit to stop at
 * that node's subtree.
 */
package com.m.madmin.parser.ast;

import com.m.madmin.parser.ISubstitution;

/**
 * Base visitor for the AST nodes. Each visit method returns true to continue
 * visiting the children of the node.
 */
public class AstVisitor {

	/**
	 * Java chooses the overload at compile time from the argument's declared type, so this method
	 * runs only when accept passes the node typed as ISelectStatement; a node passed as plain
	 * IExpression or IAst matches no overload.
	 */
	public boolean visit(ISelectStatement statement) {
		return true;
	}

	public boolean visit(ISelectClause clause) {
		return true;
	}

	public boolean visit(IWhereClause clause) {
		return true;
	}

	public boolean visit(IOperatorExpression expression) {
		return true;
	}

	public boolean visit(ICharLiteral literal) {
		return true;
	}

	public boolean visit(INumLiteral literal) {
		return true;
	}

	public boolean visit(IQualifiedName name) {
		return true;
	}

	public boolean visit(IReference reference) {
		return true;
	}

	public boolean visit(IReferenceSpec spec) {
		return true;
	}

	public boolean visit(IColumnDefinition definition) {
		return true;
	}

	public boolean visit(IColumnReference reference) {
		return true;
	}

	public boolean visit(IConstraint constraint) {
		return true;
	}

	public boolean visit(IDataType type) {
		return true;
	}

	public boolean visit(IExpressionList list) {
		return true;
	}

	public boolean visit(IFromClause clause) {
		return true;
	}

	public boolean visit(IGroupByClause clause) {
		return true;
	}

	public boolean visit(IHavingClause clause) {
		return true;
	}

	/**
	 * IBetweenPredicate extends IPredicate and has no overload of its own, so a between predicate
	 * lands here; an override that needs its two bounds must test the type and cast.
	 */
	public boolean visit(IPredicate predicate) {
		return true;
	}

	public boolean visit(IInsertStatement statement) {
		return true;
	}

	public boolean visit(IDeleteStatement statement) {
		return true;
	}

	public boolean visit(IDropStatement statement) {
		return true;
	}

	public boolean visit(IUpdateStatement statement) {
		return true;
	}

	public boolean visit(IJoin join) {
		return true;
	}

	public boolean visit(IJoinedTable joinedTable) {
		return true;
	}

	public boolean visit(IMagicLiteral literal) {
		return true;
	}

	public boolean visit(IOrderByClause clause) {
		return true;
	}

	public boolean visit(IQueryExpressionList list) {
		return true;
	}

	public boolean visit(ISchemaDefinition definition) {
		return true;
	}

	/**
	 * ITableDefinition and IViewDefinition both extend IDefinition, but each has its own overload
	 * and there is none for IDefinition, so logic common to both must be written in both.
	 */
	public boolean visit(ITableDefinition definition) {
		return true;
	}

	public boolean visit(ITableExpression expression) {
		return true;
	}

	public boolean visit(ITableReference reference) {
		return true;
	}

	public boolean visit(IAlterTableStatement statement) {
		return true;
	}

	public boolean visit(IComment comment) {
		return true;
	}

	/**
	 * ISubstitution is the only handled type imported from the parser package rather than the ast
	 * package, so a subclass overriding this needs that import too.
	 */
	public boolean visit(ISubstitution substitution) {
		return true;
	}

	public boolean visit(ICompoundStatement statement) {
		return true;
	}

	public boolean visit(ICallStatement statement) {
		return true;
	}

	public boolean visit(IVariableDeclaration declaration) {
		return true;
	}

	public boolean visit(IHandlerDeclaration declaration) {
		return true;
	}

	public boolean visit(ICursorDeclaration declaration) {
		return true;
	}

	public boolean visit(IIfStatement statement) {
		return true;
	}

	public boolean visit(IIterateStatement statement) {
		return true;
	}

	public boolean visit(ILeaveStatement statement) {
		return true;
	}

	public boolean visit(ILoopStatement statement) {
		return true;
	}

	public boolean visit(IWhileStatement statement) {
		return true;
	}

	public boolean visit(IRepeatStatement statement) {
		return true;
	}

	/**
	 * IForStatement, ILoopStatement, IWhileStatement and IRepeatStatement all extend
	 * ILabeledStatement, which has no overload here, so label handling has to be repeated in each
	 * of their overrides.
	 */
	public boolean visit(IForStatement statement) {
		return true;
	}

	public boolean visit(ISortSpecification specification) {
		return true;
	}

	public boolean visit(IIdentifier identifier) {
		return true;
	}

	public boolean visit(IViewDefinition definition) {
		return true;
	}

	/**
	 * The end hooks return nothing and so cannot change the walk; they match the visit overloads
	 * one for one, and none does any work by default.
	 */
	public void endVisit(ISelectStatement statement) {
	}

	public void endVisit(ISelectClause clause) {
	}

	public void endVisit(IWhereClause clause) {
	}

	public void endVisit(IOperatorExpression expression) {
	}

	public void endVisit(ICharLiteral literal) {
	}

	public void endVisit(INumLiteral literal) {
	}

	public void endVisit(IQualifiedName name) {
	}

	public void endVisit(IReference reference) {
	}

	public void endVisit(IReferenceSpec spec) {
	}

	public void endVisit(IColumnDefinition definition) {
	}

	public void endVisit(IColumnReference reference) {
	}

	public void endVisit(IConstraint constraint) {
	}

	public void endVisit(IDataType type) {
	}

	public void endVisit(IExpressionList list) {
	}

	public void endVisit(IFromClause clause) {
	}

	public void endVisit(IGroupByClause clause) {
	}

	public void endVisit(IHavingClause clause) {
	}

	public void endVisit(IPredicate predicate) {
	}

	public void endVisit(IInsertStatement statement) {
	}

	public void endVisit(IDeleteStatement statement) {
	}

	public void endVisit(IDropStatement statement) {
	}

	public void endVisit(IUpdateStatement statement) {
	}

	public void endVisit(IJoin join) {
	}

	public void endVisit(IJoinedTable joinedTable) {
	}

	public void endVisit(IMagicLiteral literal) {
	}

	public void endVisit(IOrderByClause clause) {
	}

	public void endVisit(IQueryExpressionList list) {
	}

	public void endVisit(ISchemaDefinition definition) {
	}

	public void endVisit(ITableDefinition definition) {
	}

	public void endVisit(ITableExpression expression) {
	}

	public void endVisit(ITableReference reference) {
	}

	public void endVisit(IAlterTableStatement statement) {
	}

	public void endVisit(IComment comment) {
	}

	public void endVisit(ISubstitution substitution) {
	}

	public void endVisit(ICompoundStatement statement) {
	}

	public void endVisit(ICallStatement statement) {
	}

	public void endVisit(IVariableDeclaration declaration) {
	}

	public void endVisit(IHandlerDeclaration declaration) {
	}

	public void endVisit(ICursorDeclaration declaration) {
	}

	public void endVisit(IIfStatement statement) {
	}

	public void endVisit(IIterateStatement statement) {
	}

	public void endVisit(ILeaveStatement statement) {
	}

	public void endVisit(ILoopStatement statement) {
	}

	public void endVisit(IWhileStatement statement) {
	}

	public void endVisit(IRepeatStatement statement) {
	}

	public void endVisit(IForStatement statement) {
	}

	public void endVisit(ISortSpecification specification) {
	}

	public void endVisit(IIdentifier identifier) {
	}

	/**
	 * Because every endVisit body is empty, an override may skip calling super without losing any
	 * behavior.
	 */
	public void endVisit(IViewDefinition definition) {
	}
}
