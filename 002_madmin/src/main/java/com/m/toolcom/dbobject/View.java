package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A view and its CREATE OR REPLACE VIEW statement: the owner-qualified name, the list of column
 * names and the query text as the dictionary holds it.
 */
public class View {
	private String owner;
	private String name;
	private String text;
	private int flag;
	private Column[] columns = new Column[0];

	/**
	 * @param text the query text
	 * @param dialect 1 for Tibero, 2 for Oracle; the text does not depend on it
	 */
	public View(String owner, String name, String text, int dialect) {
		this.owner = owner;
		this.name = name;
		this.text = text;
	}

	/**
	 * Keeps the dictionary's PROPERTY value of the view; the statement does not depend on it.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setColumns(Column[] columns) {
		this.columns = columns;
	}

	/**
	 * Returns e.g. CREATE OR REPLACE VIEW "S"."V"\n(\n\t"A",\n\t"B"\n)\nAS\nselect ..., without
	 * ";" when noTerminator is set.
	 */
	public String getDdlStmt(boolean noTerminator) {
		StringBuilder sb = new StringBuilder("CREATE OR REPLACE VIEW ");
		sb.append(Util.quote(owner)).append('.').append(Util.quote(name));
		if (columns.length > 0) {
			sb.append("\n(");
			for (int i = 0; i < columns.length; i++) {
				sb.append(i == 0 ? "\n\t" : ",\n\t").append(Util.quote(columns[i].name));
			}
			sb.append("\n)");
		}
		sb.append("\nAS\n").append(text.trim());
		return noTerminator ? sb.toString() : sb.append(';').toString();
	}
}
