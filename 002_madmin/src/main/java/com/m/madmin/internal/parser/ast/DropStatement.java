/*
 * Models a drop statement whose object kind and drop behaviour are packed into one int type, and
 * prints it back as drop, the kind, the object name and any cascade or restrict keyword.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IDropStatement;

public class DropStatement extends Statement implements IDropStatement {

  public DropStatement(int type, Ast object) {
    this.type = type;
    this.object = object;
  }

  public IAst getObject() {
    return object;
  }
  public int getType() {
    return type;
  }
  
  public void accept(AstVisitor visitor) {
    if (visitor.visit(this)) {
      acceptSingle(object, visitor);
    }
    visitor.endVisit(this);
  }

  /**
   * Type 0x12 has low bits 2 and flag 0x10, so dropping T prints drop table T cascade; a low
   * nibble outside 1 to 5 prints UNKNOWN as the kind.
   */
  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append("drop ");
    sb.append(getTypeString());
    sb.append(' ');
    sb.append(object);
    // bit flags for the drop behaviour
    if ((type & 0x10) > 0) {
      sb.append(" cascade");
    }
    if ((type & 0x20) > 0) {
      sb.append(" restrict");
    }
    return sb;
  }
  
  // the low four bits hold the kind of object to drop
  private String getTypeString() {
    switch (type & 0xF) {
      case 2: return "table";
      case 3: return "view";
      case 4: return "domain";
      case 1: return "schema";
      case 5: return "index";
   }
    return "UNKNOWN";
  }
  
  public int type;
  public Ast object;
}
