-- Stand-in for the database server's data dictionary (not part of the product): the stand-in
-- driver (com.m.internal.jdbc.MInternalDriver) runs this file on each new H2 database. The objects
-- live in schema SYS and are found without the schema name through the session's schema search
-- path. Views read H2's INFORMATION_SCHEMA; plain tables are filled by a run. Only the objects and
-- columns that madmin's queries read are here.

CREATE SCHEMA SYS;
GRANT SELECT ON SCHEMA SYS TO PUBLIC;

-- core: AdminQueryMgr.getAllObjectList, getSchemaObjectList; Dataspace.isIot (H2 has no IOT)
CREATE VIEW SYS.ALL_TABLES AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, CAST(NULL AS VARCHAR2(12)) IOT_TYPE
	FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE VIEW SYS.ALL_VIEWS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME VIEW_NAME
	FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
CREATE VIEW SYS.ALL_SYNONYMS AS SELECT SYNONYM_SCHEMA OWNER, SYNONYM_NAME FROM INFORMATION_SCHEMA.SYNONYMS;
-- core: AdminQueryMgr.getObjectColumnList; Dataspace.isColumnExist
CREATE VIEW SYS.ALL_TAB_COLUMNS AS SELECT TABLE_SCHEMA OWNER, TABLE_NAME, COLUMN_NAME
	FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA';
-- core: AdminQueryMgr.hasDBARoleCheck (H2 shows role grants to admins only, so a run fills the table)
CREATE TABLE SYS.DBA_ROLE_PRIVS (GRANTEE VARCHAR2(128), GRANTED_ROLE VARCHAR2(128));
CREATE VIEW SYS.USER_ROLE_PRIVS AS SELECT GRANTED_ROLE FROM SYS.DBA_ROLE_PRIVS WHERE GRANTEE = CURRENT_USER;
-- core: AdminQueryMgr.isClusterDatabase
CREATE TABLE SYS.V$PARAMETERS (NAME VARCHAR2(128), VALUE VARCHAR2(4000));
