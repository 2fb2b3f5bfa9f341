/*
 * Describes an argument through an optional Java type, an array of parts that may hold Ast nodes
 * or plain objects such as strings, an optional flag and an operator code. Each add copies the
 * parts into a larger array, and the static readType turns a type name into a Class.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IArgument;

public class Argument extends Expression implements IArgument {
	
	public Argument() {
		super();
	}
	
	public Argument(Class type) {
		this.type = type;
	}
	
	public Argument(String param) {
	    addPart(param);
	}
	public Argument(Ast[] params) {
	    addParts(params);
	}
	
  public int getOperator() {
    return operator;
  }
  public Object[] getParts() {
    return parts;
  }
	public Class getType() {
    return type;
  }
  public boolean isOptional() {
    return optional;
  }
  /**
   * Appends after any existing parts: with 2 parts and 3 params a 5-slot array is made, the old
   * parts fill slots 0 and 1, and the params fill slots 2 to 4; on the first call the array is
   * exactly params.length long.
   */
  public void addParts(Ast[] params) {
    if (parts == null) {
      parts = new Object[params.length];
    } else {
      Object[] tmpParams = new Object[parts.length + params.length];
      System.arraycopy(parts, 0, tmpParams, 0, parts.length);
      parts = tmpParams;
    }
    System.arraycopy(params, 0, parts, (parts.length - params.length), params.length);
  }
  public void addPart(Object part) {
    if (parts == null) {
      parts = new Object[1];
    } else {
      Object[] tmpParams = new Object[parts.length + 1];
      System.arraycopy(parts, 0, tmpParams, 0, parts.length);
      parts = tmpParams;
    }
    parts[parts.length - 1] = part;
  }

	public void accept(AstVisitor visitor) {
	}

	/**
	 * Optional true, type Integer.TYPE and one String part x give [Arg:<int>, parts(1)={x}]; a
	 * class type prints through Class.toString, such as class java.lang.String.
	 */
	public StringBuffer appendStringRepresentation(StringBuffer sb, int indent) {
		if (optional) {
			sb.append('[');
		}
		sb.append("Arg:");
		if (type != null) {
		  sb.append('<').append(type).append('>');
		}
    if (parts != null) {
      sb.append(", parts(").append(parts.length).append(")={");
      appendArray(sb, parts, ", ", indent);
      sb.append('}');
    }		
		if (optional) {
			sb.append(']');
		}
		return sb;
	}
	
	/**
	 * Primitive names map to their TYPE objects, and String and exp map to String and Expression;
	 * any other name goes to Class.forName, which needs a fully qualified name and throws
	 * ClassNotFoundException when no such class loads.
	 */
	public static Class readType(String typeStr) throws ClassNotFoundException {
		if ("int".equals(typeStr)) {
			return Integer.TYPE;
		} else if ("short".equals(typeStr)) {
			return Short.TYPE;
		} else if ("long".equals(typeStr)) {
			return Long.TYPE;
		} else if ("float".equals(typeStr)) {
			return Float.TYPE;
		} else if ("double".equals(typeStr)) {
			return Double.TYPE;
		} else if ("byte".equals(typeStr)) {
			return Byte.TYPE;
		} else if ("char".equals(typeStr)) {
			return Character.TYPE;
		} else if ("boolean".equals(typeStr)) {
			return Boolean.TYPE;
		} else if ("String".equals(typeStr)) {
			return String.class;
		} else if ("exp".equals(typeStr)) {
			return Expression.class;
		} else {
			return Class.forName(typeStr);
		}
	}
	
	public Object[] parts;
	public Class type;
	public boolean optional;
	public int operator;

}
