/*
 * Models a cursor declaration: a name, a query expression, an optional order by clause, the
 * columns listed for update, and an int type built from the flag constants. Visitors see the name,
 * query, order by clause and update columns in that order, and null single children are skipped.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ICursorDeclaration;
import com.m.madmin.parser.ast.IExpression;
import com.m.madmin.parser.ast.IOrderByClause;

public class CursorDeclaration extends Expression implements ICursorDeclaration {

  /**
   * Each flag is a distinct power of two from 1 to 512, so several fit in the one type int: SCROLL
   * | WITH_HOLD is 8 + 32 = 40, and a test such as (type & SCROLL) != 0 reads one back.
   */
  public static final int ASENSITIVE = 4;
  public static final int INSENSITIVE = 2;
  public static final int SENSITIVE = 1;
  public static final int SCROLL = 8;
  public static final int NO_SCROLL = 16;
  public static final int WITH_HOLD = 32;
  public static final int WITHOUT_HOLD = 64;
  public static final int WITH_RETURN = 128;
  public static final int WITHOUT_RETURN = 256;
  public static final int UPDATE_READONLY = 512;
  
  public CursorDeclaration(Ast name, int type, Expression queryExpression, OrderByClause orderByClause, Ast[] updateColumns) {
    this.name = name;
    this.type = type;
    this.queryExpression = queryExpression;
    this.orderByClause = orderByClause;
    this.updateColumns = updateColumns;
  }
  
  public IAst getName() {
    return name;
  }
  public int getType() {
    return type;
  }
  public IExpression getQueryExpression() {
    return queryExpression;
  }
  public IOrderByClause getOrderByClause() {
    return orderByClause;
  }
  public IAst[] getUpdateColumns() {
    return updateColumns;
  }
  public void accept(AstVisitor visitor) {
    if (visitor.visit(this)) {
      acceptSingle(name, visitor);
      acceptSingle(queryExpression, visitor);
      acceptSingle(orderByClause, visitor);
      acceptArray(updateColumns, visitor);
    }
    visitor.endVisit(this);
  }

  public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
    sb.append("TODO");
    return sb;
  }

  public Ast name;
  public int type;
  public Expression queryExpression;
  public OrderByClause orderByClause;
  public Ast[] updateColumns;

}
