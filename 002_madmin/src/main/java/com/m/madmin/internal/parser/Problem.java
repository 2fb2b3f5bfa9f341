/*
 * Parser diagnostic of one of two kinds. Type 1 is a syntax error holding the offending token, the
 * parse scope and the expected tokens. Type 2 is a task text holding only a message and a
 * position. toString turns a syntax error into a readable sentence and names identifier
 * expectations after the scope in which they arose.
 */
package com.m.madmin.internal.parser;

import com.m.madmin.parser.IProblem;

public class Problem implements IProblem {
	String msg, token, expectings[];
	int scope, start, end, line, type;

	public Problem(String msg, String token, int parseScope, String[] expectings, int start, int end, int line) {
		this.msg = msg;
		this.token = token;
		this.scope = parseScope;
		this.expectings = expectings;
		this.start = start;
		this.end = end;
		this.line = line;
		this.type = 1;
	}

	/**
	 * Task entries leave token, scope and expectings unset.
	 */
	public Problem(String taskText, int start, int end, int line) {
		msg = taskText;
		this.start = start;
		this.end = end;
		this.line = line;
		this.type = 2;
	}

	public String toString() {
		switch (type) {
			case 1:
				return
					(token==null
						? msg
						: msg + " on token \""+token(token)+"\"; "+expected()+" expected");
			case 2: 
				return msg;
		}
		return "undefined problem";
	}

	String expected() {
		StringBuffer sb = new StringBuffer();
		int i=0, j=0;
		while (i<this.expectings.length) {
			String s = token(this.expectings[i++]);
			if (s==null) continue;
			// Example: expectings {"a","b","c"} give "a, b or c", using ", " between items and "
			// or " before the last one.
			if (j++>0) sb.append(i<this.expectings.length ? ", " : " or ");
			sb.append(s);
		}
		return sb.toString();
	}

	private String token(String s) {
		if ("identifier".equals(s)) {
			// For an identifier, the scope value picks the kind of name; a scope not listed yields
			// an empty string.
			switch (this.scope) {
				case 1: return "Literal";
				case 2: return "Table Name";
				case 4: return "Alias Name";
				case 8: return "View Name";
				case 16: return "Schema Name";
				case 32:
				case 64:
				case 128: return "Column Name";
				case 256: return "Constraint Name";
				case 512: return "Index Name";
				case 1024: return "Catalog Name";
				case 2048: return "Datatype";
				default: return "";
			}
		} else if ("char_string_lit".equals(s)) {
			return "Character String";
		} else if ("hex_string_lit".equals(s)) {
			return "Hex Number";
		} else if ("unsigned_num_lit".equals(s)) {
			return "Decimal Number";
		} else if ("EOF".equals(s)) {
			// EOF maps to null, so expected() leaves it out of the list.
			return null;
		} else {
			return s;
		}
	}

	/**
	 * @see IProblem#getEnd()
	 */
	public int getEnd() {
		return this.end;
	}

	/**
	 * @see IProblem#getExpectings()
	 */
	public String[] getExpectings() {
		return this.expectings;
	}

	/**
	 * @see IProblem#getLine()
	 */
	public int getLine() {
		return this.line;
	}

	/**
	 * @see IProblem#getMessage()
	 */
	public String getMessage() {
		return this.msg;
	}

	/**
	 * @see IProblem#getStart()
	 */
	public int getStart() {
		return this.start;
	}

	/**
	 * @see IProblem#getToken()
	 */
	public String getToken() {
		return this.token;
	}

	/**
	 * @see IProblem#getScope()
	 */
	public int getScope() {
		return this.scope;
	}

	/**
	 * @see IProblem#getType()
	 */
	public int getType() {
		return this.type;
	}
}
