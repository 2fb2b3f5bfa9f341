/*
 * Plain holder for one parameter: a name, its value and a gubun string, each read and set through
 * its own accessor with no checks.
 */
package com.m.madmin.core.dto;

public class ParameterInfo {
	private String parameter;
	private String value;
	private String gubun;

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getGubun() {
		return gubun;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}
}
