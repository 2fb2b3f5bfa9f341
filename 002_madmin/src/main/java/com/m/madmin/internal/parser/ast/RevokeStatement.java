/*
 * Revoke form of a privilege statement. Printing yields revoke, then the comma-separated right
 * names, then on and the grantee; rights 0x22 give "revoke delete, select on " followed by the
 * grantee.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IRevokeStatement;

public class RevokeStatement extends PrivilegeStatement implements IRevokeStatement {
    public RevokeStatement(int privilege, Ast grantee) {
        super(privilege, grantee);
    }

    public void accept(AstVisitor v) {
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        buff.append("revoke ").append(getRightString(privilege)).append(" on ").append(grantee);
        return buff;
    }
}
