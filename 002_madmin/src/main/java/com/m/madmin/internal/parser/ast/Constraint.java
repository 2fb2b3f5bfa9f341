/*
 * Models a table or column constraint whose int type carries flag bits for not null, unique,
 * primary key and foreign key, along with an optional name, a nested constraint, a check
 * condition, column and value lists and a reference. Visitors walk name, constraint, check
 * condition, values, columns and reference in that order, while printing puts the columns before
 * the reference and the values last.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IConstraint;

public class Constraint extends Expression implements IConstraint {

	public Constraint(int type, Ast name, Ast constraint, Ast checkCondition, Ast[] values,
			Ast[] columns, Ast reference) {
		this.type = type;
		this.name = name;
		this.constraint = constraint;
		this.checkCondition = checkCondition;
		this.values = values;
		this.columns = columns;
		this.reference = reference;
	}
	public IAst getCheckCondition() {
		return checkCondition;
	}
	public IAst[] getColumns() {
		return columns;
	}
	public IAst getConstraint() {
		return constraint;
	}
	public IAst getName() {
		return name;
	}
	public IAst getReference() {
		return reference;
	}
	public int getType() {
		return type;
	}
	public IAst[] getValues() {
		return values;
	}
	
	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(name, visitor);
			acceptSingle(constraint, visitor);
			acceptSingle(checkCondition, visitor);
			acceptArray(values, visitor);
			acceptArray(columns, visitor);
			acceptSingle(reference, visitor);
		}
		visitor.endVisit(this);
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		if (name != null) {
			sb.append("constraint ");
			sb.append(name);
			// Puts a space between the name and the keyword only when one of the four keyword bits
			// in 0xF00 is set; the constraint and check branches below add their own leading
			// space.
			if ((type & 0xF00) > 0) {
				sb.append(' ');
			}
		}
		// Bits are tested from 0x100 upward and the first match wins, so only one keyword prints;
		// name pk, type 0x400 and columns a and b give constraint pk primary key (a, b).
		if ((type & 0x100) > 0) {
			sb.append("not null");
		} else if ((type & 0x200) > 0) {
			sb.append("unique");
		} else if ((type & 0x400) > 0) {
			sb.append("primary key");
		} else if ((type & 0x800) > 0) {
			sb.append("foreign key");
		} else if (constraint != null) {
			sb.append(' ');
			sb.append(constraint);
		} else if (checkCondition != null) {
			sb.append(' ');
			sb.append("check (");
			sb.append(checkCondition);
			sb.append(')');
		}
		if (columns != null) {
			sb.append(" (");
			appendArray(sb, columns, ", ", indent);
			sb.append(')');
		}
		if (reference != null) {
			sb.append(" references ");
			sb.append(reference);
		}
		if (values != null) {
			sb.append(" (");
			appendArray(sb, values, ", ", indent);
			sb.append(')');
		}
		return sb;
	}
	
	int type;
	Ast name;
	Ast constraint;
	Ast checkCondition;
	Ast[] values;
	Ast[] columns;
	Ast reference;

}
