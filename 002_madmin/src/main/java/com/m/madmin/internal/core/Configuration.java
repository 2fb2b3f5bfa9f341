package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import org.eclipse.core.runtime.Assert;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

/**
 * {@link IConfiguration}의 구현이다.
 * 
 */
public class Configuration implements IConfiguration {

	/**
	 * Getters return this empty string instead of null, so callers can call equals() on their
	 * results without a null check.
	 */
	private static final String DEFAULT = "";

	// All the arguments
	private String alias;
	private String name;
	private String user;
	private String defaultSchema;
	private String driverClassName;
	private String[] classpath;

	private Properties properties;
	private Properties defaultProperties = new Properties();

	// /////////////////////////////////////
	private String ip;
	private String port;
	private String url;
	private String lastConnect;
	private String passwd;
	private String sid;
	private String role;
	private boolean dbaRole = false;
	private String makeDate;
	private int databaseType = -1;
	private int minor_version;

	// add charset, timeout;
    private String charset = ""; //$NON-NLS-1$
    private String loginTimeout = "0"; //$NON-NLS-1$
    private String readTimeout = "0"; //$NON-NLS-1$
    
    /**
     * 현재 접속한 DB Type이 다른것이 있다면 true
     */
    private boolean isDifferentDB = false;
    
    private String databaseTypeStr;

	// ///////////////////////////////////////
	/**
	 * Create a configuration with empty connection settings.
	 * 
	 * 
	 * @param name
	 * @param makeDate
	 */
	public Configuration(String name, String makeDate) {

		Assert.isNotNull(name);
		this.name = name;

		this.makeDate = makeDate;

		this.user = DEFAULT;

		this.defaultSchema = DEFAULT;

		this.ip = DEFAULT;

		this.port = DEFAULT;

		this.url = DEFAULT;

		this.lastConnect = DEFAULT;

		initDefaults();
	}

	/**
	 * Create a configuration from stored connection values.
	 * 
	 * 
	 * @param name
	 * @param alias
	 * @param user
	 * @param ip
	 * @param port
	 * @param sid
	 * @param lastConnect
	 * @param makeDate
	 * @param defaultSchema
	 * @param role
	 * @param database
	 * @param charset
	 */
	public Configuration(String name, String alias, String user, String ip,
			String port, String sid, String lastConnect, String makeDate,
			String defaultSchema, String role, int database, String charset) {

		Assert.isNotNull(name);
		this.name = name;

		this.alias = alias;

		this.user = user;

		this.defaultSchema = defaultSchema;

		this.ip = ip;

		this.port = port;

		this.sid = sid;

		this.makeDate = makeDate;

		this.lastConnect = lastConnect;

		this.role = role;
		
		this.databaseType = database;

		this.charset = charset;
		
		initDefaults();

		// databaseType must be assigned before this call because it selects the URL prefix. This
		// also sends a change event through CorePlugin's manager, so the plugin must be available
		// while configurations are being read.
		setUrl(this.ip, this.port, this.sid);
	}

	/**
	 * Create a new configuration with values
	 * 
	 * @param name
	 * @param alias
	 * @param user
	 * @param driverClassName
	 * @param url
	 * @param defaultSchema
	 * @param additionalProperties
	 * @param classpath
	 */
	public Configuration(String name, String alias, String user,
			String driverClassName, String url, String defaultSchema,
			Properties additionalProperties, String[] classpath) {
		Assert.isNotNull(name);
		this.name = name;

		this.alias = alias;

		this.user = user;

		this.defaultSchema = defaultSchema;

		this.driverClassName = driverClassName;

		this.url = url;

		this.properties = additionalProperties;

		this.classpath = classpath;

		defaultProperties = new Properties();

		initDefaults();
	}

	private void initDefaults() {
		setDefaultProperty("tbadmin.core.autocommit", Boolean.TRUE.toString()); //$NON-NLS-1$
		setDefaultProperty("tbadmin.core.scrollableResult", Boolean.TRUE //$NON-NLS-1$
				.toString());
	}

	/**
	 * Set a default property
	 * 
	 * @param name
	 * @param value
	 */
	public void setDefaultProperty(String name, String value) {
		if ((name == null) || (value == null)) {
			return;
		}
		defaultProperties.setProperty(name, value);

	}

