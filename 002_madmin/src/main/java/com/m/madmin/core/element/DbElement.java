/*
 * Base class for workspace elements. Each element keeps a name and its Dataspace and registers
 * itself with it on construction. Int-keyed user data lives in two parallel arrays on the element,
 * and setting it persistently marks the element and its containers available offline before saving
 * the owning database through the FileSystemManager. String-keyed data goes through the
 * PropertyManager and raises a state-change event on the Dataspace when the value actually
 * changes. Visiting, quoting of names, freshness bits and bean property descriptors for caching
 * are also provided here.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.IMemento;
import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.CacheManager;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.Migration;
import com.m.madmin.internal.core.PropertyManager;
import com.m.madmin.internal.core.StateChangeEvent;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;

/**
 * Base implementation for actual dbElements; abstract to 
 * ensure it can never be instantiated directly. 
 *
 */
public abstract class DbElement extends PlatformObject implements IDbElement {	

    /**Name of this element. */
	public String name;
	
	/**The owning {@link Dataspace}. */
	public Dataspace space;
	
	/**
	 * Read through isOffLineAvailable(); setOffLineAvailable() also updates the cache manager,
	 * while doSetOffLineAvailable() changes only this flag.
	 */
	private boolean offLineAvailable;
    protected Object userData;
    /**
     * keys[i] and values[i] belong together; both are null when no int-keyed data is stored, and
     * neither ever holds an empty array.
     */
    protected int[] keys;
    protected Object[] values;
    protected String rowid;	
    /**
     * Bit set tested by isUpToDate().
     */
    protected int upToDate;

    
    /**Cache strategy: entries are put in the same file as the parent element. */
	protected static final Object CACHE_IN_SAME_FILE_AS_PARENT = new Object();  
	
	/**Cache strategy: entries are put in a file of their own. */
	protected static final Object CACHE_IN_NEW_FILE = new Object();  

	/**
	 * Registration happens inside the constructor, so the space sees the element before any
	 * subclass constructor body has run.
	 */
	protected DbElement(String name, Dataspace space) {
		Assert.isNotNull(name, "Name cannot be null");
		Assert.isNotNull(space, "Dataspace cannot be null");
		this.name = name;
		this.space = space;
		this.space.register(this);
	}
	

	public String getName() {
		return name;
	}

