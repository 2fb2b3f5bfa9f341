/*
 * Holds a condition handler declaration: a handler type code, the condition value it reacts to and
 * an optional action. accept visits the condition value before the action, and
 * appendStringRepresentation rebuilds the declare text from these parts.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IConditionValue;
import com.m.madmin.parser.ast.IHandlerDeclaration;

/**
 * Condition handler declaration; type is CONTINUE, EXIT or UNDO.
 */
public class HandlerDeclaration extends Expression implements IHandlerDeclaration {

	public HandlerDeclaration(int type, ConditionValue conditionValue, Ast handlerAction) {
		this.type = type;
		this.conditionValue = conditionValue;
		this.handlerAction = handlerAction;
	}

	public int getType() {
		return type;
	}

	public IConditionValue getConditionValue() {
		return conditionValue;
	}

	public IAst getHandlerAction() {
		return handlerAction;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(conditionValue, visitor);
			acceptSingle(handlerAction, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * For example "declare exit handler for c action"; the action is left out when null.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append("declare ");
		// Any type code other than CONTINUE, EXIT or UNDO writes nothing here, so the text reads
		// "declare  handler for" with two spaces.
		sb.append(type == CONTINUE ? "continue" : type == EXIT ? "exit" : type == UNDO ? "undo" : "");
		sb.append(" handler for ");
		sb.append(conditionValue);
		// A null action is left out completely, so no trailing space follows the condition.
		if (handlerAction != null) {
			sb.append(' ');
			sb.append(handlerAction);
		}
		return sb;
	}

	public int type;
	public ConditionValue conditionValue;
	public Ast handlerAction;
}
