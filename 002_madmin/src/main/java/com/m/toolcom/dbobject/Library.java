package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * An external procedure library and its CREATE LIBRARY statement, e.g. CREATE OR REPLACE
 * LIBRARY "S"."LIB" AS '/usr/lib/libx.so'.
 */
public class Library {
	private String owner;
	private String name;
	private String fileSpec;
	private boolean orReplace;

	/**
	 * @param fileSpec the path of the shared library file
	 */
	public Library(String owner, String name, String fileSpec) {
		this.owner = owner;
		this.name = name;
		this.fileSpec = fileSpec;
	}

	public void setOrReplace(boolean orReplace) {
		this.orReplace = orReplace;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder(orReplace ? "CREATE OR REPLACE LIBRARY " : "CREATE LIBRARY ");
		sb.append(Util.quote(owner)).append('.').append(Util.quote(name));
		sb.append(" AS '").append(Util.duplicateSingleQuote(fileSpec)).append('\'');
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
