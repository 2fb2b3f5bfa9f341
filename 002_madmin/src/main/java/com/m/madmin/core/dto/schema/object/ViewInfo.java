/*
 * Extends ObjectInfo with text, comment and an int property; property reads 0, not null, until
 * setProperty runs.
 */
package com.m.madmin.core.dto.schema.object;

import com.m.madmin.core.dto.schema.ObjectInfo;

public class ViewInfo extends ObjectInfo {
	private String text;
	private String comment;
	private int property;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}
}
