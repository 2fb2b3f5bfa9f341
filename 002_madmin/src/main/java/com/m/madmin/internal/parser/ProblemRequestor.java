/*
 * Wraps an optional IProblemRequestor, forwarding each call when one is present and doing nothing
 * otherwise, and carries the ParserOptions for the parser.
 */
package com.m.madmin.internal.parser;

import com.m.madmin.parser.IProblem;
import com.m.madmin.parser.IProblemRequestor;

class ProblemRequestor implements IProblemRequestor {
	private IProblemRequestor delegate;
	ParserOptions parserOptions;
	
	public ProblemRequestor(IProblemRequestor requestor, ParserOptions parserOptions) {
		this.delegate = requestor;
		this.parserOptions = parserOptions;
	}

	public void start() {
		if (delegate != null) {
			delegate.start();
		}
	}

	public void finish() {
		if (delegate != null) {
			delegate.finish();
		}
	}
	
	public void acceptProblem(IProblem problem) {
		if (delegate != null) {
			delegate.acceptProblem(problem);
		}
	}
	
	public boolean isActive() {
		// With no delegate, the requestor reports itself as inactive.
		return delegate != null ? delegate.isActive() : false;
	}
}
