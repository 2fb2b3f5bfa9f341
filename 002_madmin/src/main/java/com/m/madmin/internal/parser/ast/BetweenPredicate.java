/*
 * Models a between predicate as a left predicand, handed to the Predicate base together with the
 * code 2, two right predicands that bound the range, and flags recording not and symmetric.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IBetweenPredicate;

public class BetweenPredicate extends Predicate implements IBetweenPredicate {

	public BetweenPredicate(boolean notSpecified, boolean symmetricSpecified, Expression leftPredicand,
			Expression rightPredicand1, Expression rightPredicand2) {
		super(2, leftPredicand);
		this.notSpecified = notSpecified;
		this.symmetricSpecified = symmetricSpecified;
		this.rightPredicand1 = rightPredicand1;
		this.rightPredicand2 = rightPredicand2;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isNotSpecified() {
		return notSpecified;
	}
	
	public boolean isSymmetric() {
		return symmetricSpecified;
	}
	
	public Expression getRightPredicand1() {
		return rightPredicand1;
	}
	
	public Expression getRightPredicand2() {
		return rightPredicand2;
	}

	/**
	 * Visits the first right predicand and then the second, skipping either when it is null; the
	 * left predicand goes to the base constructor and is not visited here.
	 */
	protected void doAccept(AstVisitor visitor) {
		acceptSingle(rightPredicand1, visitor);
		acceptSingle(rightPredicand2, visitor);
	}

	public boolean notSpecified;
	public boolean symmetricSpecified;
	public Expression rightPredicand1;
	public Expression rightPredicand2;

}
