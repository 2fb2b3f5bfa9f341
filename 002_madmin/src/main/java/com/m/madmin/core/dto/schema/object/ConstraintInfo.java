/*
 * Holds one constraint row as strings: its name, owner, type, status, table, column and position,
 * the referenced constraint, table, column and position, and its delete rule, text and deferral
 * settings. Setters store values as given and getters return them, with no checks, defaults or
 * derived values.
 */
package com.m.madmin.core.dto.schema.object;

public class ConstraintInfo {
	/**
	 * Type labels for comparing with type. setType does not check against them, so any string, or
	 * null, can be stored.
	 */
	public static final String CONSTRAINT_TYPE_PRIMARY_KEY ="PRIMARY KEY";
	public static final String CONSTRAINT_TYPE_NOT_NULL ="NOT NULL";
	public static final String CONSTRAINT_TYPE_UNIQUEL ="UNIQUE";
	public static final String CONSTRAINT_TYPE_CHECK ="CHECK";
	public static final String CONSTRAINT_TYPE_REFERENTIAL ="REFERENTIAL";

	private String constraintName;
	private String constraintOwner;
	private String type;
	private String status;
	private String tableOwner;
	private String tableName;
	/**
	 * column and position hold a single value each, stored as text.
	 */
	private String column;
	private String position;
	private String deleteRule;
	/**
	 * The ref fields describe the referenced side and mirror constraintName, constraintOwner,
	 * tableOwner, tableName, column and position. They stay null unless set.
	 */
	private String refConsName;
	private String refConsOwner;
	private String refTableOwner;
	private String refTableName;
	private String refColumn;
	private String refPosition;
	/**
	 * constraintText, deferrable and deferred are free text here; nothing in the class parses or
	 * combines them.
	 */
	private String constraintText;
	private String deferrable;
	private String deferred;
	
	public void setConstraintName(String constraintName) {
		this.constraintName = constraintName;
	}

	public void setConstraintOwner(String constraintOwner) {
		this.constraintOwner = constraintOwner;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTableOwner(String tableOwner) {
		this.tableOwner = tableOwner;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDeleteRule(String deleteRule) {
		this.deleteRule = deleteRule;
	}

	public void setRefConsName(String refConsName) {
		this.refConsName = refConsName;
	}

	public void setRefConsOwner(String refConsOwner) {
		this.refConsOwner = refConsOwner;
	}

	public void setRefTableOwner(String refTableOwner) {
		this.refTableOwner = refTableOwner;
	}

	public void setRefTableName(String refTableName) {
		this.refTableName = refTableName;
	}

	public void setRefColumn(String refColumn) {
		this.refColumn = refColumn;
	}

	public void setRefPosition(String refPosition) {
		this.refPosition = refPosition;
	}

	public void setConstraintText(String constraintText) {
		this.constraintText = constraintText;
	}

	public void setDeferrable(String deferrable) {
		this.deferrable = deferrable;
	}

	public void setDeferred(String deferred) {
		this.deferred = deferred;
	}
	public String getConstraintName() {
		return constraintName;
	}
	public String getConstraintOwner() {
		return constraintOwner;
	}
	public String getType() {
		return type;
	}
	public String getStatus() {
		return status;
	}
	public String getTableOwner() {
		return tableOwner;
	}
	public String getTableName() {
		return tableName;
	}
	public String getColumn() {
		return column;
	}
	public String getPosition() {
		return position;
	}
	public String getDeleteRule() {
		return deleteRule;
	}
	public String getRefConsName() {
		return refConsName;
	}
	public String getRefConsOwner() {
		return refConsOwner;
	}
	public String getRefTableOwner() {
		return refTableOwner;
	}
	public String getRefTableName() {
		return refTableName;
	}
	public String getRefColumn() {
		return refColumn;
	}
	public String getRefPosition() {
		return refPosition;
	}
	public String getConstraintText() {
		return constraintText;
	}
	public String getDeferrable() {
		return deferrable;
	}
	public String getDeferred() {
		return deferred;
	}


}
