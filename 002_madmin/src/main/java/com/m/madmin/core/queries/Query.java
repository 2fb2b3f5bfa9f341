/*
 * Base for query builders. It holds the target catalog, schema and table names, a keyword, a
 * quoting flag, and an ordered list of column descriptors that may contain null gaps.
 */
package com.m.madmin.core.queries;

import java.util.ArrayList;
import java.util.List;

/**
 * 각 기능 관련 Query 요청을 담당하는 Class의 super class
 */
public abstract class Query {
	private String keyWord;
	private String catalogName;
	private String schemaName;
	private String tableName;
	private List columnDescriptors;
	private boolean quotedIdentifiers;
	
	public Query() {
		columnDescriptors = new ArrayList();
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

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public ColumnDescriptor[] getColumnDescriptors() {
		return (ColumnDescriptor[])columnDescriptors.toArray(new ColumnDescriptor[columnDescriptors.size()]);
	}

	/**
	 * Pads with nulls so the position exists, then replaces the entry there. With two entries and
	 * position 4, nulls fill indexes 2 to 4 and the descriptor then overwrites index 4, giving
	 * size 5.
	 */
	public void setColumndDescriptor(ColumnDescriptor columnDescriptor, int position) {
		if(columnDescriptors.size() <= position) {
			for(int i = columnDescriptors.size(); i <= position; i++) {
				columnDescriptors.add(null);
			}
		}
		columnDescriptors.set(position, columnDescriptor);
	}
	
	/**
	 * Pads only up to the position, then inserts and shifts later entries right. With two entries
	 * and position 4, nulls fill indexes 2 and 3 and the descriptor lands at 4. A position below
	 * the size just inserts, and a negative position throws.
	 */
	public void insertColumnDescriptor(ColumnDescriptor columnDescriptor, int position) {
		if(columnDescriptors.size() < position) {
			for(int i = columnDescriptors.size(); i < position; i++) {
				columnDescriptors.add(null);
			}
		}
		columnDescriptors.add(position, columnDescriptor);
	}
	
	public void addColumnDescriptor(ColumnDescriptor columnDescriptor) {
		columnDescriptors.add(columnDescriptor);
	}
	
	public void removeColumnDescriptor(ColumnDescriptor columnDescriptor) {
		columnDescriptors.remove(columnDescriptor);
	}
	
	public boolean useQuotedIdentifiers() {
		return quotedIdentifiers;
	}
	
	public void setUseQuotedIdentifiers(boolean quotedIdentifiers) {
		this.quotedIdentifiers = quotedIdentifiers;
	}
}
