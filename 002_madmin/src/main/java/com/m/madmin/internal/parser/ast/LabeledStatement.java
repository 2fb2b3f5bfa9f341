package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.ILabeledStatement;

/**
 * Base of the statements that may carry a label ("label: begin ... end label"). The parser sets
 * the label field after construction.
 */
public abstract class LabeledStatement extends Statement implements ILabeledStatement {

	public LabeledStatement(Ast label) {
		this.label = label;
	}

	public IAst getLabel() {
		return label;
	}

	/**
	 * Appends "label: " when a label is set; the caller writes the indent.
	 */
	protected StringBuffer appendLabel(StringBuffer sb, int indent) {
		if (label != null) {
			sb.append(label).append(": ");
		}
		return sb;
	}

	/**
	 * Appends " label" after the closing keywords when a label is set.
	 */
	protected StringBuffer appendEndLabel(StringBuffer sb, int indent) {
		if (label != null) {
			sb.append(' ').append(label);
		}
		return sb;
	}

	public Ast label;
}
