/*
 * Base for privilege statements that hold a bit mask of rights and a grantee node. Subclasses
 * render the mask with getRightString, which tests the low 16 bits one at a time and joins the
 * names of the set bits with commas.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IPrivilegeStatement;

public abstract class PrivilegeStatement extends Expression implements IPrivilegeStatement {
    public int privilege;

    public Ast grantee;

    public PrivilegeStatement(int privilege, Ast grantee) {
        this.privilege = privilege;
        this.grantee = grantee;
    }

    public IAst getGrantee() {
        return grantee;
    }

    public int getPrivilege() {
        return privilege;
    }

    protected String getRightString(int rights) {
        StringBuffer buff = new StringBuffer();
        int idx;
        String right;
        // Each pass isolates one bit. With rights 0x22 the loop finds 2 (delete) and 32 (select),
        // and returns "delete, select".
        for (int i = 0; i < 16; i++) {
            idx = rights & (1 << i);
            right = getRightStringPositioned(idx);
            // Null means the bit is clear or has no name here, so nothing is appended and no comma
            // is added.
            if (right != null) {
                if (buff.length() > 0) {
                    buff.append(", ");
                }
                buff.append(right);
            }
        }
        return buff.toString();
    }

    /**
     * Maps one single-bit value to its keyword; bit values above 128 have no entry and yield null.
     */
    protected String getRightStringPositioned(int right) {
        String sr = null;
        switch (right) {
            case 1:
                sr = "alter";
                break;
            case 2:
                sr = "delete";
                break;
            case 4:
                sr = "index";
                break;
            case 8:
                sr = "insert";
                break;
            case 16:
                sr = "references";
                break;
            case 32:
                sr = "select";
                break;
            case 64:
                sr = "update";
                break;
            case 128:
                sr = "usage";
                break;
            case 255:
                sr = "all";
                break;
        }
        return sr;
    }
}
