/*
 * Looks up PASSWORD_REQUIRED for the role named by the single bound parameter.
 */
package com.m.madmin.core.queries.tibero.tb2;

public class RoleQueriesTB2 {
    /**
     * Get Role 상세 (role = ?)
     */
    public static final String SQL_ROLE_INFO =
            " select PASSWORD_REQUIRED " +
                    " from DBA_ROLES " +
                    " where ROLE_NAME = ? ";
}
