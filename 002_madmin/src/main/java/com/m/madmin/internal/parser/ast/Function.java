package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.IFunction;

/**
 * A function call. The visitor has no overload for functions, so only the arguments are visited.
 */
public class Function extends Expression implements IFunction {

	public Function(String name, Ast[] arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public IAst[] getArguments() {
		return arguments;
	}

	public void accept(AstVisitor visitor) {
		acceptArray(arguments, visitor);
	}

	/**
	 * Prints "name(a, b)", or just the name when there is no argument list.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		sb.append(name);
		if (arguments != null) {
			sb.append('(');
			appendArray(sb, arguments, ", ", 0);
			sb.append(')');
		}
		return sb;
	}

	public String name;
	public Ast[] arguments;
}
