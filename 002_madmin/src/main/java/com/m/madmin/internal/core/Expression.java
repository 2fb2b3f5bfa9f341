/*
 * Holds a binary expression made of two terms and an operator, all fixed at construction with no
 * setters. The value is not stored: getValue passes both terms to the operator's evaluate on every
 * call, so the result reflects whatever the terms hold at that moment.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IExpression;
import com.m.madmin.core.IOperator;
import com.m.madmin.core.ITerm;

/**
 * 表达式
 */
public class Expression implements IExpression {

	//表达式左边项
	private ITerm fLeftOperand;
	//表达式右边项
	private ITerm fRightOperand;
	//表达式运算符
	private IOperator fOperator;

	public Expression(ITerm leftOperand, ITerm rightOperand, IOperator operator) {

		this.fLeftOperand = leftOperand;
		this.fRightOperand = rightOperand;
		this.fOperator = operator;
	}
	/**
	 * @see IExpression#getLeftOperand()
	 */
	public ITerm getLeftOperand() {

		return this.fLeftOperand;
	}
	/**
	 * @see IExpression#getRightOperand()
	 */
	public ITerm getRightOperand() {

		return this.fRightOperand;
	}
	/**
	 * @see com.m.madmin.core.IExpression#getOperator()
	 */
	public IOperator getOperator() {

		return this.fOperator;
	}

	/**
	 * @see com.m.madmin.core.IExpression#getValue()
	 */
	public Object getValue() {

		return this.fOperator.evaluate(this.fLeftOperand, this.fRightOperand);
	}
}
