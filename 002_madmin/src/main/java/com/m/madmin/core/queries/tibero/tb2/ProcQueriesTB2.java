package com.m.madmin.core.queries.tibero.tb2;

/**
 * ALL_SOURCE holds one row per source line, so ordering by line rebuilds the text. The package
 * query binds two type values and orders by type, then line, which keeps each part's lines
 * together.
 */
public class ProcQueriesTB2 {
  /**
   * Get Procedure, Function source code, Type (owner = ?; name = ?; type = ?)
   * tible source 구조는 아래와 같음
   * TEXT
   * "PROCDURE test(a in number) IS"
   * "  id  NUMBER"
   * "BEGIN"
   * "  insert ....;"
   * "  insert .... ;"
   * "END test; "
   */
  public static final String SQL_SOURCE_CODE =
      " select TEXT " +
      " from ALL_SOURCE " +
      " where OWNER  = ? " +
      " and NAME   = ? " +
      " and TYPE   = ? " +
      " order by line ";
  
  /**
   * Get Type, Type Body, Package source code, Type (owner = ?; name = ?; type = ?; type = ?)
   * tible source 구조는 아래와 같음
   * TEXT
   * "PROCDURE test(a in number) IS"
   * "  id  NUMBER"
   * "BEGIN"
   * "  insert ....;"
   * "  insert .... ;"
   * "END test; "
   */
  public static final String SQL_SOURCE_CODE_PACKAGE =
      " select TEXT " +
      " from ALL_SOURCE " +
      " where OWNER  = ? " +
      " and NAME   = ? " +
      " and TYPE   in(?,?) " +
      " order by type, line ";
}
