/*
 * Represents a create table statement: a table name, its element list and option flags in type.
 * Printing adds global for bit 1 or local for bit 2, then the table and elements. Bits 4 or 8 add
 * an on commit delete rows or preserve rows suffix.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ITableDefinition;

public class TableDefinition extends Definition implements ITableDefinition {
    int type;

    Ast table;

    Ast[] elements;

    public TableDefinition(int type, Ast table, Ast[] elements) {
        this.type = type;
        this.table = table;
        this.elements = elements;
    }

    public IAst[] getElements() {
        return elements;
    }

    public IAst getTable() {
        return table;
    }

    public int getType() {
        return type;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(table, v);
            acceptArray(elements, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append("create ");
        // Bit 1 takes precedence, so global is printed when both 1 and 2 are set.
        if ((type & 1) > 0) {
            buff.append("global ");
        } else if ((type & 2) > 0) {
            buff.append("local ");
        }
        buff.append("table ").append(table).append(' ');
        appendArray(buff, elements, ", ", indent);
        if ((type & 4) > 0 || (type & 8) > 0) {
            buff.append(" on commit ");
            // As with the scope bits, 4 wins over 8 when both are set. For example, type 6 prints
            // "create local table" and ends with " on commit delete rows".
            if ((type & 4) > 0) {
                buff.append("delete ");
            } else if ((type & 8) > 0) {
                buff.append("preserve ");
            }
            buff.append("rows");
        }
        return buff;
    }
}
