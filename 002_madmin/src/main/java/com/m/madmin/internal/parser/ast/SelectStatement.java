/*
 * Top-level select: a query expression with an optional order by clause. The one-argument
 * constructor leaves the clause null. Printing appends the clause after a space only when it is
 * present. Visiting passes the query first and the clause second to acceptSingle.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IOrderByClause;
import com.m.madmin.parser.ast.ISelectStatement;

public class SelectStatement extends Expression implements ISelectStatement {
    public Ast queryExp;

    public OrderByClause orderByClause;

    public SelectStatement(Ast queryExp) {
        this.queryExp = queryExp;
    }

    public SelectStatement(Ast queryExp, OrderByClause orderByClause) {
        this(queryExp);
        this.orderByClause = orderByClause;
    }

    public IOrderByClause getOrderByClause() {
        return orderByClause;
    }

    public IAst getQueryExpression() {
        return queryExp;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(queryExp, v);
            acceptSingle(orderByClause, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append(queryExp);
        if (orderByClause != null) {
            buff.append(' ').append(orderByClause);
        }
        return buff;
    }
}
