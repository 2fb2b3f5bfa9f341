package com.m.madmin.core;

/**
 * Defines the callbacks by which <code>IContent</code> objects tell about
 * episodes of a scan.
 *
 */
public interface IContentObserver {
	
	/**
	 * Called by the retriever when an element has been retrieved.
	 * 
	 * @param element the element retrieved
	 */
	public void elementRetrieved(Object element);

	/**
	 * Retrieval is done
	 */
	public void retrievalDone();
	
	/**
	 * Notifies the application about any exception occurred during retrieval.
	 * 
	 * @param cause the exception occurred
	 */
	public void handleException(Throwable cause);
	
	/**
	 * 
	 * @return true if still connected to a database and <code>IContent</code> can
	 * 		proceed with further retrieval
	 */
	public boolean isConnected();
	
	/**
	 * Notifies the application about progress in a generic way on the current activity.
	 */
	public void subProcess(int amount);
}
