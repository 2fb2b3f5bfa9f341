/*
 * Grammar extension with a lowercased name, a numeric type, an enabled flag and an argument
 * pattern that the constructor parses once into a tree of Argument nodes. parseArguments walks the
 * pattern with a stack of State frames. '[' and '<' push a frame, ']' and '>' pop it and add its
 * Argument to the parent, and '|' sets the current Argument's operator. equals and hashCode use
 * name, pattern, flag and type, while compareTo orders by type and then by name.
 */
package com.m.madmin.internal.parser;

import org.eclipse.core.runtime.Assert;
import com.m.madmin.internal.parser.ast.Argument;
import com.m.madmin.internal.parser.ast.Expression;
import com.m.madmin.parser.IGrammarExtension;
import com.m.madmin.parser.ast.AstVisitor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GrammarExtension extends Expression implements IGrammarExtension, Comparable, Cloneable {
	/**
	 * One nesting level of the pattern: the Argument being built, its literal and nested parts,
	 * and the index where the next literal text begins.
	 */
	private class State {
		Argument argument = new Argument();
		List parts = new ArrayList();
		int patternIndex;
		boolean optionalType; // opened with "[<"
	}

	private String fName;
	private int fType;
	private String fArguments;
	private boolean fEnabled;
	private Argument fParsedArguments;

	public GrammarExtension(String name, int type, String arguments, boolean enabled) throws ParseException {
		Assert.isNotNull(name);
		// The name must not be null; lowercasing it makes names that differ only in case equal and
		// sort alike.
		fName = name.toLowerCase();
		fType = type;
		fArguments = arguments;
		fEnabled = enabled;
		fParsedArguments = parseArguments(arguments);
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ( ! (obj instanceof GrammarExtension)) {
			return false;
		}
		GrammarExtension extension = (GrammarExtension) obj;
		return
				fName != null && fName.equals(extension.fName)
				&& (fArguments == extension.fArguments || fArguments != null && fArguments.equals(extension.fArguments))
				&& fEnabled == extension.fEnabled
				&& fType == extension.fType;
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int result = fName != null ? fName.hashCode() : 0;
		result = 31 * result + (fArguments != null ? fArguments.hashCode() : 0);
		result = 31 * result + (fEnabled ? 1 : 0);
		result = 31 * result + fType;
		return result;
	}

	public int compareTo(Object o) {
		// Extensions are ordered by type first; extensions of the same type are ordered by name.
		if (o instanceof GrammarExtension && fType == ((GrammarExtension)o).fType) {
			return fName.compareTo(((GrammarExtension)o).fName);
		} else if (o instanceof GrammarExtension) {
			// When the types differ, the lower type sorts first; any object that is not a
			// GrammarExtension compares as 0.
			return fType < ((GrammarExtension)o).fType ? -1 : 1;
		} else {
			return 0;
		}
	}

	private Argument parseArguments(String arguments) throws ParseException {
		if (arguments==null) return null;

		Stack stateStack = new Stack();
		State current = new State();

		int typeIndex = -1;
		for (int i=0; i<arguments.length(); i++) {
			char c = arguments.charAt(i);
			switch (c) {
				case '<':
					if (i>0 && arguments.charAt(i-1)=='[') current.optionalType = true;
					//Fall through to opening case
				case '[':
					// Literal text before the bracket becomes a plain string part of the enclosing
					// frame.
					if (current.patternIndex<i) {
						current.parts.add(arguments.substring(current.patternIndex, i));
					}
					stateStack.push(current);
					current = new State();
					break;
				case '>':
				case ']':
					// Only while a '<' is open is the text since it resolved by Argument.readType;
					// an unknown class becomes a ParseException at the type's start index.
					if (typeIndex >= 0) {
						String type = arguments.substring(typeIndex, i);
						try {
							current.argument.type = Argument.readType(type);
						} catch (ClassNotFoundException e) {
							throw new ParseException("Invalid type:"+type, typeIndex);
						}
						current.patternIndex = i + 1;
					}
					// A closing character with no open frame is rejected at its own position.
					if (stateStack.isEmpty()) {
						throw new ParseException("Invalid use of reserved character", i);
					}
					State prev = (State) stateStack.pop();
					// Closing a type moves the parent's literal start past the '>', so the type
					// name is never copied into the parent as literal text.
					if (c=='>') { //Skip over suffixed >
						prev.patternIndex = current.patternIndex;
					} else {
						addParts(arguments, current, i);
					}
					// Example: in "[<int>]" the closing ']' follows '>' in a frame opened by "[<",
					// so the optional Argument takes the type of its first part, the int type
					// Argument.
					if (i>0 && arguments.charAt(i-1) == '>' && current.optionalType) {
						current.argument.type = ((Argument)current.argument.parts[0]).type;
					}
					prev.parts.add(current.argument);
					current = prev;
					break;
				default:
					break;
			}
			switch (c) {
				case '<': //Type: <...>
					typeIndex = i + 1;
					break;
				case '>':
					typeIndex = -1;
					break;
				case '[': //Optional part: [...]
					current.argument.optional = true;
					current.patternIndex = i + 1;
					break;
				case ']': //optional end
					current.patternIndex = i + 1;
					break;
				case '|':
					// Any '|' within a frame sets operator 1 on that frame's Argument.
					current.argument.operator = 1;
					break;
				default:
					break;
			}
		}

		if ( ! stateStack.isEmpty()) {
			throw new ParseException("Unclosed bracket", arguments.length());
		} else {
			addParts(arguments, current, arguments.length());
		}
		
		// Example: "[x]" leaves a root whose only part is the optional Argument holding "x", and
		// that Argument is returned directly.
		if (current.argument.parts.length==1 && current.argument.parts[0] instanceof Argument) {
			//Skip main AND if parts contains only one element
			return (Argument) current.argument.parts[0]; 
		} else {
			return current.argument;
		}
	}

	private void addParts(String arguments, State state, int end) {
		if (state.patternIndex < end) {
			state.parts.add(arguments.substring(state.patternIndex, end));
		}
		if (state.parts != null) {
			state.argument.parts = state.parts.toArray();
		}
	}

	/**
	 * @see IGrammarExtension#getArguments()
	 */
	public String getArguments() {
		return fArguments;
	}

	public Argument getParsedArguments() {
		return fParsedArguments;
	}

	/**
	 * @see IGrammarExtension#getName()
	 */
	public String getName() {
		return fName;
	}

	/**
	 * @see IGrammarExtension#getType()
	 */
	public int getType() {
		return fType;
	}

	/**
	 * @see IGrammarExtension#isEnabled()
	 */
	public boolean isEnabled() {
		return fEnabled;
	}

	public void setEnabled(boolean enabled) {
		this.fEnabled = enabled;
	}

	public void accept(AstVisitor visitor) {
	}

	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append(fType == 1 ? "Datatype" : fType == 2 ? "Function" : "Unknown");
		sb.append(' ');
		sb.append(fName);
		sb.append(' ');
		sb.append(fArguments);
		sb.append(" (");
		sb.append(fEnabled ? "enabled" : "disabled");
		sb.append(')');

		return sb;
	}
}
