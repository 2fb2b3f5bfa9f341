/*
 * Pretty-prints SQL by running the parser and writing each consumed token into a buffer, choosing
 * spaces, line breaks and tab indentation by token code. format resets all state and starts the
 * parse, and consumeToken then does the layout as the parser calls it. consumeToken shares indent
 * and column with appendIndent and appendLinebreak. column approximates line width, counting each
 * tab as four, so tokens can wrap past 80 characters. format must run before any token is
 * consumed, because it creates the buffer and the scanner.
 */
package com.m.madmin.internal.parser;

import com.m.madmin.parser.ISQLFormatter;

class Formatter extends Parser implements ISQLFormatter {
	private int indent;
	private int column;
	private StringBuffer result;
	private String lineSeparator;
	private boolean virtTokenConsumed;

	protected int[] handleError(int curtok, boolean reportError) {
		// Returning null stops error handling at the first problem instead of recovering.
		return null;//stop
	}

	protected void consume_comment() {
		// Comment tokens are copied as they are and always end their own line.
		result.append(getCurrentToken());
		result.append(lineSeparator);
	}

	protected void consume_from_clause() {
		super.consume_from_clause();
		if (curtok!=67) {
			appendIndent();
		}
	}

	protected void consume_toplevel_statement() {
		super.consume_toplevel_statement();
		result.append(lineSeparator);
	}

	protected void consume_query_expression_list() {
		super.consume_query_expression_list();
	}

	protected void consume_query_spec() {
		super.consume_query_spec();
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return result.toString() + "\n-------\n" + super.toString();
	}

	private void appendLinebreak() {
		int length = result.length();
		// Drops one trailing space so a line never ends with a blank just before the break.
		if (length > 0 && result.charAt(length-1) == ' ') {
			result.setLength(length-1);
		}
		result.append(lineSeparator);
		column = 0;
	}

	private void appendIndent() {
		for (int i = 0; i < indent; i++) {
			result.append('\t');
			column += 4;
		}
	}

	/**
	 * @see Parser#consumeToken(int)
	 */
	public void consumeToken(int token) {
		// Only the first occurrence of virtToken is swallowed with no output; later ones go
		// through normal layout.
		if ( ! virtTokenConsumed && token == virtToken) {
			virtTokenConsumed = true;
			return;
		}

		int length = result.length();
		int next = scanner.peekNext();

		// These flags find token 197 next to token 1 on either side, so such neighbours are
		// written without a separating space and the line is never wrapped between them.
		boolean j1 = (token==1 && next==197);
		boolean j2 = (token==197 && next==1);
		boolean j3 = (prevTok==197 && token==1);

		//parts of a qualified name are not separated by spaces
		boolean joined = j1 || j2 || j3;
		
		//Modify layout to pretty-print
		switch (token) {
			case 48:
				return;
			case 2:
				if ( ! isParameter(token)) {
					indent++;
				}
				break;
			case 4:
				indent--;
				break;
			case 3:
			case 67:
			case 197:
			case 9001:
				break;
			case 176:
			case 234:
				if (token != 9001
						&& scanner.currentSourceStart > 0
						&& length > 0
						&& result.charAt(length-1) != lineSeparator.charAt(lineSeparator.length()-1)) {
					appendLinebreak();		
				}
				appendIndent();
				break;
			case 9000:
				if (prevTok == 9001) {
					appendLinebreak();
				}
				break;
			default:
				if (length > 0 
					&& ! Character.isWhitespace(result.charAt(length-1))
					&& ! joined
					&& prevTok != 2)
				{
					result.append(" "); column++;
				}
				break;
		}
		
		//Append token
		if (token != 9001) {
			int tokenLength = scanner.currentSourceEnd - scanner.currentSourceStart + 1;

			column += tokenLength;
			// Example: at column 75 a 10-character token raises column to 85, so a line break goes
			// in first and column restarts at 10.
			if (column > 80 && ! joined && token != 9001 && token != 67) {
				appendLinebreak();
				column = tokenLength;
			}
			result.append(scanner.getCurrentTokenSource());
		}

		switch (token) {
			case 3:
				if (token != 9001) {
					appendLinebreak();
					appendIndent();
				}
				break;
			case 46:
				result.append(" "); column++;
				break;
			case 67:
				if (indent > 0) {
					indent--;
				}
				break;
			case 176:
				if (token != 9001) {
					appendLinebreak();
					indent++;
					appendIndent();
				}
				break;
			case 9000:
				appendLinebreak();
				break;
		}

		super.consumeToken(token);
	}

	private boolean isParameter(int token) {
		int prev = scanner.peek(-1);
		return token == 2 && (prev == 1125 || prev == 20);
	}

	/**
	 * @see ISQLFormatter#format(String, int, int[], String)
	 */
	public String format(String string, int indentationLevel, int[] positions, String lineSeparator) {
		// The buffer, indentation, column, virtual-token flag and scanner are all reset here, so
		// each call starts from a fresh state.
		this.lineSeparator = lineSeparator;
		result = new StringBuffer();
		indent = indentationLevel;
		column = 0;
		virtTokenConsumed = false;
		scanner = new Scanner();
		char[] buf = string.toCharArray();
		scanner.setString(buf);
		try {
			// A parse failure is printed, and the input is returned unformatted.
			getDocument(string);
		} catch (Throwable t) {
			t.printStackTrace();
			return string;
		}
		
		//Keep a trailing line separator of the input
		if (string.endsWith(lineSeparator)) {
			result.append(lineSeparator);
		}
		return result.toString();
	}
}
