/*
 * Adds an ordered list of insert values to the base query settings; getValues returns them as a
 * new array.
 */
package com.m.madmin.core.queries;

import java.util.ArrayList;
import java.util.List;

/**
 * Insert statement를 구성하기 위한 Query Class.
 */
public class InsertQuery extends Query {

	private List values;

	public InsertQuery() {
		values = new ArrayList();
	}

	public void addValue(Object value) {
		values.add(value);
	}

	public Object[] getValues() {
		return values.toArray();
	}
}
