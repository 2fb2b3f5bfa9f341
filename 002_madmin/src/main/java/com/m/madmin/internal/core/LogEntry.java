package com.m.madmin.internal.core;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.PlatformObject;

/**
 * Utility class to encapsulate one log entry of sql statements
 */
public class LogEntry extends PlatformObject {

	private String name;
	private Date startDate;
	private Date endDate;
	private File file;
	private boolean newStatementsAdded;

	public LogEntry(String name, Date startDate, File file) {
		this.name = name;
		this.startDate = startDate;
		this.file = file;
	}
	
	/**
	 * get the name of the log entry
	 * @return the name of the log entry
	 */
	public String getName() {
		return name;
	}
	/**
	 * get all statements for this log entry
	 * @param progressMonitor the monitor to be used, can be null
	 */
	public String[] getStatements(IProgressMonitor progressMonitor) {
		List statementList = SQLLog.readSingleEntry(file, progressMonitor);
		return (String[])statementList.toArray(new String[statementList.size()]);
	}
	public boolean containsStatements() {
		return newStatementsAdded;
	}	
	public Date getStartDate() {
		return startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public File getFile() {
		return file;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public void statementAdded() {
		newStatementsAdded = true;
	}
}
