package com.m.madmin.core.history;

import java.io.Serializable;

/**
 * <p>SQL执行单元.</p>
 *
 */
public class SQLHistory implements Serializable {

	/**
	 * History files hold serialized SQLHistory objects. Changing this value or the fields makes
	 * load stop reading existing files.
	 */
	private static final long serialVersionUID = 5864969440347865911L;

	private String sqlText; //执行sql
	/**
	 * Kept as the caller's string and never parsed.
	 */
	private String time;//执行时间
	private String connection;//连接id号

	/**
	 * 默认构造.
	 * 
	 * @param sqlText 执行的sql
	 * @param time 执行时间
	 * @param connection 连接id号
	 */
	public SQLHistory( String sqlText, String time, String connection )
	{
		this.sqlText = sqlText;
		this.time = time;
		this.connection = connection;
	}
	
	/**
	 * 获取连接id号.
	 * 
	 * @return 连接id号
	 */
	public String getConnection() {
		return connection;
	}

	/**
	 * 获取执行的sql.
	 * 
	 * @return 执行的sql
	 */
	public String getSqlText() {
		return sqlText;
	}

	/**
	 * 获取执行时间.
	 * 
	 * @return 执行时间
	 */
	public String getTime() {
		return time;
	}

}
