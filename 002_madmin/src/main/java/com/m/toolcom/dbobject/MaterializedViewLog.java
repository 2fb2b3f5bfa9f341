package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A materialized view log on a master table and its CREATE MATERIALIZED VIEW LOG statement, e.g.
 * CREATE MATERIALIZED VIEW LOG ON "S"."T"\nTABLESPACE "USR"\nPCTFREE 10\nINITRANS 2\nWITH ROWID,
 * SEQUENCE ("A", "B")\nINCLUDING NEW VALUES. Tablespace, physical attributes and columns are kept
 * as for a table; the columns are the filter columns.
 */
public class MaterializedViewLog extends Table {
	private boolean ivdLogOwner;
	private boolean withRowid;
	private boolean withPrimaryKey;
	private boolean withFilterCols;
	private boolean withSequence;
	private boolean ivdWith;
	private boolean includeNewVal;

	/**
	 * @param owner the owner of the log and of its master table
	 * @param masterName the master table
	 * @param dialect the SQL dialect; the text does not depend on it
	 */
	public MaterializedViewLog(String owner, String masterName, int dialect) {
		super(owner, masterName, dialect);
	}

	public String getLogOwner() {
		return owner;
	}

	public String getMasterName() {
		return name;
	}

	/**
	 * When set, the master table is qualified with the owner.
	 */
	public void setIvdLogOwner(boolean ivd) {
		ivdLogOwner = ivd;
	}

	public boolean isWithRowid() {
		return withRowid;
	}

	public void setWithRowid(boolean withRowid) {
		this.withRowid = withRowid;
	}

	public boolean isWithPrimaryKey() {
		return withPrimaryKey;
	}

	public void setWithPrimaryKey(boolean withPrimaryKey) {
		this.withPrimaryKey = withPrimaryKey;
	}

	public boolean isWithFilterCols() {
		return withFilterCols;
	}

	public void setWithFilterCols(boolean withFilterCols) {
		this.withFilterCols = withFilterCols;
	}

	public boolean isWithSequence() {
		return withSequence;
	}

	public void setWithSequence(boolean withSequence) {
		this.withSequence = withSequence;
	}

	/**
	 * Enables the WITH clause.
	 */
	public void setIvdWith(boolean ivd) {
		ivdWith = ivd;
	}

	public void setIncludeNewVal(boolean includeNewVal) {
		this.includeNewVal = includeNewVal;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("CREATE MATERIALIZED VIEW LOG ON ");
		sb.append(ivdLogOwner ? Util.quote(owner) + "." + Util.quote(name) : Util.quote(name));
		if (ivdTsName && tsName != null) {
			sb.append("\nTABLESPACE ").append(Util.quote(tsName));
		}
		if (ivdPhysAttr && physAttr != null) {
			sb.append(physAttr);
		}
		if (ivdWith) {
			StringBuilder with = new StringBuilder();
			if (withRowid) {
				with.append(", ROWID");
			}
			if (withPrimaryKey) {
				with.append(", PRIMARY KEY");
			}
			if (withSequence) {
				with.append(", SEQUENCE");
			}
			sb.append("\nWITH").append(with.length() > 0 ? with.substring(1) : "");
			if (withFilterCols && columns.length > 0) {
				sb.append(" (");
				for (int i = 0; i < columns.length; i++) {
					sb.append(i == 0 ? "" : ", ").append(Util.quote(columns[i].name));
				}
				sb.append(')');
			}
		}
		if (includeNewVal) {
			sb.append("\nINCLUDING NEW VALUES");
		}
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
