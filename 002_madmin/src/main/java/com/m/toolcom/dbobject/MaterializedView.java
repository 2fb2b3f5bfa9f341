package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A materialized view and its CREATE MATERIALIZED VIEW statement. Tablespace, physical
 * attributes, columns and comment are kept as for a table; the columns are written as the list
 * of column names. A view on a prebuilt table gets ON PREBUILT TABLE instead of storage and
 * build clauses; NEVER REFRESH wins over a refresh clause.
 */
public class MaterializedView extends Table {
	private boolean ivdOwner;
	private boolean onPrebuiltTable;
	private boolean reducedPrecision;
	private boolean build;
	private String buildMode;
	private boolean neverRefresh;
	private boolean refresh;
	private String autoFast;
	private boolean onCommit;
	private String autoFun;
	private boolean withRowid;
	private boolean ivdWithRowId;
	private boolean enableQueryRewrite;
	private String selectQuery;

	/**
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public MaterializedView(String owner, String name, int dialect) {
		super(owner, name, dialect);
	}

	/**
	 * When set, the name is qualified with its owner.
	 */
	public void setIvdOwner(boolean ivd) {
		ivdOwner = ivd;
	}

	public void setOnPrebuiltTable(boolean onPrebuiltTable) {
		this.onPrebuiltTable = onPrebuiltTable;
	}

	/**
	 * On a prebuilt table, adds WITH REDUCED PRECISION.
	 */
	public void setReducedPrecision(boolean reducedPrecision) {
		this.reducedPrecision = reducedPrecision;
	}

	/**
	 * Enables the BUILD clause with the build mode, IMMEDIATE or DEFERRED.
	 */
	public void setBuild(boolean build) {
		this.build = build;
	}

	public void setBuildMode(String buildMode) {
		this.buildMode = buildMode;
	}

	public void setNeverRefresh(boolean neverRefresh) {
		this.neverRefresh = neverRefresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/**
	 * Sets the refresh method: FAST, COMPLETE or FORCE.
	 */
	public void setAutoFast(String autoFast) {
		this.autoFast = autoFast;
	}

	/**
	 * True for ON COMMIT, false for ON DEMAND.
	 */
	public void setOnCommit(boolean onCommit) {
		this.onCommit = onCommit;
	}

	/**
	 * Sets the date expression of the next automatic refresh, written as NEXT expression.
	 */
	public void setAutoFun(String autoFun) {
		this.autoFun = autoFun;
	}

	/**
	 * Adds WITH ROWID to the refresh clause.
	 */
	public void setWithRowid(boolean withRowid) {
		this.withRowid = withRowid;
	}

	public void setIvdWithRowId(boolean ivd) {
		ivdWithRowId = ivd;
	}

	public void setEnableQueryRewrite(boolean enableQueryRewrite) {
		this.enableQueryRewrite = enableQueryRewrite;
	}

	public void setSelectQuery(String selectQuery) {
		this.selectQuery = selectQuery;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("CREATE MATERIALIZED VIEW ").append(qualifiedName());
		if (ivdColList && columns.length > 0) {
			sb.append("\n(");
			for (int i = 0; i < columns.length; i++) {
				sb.append(i == 0 ? "" : ", ").append(Util.quote(columns[i].name));
			}
			sb.append(')');
		}
		if (onPrebuiltTable) {
			sb.append("\nON PREBUILT TABLE").append(reducedPrecision ? " WITH REDUCED PRECISION" : "");
		} else {
			if (ivdTsName && tsName != null) {
				sb.append("\nTABLESPACE ").append(Util.quote(tsName));
			}
			if (ivdPhysAttr && physAttr != null) {
				sb.append(physAttr);
			}
			if (build && buildMode != null) {
				sb.append("\nBUILD ").append(buildMode);
			}
		}
		if (neverRefresh) {
			sb.append("\nNEVER REFRESH");
		} else if (refresh) {
			sb.append("\nREFRESH");
			if (autoFast != null) {
				sb.append(' ').append(autoFast);
			}
			sb.append(onCommit ? " ON COMMIT" : " ON DEMAND");
			if (autoFun != null) {
				sb.append(" NEXT ").append(autoFun);
			}
			if (ivdWithRowId && withRowid) {
				sb.append(" WITH ROWID");
			}
		}
		if (enableQueryRewrite) {
			sb.append("\nENABLE QUERY REWRITE");
		}
		sb.append("\nAS\n").append(selectQuery == null ? "" : selectQuery.trim());
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}

	/**
	 * Returns the COMMENT ON MATERIALIZED VIEW statement and one COMMENT ON COLUMN statement per
	 * commented column, each without ";". The view comment is written when flagged and not empty.
	 */
	public String[] getCommentStmts() {
		return getCommentStmts("MATERIALIZED VIEW " + qualifiedName());
	}

	private String qualifiedName() {
		return ivdOwner ? Util.quote(owner) + "." + Util.quote(name) : Util.quote(name);
	}
}
