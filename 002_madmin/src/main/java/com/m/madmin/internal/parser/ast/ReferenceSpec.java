/*
 * Describes a references clause: a target table, an optional column list and option flags packed
 * into type. Printing renders the flags as keywords around the table and columns.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IReferenceSpec;

public class ReferenceSpec extends Expression implements IReferenceSpec {
    int type;

    Ast table;

    Ast[] columns;

    public ReferenceSpec(int type, Ast table, Ast[] columns) {
        this.type = type;
        this.table = table;
        this.columns = columns;
    }

    public IAst[] getColumns() {
        return columns;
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
            acceptArray(columns, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append("references ");
        // Bit 1 adds pendant before the table name.
        if ((type & 1) > 0) {
            buff.append("pendant ");
        }
        buff.append(table);
        if (columns != null) {
            buff.append('(');
            appendArray(buff, columns, ", ", indent);
            buff.append(')');
        }
        // Bit 4 selects match partial and bit 8 alone gives match full; bit 4 wins when both are
        // set.
        if ((type & 4) > 0 || (type & 8) > 0) {
            buff.append(" match ").append((type & 4) > 0 ? "partial" : "full");
        }
        // Mask 0x30 covers bits 0x10 and 0x20. Bit 0x10 chooses update, otherwise delete. The
        // action comes from the first set bit among 0x40, 0x80, 0x100 and 0x200; for example,
        // 0x210 gives " on update cascade".
        if ((type & 0x30) > 0) {
            buff.append(" on ").append((type & 0x10) > 0 ? "update " : "delete ").append(
                    (type & 0x40) > 0 ? "no action" : (type & 0x80) > 0 ? "set default" : (type & 0x100) > 0 ? "set null" : (type & 0x200) > 0 ? "cascade" : "");
        }
        return buff;
    }
}
