package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IIfStatement;

/**
 * If statement with optional elseif branches and an optional else part. The parser fills
 * condition and thenStatements after construction and adds the elseif branches through
 * addCondition.
 */
public class IfStatement extends Statement implements IIfStatement {

	public IfStatement(Ast condition, Ast[] thenStatements, Ast[] elseStatements) {
		this.condition = condition;
		this.thenStatements = thenStatements;
		this.elseStatements = elseStatements;
	}

	public IAst getCondition() {
		return condition;
	}

	/**
	 * Adds an elseif branch in front of the others: the parser reads the branches from the last
	 * to the first, so they end up in source order.
	 */
	public void addCondition(Ast condition, Ast[] statements) {
		int n = elseIfConditions == null ? 0 : elseIfConditions.length;
		Ast[] conditions = new Ast[n + 1];
		Ast[][] lists = new Ast[n + 1][];
		conditions[0] = condition;
		lists[0] = statements;
		if (n > 0) {
			System.arraycopy(elseIfConditions, 0, conditions, 1, n);
			System.arraycopy(elseIfStatements, 0, lists, 1, n);
		}
		elseIfConditions = conditions;
		elseIfStatements = lists;
	}

	/**
	 * Visit order follows the source: condition, then-statements, each elseif condition with its
	 * statements, else-statements.
	 */
	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(condition, visitor);
			acceptArray(thenStatements, visitor);
			for (int i = 0; elseIfConditions != null && i < elseIfConditions.length; i++) {
				acceptSingle(elseIfConditions[i], visitor);
				acceptArray(elseIfStatements[i], visitor);
			}
			acceptArray(elseStatements, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * Branch statements sit two columns deeper than the keywords, one per line.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("if ").append(condition).append(" then\n");
		appendArray(sb, thenStatements, "\n", indent + 2);
		sb.append('\n');
		for (int i = 0; elseIfConditions != null && i < elseIfConditions.length; i++) {
			appendIndent(sb, indent).append("elseif ").append(elseIfConditions[i]).append(" then\n");
			appendArray(sb, elseIfStatements[i], "\n", indent + 2);
			sb.append('\n');
		}
		if (elseStatements != null) {
			appendIndent(sb, indent).append("else\n");
			appendArray(sb, elseStatements, "\n", indent + 2);
			sb.append('\n');
		}
		appendIndent(sb, indent).append("end if");
		return sb;
	}

	public Ast condition;
	public Ast[] thenStatements;
	public Ast[] elseIfConditions;
	public Ast[][] elseIfStatements;
	public Ast[] elseStatements;
}
