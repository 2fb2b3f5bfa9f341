/*
 * Represents a select query block: set quantifier, select list, optional into target list and the
 * table expression that follows. Printing emits select, the quantifier keyword, the list, the
 * targets and then the table expression. Visiting covers only the select list and table
 * expression.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ISelectClause;

public class SelectClause extends Expression implements ISelectClause {
    /**
     * 1 prints distinct and 2 prints all; any other value adds no keyword.
     */
    int setQuantifier;

    public Ast[] selectList;

    public Ast tableExp;

    /**
     * Null unless the four-argument constructor supplied it; only a non-null list adds the into
     * part when printing.
     */
    public Ast[] selectTargetList;

    public SelectClause(int setQuantifier, Ast[] selectList, Ast tableExp) {
        this.setQuantifier = setQuantifier;
        this.selectList = selectList;
        this.tableExp = tableExp;
    }

    public SelectClause(int setQuantifier, Ast[] selectList, Ast tableExp, Ast[] selectTargetList) {
        this(setQuantifier, selectList, tableExp);
        this.selectTargetList = selectTargetList;
    }

    public IAst[] getSelectList() {
        return selectList;
    }

    public int getSetQuantifier() {
        return setQuantifier;
    }

    public IAst getTableExpression() {
        return tableExp;
    }

    public IAst[] getSelectTargetList() {
        return selectTargetList;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptArray(selectList, v);
            acceptSingle(tableExp, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append("select ");
        switch (setQuantifier) {
            case 1:
                buff.append("distinct ");
                break;
            case 2:
                buff.append("all ");
                break;
            default:
                break;
        }
        appendArray(buff, selectList, ", ", indent);
        if (selectTargetList != null) {
            buff.append(" into ");
            appendArray(buff, selectTargetList, ", ", indent);
        }
        // A single space separates the lists from the table expression's text.
        buff.append(' ').append(tableExp);
        return buff;
    }
}
