/*
 * One order by key with codes for ordering direction and null placement. Printing appends the key,
 * then asc for 1 or desc for 2, then the null placement words; other direction codes add no
 * keyword.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ISortSpecification;

public class SortSpecification extends Ast implements ISortSpecification {
    public Ast key;

    public int orderingType;

    public int nullOrdering;

    public SortSpecification(Ast key, int orderingType, int nullOrdering) {
        this.key = key;
        this.orderingType = orderingType;
        this.nullOrdering = nullOrdering;
    }

    public IAst getKey() {
        return key;
    }

    public int getOrderingType() {
        return orderingType;
    }

    public int getNullOrdering() {
        return nullOrdering;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(key, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append(key);
        switch (orderingType) {
            case 1:
                buff.append(' ').append("asc");
                break;
            case 2:
                buff.append(' ').append("desc");
                break;
            default:
                break;
        }
        // Any non-zero nullOrdering adds the word nulls, and 1 or 2 then add first or last. A key
        // printing as k with orderingType 2 and nullOrdering 2 gives "k desc nulls last".
        if (nullOrdering != 0)
            buff.append(' ').append("nulls");
        switch (nullOrdering) {
            case 1:
                buff.append(' ').append("first");
                break;
            case 2:
                buff.append(' ').append("last");
                break;
            default:
                break;
        }
        return buff;
    }
}
