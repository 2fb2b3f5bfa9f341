/*
 * Holds the parts of a schema definition: schema name, authorization, schema element and character
 * set nodes. Only the schema node is reached by accept; the other three are exposed through
 * getters and printing.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ISchemaDefinition;

public class SchemaDefinition extends Expression implements ISchemaDefinition {
    public Ast schema;

    public Ast authorization;

    public Ast schemaElement;

    public Ast characterSet;

    public SchemaDefinition(Ast schema, Ast authorization, Ast schemaElement, Ast characterSet) {
        this.schema = schema;
        this.authorization = authorization;
        this.schemaElement = schemaElement;
        this.characterSet = characterSet;
    }

    public IAst getAuthorization() {
        return authorization;
    }

    public IAst getSchemaElement() {
        return schemaElement;
    }

    public IAst getCharacterSet() {
        return characterSet;
    }

    public void accept(AstVisitor v) {
        if (v.visit(this)) {
            acceptSingle(schema, v);
        }
        v.endVisit(this);
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        // The four parts are appended back to back in the order schema, authorization, element,
        // character set, with no text added between them.
        buff.append(schema).append(authorization).append(schemaElement).append(characterSet);
        return buff;
    }
}
