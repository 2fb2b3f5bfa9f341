/*
 * Receives parser problems one at a time, with start and finish calls and an isActive query.
 */
package com.m.madmin.parser;

public interface IProblemRequestor {
	public void start();

	public void finish();

	public void acceptProblem(IProblem problem);

	public boolean isActive();
}
