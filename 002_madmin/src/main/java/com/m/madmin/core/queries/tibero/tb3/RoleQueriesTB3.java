/*
 * Looks up whether a role requires a password, binding the role name.
 */
package com.m.madmin.core.queries.tibero.tb3;

public class RoleQueriesTB3 {

    public static final String SQL_ROLE_INFO = " select PASSWORD_REQUIRED "
        + " from DBA_ROLES "
        + " where ROLE = ? ";
}
