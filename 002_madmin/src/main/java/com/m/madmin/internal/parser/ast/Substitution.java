/*
 * Named substitution slot whose value is assigned after construction through setValue. The
 * two-argument constructor also records an SQL type and sets sqlTypeSpecified. isTypeSpecified
 * therefore tells whether getSQLType returns a supplied type or the default 0.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ISubstitution;
import com.m.madmin.parser.ast.AstVisitor;

public class Substitution extends Ast implements ISubstitution {
    private String name;

    private boolean sqlTypeSpecified;

    private int sqlType;

    private Object value;

    public Substitution(String name) {
        this.name = name;
    }

    public Substitution(String name, int sqlType) {
        this(name);
        this.sqlType = sqlType;
        this.sqlTypeSpecified = true;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
        }
        v.endVisit(this);
    }

    public String getName() {
        return name;
    }

    public int getSQLType() {
        return sqlType;
    }

    public boolean isTypeSpecified() {
        return sqlTypeSpecified;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        // Prints name=value; before setValue is called the value part reads null.
        buff.append(name).append('=').append(value);
        return buff;
    }
}
