/*
 * Wraps a single predicand expression together with an integer type code. Visiting descends into
 * the predicand only when visit returns true.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IPredicate;

public class Predicate extends Expression implements IPredicate {
    public int type;

    public Expression predicand;

    public Predicate(int type, Expression predicand) {
        this.type = type;
        this.predicand = predicand;
    }

    public int getType() {
        return type;
    }

    public Expression getPredicand() {
        return predicand;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(predicand, v);
        }
        v.endVisit(this);
    }

    /**
     * Same traversal as accept, reachable by subclasses under the protected name.
     */
    protected void doAccept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(predicand, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        // Only the predicand is printed; type does not change the text.
        buff.append(predicand);
        return buff;
    }
}
