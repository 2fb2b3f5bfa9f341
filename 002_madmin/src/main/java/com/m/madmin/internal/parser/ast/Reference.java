/*
 * Leaf node holding a plain name string. It has no children, so accept calls visit and endVisit
 * without checking the result, and printing appends the name as is.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IReference;

public class Reference extends Expression implements IReference {
    public String name;

    public Reference(String name) {
        this.name = name;
    }

    public void accept(AstVisitor v) {
        v.visit(this);
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append(name);
        return buff;
    }
}
