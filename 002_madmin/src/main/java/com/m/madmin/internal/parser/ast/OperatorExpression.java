/*
 * Represents an operator applied to one operand (prefix form) or two operands (infix form) in the
 * syntax tree. makeType turns a parser token number into an operator code, and operatorString
 * turns that code back into text when appendStringRepresentation prints the node. The type field
 * records prefix or infix form and is set only through the two public constructors. Visiting walks
 * the left operand and then the right one.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IOperatorExpression;

public class OperatorExpression extends Expression implements IOperatorExpression {
    /**
     * 1 means prefix with one operand and 2 means infix with two. With any other value,
     * appendStringRepresentation prints nothing but the optional parentheses.
     */
    int type;

    Ast leftOperand;

    Ast rightOperand;

    /**
     * Operator code in the range 1 to 17 that operatorString understands; for example, 6 prints as
     * =.
     */
    int operator;

    // Maps a parser token to the operator code used by operatorString
    public static int makeType(int oper) {
        // -1 is the result for any token not listed below. operatorString has no case for it, so
        // such an operator prints as NOT DEFINED.
        int tp = -1;
        // For example, makeType(178) yields 1, which operatorString renders as is, and makeType(8)
        // yields 15, which renders as +.
        switch (oper) {
            case 8:
                tp = 15;
                break;
            case 9:
                tp = 16;
                break;
            case 13:
                tp = 2;
                break;
            case 43:
                tp = 11;
                break;
            case 63:
                tp = 14;
                break;
            case 108:
                tp = 17;
                break;
            case 153:
                tp = 7;
                break;
            case 175:
                tp = 4;
                break;
            case 178:
                tp = 1;
                break;
            case 180:
                tp = 12;
                break;
            case 256:
                tp = 3;
                break;
            case 269:
                tp = 13;
                break;
            case 283:
                tp = 6;
                break;
            case 284:
                tp = 8;
                break;
            case 312:
                tp = 5;
                break;
            case 314:
                tp = 9;
                break;
            case 315:
                tp = 10;
                break;
        }
        return tp;
    }

    public OperatorExpression(Ast leftOperand, int operator, Ast rightOperand) {
        // Infix form: type becomes 2, so the node prints as left, operator, right separated by
        // spaces.
        this(2, leftOperand, operator, rightOperand);
    }

    public OperatorExpression(int operator, Ast operand) {
        // Prefix form: the single operand goes into leftOperand and rightOperand stays null, so
        // getRightOperand returns null for these nodes.
        this(1, operand, operator, null);
    }

    private OperatorExpression(int type, Ast leftOperand, int operator, Ast rightOperand) {
        this.type = type;
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
        this.operator = operator;
    }

    public IAst getLeftOperand() {
        return leftOperand;
    }

    public IAst getRightOperand() {
        return rightOperand;
    }

    public int getOperator() {
        return operator;
    }

    public int getType() {
        return type;
    }

    public void accept(AstVisitor v) {
        // The operands are visited left then right only when visit returns true; endVisit runs in
        // either case.
        if (v.visit(this)) {
            acceptSingle(leftOperand, v);
            acceptSingle(rightOperand, v);
        }
        v.endVisit(this);
    }

    public String operatorString(int oper) {
        // Fallback for any code outside 1 to 17, including the -1 that makeType returns for
        // unlisted tokens.
        String str = "NOT DEFINED";
        switch (oper) {
            case 1:
                str = "is";
                break;
            case 2:
                str = "not";
                break;
            case 3:
                str = "or";
                break;
            case 4:
                str = "and";
                break;
            case 5:
                str = "<>";
                break;
            case 6:
                str = "=";
                break;
            case 7:
                str = "<";
                break;
            case 8:
                str = ">";
                break;
            case 9:
                str = "<=";
                break;
            case 10:
                str = ">=";
                break;
            case 11:
                str = "||";
                break;
            case 12:
                str = "like";
                break;
            case 13:
                str = "in";
                break;
            case 14:
                str = "*";
                break;
            case 15:
                str = "+";
                break;
            case 16:
                str = "-";
                break;
            case 17:
                str = "/";
                break;
        }
        return str;
    }

    public StringBuffer appendStringRepresentation(StringBuffer buff, int indent) {
        // When the inherited subExpression flag is set, the whole text is wrapped in parentheses;
        // the matching close comes after the switch.
        if (subExpression) {
            buff.append('(');
        }
        // Type 1 prints the operator then the operand, so operator 2 gives "not x". Type 2 gives
        // "a = b" for operator 6. Operands go through StringBuffer.append(Object), so a null
        // operand prints as null.
        switch (type) {
            case 1:
                buff.append(operatorString(operator)).append(' ').append(leftOperand);
                break;
            case 2:
                buff.append(leftOperand).append(' ').append(operatorString(operator)).append(' ').append(rightOperand);
                break;
            default:
                break;
        }
        if (subExpression) {
            buff.append(')');
        }
        return buff;
    }
}
