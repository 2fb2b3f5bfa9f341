/*
 * Describes one connection configuration: login and address fields, driver class and classpath,
 * role, default schema, extra named properties and version data, plus the integer and string
 * constants these fields take.
 */
package com.m.madmin.internal.core;

import java.util.Iterator;

/**
 * 连接配置接口
 */

public interface IConfiguration {

	/**
	 * Driver-type codes run from 0 to 8 with no gaps, but their order does not follow the version
	 * numbers in the names, so test a code against its constant rather than by ordering.
	 */
	public static final int TIBERO_6X = 0;
	public static final int TIBERO_5X = 1;
	public static final int TIBERO_4X = 2;
	public static final int ORACLE = 3;
	public static final int TIBERO_3X = 4;
	public static final int DRIVER_NONE = 5;//java没有指定的
	public static final int TIBERO_2X = 6;
    public static final int TIBERO_MMDBMS = 7;  
    public static final int TIBERO = 8;  

	/**
	 * These codes reuse 0 and 1 from the driver-type group, and the next three reuse 0 to 2, so a
	 * bare int means something only together with the group it was taken from.
	 */
	public static final int UPDB_6X = 0;
	public static final int INSPUR_1X = 1;

	public static final int TIBERO3_SP2 = 0;
	public static final int TIBERO4 = 1;
	public static final int TIBERO4_SP1 = 2;

	public static final String VERSION_TIBERO3_SP2 = "3.0sp2"; //$NON-NLS-1$
	public static final String VERSION_TIBERO4 = "4"; //$NON-NLS-1$
	public static final String VERSION_TIBERO4_SP1 = "4SP1"; //$NON-NLS-1$
	/**
	 * Role names whose values equal the constant names, so a role string written the same way
	 * compares equal.
	 */
	public static final String NORMAL = "NORMAL";
	public static final String SYSDBA = "SYSDBA";
	public static final String SYSOPER = "SYSOPER";
	
	/**
	 * Keys naming each configuration field. driverclassname and lastconnect are all lower case,
	 * unlike their getters, so lookups should go through these constants.
	 */
	public static final String FIELD_NAME = "name";
	public static final String FIELD_ALIAS = "alias";
	public static final String FIELD_PASSWD = "passwd";
	public static final String FIELD_IP = "ip";
	public static final String FIELD_PORT = "port";
	public static final String FIELD_URL = "url";
	public static final String FIELD_USER = "user";
	public static final String FIELD_ROLE = "role";
	public static final String FIELD_DATABASE = "database";
	public static final String FIELD_CHARSET = "charset";
	public static final String FIELD_DEFAULT_SCHEMA = "defaultSchema";
	public static final String FIELD_DRIVER_CLASSNAME = "driverclassname";
	public static final String FIELD_CLASSPATH = "classpath";
	public static final String FIELD_LASTCONNECT = "lastconnect";
	public static final String FIELD_SID = "sid";
	
	public static final String PROPERTY_AUTO_COMMIT = "tbadmin.core.autocommit";
	public static final String PROPERTY_SCROLLABLE_RESULT = "tbadmin.core.scrollableResult";
	public static final String PROPERTY_QUOTE_OVERRIDE = "tbadmin.core.quoteOverride";
	
	public String getDatabaseTypeStr();
	public void setDatabaseTypeStr(String databaseType);
	public String getName();
	public String getAlias();
	public String getPasswd();
	public String getUser();
	public String getIp();
	public String getPort();
	public String getUrl();
	public String getSid();
	public String getRole();
	public int getDatabaseType();
	public String getMakeDate();
	public String getLastConnect();
	public boolean getDbaRole();
	public String getDefaultSchema();
	public String getConnectionInfo(int location);
	public int getMinorVersion();
	
	public void setMinorVersion(int minorVersion);
	public void setMinorVersion(String token);
	public void setLastConnect(String val);
	public String getDriverClassName();
	public String getAdditionalProperty(String key);
	public Iterator getAdditionalPropertyKeys();
	public String[] getClasspath();
	public void setName(String val);
	public void setUser(String val);
	public void setDriverClassName(String val);
	public void setUrl(String val);
	/**
	 * Additional properties are set one name/value pair at a time with setAditionalProperty and
	 * read back by key or by iterating getAdditionalPropertyKeys.
	 */
	public void setAditionalProperty(String name,String val);
	public void setClasspath(String[] val);
	public void setDefaultSchema(String val);	
	public void setDbaRole(boolean role);
    public String getCharacterset();
    public String getLoginTimeout();
    public String getReadTimeout();
    
    public boolean isConfigurationEqual(Configuration config);
    public boolean isDifferentDB(); //判断是否不同数据库类型如oracle\tibero
    public void setDifferentDB(boolean isDifferentDB);
}
