/*
 * Collects what a CREATE TABLE needs: catalog, schema and table names fixed in the constructor,
 * the quoting flag, and columns and constraints added one at a time. The getters return new arrays
 * in the order of adding, so callers may change those arrays without changing the query.
 */
package com.m.madmin.core.queries;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a table to create: its name, columns and constraints.
 */
public class CreateTableQuery {
	private String catalogName;
	private String schemaName;
	private String tableName;
	private boolean useQuotedIdentifiers;
	/**
	 * Raw lists: the casts in the getters hold because only the typed add methods fill them.
	 */
	private List columnDescriptors = new ArrayList();
	private List constraints = new ArrayList();

	public CreateTableQuery(String catalogName, String schemaName, String tableName, boolean useQuotedIdentifiers) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.useQuotedIdentifiers = useQuotedIdentifiers;
	}

	/**
	 * Neither null nor a duplicate is rejected.
	 */
	public void addColumnDescriptor(ColumnDescriptor columnDescriptor) {
		columnDescriptors.add(columnDescriptor);
	}

	public void addConstraint(Constraint constraint) {
		constraints.add(constraint);
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean useQuotedIdentifiers() {
		return useQuotedIdentifiers;
	}

	public ColumnDescriptor[] getColumnDescriptors() {
		return (ColumnDescriptor[])columnDescriptors.toArray(new ColumnDescriptor[columnDescriptors.size()]);
	}

	public Constraint[] getConstraints() {
		return (Constraint[])constraints.toArray(new Constraint[constraints.size()]);
	}
}
