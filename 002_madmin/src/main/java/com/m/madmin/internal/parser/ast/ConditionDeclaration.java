/*
 * Models a condition declaration that pairs a name node with a state value; its string form
 * appends the name and then the state value's own text, with no separator between them.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IConditionDeclaration;

public class ConditionDeclaration extends Expression implements IConditionDeclaration {

  public ConditionDeclaration(Ast name, StateValue stateValue) {
    this.name = name;
    this.stateValue = stateValue;
  }

  public IAst getName() {
    return name;
  }

  public void accept(AstVisitor visitor) {
  }

  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append(name);
    sb.append(stateValue);
    return sb;
  }
  
  public Ast name;
  public StateValue stateValue;

}
