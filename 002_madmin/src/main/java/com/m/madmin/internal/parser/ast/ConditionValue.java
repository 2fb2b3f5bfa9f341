/*
 * Models a condition value made of a state value, a condition name node and an int type code, and
 * prints the state value followed directly by the condition name.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IConditionValue;

public class ConditionValue extends Ast implements IConditionValue {

  public ConditionValue(StateValue stateValue, Ast conditionName, int type) {
    this.stateValue = stateValue;
    this.conditionName = conditionName;
    this.type = type;
  }

  public void accept(AstVisitor visitor) {
  }

  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append(stateValue);
    sb.append(conditionName);
    return sb;
  }
  
  public StateValue stateValue;
  public Ast conditionName;
  public int type;
}
