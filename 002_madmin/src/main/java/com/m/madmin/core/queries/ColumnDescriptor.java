package com.m.madmin.core.queries;

/**
 * Describes a column of a table to create, or a referenced column of a foreign key.
 */
public class ColumnDescriptor {
	private String catalogName;
	private String schemaName;
	private String tableName;
	private String name;
	private int type;
	private String typeString;
	private int typeLength;
	private boolean nullable;

	/**
	 * @param type the java.sql.Types code
	 * @param typeString the type name written into the statement
	 * @param typeLength the length written after the type, if greater than 0
	 */
	public ColumnDescriptor(String catalogName, String schemaName, String tableName, String name,
			int type, String typeString, int typeLength, boolean nullable) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.name = name;
		this.type = type;
		this.typeString = typeString;
		this.typeLength = typeLength;
		this.nullable = nullable;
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

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getTypeString() {
		return typeString;
	}

	public int getTypeLength() {
		return typeLength;
	}

	public boolean isNullable() {
		return nullable;
	}
}
