/*
 * Holds the SQL text that a session manager runs against a Tibero cluster, as public static string
 * constants that callers hand to JDBC statements and bind by position. Most list queries read the
 * cluster-wide views keyed by inst_id, so their rows can come from several instances. Follow-up
 * lookups, such as SQL text or open cursors, therefore need the instance id together with the
 * session or statement id. SQL_INST_ID finds the inst_id of the node the connection is on by
 * joining the local v$instance to gv$instance on instance_number. Two constants are only prefixes:
 * the kill statement and the begin block of the trace call must be completed by the caller before
 * execution.
 */
package com.m.madmin.core.queries.tibero.tac;

/**
 * Placeholders are bound in the order of the where clause: SQL_TEXT_DETAIL and SQL_OPEN_CURSOR
 * take the instance id first and then sql_id or sid, and SQL_TRACE_INFO takes sess_id and then
 * serial_no. nvl(sql_id, prev_sql_id) falls back to the previous statement when a session has no
 * current one. The lock list keeps only lmode above 1 and maps it through DECODE, so 6 shows
 * 'Exclusive' and an unlisted 7 shows '7'. Its outer join to dba_objects keeps locks whose id1
 * matches no object. SQL_TEXT_DETAIL returns pieces ordered by piece, so concatenating them in row
 * order rebuilds the statement.
 */
public class SessionManagerQueriesTac {
  /**
   * Get Current Instance ID
   */
  public static final String SQL_INST_ID =
      "select gvi.inst_id from v$instance vi, gv$instance gvi where vi.instance_number = gvi.instance_number";
  
  /**
   * kill selected session
   */
  public static final String SQL_KILL_SESSION = "alter system kill session ";

  /**
   * Get session list
   */
  public static final String SQL_SESSION_LIST = 
      " select  s.inst_id,"                                    +
      "  i.instance_name,"                                     + 
      "  s.sid,"                                               + 
      "  s.serial#,"                                           + 
      "  s.username,"                                          + 
      "  s.status,"                                            + 
      "  s.user#,"                                             + 
      "  s.schema#,"                                           + 
      "  s.schemaname,"                                        + 
      "  s.type,"                                              + 
      "  s.logon_time,"                                        + 
      "  s.ipaddr,"                                            + 
      "  nvl(s.sql_id, s.prev_sql_id) sql_id,"                 + 
      "  s.sql_trace"                                          +
      " from GV$SESSION s, GV$INSTANCE i" +
      " where s.inst_id = i.inst_id";
  
  /**
   * Get Current Session Information (sess_id = ?)
   */
  public static final String SQL_CURRENT_SESSION_INFO =
      " select sess_id,"                                       +
      "  serial_no,"                                           + 
      "  user_name,"                                           + 
      "  status,"                                              + 
      "  user_id,"                                             + 
      "  schema_id,"                                           + 
      "  schema_name,"                                         + 
      "  type,"                                                + 
      "  logon_time,"                                          + 
      "  ipaddr,"                                              + 
      "  nvl(sql_id, prev_sql_id) sql_id,"                     +
      "  sql_trace"                                            +
      " from VT_SESSION " +
      " where sess_id = ? ";
  
