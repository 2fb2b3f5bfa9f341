/*
 * Models an alter table statement as two child nodes, the table and the action applied to it,
 * which visitors walk in that order and which print back as one line of text.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAlterTableStatement;
import com.m.madmin.parser.ast.IAst;

public class AlterTableStatement extends Expression implements IAlterTableStatement {

  public AlterTableStatement(Ast table, Ast action) {
    this.table = table;
    this.action = action;
  }

  public IAst getTable() {
    return table;
  }

  public IAst getAction() {
    return action;
  }
  
  /**
   * Children are walked only when visit returns true, first the table and then the action, and
   * acceptSingle skips either one when it is null; endVisit runs in every case.
   */
  public void accept(AstVisitor visitor) {
    if (visitor.visit(this)) {
      acceptSingle(table, visitor);
      acceptSingle(action, visitor);
    }
    visitor.endVisit(this);
  }

  /**
   * Appending an Ast goes through its toString, which renders it at indent 0, so a table t and an
   * action printing as add c give alter table t add c; a null child prints as null.
   */
  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append("alter table ");
    sb.append(table);
    sb.append(' ');
    sb.append(action);
    return sb;
  }

  public Ast table, action;
}
