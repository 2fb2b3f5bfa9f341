/*
 * Provides two constraint lookups over ALL_CONSTRAINTS and ALL_CONS_COLUMNS, each bound with the
 * constraint owner and then the constraint name. SQL_CONSTRAINT_INFO returns one labelled row of
 * properties. SQL_CONSTRAINT_COLUMNS returns the constraint's columns, each paired with the column
 * at the same position in the referenced constraint when there is one.
 */
package com.m.madmin.core.queries.tibero.tb2;

/**
 * The column query outer-joins the referenced columns on the raw stored position, so a constraint
 * with no R_CONSTRAINT_NAME still yields its own columns, with null R_ fields. Both positions are
 * then shifted up by one, so a stored 0 becomes 1 and a null stays null.
 */
public class ConstraintQueriesTB2 {
  /**
   * Get Constraint 상세 (constraint_owner = ?; constraint_name = ?)
   */
  public static final String SQL_CONSTRAINT_INFO =
      " select CONSTRAINT_OWNER AS \"Constraint Owner\"," +
      "  CONSTRAINT_NAME AS \"Constraint Name\","                 + 
      "  CONSTRAINT_TYPE AS \"Type\","            + 
      "  TABLE_OWNER AS \"Table Owner\","                         + 
      "  TABLE_NAME AS \"Table Name\","                           + 
      "  SEARCH_CONDITION AS \"Check Condition\"," + 
      "  R_CONSTRAINT_OWNER AS \"Ref Owner\"," + 
      "  R_CONSTRAINT_NAME AS \"Ref Name\"," + 
      "  DELETE_RULE AS \"Delete Rule\"" +
      " from ALL_CONSTRAINTS " +
      " where CONSTRAINT_OWNER = ? " +
      " and CONSTRAINT_NAME  = ? ";

  /**
   * Get Column of Constraint (constraint_owner = ?; constraint_name = ?)
   */
  public static final String SQL_CONSTRAINT_COLUMNS =
      " select B.COLUMN_NAME,"                                 + 
      "  decode(B.POSITION, null, B.POSITION, B.POSITION+1) POSITION,"  + 
      "  C.COLUMN_NAME R_COLUMN_NAME,"                         + 
      "  decode(C.POSITION, null, C.POSITION, C.POSITION+1) R_POSITION,"  + 
      "  C.TABLE_OWNER R_TABLE_OWNER,"                          + 
      "  C.TABLE_NAME R_TABLE_NAME "                           +
      " from ALL_CONS_COLUMNS C," +
      " ALL_CONS_COLUMNS B," +
      "  ALL_CONSTRAINTS A " +
      " where A.CONSTRAINT_OWNER   = ? " +
      " and A.CONSTRAINT_NAME    = ? " +
      " and A.CONSTRAINT_OWNER   = B.CONSTRAINT_OWNER " +
      " and A.CONSTRAINT_NAME    = B.CONSTRAINT_NAME " +
      " and A.R_CONSTRAINT_OWNER = C.CONSTRAINT_OWNER(+) " +
      " and A.R_CONSTRAINT_NAME  = C.CONSTRAINT_NAME(+) " +
      " and B.POSITION           = C.POSITION(+) ";  
}
