package com.m.madmin.internal.core;

import com.m.madmin.core.IOperator;
import com.m.madmin.core.ITerm;

/**
 * An operator, given either by its type or by its text.
 */
public class Operator implements IOperator {

	private int fType;
	private String fText;

	public Operator(int type) {
		fType = type;
	}
	
	public Operator(String op) {
		fText = op;
	}

	public boolean isUnary() {
		return false;
	}

	public boolean isBinary() {
		return false;
	}
	
	/**
	 * Evaluates the operator as a string of the terms joined by the operator text.
	 */
	public Object evaluate(ITerm leftTerm, ITerm rightTerm) {
		return (leftTerm != null ? String.valueOf(leftTerm.getValue()) : "") + (leftTerm != null && rightTerm != null ? (" " + getOperatorText() + " ") : "") + (rightTerm != null ? String.valueOf(rightTerm.getValue()) : "");
	}
	
	private String getOperatorText() {
		
		if (fText == null) {
			fText = TYPE_STRING[fType];
		}
		return fText;
	}
	
	@Override
	public String toString() {
		return getOperatorText();
	}
}
