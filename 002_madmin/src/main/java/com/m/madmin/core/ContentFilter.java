package com.m.madmin.core;

/**
 * This class holds information which causes certain records within a ResultSet to be excluded.
 *
 */
public class ContentFilter implements IContentFilter {
	
	/** Contains the WHERE clause */
	private String fWhereClause;
	
	/** Contains an optional list of column names which are included */
	private String fColumnList;
	
	/**
	 * Constructs a new object using the specified WHERE clause.
	 * 
	 * @param condition a valid WHERE structure (without the keyword WHERE)
	 */
	public ContentFilter(String condition) {
		// A null condition is kept as is; the getters may then return null.
		fWhereClause = condition;
	}
	
	/**
	 * Constructs a new object using the specified column list and WHERE clause.
	 * 
	 * @param columns a comma-separated list of column names
	 * @param condition a valid WHERE structure (without the keyword WHERE)
	 */
	public ContentFilter(String columns, String condition) {
		// Sets the WHERE clause first, then the column list.
		this(condition);
		fColumnList = columns;
	}
	
	public String getWhereClause() {
		return fWhereClause;
	}
	
	public String getColumnList() {
		return fColumnList;
	}

	/**
	 * @param columns a comma-separated list of column identifiers
	 * 
	 */
	public void setColumnList (String columns){
		fColumnList = columns;
	}

	/**
	 * @param condition the fWhereClause to set
	 */
	public void setWhereClause(String condition) {
		fWhereClause = condition;
	}
	
	/**
	 * Matches any IContentFilter with equal column list and WHERE clause. Two nulls count as
	 * equal, but null never equals a non-null value.
	 */
	public boolean equals(Object object) {
		if (this == object) return true;
		if (!(object instanceof IContentFilter)) return false;
		IContentFilter other = (IContentFilter) object;
		String oColumns = other.getColumnList();
		String oCondition = other.getWhereClause();
		return ((fColumnList == oColumns || (fColumnList != null && fColumnList.equals(oColumns))) &&
			    (fWhereClause == oCondition || (fWhereClause != null && fWhereClause.equals(oCondition))));
	}

	public int hashCode() {
		int result = (fColumnList == null) ? 0 : fColumnList.hashCode();
		return 31 * result + ((fWhereClause == null) ? 0 : fWhereClause.hashCode());
	}
}