	/**
	 * return Database Type
	 */
	public String getDatabaseTypeStr() {
		return databaseTypeStr;
	}

	public void setDatabaseTypeStr(String databaseTypeStr) {
		this.databaseTypeStr = databaseTypeStr;
	}
	/**
	 * Return the name
	 * 
	 * @return
	 */
	public String getName() {
		return name == null ? DEFAULT : name;
	}

	/**
	 * Returns the alias
	 * 
	 * @return
	 */
	public String getAlias() {
		return alias == null ? DEFAULT : alias;
	}

	/**
	 * Returns the user
	 * 
	 * @return
	 */
	public String getUser() {
		return user == null ? DEFAULT : user;
	}

	/**
	 * Returns the passwd
	 * 
	 * @return
	 */
	public String getPasswd() {
		return passwd == null ? DEFAULT : passwd;
	}
	
	/**
	 * Returns the sid
	 * 
	 * @return
	 */
	public String getSid() {
		return sid == null ? DEFAULT : sid;
	}

	/**
	 * Returns the ip
	 * 
	 * @return
	 */
	public String getIp() {
		return ip == null ? DEFAULT : ip;
	}

	/**
	 * Returns the port
	 * 
	 * @return
	 */
	public String getPort() {
		return port == null ? DEFAULT : port;
	}

	/**
	 * Returns the URL
	 * 
	 * @return
	 */
	public String getUrl() {
		return url == null ? DEFAULT : url;
	}

	/**
	 * Returns the driver class name
	 * 
	 * @return
	 */
	public String getDriverClassName() {
		return driverClassName == null ? DEFAULT : driverClassName;

	}

	/**
	 * Return the classpath
	 * 
	 * @return
	 */
	public String[] getClasspath() {
		return classpath != null ? classpath : new String[0];
	}

	/**
	 * Return a property
	 * 
	 * @param name
	 * @return
	 */
	public String getAdditionalProperty(String name) {
		// Per-configuration properties take precedence, and the defaults are used only when a key
		// has no own value.
		String value = properties != null ? properties.getProperty(name) : null;

		return value != null ? value : defaultProperties.getProperty(name);
	}

