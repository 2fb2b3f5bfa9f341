/*
 * Holds one string, the upper bound, through its getter and setter.
 */
package com.m.madmin.core.dto.schema;

public class PartitionColumnInfo {
	private String upperBound;

	public String getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(String upperBound) {
		this.upperBound = upperBound;
	}
}
