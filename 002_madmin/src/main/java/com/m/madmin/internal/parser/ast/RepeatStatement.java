/*
 * Models a labeled repeat loop: a body of statements followed by an until condition. Visiting
 * walks the body before the condition. Printing lays the loop out over several lines using the
 * label and indent helpers inherited from LabeledStatement.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IRepeatStatement;

public class RepeatStatement extends LabeledStatement implements IRepeatStatement {
    public Ast[] statements;

    public Ast condition;

    public RepeatStatement(Ast label, Ast[] statements, Ast condition) {
        super(label);
        this.statements = statements;
        this.condition = condition;
    }

    public IAst[] getStatements() {
        return statements;
    }

    public IAst getCondition() {
        return condition;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptArray(statements, v);
            acceptSingle(condition, v);
        }
        v.endVisit(this);
    }

    protected StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        appendLabel(buff, indent).append("repeat").append('\n');
        // Body statements are separated by newlines and indented two more than the repeat line;
        // until and end repeat return to the outer indent.
        appendArray(buff, statements, "\n", indent + 2);
        buff.append('\n');
        appendIndent(buff, indent).append("until ").append(condition).append('\n');
        appendIndent(buff, indent).append("end repeat");
        appendEndLabel(buff, indent);
        return buff;
    }
}