  /**
   * Get lock list
   * (Currently not using DPV_WLOCK)
   */
  public static final String SQL_LOCK_LIST =
      " select s.user_name,"                                   +
      "  s.sess_id,"                                           + 
      "  s.serial_no,"                                         + 
      "  s.status,"                                            + 
      "  s.type,"                                              + 
      "  s.logon_time,"                                        + 
      "  s.vtr_tid," +
      "  l.type wlock_type,"                                   + // lock type
      "  DECODE (l.lmode,"                                     + // lock mode held
      "  0, 'None',"                                           + 
      "  1, 'Null',"                                           + 
      "  2, 'Row-S (SS)',"                                     + 
      "  3, 'Row-X (SX)',"                                     + 
      "  4, 'Share',"                                          + 
      "  5, 'S/Row-X (SSX)',"                                  + 
      "  6, 'Exclusive',"                                      + 
      "  TO_CHAR (l.lmode)) mode_held,"                        + 
      "  l.status,"                                            + 
      "  o.owner||'.'||o.object_name,"                                              + // object
      "  l.id1,"                                               +
      "  l.id2,"                                               +
      "  nvl(s.sql_id, s.prev_sql_id) sql_id," +
      "  s.inst_id INST_ID " +
      " from gvt_wlock l," +
      "  gvt_session s," +
      "  dba_objects o " +
      " where l.lmode > 1 " +
      " and l.inst_id = s.inst_id " +
      " and l.thr_id = s.vtr_tid " +
      " and l.id1    = o.object_id(+) ";
  
  /**
   * Get Blocking lock details
   * (Currently not using DPV_DEADLOCK_GRAPH)
   */
  public static final String SQL_BLOCKING_LOCK =
      " select bs.user_name,"                                  +
      "  ws.user_name,"                                        + 
      "  bs.sess_id,"                                          + 
      "  ws.sess_id,"                                          +
      "  wk.type,"                                             + //lock type
      "  hk.lmode hmode,"                                      + //lock mode held
      "  wk.lmode rmode,"                                      + //lock mode requested
      "  nvl(bs.sql_id, bs.prev_sql_id) sql_id,"               + 
      "  bs.inst_id INST_ID,"                                  + 
      "  ws.inst_id WT_INST_ID "                               +
      " from gvt_wlock hk,"                                    +
      "  gvt_session bs," +
      "  gvt_wlock wk,"                                        + 
      "  gvt_session ws "                                      + 
      " where wk.status = 'WAITER' "                           + 
      " and hk.status = 'OWNER' "                              + 
      " and hk.lmode > 1 and wk.type = hk.type "               +
      " and wk.id1  = hk.id1 "                                 + 
      " and wk.id2  = hk.id2 "                                 +
      " and wk.thr_id  = ws.vtr_tid "                          + 
      " and hk.thr_id  = bs.vtr_tid "                          + 
      " and wk.inst_id  = ws.inst_id "                         + 
      " and hk.inst_id  = bs.inst_id "                         + 
      " order by 1 ";
   
  /**
   * Get Session Information
   */
  public static final String SQL_SESSION_INFO =
      " select dflt_isl_level as \"Default Isolation Level\"," +
      "  tx_isl_level as \"Transaction Isolation Level\","     + 
      "  cursor_count_total as \"Total Cursor Count\","        + 
      "  sess_nls_date_format as \"NLS Date Format\","         + 
      "  sess_nls_time_format as \"NLS Time Format\","         + 
      "  sess_nls_timestamp_format as \"Timestamp Format\" "   +
      " from DPV_SESSION " +      
      " where sess_id = ? ";
  
  /**
   * Get Session Text 상세 (inst_id = ?; sql_id = ?)
   */
  public static final String SQL_TEXT_DETAIL =
      "select" +
      "  sql_text," +
      "  command_type " +
      " from sys._gvt_sqltext_with_newlines " +
      " where inst_id = ? and sql_id = ? " +
      " order by piece ";
  
  /**
   * Get Open cursor list (inst_id = ?; sid = ?)
   */
  public static final String SQL_OPEN_CURSOR =
      " select SQL_TEXT " +
      " from GV$OPEN_CURSOR " +
      " where INST_ID=? and SID = ? ";
  
  /**
   * Get trace info (sess_id = ?; serial_no = ?)
   */
  public static final String SQL_TRACE_INFO =
      " select SQL_TRACE  " +
      " from VT_SESSION " +
      " where SESS_ID = ? " +
      "    and SERIAL_NO = ? ";
  
  /**
   * Trace On/Off
   */
  public static final String SQL_TRACE_ON_OFF =
      " begin SYS.dbms_system.set_sql_trace_in_session";
}
