package com.m.madmin.core;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;

/**
 * The interface of the cache which caches parts of the global model.
 *
 */
public interface ICacheManager {
	
	/**
	 * Stores the specified element into the cache.
	 * 
	 * @param dbElement the element to be cached
	 * @param deep if true, any potential children will be cached too
	 */
	public void put(IDbElement dbElement, boolean deep);
	
	/**
	 * Gets an element from the cache.
	 * 
	 * @param parent the parent's parent (e.g. a <code>IDatabase</code>)
	 * @param type one of the <code>IContainer</code> constants
	 * @param id the identifier of the desired cache entry
	 * @return the object being cached for the specified element identifier
	 */
	public IDbElement get(IContainer parent, int type, String id);
	
	/**
	 * 
	 * @param dbElement
	 * @param refresh
	 */
	public void remove(IDbElement dbElement, boolean refresh);
}
