/*
 * Holds the sort specifications of an order by clause in the expressions array inherited from
 * ExpressionList. It visits each entry and prints the list after the keyword order by.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IOrderByClause;

public class OrderByClause extends ExpressionList implements IOrderByClause {
    public OrderByClause(Ast[] sortSpecList) {
        super(sortSpecList);
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptArray(expressions, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append("order by ");
        super.appendStringRepresentation(buff, indent);
        return buff;
    }
}
