/*
 * Holds mutable per-run flags for cancellation and error ignoring, set and read through plain
 * accessors. Cancellation is also forwarded to a progress monitor, so associateProgressMonitor
 * must come before setCanceled for that monitor to see it.
 */
package com.m.madmin.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Holds the state of an execution, such as cancellation and error ignoring.
 */
public class ExecutionContext {
	
	private boolean fIgnoreAllEnabled;
	
	private boolean fIgnoreAll;
	
	private boolean fIgnore;
	
	private boolean fCanceled;
	
	private IProgressMonitor fMonitor;
	
	public boolean isIgnoreAll() {
		return fIgnoreAll;
	}
	
	public boolean isCanceled() {
		return fCanceled;
	}

	public void setIgnoreAll(boolean ignoreAll) {
		fIgnoreAll = ignoreAll;
	}
	
	public boolean isIgnoreAllEnabled() {
		return fIgnoreAllEnabled;
	}
	
	public void setIgnoreAllEnabled(boolean enabled) {
		fIgnoreAllEnabled = enabled;
	}
	
	public boolean isIgnore() {
		return fIgnore;
	}
	
	public void setIgnore(boolean ignore) {
		fIgnore = ignore;
	}
	
	/** Also cancels the associated progress monitor, if any. */
	public void setCanceled(boolean canceled) {
		fCanceled = canceled;
		if (fMonitor != null) {
			fMonitor.setCanceled(canceled);
		}
	}
	
	/**
	 * Replaces any earlier monitor, and an already set cancel flag is not passed on to the new
	 * one.
	 */
	public void associateProgressMonitor(IProgressMonitor monitor) {
		fMonitor = monitor;
	}
}
