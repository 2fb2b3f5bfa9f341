package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A table constraint and the ALTER TABLE statement that adds it, e.g. ALTER TABLE "S"."T" ADD
 * (CONSTRAINT "PK_T" PRIMARY KEY ("A", "B")). A NOT NULL constraint is written as ALTER TABLE
 * "S"."T" MODIFY ("A" CONSTRAINT "NN_A" NOT NULL). A foreign key names its referenced table and
 * columns through a second Constraint of kind -1.
 */
public class Constraint {
	private String name;
	private String owner;
	private String tableName;
	private int kind;
	private boolean ivdOwner;
	private String deleteRule;
	private boolean ivdDeleteRule;
	private boolean enabled = true;
	private String condition;
	private boolean manualFlag = true;
	private List colList = new ArrayList();
	private Constraint refConst;

	/**
	 * @param kind 1 CHECK, 2 PRIMARY KEY, 3 UNIQUE, 4 FOREIGN KEY, 5 NOT NULL, -1 the key a
	 *            foreign key references
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 * @param version the server version; the text does not depend on it
	 */
	public Constraint(String name, String owner, String tableName, int kind, int dialect, int version) {
		this.name = name;
		this.owner = owner;
		this.tableName = tableName;
		this.kind = kind;
	}

	/**
	 * When set, the table names are qualified with their owners.
	 */
	public void setIvdOwner(boolean ivd) {
		ivdOwner = ivd;
	}

	/**
	 * Takes CASCADE or SET NULL, written as ON DELETE rule.
	 */
	public void setDeleteRule(String deleteRule) {
		this.deleteRule = deleteRule;
	}

	public void setIvdDeleteRule(boolean ivd) {
		ivdDeleteRule = ivd;
	}

	/**
	 * A disabled constraint is written with DISABLE.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sets the search condition of a CHECK constraint.
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * True when the name was given by a user; a system-generated name is left out, so the server
	 * generates a new one.
	 */
	public void setManualFlag(boolean manualFlag) {
		this.manualFlag = manualFlag;
	}

	/**
	 * Sets the column names, in key order.
	 */
	public void setColList(List colList) {
		this.colList = colList;
	}

	public void setRefConst(Constraint refConst) {
		this.refConst = refConst;
	}

	/**
	 * Returns the statement, without ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("ALTER TABLE ");
		sb.append(tableRef(this));
		String named = manualFlag ? "CONSTRAINT " + Util.quote(name) + " " : "";
		if (kind == 5) {
			sb.append(" MODIFY (").append(columns()).append(' ').append(named).append("NOT NULL");
		} else {
			sb.append(" ADD (").append(named);
			if (kind == 1) {
				sb.append("CHECK (").append(condition).append(')');
			} else if (kind == 2) {
				sb.append("PRIMARY KEY (").append(columns()).append(')');
			} else if (kind == 3) {
				sb.append("UNIQUE (").append(columns()).append(')');
			} else if (kind == 4) {
				sb.append("FOREIGN KEY (").append(columns()).append(") REFERENCES ").append(tableRef(refConst))
						.append(" (").append(refConst.columns()).append(')');
				if (ivdDeleteRule && deleteRule != null) {
					sb.append(" ON DELETE ").append(deleteRule);
				}
			}
		}
		if (!enabled) {
			sb.append(" DISABLE");
		}
		sb.append(')');
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}

	/**
	 * Returns the table of this or the referenced constraint, qualified with its owner when the
	 * owner flag of this constraint is set.
	 */
	private String tableRef(Constraint c) {
		return ivdOwner ? Util.quote(c.owner) + "." + Util.quote(c.tableName) : Util.quote(c.tableName);
	}

	private String columns() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colList.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(Util.quote((String) colList.get(i)));
		}
		return sb.toString();
	}
}
