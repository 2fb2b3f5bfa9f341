package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IJoin;

/**
 * The join part of a joined table. joinType is a combination of the IJoin flags.
 */
public class Join extends Expression implements IJoin {

	/**
	 * A cross join with the given table.
	 */
	public Join(Ast table) {
		this(CROSS_JOIN, table, null, null);
	}

	public Join(int joinType, Ast table, Ast[] columns, Ast condition) {
		this.joinType = joinType;
		this.table = table;
		this.columns = columns;
		this.condition = condition;
	}

	public IAst getTableRef() {
		return table;
	}

	public int getJoinType() {
		return joinType;
	}

	public IAst[] getColumnList() {
		return columns;
	}

	public IAst getJoinCondition() {
		return condition;
	}

	public void accept(AstVisitor visitor) {
		if (visitor.visit(this)) {
			acceptSingle(table, visitor);
			acceptArray(columns, visitor);
			acceptSingle(condition, visitor);
		}
		visitor.endVisit(this);
	}

	/**
	 * For example, type 0x14 with table t and condition c prints "left outer join t on c".
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		if (joinType == CROSS_JOIN) {
			sb.append("cross ");
		} else {
			if ((joinType & NATURAL) > 0) {
				sb.append("natural ");
			}
			if ((joinType & INNER_JOIN) > 0) {
				sb.append("inner ");
			} else if ((joinType & UNION) > 0) {
				sb.append("union ");
			} else {
				if ((joinType & LEFT_JOIN) > 0) {
					sb.append("left ");
				} else if ((joinType & RIGHT_JOIN) > 0) {
					sb.append("right ");
				} else if ((joinType & FULL_JOIN) > 0) {
					sb.append("full ");
				}
				if ((joinType & OUTER_JOIN) > 0) {
					sb.append("outer ");
				}
			}
		}
		sb.append("join ");
		sb.append(table);
		if (columns != null) {
			sb.append(" using (");
			appendArray(sb, columns, ", ", 0);
			sb.append(')');
		}
		if (condition != null) {
			sb.append(" on ");
			sb.append(condition);
		}
		return sb;
	}

	public int joinType;
	public Ast table;
	public Ast[] columns;
	public Ast condition;
}
