/*
 * Contract for a store of connection configurations. It covers registering and removing listeners,
 * adding, looking up, counting and removing configurations, and persisting them through save/read
 * and export/import with a named file.
 */
package com.m.madmin.internal.core;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public interface IConfigManager {
	//添加监听
	public void addConfigListener(IConfigListener l);

	//移除监听
	public void removeConfigListener(IConfigListener l);

	//删除配置
	public void removeConfiguration(IConfiguration ic);
	public void addConfiguration(IConfiguration ic);
	//获取所有配置
	public IConfiguration[] getAllConfigurations();
	//根据配置名获取配置
	public IConfiguration getConfiguration(String name);
	public IConfiguration getConfiguration(Configuration conf);

	public int getConfigurationCount(Configuration c, boolean exact);

	//添加配置
	public IConfiguration addConfiguration(String name, String user, String pass, String host, String port, String sid,
	    Properties props, String[] jars);

	/**
	 * Export and import exchange configurations through the given Map and may fail with
	 * IOException, unlike saveConfigurations and readConfigurations, which declare no checked
	 * exception.
	 */
	public void exportConfigurations(String fileName, Map configs) throws IOException;

	public void importConfigurations(String fileName, Map configs) throws IOException;

	public void saveConfigurations();

	public void readConfigurations();

	public void setIsSave(boolean isSave);
}
