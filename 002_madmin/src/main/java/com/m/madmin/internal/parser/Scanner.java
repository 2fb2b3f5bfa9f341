package com.m.madmin.internal.parser;

import com.m.madmin.parser.IScanner;
import com.m.madmin.parser.Tokens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits SQL text into the token codes of Tokens. Comments come as 9000, line breaks as 9001 (only
 * while tokenizeLbr is set), the end of input as 48 and anything unreadable as 1126 with an error
 * message. Names of enabled grammar extensions come as 1125 (data type) or 20 (function), and
 * getExtensionOffset tells which one. Source offsets are inclusive and lines are zero-based.
 * <p>
 * Tokens are counted relative to the current one: token 0 is the token last returned by getNext,
 * -1 the one before. reset(n) makes getNext return token n again, peek(n) scans token n again
 * without moving.
 */
public class Scanner implements IScanner, Tokens {

	/**
	 * Keywords and token names are taken from the tk_ constants of Tokens: a lower-case name is a
	 * keyword spelled like the name, except the four literal kinds.
	 */
	private static final Map KEYWORDS = new HashMap();
	private static final Map NAMES = new HashMap();
	private static final String[] KEYWORD_LIST;

	static {
		ArrayList keywords = new ArrayList();
		Field[] fields = Tokens.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getName();
			if (!name.startsWith("tk_")) { //$NON-NLS-1$
				continue;
			}
			name = name.substring(3);
			Integer code;
			try {
				code = Integer.valueOf(fields[i].getInt(null));
			} catch (IllegalAccessException e) {
				throw new ExceptionInInitializerError(e);
			}
			if (!NAMES.containsKey(code)) {
				NAMES.put(code, name);
			}
			if (name.equals(name.toLowerCase()) && !name.equals("identifier") //$NON-NLS-1$
					&& !name.endsWith("_lit")) { //$NON-NLS-1$
				KEYWORDS.put(name, code);
				keywords.add(name);
			}
		}
		KEYWORD_LIST = (String[]) keywords.toArray(new String[keywords.size()]);
		Arrays.sort(KEYWORD_LIST);
	}

	/** Range and zero-based line of the current token. */
	public int currentSourceStart;
	public int currentSourceEnd;
	public int currentLine;

	/** Task tags found in comments, four ints each: tag index, zero-based line, start, end. */
	public int[] tasks;
	public char[][] taskTags;

	public boolean tokenizeLbr;
	public boolean tokenizeExtensions = true;
	/** Lets an extension name span several words, e.g. "double precision". */
	public boolean evalMultipleTokens = true;

	private char[][] datatypeNames;
	private char[][] functionNames;
	private char[] source = new char[0];
	/** Offset where the next token is scanned from, and the line of that offset. */
	private int position;
	private int line;
	/** Scan start and line of every token returned since the last reset. */
	private int[] starts = new int[64];
	private int[] lines = new int[64];
	private int count;
	private String errorMessage;
	private int extensionOffset;
	/** Comments before this offset have been searched for task tags already. */
	private int taskEnd;
	/** Set by init: getNext returns only whole substitutions and the end of input. */
	private boolean substitutionsOnly;

	public Scanner() {
	}

	public Scanner(char[][] datatypeNames, char[][] functionNames, char[][] taskTags, boolean tokenizeLbr) {
		this.datatypeNames = datatypeNames;
		this.functionNames = functionNames;
		this.taskTags = taskTags;
		this.tokenizeLbr = tokenizeLbr;
	}

	/**
	 * Returns the name of a token code: the keyword for keywords, the constant name without "tk_"
	 * for the others, the number for unknown codes.
	 */
	public static String getName(int token) {
		String name = (String) NAMES.get(Integer.valueOf(token));
		return name != null ? name : String.valueOf(token);
	}

	/**
	 * Prepares the scanner for reading the substitutions of a query: each token is a whole
	 * "${name[, TYPE]}" text, and everything else is skipped.
	 */
	public void init(String source) {
		setString(source.toCharArray());
		substitutionsOnly = true;
	}

	public void setString(char[] source) {
		this.source = source;
		reset();
	}

	/**
	 * Starts over at the beginning of the source.
	 */
	public void reset() {
		position = line = count = 0;
		currentSourceStart = currentSourceEnd = currentLine = 0;
		tasks = null;
		taskEnd = 0;
		errorMessage = null;
		substitutionsOnly = false;
	}

	/**
	 * Makes getNext return token n (0 the current token, -1 the one before) again.
	 */
	public void reset(int n) {
		int i = Math.max(count - 1 + n, 0);
		if (i < count) {
			position = starts[i];
			line = lines[i];
			count = i;
		}
	}

	/**
	 * Returns the code of token n (0 the current token, -1 the one before) scanned again with the
	 * current settings, so a line break before it shows while tokenizeLbr is set. Nothing moves.
	 */
	public int peek(int n) {
		int i = count - 1 + n;
		return i < 0 ? 48 : scanAhead(starts[i], lines[i]);
	}

	/**
	 * Returns the code of the token after the current one. Nothing moves.
	 */
	public int peekNext() {
		return scanAhead(position, line);
	}

	private int scanAhead(int pos, int ln) {
		int oldPosition = position, oldLine = line, oldCount = count;
		int oldStart = currentSourceStart, oldEnd = currentSourceEnd, oldCurrentLine = currentLine;
		String oldMessage = errorMessage;
		int oldOffset = extensionOffset;
		position = pos;
		line = ln;
		int token = getNext();
		position = oldPosition;
		line = oldLine;
		count = oldCount;
		currentSourceStart = oldStart;
		currentSourceEnd = oldEnd;
		currentLine = oldCurrentLine;
		errorMessage = oldMessage;
		extensionOffset = oldOffset;
		return token;
	}

	public int getScanPosition() {
		return position;
	}

	/**
	 * Goes back to a position from getScanPosition; the token that ended there becomes the current
	 * token again.
	 */
	public void setScanPosition(int pos) {
		while (count > 0 && starts[count - 1] >= pos) {
			count--;
		}
		if (count > 0) {
			count--;
			position = starts[count];
			line = lines[count];
			getNext();
		} else {
			position = line = 0;
			moveTo(pos);
		}
	}

	public int getNext() {
		if (count == starts.length) {
			int[] tmp = new int[count * 2];
			System.arraycopy(starts, 0, tmp, 0, count);
			starts = tmp;
			tmp = new int[count * 2];
			System.arraycopy(lines, 0, tmp, 0, count);
			lines = tmp;
		}
		starts[count] = position;
		lines[count++] = line;
		int token = scan();
		while (substitutionsOnly && token != 48 && (token != 15 || !closeSubstitution())) {
			token = scan();
		}
		return token;
	}

	/**
	 * Extends the current "${" token to its closing brace.
	 */
	private boolean closeSubstitution() {
		int end = position;
		while (end < source.length && source[end] != '}') {
			end++;
		}
		if (end == source.length) {
			return false;
		}
		moveTo(end + 1);
		currentSourceEnd = end;
		return true;
	}

	public String getCurrentTokenSource() {
		return getTokenSource(currentSourceStart, currentSourceEnd);
	}

	/**
	 * Returns the source from start to end, both inclusive.
	 */
	public String getTokenSource(int start, int end) {
		end = Math.min(end, source.length - 1);
		return end < start ? "" : new String(source, start, end - start + 1); //$NON-NLS-1$
	}

	/**
	 * Returns the message of the current token when it is an error (1126), null otherwise.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns the index of the last extension name read, in the order of the names given to the
	 * constructor.
	 */
	public int getExtensionOffset() {
		return extensionOffset;
	}

	public String[] getKeywords() {
		return KEYWORD_LIST;
	}

	private void moveTo(int end) {
		while (position < end) {
			if (source[position++] == '\n') {
				line++;
			}
		}
	}

	private static boolean isIdentifierStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	private char charAt(int i) {
		return i < source.length ? source[i] : 0;
	}

	private int scan() {
		errorMessage = null;
		while (position < source.length && Character.isWhitespace(source[position])) {
			char c = source[position];
			if (tokenizeLbr && (c == '\n' || c == '\r')) {
				currentSourceStart = position;
				currentLine = line;
				moveTo(position + (c == '\r' && charAt(position + 1) == '\n' ? 2 : 1));
				currentSourceEnd = position - 1;
				return 9001;
			}
			moveTo(position + 1);
		}
		currentSourceStart = position;
		currentLine = line;
		if (position >= source.length) {
			currentSourceEnd = position;
			return 48;
		}
		char c = source[position];
		char next = charAt(position + 1);
		int end = position + 1;
		int token;
		if (isIdentifierStart(c)) {
			while (end < source.length && isIdentifierPart(source[end])) {
				end++;
			}
			token = 1;
			int extEnd = tokenizeExtensions ? matchExtension(datatypeNames, end) : -1;
			if (extEnd > 0) {
				token = 1125;
				end = extEnd;
			} else if ((extEnd = tokenizeExtensions ? matchExtension(functionNames, end) : -1) > 0) {
				token = 20;
				end = extEnd;
			} else {
				Integer keyword = (Integer) KEYWORDS.get(new String(source, position, end - position).toLowerCase());
				if (keyword != null) {
					token = keyword.intValue();
				}
			}
		} else if (Character.isDigit(c) || c == '.' && Character.isDigit(next)) {
			if (c == '0' && (next == 'x' || next == 'X') && Character.digit(charAt(position + 2), 16) >= 0) {
				end = position + 2;
				while (Character.digit(charAt(end), 16) >= 0) {
					end++;
				}
				token = 12;
			} else {
				end = position;
				while (Character.isDigit(charAt(end))) {
					end++;
				}
				if (charAt(end) == '.') {
					end++;
					while (Character.isDigit(charAt(end))) {
						end++;
					}
				}
				int exp = end + 1;
				if (charAt(exp) == '+' || charAt(exp) == '-') {
					exp++;
				}
				if ((charAt(end) == 'e' || charAt(end) == 'E') && Character.isDigit(charAt(exp))) {
					end = exp;
					while (Character.isDigit(charAt(end))) {
						end++;
					}
				}
				token = 6;
			}
		} else if (c == '\'' || c == '"') {
			// quoted text; a doubled quote stands for one quote
			token = c == '\'' ? 11 : 1;
			for (;;) {
				if (end >= source.length) {
					token = 1126;
					errorMessage = c == '\'' ? "Unterminated string literal" : "Unterminated quoted identifier"; //$NON-NLS-1$ //$NON-NLS-2$
					break;
				}
				if (source[end++] == c) {
					if (charAt(end) != c) {
						break;
					}
					end++;
				}
			}
		} else if (c == '-' && next == '-') {
			while (end < source.length && source[end] != '\n' && source[end] != '\r') {
				end++;
			}
			findTasks(end);
			token = 9000;
		} else if (c == '/' && next == '*') {
			end = position + 2;
			while (end < source.length && !(source[end] == '*' && charAt(end + 1) == '/')) {
				end++;
			}
			findTasks(end);
			if (end < source.length) {
				end += 2;
				token = 9000;
			} else {
				token = 1126;
				errorMessage = "Unterminated comment"; //$NON-NLS-1$
			}
		} else {
			token = 1126;
			switch (c) {
				case '(' : token = 2; break;
				case ')' : token = 4; break;
				case ',' : token = 3; break;
				case '.' : token = 197; break;
				case '+' : token = 8; break;
				case '-' : token = 9; break;
				case '*' : token = 63; break;
				case '/' : token = 108; break;
				case ':' : token = 630; break;
				case ';' : token = 67; break;
				case '=' : token = 283; break;
				case '{' : token = 235; break;
				case '<' :
					token = next == '=' ? 314 : next == '>' ? 312 : 153;
					break;
				case '>' :
					token = next == '=' ? 315 : 284;
					break;
				case '|' :
					if (next == '|') token = 43;
					break;
				case '!' :
					if (next == '=') token = 313;
					break;
				case '$' :
					if (next == '{') token = 15;
					break;
				case '}' :
					// closes a substitution when the nearest opening brace belongs to "${"
					int open = position;
					while (--open >= 0 && source[open] != '{') {
					}
					token = open > 0 && source[open - 1] == '$' ? 272 : 347;
					break;
			}
			if (token == 43 || token == 312 || token == 313 || token == 314 || token == 315 || token == 15) {
				end++;
			} else if (token == 1126) {
				errorMessage = "Invalid character: " + c; //$NON-NLS-1$
			}
		}
		moveTo(end);
		currentSourceEnd = end - 1;
		return token;
	}

	/**
	 * Returns the end (exclusive) of the longest extension name at the current position, or -1.
	 * A name must end at a word end, and may reach past the word that starts here only when
	 * evalMultipleTokens is set. The case is ignored.
	 */
	private int matchExtension(char[][] names, int wordEnd) {
		int best = -1;
		for (int i = 0; names != null && i < names.length; i++) {
			int end = position + names[i].length;
			if (end <= best || end > source.length || end > wordEnd && !evalMultipleTokens
					|| end < source.length && isIdentifierPart(source[end])) {
				continue;
			}
			if (new String(names[i]).equalsIgnoreCase(new String(source, position, names[i].length))) {
				best = end;
				extensionOffset = i;
			}
		}
		return best;
	}

	/**
	 * Records the task tags in the comment that starts at the current token and ends before end.
	 * A task runs from its tag to the end of its line within the comment. Each comment is searched
	 * once, however often it is scanned.
	 */
	private void findTasks(int end) {
		if (taskTags == null || currentSourceStart < taskEnd) {
			return;
		}
		taskEnd = end;
		String comment = new String(source, currentSourceStart, end - currentSourceStart);
		int from = 0;
		for (int i = 0; i < taskTags.length; i++) {
			int start = comment.indexOf(new String(taskTags[i]), from);
			if (start < 0) {
				from = 0;
				continue;
			}
			start += currentSourceStart;
			int taskLine = currentLine;
			for (int j = currentSourceStart; j < start; j++) {
				if (source[j] == '\n') {
					taskLine++;
				}
			}
			int last = start;
			while (last + 1 < end && source[last + 1] != '\n' && source[last + 1] != '\r') {
				last++;
			}
			int[] tmp = new int[tasks == null ? 4 : tasks.length + 4];
			if (tasks != null) {
				System.arraycopy(tasks, 0, tmp, 0, tasks.length);
			}
			tmp[tmp.length - 4] = i;
			tmp[tmp.length - 3] = taskLine;
			tmp[tmp.length - 2] = start;
			tmp[tmp.length - 1] = last;
			tasks = tmp;
			// search the rest of the comment for the same tag
			from = last + 1 - currentSourceStart;
			i--;
		}
	}
}
