/*
 * Names an object by up to three parts: catalog, schema and table. The shorter constructors leave
 * the leading parts null. Printing joins the non-null parts with dots, so the two-part form yields
 * schema.table. Visiting walks catalog, schema and table in that order.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IQualifiedName;

public class QualifiedName extends Expression implements IQualifiedName {
    public Ast catalogPart;

    public Ast schemaPart;

    public Ast tablePart;

    public QualifiedName(Ast tablePart) {
        this(null, null, tablePart);
    }

    public QualifiedName(Ast schemaPart, Ast tablePart) {
        this(null, schemaPart, tablePart);
    }

    public QualifiedName(Ast catalogPart, Ast schemaPart, Ast tablePart) {
        this.catalogPart = catalogPart;
        this.schemaPart = schemaPart;
        this.tablePart = tablePart;
    }

    public IAst getCatalogPart() {
        return catalogPart;
    }

    public IAst getSchemaPart() {
        return schemaPart;
    }

    public IAst getTablePart() {
        return tablePart;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(catalogPart, v);
            acceptSingle(schemaPart, v);
            acceptSingle(tablePart, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        // A null leading part is skipped together with its dot, so a one-part name has no leading
        // period. tablePart is always appended, and prints as null if missing.
        if (catalogPart != null) {
            buff.append(catalogPart).append('.');
        }
        if (schemaPart != null) {
            buff.append(schemaPart).append('.');
        }
        buff.append(tablePart);
        return buff;
    }
}
