/*
 * Pairs a character literal with an integer type code. Printing emits only the literal, and accept
 * makes no visitor calls, so the node is invisible to visitors.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.ICharLiteral;
import com.m.madmin.parser.ast.IStateValue;

public class StateValue extends Ast implements IStateValue {
    public CharLiteral literal;

    public int type;

    public StateValue(CharLiteral literal, int type) {
        this.literal = literal;
        this.type = type;
    }

    public ICharLiteral getLiteral() {
        return literal;
    }

    public int getType() {
        return type;
    }

    public void accept(AstVisitor v) {
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append(literal);
        return buff;
    }
}
