/*
 * Models a begin ... end block, optionally atomic and labelled, that holds arrays of variable
 * declarations, cursors, handlers and inner statements. Visiting goes label, variables, cursors,
 * handlers and then statements, while printing lists handlers before cursors.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ICompoundStatement;

public class CompoundStatement extends LabeledStatement implements ICompoundStatement {

  public CompoundStatement(Ast label, boolean atomic, Ast[] variables, Ast[] cursors, Ast[] handlers, Ast[] statements) {
    super(label);
    this.atomic = atomic;
    this.variables = variables;
    this.cursors = cursors;
    this.handlers = handlers;
    this.statements = statements;
  }

  public boolean isAtomic() {
    return atomic;
  }
  public IAst[] getVariables() {
    return variables;
  }
  public IAst[] getCursors() {
    return cursors;
  }
  public IAst[] getHandlers() {
    return handlers;
  }
  public IAst[] getStatements() {
    return statements;
  }

  /**
   * acceptArray skips a null array but calls accept on each element, so the arrays passed in must
   * not contain null entries.
   */
  public void accept(AstVisitor visitor) {
    if (visitor.visit(this)) {
      acceptSingle(label, visitor);
      acceptArray(variables, visitor);
      acceptArray(cursors, visitor);
      acceptArray(handlers, visitor);
      acceptArray(statements, visitor);
    }
    visitor.endVisit(this);
  }

  /**
   * Children print at indent + 2 because appendArray puts that many spaces before each Ast
   * element; at indent 0 each child starts with two spaces and end sits at column 0, and a nested
   * block's children get four.
   */
  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    appendLabel(sb, indent);
    sb.append(atomic ? "begin atomic\n" : "begin\n");
    appendArray(sb, variables, "\n", indent + 2);
    appendArray(sb, handlers, "\n", indent + 2);
    appendArray(sb, cursors, "\n", indent + 2);
    appendArray(sb, statements, "\n", indent + 2);
    sb.append('\n');
    appendIndent(sb, indent).append("end");
    appendEndLabel(sb, indent);
    return sb;
  }
  
  public boolean atomic;
  public Ast[] variables;
  public Ast[] cursors;
  public Ast[] handlers;
  public Ast[] statements;
}