	/**
	 * Linear search of the parallel arrays; an unknown key and an empty store both give null.
	 */
	public Object getUserData(int key) {
		if (keys == null)
			return null;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key)
				return values[i];
		}
		return null;
	}

	public Object getUserData(String key) {	    
	    return space.getPropertyManager().getData(this, key);
	}
	
	/**
	 * A null data value removes the key; any other value replaces an existing entry or appends a
	 * new one.
	 */
	public void setUserData(int key, Object data, boolean persistent) {
		if (data == null) { // Removing
            if (keys == null)
				return;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
                    // Shifts the later entries left over the removed one. For keys {3, 5, 7},
                    // removing 5 gives {3, 7, 7} before the array is shortened.
                    if (i+1 < keys.length) {
                        System.arraycopy(keys, i+1, keys, i, keys.length - i - 1);
                        System.arraycopy(values, i+1, values, i, values.length - i - 1);
                    }
                    
					// Removing the last remaining entry resets both arrays to null; otherwise they
					// are cut to one shorter, e.g. {3, 7, 7} becomes {3, 7}.
					if (keys.length <= 1) {
						keys = null;
						values = null;
						break;
					} else {
						int[] tmp = new int[keys.length - 1];
						System.arraycopy(keys, 0, tmp, 0, tmp.length);
						Object[] tmp1 = new Object[keys.length - 1];
						System.arraycopy(values, 0, tmp1, 0, tmp1.length);
						keys = tmp;
						values = tmp1;					
                    }
				}
			}
            
            if (persistent) {
				saveUserData();
			}
			return;
        }
		if (keys != null) {
			int index = -1;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == key) {
					index = i;
					break;
				}
			}
			// A new key grows both arrays by one and is stored at the end, e.g. adding 9 to {3, 7}
			// gives {3, 7, 9}.
			if (index == -1) {
				index = keys.length;
				int[] tmp = new int[index+1];
				System.arraycopy(keys, 0, tmp, 0, index);
				keys = tmp;
				Object[] tmp1 = new Object[index+1];
				System.arraycopy(values, 0, tmp1, 0, index);
				values = tmp1;					
			}
			keys[index] = key;
			values[index] = data;
		} else {
			keys = new int[] { key };
			values = new Object[] { data };
		}
		if (persistent) {
			saveUserData();
		}
	}

		
	/**
	 * The walk marks this element and each enclosing container as available offline, but it stops
	 * at the first element that is not an IContainer. The database is then saved without a
	 * progress monitor, and save errors are only logged.
	 */
	private void saveUserData() {
		// Mark this element and its containers as available offline
		DbElement element = this;
		while (element != null && element instanceof IContainer) {
			if (!element.offLineAvailable)
				element.setOffLineAvailable(true);
			element = (DbElement) ((IContainer)element).getContainer();
		}		
		IDatabase database = (IDatabase)getAdapter(IDatabase.class);        
		if (database == null)
			return;        
		try {
			getLocalManager().save((Database) database, null, 0); // No monitor used
		} catch (Exception e) {			
			// Log and carry on
			Logger.error(e);
		}
	}
    
	public FileSystemManager getLocalManager() {
		return space.getFileSystemManager();
	}
	
	/**
	 * Keeps the flag and the cache manager's contents in step: true puts the element into the
	 * cache, false removes it.
	 */
	public final void setOffLineAvailable(boolean value) {
		doSetOffLineAvailable(value);
		if (value) {
			space.getCacheManager().put(this, true);
		} else {
			space.getCacheManager().remove(this, true);
		}
	}
	
	public final boolean isOffLineAvailable() {
		return offLineAvailable;
	}

	public void refresh() throws DataException {
	}
		
	public String getCompleteName(boolean quoted) {		
	    if (!quoted)
	        return name;
	    Object database = getAdapter(IDatabase.class);
	    String quote = database instanceof Database ? ((Database) database).identifierQuote : "";
	    return quote + name + quote;
	}

	/**
	 * Depth-first, pre-order traversal: children are visited only when visit returns true for
	 * their parent, and a null child array ends the walk at that container.
	 */
	public void accept(IDbElementVisitor visitor) throws DataException {
		if (visitor.visit(this)) {
			if (this instanceof IContainer) {
				IDbElement[] members = ((IContainer) this).getChildren(null);
				if (members == null)
					return;
				for (int i = 0; i < members.length; i++) {
					members[i].accept(visitor);
				}
			}
		}
	}
	
	/**
	 * True when any requested bit is set. With upToDate 6, asking for 2 gives 6 & 2 = 2, so true;
	 * asking for 1 gives 0, so false.
	 */
	public boolean isUpToDate(int data) {
		return (upToDate & data) > 0;
	}

	/**
	 * The key is passed through Migration.filterKey first, so reads and writes must use the same
	 * filtered form.
	 */
	public void setUserData(String key, Object data, boolean persistent) {		 
		key = Migration.filterKey(key);
	    PropertyManager propertyManager = space.getPropertyManager();
	    Object old = propertyManager.getData(this, key);
	    propertyManager.setData(this, key, data, persistent);
		// An event fires only when the value really changes: identical or equal old and new values
		// are silent, while null to a value and a value to null both fire.
		if (old != data && (old == null || !old.equals(data))) {
			space.fireStateChanged(new StateChangeEvent(this, key, old, data));
		}
	}
			
	public void writeElement(IDbElement element, IMemento content) {
		space.serializeBean(element, content);
	}	
	
	/**
	 * Returns the descriptors from getTypePropertyDescriptors in the map's iteration order, which
	 * is not guaranteed to be stable.
	 */
	public PropertyDescriptor[] doGetTypePropertyDescriptors() {
		Map properties = getTypePropertyDescriptors();
		PropertyDescriptor[] descriptors = new PropertyDescriptor[properties.size()];
		int i = 0;
		for (Iterator it = properties.values().iterator(); it.hasNext(); ) {
			descriptors[i++] = (PropertyDescriptor) it.next();
		}
		return descriptors;
	}

	protected Map getTypePropertyDescriptors() {
		Map map = new HashMap();
		try {
			PropertyDescriptor[] propertiesArray = CacheManager.getPropertyDescriptors(getClass());
			for (int i = 0; i < propertiesArray.length; i++) {
				PropertyDescriptor pd = propertiesArray[i];
				String propertyName = pd.getName();
				// offLineAvailable is left out of the descriptors. If introspection fails, the
				// error goes to ErrorHandler and the map collected so far is returned.
				if (!"offLineAvailable".equals(propertyName))
					map.put(propertyName, pd);
			}
		} catch (Throwable t) {
			ErrorHandler.handle(t);
		}			
		return map;
	}
	
	public Object getCacheStrategyId() {
		return CACHE_IN_SAME_FILE_AS_PARENT;
	}

	/**
	 * Sets the flag alone, without touching the cache manager.
	 */
	public void doSetOffLineAvailable(boolean value) {
		offLineAvailable = value;				
	}
	
}
