/*
 * Joins two query terms with a set operator encoded as bit flags in type. An optional column list,
 * held in the inherited expressions array, can follow the operator. Printing places the left term,
 * the operator keywords, the list in by parentheses and then the right term.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IQueryExpressionList;

public class QueryExpList extends ExpressionList implements IQueryExpressionList {
    public Ast leftTerm;

    public Ast rightTerm;

    int type;

    public QueryExpList(Ast leftTerm, Ast rightTerm, int type, Ast[] columnRefs) {
        super(columnRefs);
        this.leftTerm = leftTerm;
        this.rightTerm = rightTerm;
        this.type = type;
    }

    public IAst getLeftTerm() {
        return leftTerm;
    }

    public IAst getRightTerm() {
        return rightTerm;
    }

    public int getType() {
        return type;
    }

    public void accept(AstVisitor v) {
        super.accept(v);
        if (v.visit(this)) {
            acceptSingle(leftTerm, v);
            acceptSingle(rightTerm, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append(leftTerm);
        // Flag bits: 1 union, 2 except, 8 all, 0x10 corresponding. For example, type 9 appends "
        // union " and then "all " after the left term.
        if ((type & 1) > 0) {
            buff.append(" union ");
        }
        if ((type & 2) > 0) {
            buff.append(" except ");
        }
        if ((type & 8) > 0) {
            buff.append("all ");
        }
        if ((type & 0x10) > 0) {
            buff.append("corresponding ");
        }
        // The column list is bracketed as "by ( ... ) " only when expressions is non-null.
        if (expressions != null) {
            buff.append("by (");
        }
        super.appendStringRepresentation(buff, indent);
        if (expressions != null) {
            buff.append(") ");
        }
        buff.append(rightTerm);
        return buff;
    }
}
