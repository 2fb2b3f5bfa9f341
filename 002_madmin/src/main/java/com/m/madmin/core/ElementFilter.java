package com.m.madmin.core;

import com.m.madmin.parser.ast.IWhereClause;

/**
 * This class is a container class acting as a filter against expensive
 * element retrieval methods.
 *
 */
public class ElementFilter {
	
	/** The name pattern of the elements to include. */
	private String includedNamePattern;
	
	/** Whether the name pattern is matched ignoring case. */
	private boolean ignoreCase;
	
	/** An optional extended restriction. */
	private IWhereClause whereClause;
	
	/**
	 * 
	 * @param includedNamePattern
	 * @param ignoreCase
	 */
	public ElementFilter(String includedNamePattern, boolean ignoreCase) {
		// This constructor sets no WHERE clause, so getExtRestriction returns null.
		this.includedNamePattern = includedNamePattern;
		this.ignoreCase = ignoreCase;
	}
	
	/**
	 * 
	 * @param includedNamePattern
	 * @param ignoreCase
	 * @param whereClause
	 */
	public ElementFilter(String includedNamePattern, boolean ignoreCase, IWhereClause whereClause) {
		this.includedNamePattern = includedNamePattern;
		this.ignoreCase = ignoreCase;
		// whereClause may be null; callers must handle a missing extended restriction.
		this.whereClause = whereClause;
	}
	
	/**
	 * 
	 * @return the includedNamePattern
	 */
	public String getIncludedNamePattern() {
		return includedNamePattern;
	}

	/**
	 *
	 * @return Returns the ignoreCase.
	 */
	public boolean ignoreCase() {
		return ignoreCase;
	}
	
	/** @return an extended "where" clause */
	public IWhereClause getExtRestriction() {
		// This may be null when only a name pattern was given.
		return whereClause;
	}
}
