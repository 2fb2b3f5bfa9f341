/*
 * Models a call statement with a qualified procedure name, an optional argument node and an
 * optional type name, which visitors walk in that order when visit returns true.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ICallStatement;
import com.m.madmin.parser.ast.IQualifiedName;

public class CallStatement extends Statement implements ICallStatement {

  public CallStatement(QualifiedName name, Ast argument, Ast typeName) {
    this.name = name;
    this.argument = argument;
    this.typeName = typeName;
  }

  public IQualifiedName getName() {
    return name;
  }
  public IAst getArgument() {
    return argument;
  }
  public IAst getTypeName() {
    return typeName;
  }

  public void accept(AstVisitor visitor) {
    if (visitor.visit(this)) {
      acceptSingle(name, visitor);
      acceptSingle(argument, visitor);
      acceptSingle(typeName, visitor);
    }
    visitor.endVisit(this);
  }

  /**
   * Both optional parts print inside the parentheses: name p, argument x and type int give call
   * p(x as int), and when neither is set the result is call p().
   */
  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append("call ");
    sb.append(name);
    sb.append('(');
    if (argument != null) {
      sb.append(argument);
    }
    if (typeName != null) {
      sb.append(" as ");
      sb.append(typeName);
    }
    sb.append(')'); 
    return sb;
  }
  
  public QualifiedName name;
  public Ast argument;
  public Ast typeName;
}
