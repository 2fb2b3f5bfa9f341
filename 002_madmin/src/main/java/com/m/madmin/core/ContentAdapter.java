package com.m.madmin.core;

import com.m.madmin.internal.core.CoreMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * A default implementation for <code>IContentObserver</code>.
 *
 */
public class ContentAdapter implements IContentObserver {
	
	/** Collects the exceptions reported during retrieval. */
	protected MultiStatus fStatus = new MultiStatus(
			CorePlugin.PLUGIN_ID,
			IStatus.OK,
			CoreMessages.getString("error_occurred"), //$NON-NLS-1$
			null);

	public void elementRetrieved(Object element) {}

	public void retrievalDone() {}

	/**
	 * {@inheritDoc}
	 * Adds the exception to <code>fStatus</code>.
	 */
	public void handleException(Throwable exception) {
		// The message is the exception's toString and the exception itself is kept, so the stack
		// trace stays available from the status.
		fStatus.add(new Status(
				IStatus.ERROR,
				CorePlugin.PLUGIN_ID,
				IStatus.OK,
				exception.toString(),
				exception));
	}

	/** {@inheritDoc} */
	public boolean isConnected() {
		// Always true, so retrieval is never stopped for a lost connection.
		return true;
	}

	public void subProcess(int amount) {}

	/**
	 * Returns a <code>NullProgressMonitor</code>.
	 * 
	 * @see IProgressMonitor
	 * @see org.eclipse.core.runtime.NullProgressMonitor
	 */
	public IProgressMonitor getProgressMonitor() {
		// Each call returns a new monitor, so cancelling one has no effect on later calls.
		return new NullProgressMonitor();
	}

	/** @return the status containing any exception occurred */
	public IStatus getStatus() {
		return fStatus;
	}
}
