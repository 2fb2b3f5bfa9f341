package com.m.madmin.internal.core;

import com.m.madmin.core.ITerm;

/**
 * Kapselt ein beliebiges Objekt als Term.
 */
public class Term implements ITerm {
	/**
	 * Das Objekt, das im Term steckt.
	 */
	private Object fValue;

	/**
	 * @param value Das Objekt, das im Term steckt.
	 */
	public Term(Object value) {
		// Keeps the given reference as is; null is accepted.
		fValue = value;
	}

	/**
	 * @return Das Objekt, das im Term steckt.
	 */
	public Object getValue() {
		return fValue;
	}
}
