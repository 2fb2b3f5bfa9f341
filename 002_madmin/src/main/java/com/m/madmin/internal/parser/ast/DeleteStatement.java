/*
 * Models a delete statement as a target table and an optional where clause, which visitors walk in
 * that order and which print after the words delete from.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IDeleteStatement;

public class DeleteStatement extends Statement implements IDeleteStatement {


  public DeleteStatement(Ast table, Ast whereClause) {
    this.table = table;
    this.whereClause = whereClause;
  }

  public IAst getTable() {
    return table;
  }
  public IAst getWhereClause() {
    return whereClause;
  }

  /**
   * endVisit runs even when visit returns false and the children are skipped; a null where clause
   * is skipped both here and when printing.
   */
  public void accept(AstVisitor visitor) {
    if (visitor.visit(this)) {
      acceptSingle(table, visitor);
      acceptSingle(whereClause, visitor);
    }
    visitor.endVisit(this);
  }

  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append("delete from ");
    sb.append(table);
    if (whereClause != null) {
      sb.append(whereClause);
    }
    return sb;
  }
  
  public Ast table;
  public Ast whereClause;
}
