package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A column of a table, view or materialized view. toString gives its definition in a CREATE
 * TABLE column list, e.g. "NAME" VARCHAR(20 CHAR) DEFAULT 'X' NOT NULL.
 * <p>
 * Some managers set the values with their setIvdX flags, others set only the values, so each
 * value setter also flags its value and setIvdX sets or clears the flag. A value is written only
 * when flagged and meaningful: a length, precision or scale of 0 and a null default mean none,
 * and NOT NULL is written for a nullable value of "N" (from Y/N) or "1" (from 0/1).
 */
public class Column {
	private String owner;
	private String tableName;
	String name;
	private String dataType;
	private String nullable;
	private String defaultExp;
	private int length;
	private int prec;
	private int scale;
	private String charSemantics;
	private boolean hideByteSemantics;
	private boolean long2Clob;
	private int sizeRatio = 1;
	private String comment;

	private boolean ivdNullable;
	private boolean ivdDefault;
	private boolean ivdLength;
	private boolean ivdPrec;
	private boolean ivdScale;
	private boolean ivdVirtual;
	private boolean ivdComment;

	/**
	 * @param dialect 1 for Tibero, 2 for Oracle, 3 at the materialized view log; the text does
	 *            not depend on it
	 */
	public Column(String owner, String tableName, String name, String dataType, int dialect) {
		this.owner = owner;
		this.tableName = tableName;
		this.name = name;
		this.dataType = dataType;
	}

	/**
	 * A column known by name and type only, as in a view or materialized view log column list.
	 */
	public Column(String name, String dataType, int dialect) {
		this(null, null, name, dataType, dialect);
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
		ivdNullable = true;
	}

	public void setIvdNullable(boolean ivd) {
		ivdNullable = ivd;
	}

	public void setDefaultExp(String defaultExp) {
		this.defaultExp = defaultExp;
		ivdDefault = true;
	}

	public void setIvdDefault(boolean ivd) {
		ivdDefault = ivd;
	}

	public void setLength(int length) {
		this.length = length;
		ivdLength = true;
	}

	public void setIvdLength(boolean ivd) {
		ivdLength = ivd;
	}

	public void setPrec(int prec) {
		this.prec = prec;
		ivdPrec = true;
	}

	public void setIvdPrec(boolean ivd) {
		ivdPrec = ivd;
	}

	public void setScale(int scale) {
		this.scale = scale;
		ivdScale = true;
	}

	public void setIvdScale(boolean ivd) {
		ivdScale = ivd;
	}

	/**
	 * Takes CHAR_USED: "C" writes the length of CHAR and VARCHAR types as n CHAR, "B" as n BYTE.
	 */
	public void setCharSemantics(String charSemantics) {
		this.charSemantics = charSemantics;
	}

	/**
	 * When set, byte semantics is left out: VARCHAR(10) instead of VARCHAR(10 BYTE).
	 */
	public void hideByteSemantics(boolean hide) {
		hideByteSemantics = hide;
	}

	/**
	 * Marks a virtual column: its default expression is written as GENERATED ALWAYS AS (...)
	 * VIRTUAL.
	 */
	public void setIvdVirtual(boolean ivd) {
		ivdVirtual = ivd;
	}

	/**
	 * When set, a LONG column is written as CLOB.
	 */
	public void setLong2Clob(boolean long2Clob) {
		this.long2Clob = long2Clob;
	}

	/**
	 * The written length is the length times this ratio.
	 */
	public void setSizeRatio(int sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setIvdComment(boolean ivd) {
		ivdComment = ivd;
	}

	/**
	 * Returns the comment flag.
	 */
	public boolean hasComments() {
		return ivdComment;
	}

	/**
	 * Returns COMMENT ON COLUMN "OWNER"."TABLE"."NAME" IS '...' without ";", or "" when the
	 * comment is not flagged or empty.
	 */
	public String getCommentStmt() {
		if (!ivdComment || comment == null || comment.length() == 0) {
			return "";
		}
		return "COMMENT ON COLUMN " + Util.quote(owner) + "." + Util.quote(tableName) + "." + Util.quote(name)
				+ " IS '" + Util.duplicateSingleQuote(comment) + "'";
	}

	/**
	 * Returns the column definition. The size is left out for types whose name already holds it
	 * or has several words, such as TIMESTAMP(6) or INTERVAL DAY TO SECOND; precision goes
	 * before length, so FLOAT gets its precision.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(Util.quote(name));
		if (dataType != null) {
			sb.append(' ').append(long2Clob && "LONG".equals(dataType) ? "CLOB" : dataType);
			boolean sized = dataType.indexOf('(') < 0 && dataType.indexOf(' ') < 0;
			if (sized && ivdPrec && prec > 0) {
				sb.append('(').append(prec);
				if (ivdScale && scale != 0) {
					sb.append(',').append(scale);
				}
				sb.append(')');
			} else if (sized && ivdLength && length > 0) {
				sb.append('(').append(length * sizeRatio);
				if (dataType.equals("CHAR") || dataType.startsWith("VARCHAR")) {
					if ("C".equals(charSemantics)) {
						sb.append(" CHAR");
					} else if ("B".equals(charSemantics) && !hideByteSemantics) {
						sb.append(" BYTE");
					}
				}
				sb.append(')');
			}
		}
		if (ivdDefault && defaultExp != null && defaultExp.trim().length() > 0) {
			if (ivdVirtual) {
				sb.append(" GENERATED ALWAYS AS (").append(defaultExp.trim()).append(") VIRTUAL");
			} else {
				sb.append(" DEFAULT ").append(defaultExp.trim());
			}
		}
		if (ivdNullable && ("N".equals(nullable) || "1".equals(nullable))) {
			sb.append(" NOT NULL");
		}
		return sb.toString();
	}
}
