/*
 * AST node for a create view definition. It holds the view name, an optional column list, the
 * defining query, a recursive flag and a check option code. The visitor walks only the three AST
 * parts, and the text form rebuilds the statement from all five.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IViewDefinition;

public class ViewDefinition extends Definition implements IViewDefinition {

	public Ast name;
	public Ast[] columns;
	public Ast queryExpression;
	public boolean recursive;
	/**
	 * Only 1 and 2 change the output, as " local" and " cascaded"; any other value prints no check
	 * option.
	 */
	public int checkOptionType;

	public ViewDefinition(Ast name, Ast[] columns, Ast queryExpression, boolean recursive, int checkOptionType) {
		this.name = name;
		this.columns = columns;
		this.queryExpression = queryExpression;
		this.recursive = recursive;
		this.checkOptionType = checkOptionType;
	}

	public IAst getName() {
		return name;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public int getCheckOptionType() {
		return checkOptionType;
	}

	/**
	 * recursive and checkOptionType are plain values rather than AST nodes, so the visitor never
	 * sees them.
	 */
	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(name, visitor);
			acceptArray(columns, visitor);
			acceptSingle(queryExpression, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int offset) {
		sb.append("create ");
		// For a recursive view v over columns a and b with check option 2 this yields "create
		// recursive view v (a, b) as <query> cascaded".
		if (recursive) {
			sb.append("recursive ");
		}
		sb.append("view ");
		sb.append(name);

		if (columns != null) {
			sb.append(" (");
			appendArray(sb, columns, ", ", offset);
			sb.append(')');
		}

		sb.append(" as ");
		sb.append(queryExpression);

		switch (checkOptionType) {
		case 1:
			sb.append(" local");
			break;

		case 2:
			sb.append(" cascaded");
			break;
		}
		return sb;
	}

}
