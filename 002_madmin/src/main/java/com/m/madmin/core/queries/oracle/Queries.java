/*
 * Holds shared Oracle SQL text for data browsing, object search, explain plans, dependency trees,
 * grants and synonym lookup. Some constants are prefixes that need text appended: SQL_DATA needs a
 * table name and SQL_INSERT_PLAN needs a statement. The plan constants work in order: clear
 * plan_table, explain into it, then read it back as a tree rooted at ID 0.
 */
package com.m.madmin.core.queries.oracle;

/**
 * Oracle common table,view associated queries are saved in this class.
 * 
 */
public class Queries {
    /**
     * Ends with "from ", so a table name must be appended before it runs. It has no binds.
     */
    public static final String   SQL_DATA          = " select * " +
                                                     " from ";
    /**
     * Binds owner, object type, then a search text. The text is wrapped in '%', so 'EMP' matches
     * both EMP and TEMP_X, and any '%' or '_' in the bound text also acts as a wildcard.
     */
    public static final String   SQL_OBJ_LIST      = " select OBJECT_NAME " +
                                                     " from ALL_OBJECTS " +
                                                     " where OWNER      = ? " +
                                                     " and OBJECT_TYPE     = ? " +
                                                     " and OBJECT_NAME  like '%'||?||'%'";
    /**
     * Removes every row in plan_table. Otherwise SQL_EXEC_PLAN, which starts at id=0, would also
     * walk older plans that have their own root rows.
     */
    public static final String  SQL_DELETE_PLAN    = " delete from plan_table";
    /**
     * The statement to explain is appended after "for ". This has to run after SQL_DELETE_PLAN and
     * before SQL_EXEC_PLAN.
     */
    public static final String  SQL_INSERT_PLAN    = " explain plan into plan_table for ";
    /**
     * Walks the plan tree from the root step ID 0 down through PARENT_ID, returning steps
     * depth-first.
     */
    public static final String  SQL_EXEC_PLAN      = " select ID, " +
			                                         " PARENT_ID, " +
			                                         " OPERATION, " +
			                                         " OBJECT_OWNER, " +
			                                         " OBJECT_NAME, " +
			                                         " OPTIONS, " +
				                            		 " OPTIMIZER, " +
			                                         " COST, CARDINALITY " +
			                                         " from plan_table " +
			                                         " start with id=0 " +
			                                         "  connect by prior ID = PARENT_ID ";
    /**
     * The scalar subquery picks the start object from owner, name and type. If nothing matches,
     * START WITH compares to null and no rows come back. The walk follows referenced_object_id,
     * which yields the objects this one depends on, through any number of levels. The start object
     * itself is not returned. rownum as seq keeps the walk order for the final ORDER BY. Objects
     * owned by SYS, DUAL or SYSTEM are dropped.
     */
    public static final String  SQL_USE_LIST       = " SELECT b.owner, " +
                                                     " b.object_name, " +
                                                     " b.object_type, " +
                                                     " b.object_id, " +
                                                     " c.object_id parent_id " +
                                                     " FROM SYS.all_objects b, " +
                                                     " (SELECT rownum as seq, " +
                                                     "object_id, " +
                                                     "referenced_object_id " +
                                                     " FROM public_dependency " +
                                                     " START WITH object_id = (SELECT object_id " +
                                                     " FROM SYS.all_objects " +
                                                     " WHERE owner = ? " +
                                                     " AND object_name = ? " +
                                                     " AND object_type = ?) " +
                                                     " CONNECT BY PRIOR referenced_object_id = object_id) c " +
                                                     " WHERE b.object_id = c.referenced_object_id " +
                                                     " AND b.owner <> 'SYS' " +
                                                     " AND b.owner <> 'DUAL' " +
                                                     " AND b.owner <> 'SYSTEM' " +
                                                     " ORDER BY c.seq ";
    
    /**
     * Walks the other way, from objects referencing the start object up to their own dependents,
     * so it lists what depends on it. Unlike SQL_USE_LIST, it filters no owners. The
     * referenced_object_id column links each row to its parent in the tree.
     */
    public static final String SQL_USED_LIST       = " SELECT a.owner, " +
                                                     " a.object_name, " +
                                                     " a.object_type, " +
                                                     " a.object_id, " +
                                                     " b.referenced_object_id " +
                                                     " FROM SYS.all_objects a, " +
                                                     " (SELECT rownum as seq, " +
                                                     "object_id, " +
                                                     "referenced_object_id " +
                                                     " FROM public_dependency " +
                                                     " CONNECT BY PRIOR object_id   = referenced_object_id " +
                                                     " START WITH referenced_object_id = (SELECT object_id " +
                                                     " FROM SYS.all_objects " +
                                                     " WHERE owner      = ? " +
                                                     " AND object_name     = ? " +
                                                     " AND object_type   = ?)) b " +
                                                     " WHERE a.object_id = b.object_id " +
                                                     " ORDER BY b.seq ";
    /**
     * Binds owner then table name, and returns each grant on that object.
     */
    public static final String SQL_GRANT_LIST      = " select GRANTEE, " +
														 " PRIVILEGE, " +
														 " GRANTABLE, " +
														 " GRANTOR " +
														 " from ALL_TAB_PRIVS " +
														 " where OWNER      = ? " +
														 " and TABLE_NAME = ? " +
														 " order by TABLE_NAME ";
    /**
     * Binds two candidate owners then the synonym name. If both owners hold a synonym of that
     * name, both targets come back. A target name shared by several object types gives one row per
     * type. A synonym whose target has no ALL_OBJECTS row gives no row.
     */
    public static final String SQL_SYNONYM_INFO 	 = " select B.OWNER, " +
			                                             " B.OBJECT_NAME, " +
			                                             " B.OBJECT_TYPE " +
			                                             " from ALL_OBJECTS B, " +
			                                             " ALL_SYNONYMS A " +
			                                             " where A.OWNER IN( ? , ? ) " +
			                                             "and A.SYNONYM_NAME = ? " +
			                                             " and A.TABLE_OWNER = B.OWNER " +
			                                             " and A.TABLE_NAME  = B.OBJECT_NAME ";
}