	/**
	 * Return all the property keys
	 * 
	 * @return
	 */
	public Iterator getAdditionalPropertyKeys() {
		return properties != null ? properties.keySet().iterator()
				: Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Set the URL.
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		// Identical or equal values (including both null) return early, so listeners hear only
		// real changes.
		if (this.url == url || this.url != null && this.url.equals(url)) {
			return;
		}
		String old = this.url;
		this.url = url;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"url", old, url));

	}

	/**
	 * Set the classpath.
	 * 
	 * @param classpath
	 */
	public void setClasspath(String[] classpath) {
		// Arrays.equals treats two null arrays as equal and compares element by element, so no
		// event is sent for an equal classpath.
		if (Arrays.equals(this.classpath, classpath)) {
			return;
		}

		Object old = (Object) this.classpath;
		this.classpath = classpath;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"classpath", old, classpath));
	}

	/* (non-Javadoc)
	 * @see IConfiguration#getRole()
	 */
	public String getRole() {
		return role == null ? DEFAULT : role;
	}

	/* (non-Javadoc)
	 * @see IConfiguration#getDatabaseType()
	 */
	public int getDatabaseType() {
		return databaseType;
	}

	/* (non-Javadoc)
	 * @see IConfiguration#getLastConnect()
	 */
	public String getLastConnect() {
		return lastConnect == null ? DEFAULT : lastConnect;
	}

	/* (non-Javadoc)
	 * @see IConfiguration#getMakeDate()
	 */
	public String getMakeDate() {
		return makeDate == null ? DEFAULT : makeDate;
	}

	/* (non-Javadoc)
	 * @see IConfiguration#getDefaultSchema()
	 */
	public String getDefaultSchema() {
		// This falls back to the raw user field, not DEFAULT, so it can return null when both
		// fields are unset.
		return this.defaultSchema != null ? this.defaultSchema : this.user;
	}

	public int getMinorVersion() {
		return this.minor_version;
	}

	/**
	 * 특정 key값을 갖는 properties에 대한 매개변수로 들어온 value로 교체한다.
	 * 
	 * @param name a key value;
	 * @param value a value;
	 */
	public void setAditionalProperty(String name, String value) {
		if (properties == null) {
			properties = new Properties();
		}

		String old = (String) properties.getProperty(name);
		if (old == value || old != null && old.equals(value)) {
			return;
		}

		// A null value, or one equal to the default, removes the override so the default shows
		// through. The event still reports the value that was requested.
		if (value == null
				|| value.equals(defaultProperties.getProperty(name))) {
			properties.remove(name);
		} else {
			properties.setProperty(name, value);
		}

		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				name, old, value));
	}

	/**
	 * Set the driver class name.
	 * 
	 * @param driverClassName
	 */
	public void setDriverClassName(String driverClassName) {
		if (this.driverClassName == driverClassName
				|| this.driverClassName != null
				&& this.driverClassName.equals(driverClassName)) {
			return;
		}
		String old = this.driverClassName;
		this.driverClassName = driverClassName;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"driverclassname", old, driverClassName));
	}

	/**
	 * Set the name.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		String old = this.name;
		this.name = name;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"name", old, name));
	}

	/**
	 * Set the alias.
	 * 
	 * @param alias
	 */
	public void setAlias(String alias) {
		this.alias = alias;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"alias"));
	}

	/**
	 * Set the passwd.
	 * 
	 * @param passwd
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"passwd"));
	}
	
	/**
	 * Set the sid.
	 * 
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"sid"));
	}

	/**
	 * Set the ip.
	 * 
	 * @param ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"ip"));
	}

	/**
	 * Set the port.
	 * 
	 * @param port
	 */
	public void setPort(String port) {
		this.port = port;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"port"));
	}

	/**
	 * Set the role.
	 * 
	 * @param role
	 */
	public void setRole(String role) {
		this.role = role;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"role"));
	}

	/* (non-Javadoc)
	 * @see IConfiguration#setDatabaseType(int)
	 */
	public void setDatabaseType(int database) {
		this.databaseType = database;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"database"));
	}
	
	/**
	 * Set the charset.
	 * 
	 * @param charset
	 */
	public void setCharset(String charset) {
		this.charset = charset;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"charset"));
	}

	/**
	 * Set the lastconnect.
	 * 
	 * @param lastConnect
	 */
	public void setLastConnect(String lastConnect) {
		this.lastConnect = lastConnect;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"lastconnect"));
	}

	/**
	 * Set the makedate
	 * 
	 * @param makeDate
	 */
	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"makedate"));
	}

	/**
	 * Set URL
	 * 
	 * @param ip
	 * @param port
	 * @param sid
	 */
	public void setUrl(String ip, String port, String sid) {
		// database type 3 uses the Oracle thin driver URL
		if (this.databaseType == 3) { 
			this.url = "jdbc:oracle:thin:@"+ip+":"+port+":"+sid;//$NON-NLS-1$
		} else { 
			this.url = "jdbc:internal:thin:@"+ip+":"+port+":"+sid;//$NON-NLS-1$
		} 
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
		"url"));
	}

	/**
	 * Set USER.
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
		"user"));
	}

	public void setDbaRole(boolean v) {
		this.dbaRole = v;
	}

	public void setDefaultSchema(String schemaName) {
		this.defaultSchema = schemaName;
		notifyListeners(new ConfigChangedEvent(this, ConfigChangedEvent.CONFIG_CHANGED,
				"defaultSchema"));
	}

	public void setMinorVersion(int version) {
		this.minor_version = version;
	}

	/**
	 * Maps a version string to the minor version.
	 * 
	 */
	public void setMinorVersion(String strVersion)
			throws IllegalArgumentException {
		// Matching is exact and case-sensitive. Any unrecognised string, including null, gets the
		// same value as "4".
		if ("4".equals(strVersion)) {
			setMinorVersion(1);
		} else if ("4SP1".equals(strVersion)) {
			setMinorVersion(2);
		} else if ("3.0sp2".equals(strVersion)) {
			setMinorVersion(0);
		} else {
			setMinorVersion(1);
		}
	}

	/**
	 * Notify the listeners
	 * 
	 * @param event
	 */
	private void notifyListeners(ConfigChangedEvent event) {
		((ConfigManager) CorePlugin.getConfigManager())
				.notifyListeners(event);
	}

	/**
	 * Returns true for the SYSDBA role on database type 3 (Oracle),
	 * otherwise the dbaRole flag.
	 */
	public boolean getDbaRole() {
		// On type 3 an exact "SYSDBA" role forces true regardless of the flag; other types use
		// only the dbaRole flag.
		if (databaseType == 3) {
			// oracle only
			if ("SYSDBA".equals(role)) {
				return true;
			}
		}
		return dbaRole;
	}

	/**
	 * @param currentConnectSize connect당시의 connect size
	 * @return connection description containing the session index, user, sid and alias
	 *         (plus ip and port for non-Oracle databases)
	 */
	public String getConnectionInfo(int currentConnectSize) {
		// This uses the raw fields, so unset parts print as "null". For example, type 3 with alias
		// dev, size 2, user scott and sid ORCL gives "dev [Connected As 2. scott@ORCL]".
		StringBuffer connectionInfo = new StringBuffer();
		if (databaseType == 3) {
			connectionInfo.append(alias).append(" ") //$NON-NLS-1$
				.append("[Connected As ").append(currentConnectSize).append(". ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(user).append("@").append(sid).append("]"); //$NON-NLS-1$   //$NON-NLS-2$
		}else {
			connectionInfo.append("[Connected As ").append(currentConnectSize).append(". ") //$NON-NLS-1$ //$NON-NLS-2$
			.append(user).append("@").append(ip).append(":") //$NON-NLS-1$  //$NON-NLS-2$
			.append(port).append(":").append(sid).append(" ") //$NON-NLS-1$  //$NON-NLS-2$
			.append(alias).append("]");//$NON-NLS-1$
		} 
		
		
		return connectionInfo.toString();
	}

	public String getCharacterset() {
		return charset == null ? DEFAULT : charset;
	}

	public String getLoginTimeout() {
		// A null or empty timeout reads as "0", so null, "" and "0" compare equal in
		// isConfigurationEqual.
		return (this.loginTimeout == null|| this.loginTimeout.equals("")) ?"0":this.loginTimeout; //$NON-NLS-1$
	}

	public void setLoginTimeout(String loginTimeout) {
		this.loginTimeout = loginTimeout;
	}

	public String getReadTimeout() {
		return (this.readTimeout == null|| this.readTimeout.equals("")) ?"0":this.readTimeout; //$NON-NLS-1$
	}

	public void setReadTimeout(String readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * properties file에 있는 conf(input)와 데이터베이스의 타입, 이름 , ip, port, user, password, sid, role, charset,
	 * 접속대기시간, read타임아웃 등의 값을 비교한다.
	 * @param configuration
	 * @return
	 */
	public boolean isConfigurationEqual(Configuration configuration){

		int databaseType = configuration.getDatabaseType();
		String name = configuration.getName();
		String ip = configuration.getIp();
		String port = configuration.getPort();
		String user = configuration.getUser();
		String passwd = configuration.getPasswd();
		String sid = configuration.getSid();
		String role = configuration.getRole();
		String charset = configuration.getCharacterset();
		String logintimeout = configuration.getLoginTimeout();
		String readtimeout = configuration.getReadTimeout();
		// The comparison goes through the getters, so null and "" count as equal. Alias, URL,
		// default schema and driver settings are not compared.
		return this.getDatabaseType() == databaseType && this.getName().equals(name) && this.getIp().equals(ip)
		&& this.getPort().equals(port) && this.getUser().equals(user) && this.getPasswd().equals(passwd)
		&& this.getSid().equals(sid) && this.getRole().equals(role) && this.getCharacterset().equals(charset)
		&& this.getLoginTimeout().equals(logintimeout) && this.getReadTimeout().equals(readtimeout);
		

	}

	/**
	 * @return the isDifferentDB
	 */
	public boolean isDifferentDB() {
		// This flag is plain state: setting it sends no change event, unlike most setters here.
		return isDifferentDB;
	}

	/**
	 * @param isDifferentDB the isDifferentDB to set
	 */
	public void setDifferentDB(boolean isDifferentDB) {
		this.isDifferentDB = isDifferentDB;
	}


}
