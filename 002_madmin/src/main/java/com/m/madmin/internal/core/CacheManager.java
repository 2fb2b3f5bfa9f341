/*
 * Keeps an in-memory cache of database elements, keyed by name, type and the chain of container
 * names, and stores it in a state file so elements stay available offline. startup reads the file
 * and rebuilds the element tree through processElement and readElement, marking each element
 * offline-available. Puts made before that land in a temporary map and are replayed once the cache
 * is initialized. Persistent changes set a dirty flag and schedule a save job one minute later.
 * flush, run by that job and by shutdown, writes every entry nested under mementos of its
 * containers, using the element's own serializer or its simple bean properties as strings.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ICacheManager;
import com.m.madmin.core.IDbElementDeserializer;
import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.IDbElementSerializer;
import com.m.madmin.core.IMemento;
import com.m.madmin.core.element.DbElement;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import org.eclipse.core.runtime.Assert;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.text.StringMatcher;

/**
 * Acts as its own default serializer and deserializer, used when an element or its parent supplies
 * no adapter of its own.
 */
public class CacheManager
		implements ICacheManager, IDbElementSerializer, IDbElementDeserializer {

    /**
     * Artificial key for a database element based on the containers name, type and
     * name.
     * 
     */
    private class ElementKey {
        /**
         * Names of the container chain, nearest container first, joined by SEPARATOR; empty when
         * the container is null. Example: a container schema S inside catalog C gives S,
         * SEPARATOR, C.
         */
        private String value;

        private String name;

        private int type;

        /**
         * Cached hash where 0 means not yet computed, so a sum that really is 0 is just recomputed
         * on each call.
         */
        private int hashCode;

        private static final char SEPARATOR = '\u00FF';

        /**
         * element is the container of the keyed entry, not the entry itself; it may be null for
         * top-level entries, but name must not be.
         */
        public ElementKey(IDbElement element, String name, int type) {
            Assert.isNotNull(name);
            value = createElementKey(element);
            this.name = name;
            this.type = type;
        }

        public int hashCode() {
            if (hashCode == 0) {
                // int addition wraps on overflow, which does no harm for a hash value.
                hashCode = name.hashCode() + value.hashCode() + type;
            }
            return hashCode;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ElementKey)) {
                return false;
            }
            ElementKey other = (ElementKey) obj;
            // Equality goes by the name chain, so two different container objects with the same
            // names map to the same entry.
            return type == other.type && name.equals(other.name)
                    && value.equals(other.value);
        }

        private String createElementKey(IDbElement element) {
            StringBuffer sb = new StringBuffer();

            appendName(element, sb);
            return sb.toString();
        }

        /**
         * Recursion walks up getContainer until null, putting a separator before every name except
         * the first.
         */
        private void appendName(IDbElement element, StringBuffer sb) {
            if (element == null) {
                return;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(element.getName());
            appendName(element.getContainer(), sb);
        }
    }

    /**
     * Maps ElementKey to IDbElement once the cache is initialized; it is also the lock held by
     * open, flush and remove.
     */
    private Map store = new HashMap();

    /**
     * Collects puts made before open has run; null when no such put happened or after they have
     * been replayed.
     */
    private Map temporary;

    /**
     * Whether the cache is initialized and ready for searching and adding
     * elements.
     */
    private boolean initialized;

    /**
     * Whether the cache file is dirty.
     */
    private boolean dirty;

    /**
     * Per-class cache for introspect; empty results are stored too, so a failed introspection is
     * not repeated.
     */
    private Map descriptors = new HashMap();

    /**
     * One Job instance, rescheduled for every deferred save.
     */
    private Job saveJob = createSaveJob();

    /**
     * Location of the cache
     */
    private static final IPath CACHE_LOCATION = CorePlugin.getDefault()
            .getStateLocation()
            .append(".cache1");

    /**
     * Whether cache debugging is on
     */
    private static final boolean DEBUG = CorePlugin.getDefault()
            .isDebugging()
            && Boolean.valueOf(
                    Platform.getDebugOption("madmin.core/cache")).booleanValue();

    /**
     * Plain JavaBeans introspection, which includes inherited properties such as "class"; filtered
     * drops that one when serializing.
     */
    public static PropertyDescriptor[] getPropertyDescriptors(Class type)
            throws IntrospectionException {
        BeanInfo beanInfo = Introspector.getBeanInfo(type);
        return beanInfo.getPropertyDescriptors();
    }

    private IDbElement internalGet(Map map, IContainer parent, int type,
            String name) {
        // The key has the same shape internalPut builds from an element's container, name and
        // type, so all three must match.
        return (IDbElement) map.get(new ElementKey(parent, name, type));
    }

    private void internalPut(Map map, IDbElement element) {
        map.put(new ElementKey(element.getContainer(), element.getName(),
                element.getType()), element);
    }

    /**
     * Returns whether an entry existed; recursive removal starts from the removed entry, so
     * nothing more goes when the element was absent.
     */
    private boolean internalRemove(Map map, IDbElement element,
            boolean recursively) {
        IDbElement dbElement = (IDbElement) map.remove(new ElementKey(
                element.getContainer(), element.getName(), element.getType()));
        if (recursively) {
            internalRecursivelyRemove(map, dbElement);
        }
        return dbElement != null;
    }

    /**
     * Removes the entries whose container chain is the element's own chain, then theirs in turn.
     * The chain is matched, not the container object: the tree can hold other instances.
     */
    private void internalRecursivelyRemove(Map map, IDbElement element) {
        if (element == null) {
            return;
        }
        // Using the element itself as the container makes value its own chain, e.g. table T in
        // schema S gives T, SEPARATOR, S, which equals the value of every child key of T.
        String chain = new ElementKey(element, element.getName(), element.getType()).value;
        // Children are gathered first and recursed into after the loop, since the recursive call
        // iterates the same map again and would break this iterator.
        List children = new ArrayList();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((ElementKey) entry.getKey()).value.equals(chain)) {
                children.add(entry.getValue());
                it.remove();
            }
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            internalRecursivelyRemove(map, (IDbElement) it.next());
        }
    }

    /**
     * Reads only the initialized store, not the temporary map.
     */
    public IDbElement get(IContainer parent, int type, String name) {
        return internalGet(store, parent, type, name);
    }

    /**
     * Until open has run this writes into the temporary map. The dirty flag and deferred save fire
     * only for persistent puts after initialization, and only when doPut actually stored
     * something.
     */
    public void put(IDbElement element, boolean persistent) {
        Map map = getStore();
        boolean putted = doPut(map, element);
        if (putted && persistent && initialized) {
            markDirty();
        }
    }

    /**
     * A null element is ignored; removals before initialization never mark the cache dirty.
     */
    public void remove(IDbElement element, boolean recursively) {
        if (element == null) {
            return;
        }
        Map map = getStore();
        synchronized (map) {
            boolean removed = internalRemove(map, element, recursively);
            if (removed && initialized) {
                markDirty();
            }
        }
    }

    private boolean doPut(Map map, IDbElement element) {
        if (element == null) {
            return false;
        }
        // An equal element already under the same key is left alone and reported as not put, so
        // put does not mark the cache dirty for an unchanged element.
        Object old = internalGet(map, element.getContainer(), element.getType(),
                element.getName());
        if (old != null && old.equals(element)) {
            return false;
        }
        synchronized (map) {
            internalPut(map, element);
        }
        return true;
    }

    /**
     * Before initialization all callers share one lazily created temporary map, so early elements
     * survive until open replays them.
     */
    private Map getStore() {
        Map store;
        if (initialized) {
            store = this.store;
        }
        else {
            if (temporary == null) {
                store = new HashMap();
                temporary = store;
            }
            else {
                store = temporary;
            }
        }
        return store;
    }

    private int getSize() {
        return store.size();
    }

    /**
     * A null parent selects only entries whose container is also null; a null nameFilter accepts
     * every name.
     */
    public List findElements(IContainer parent, String nameFilter, int type) {
        List result = new ArrayList();
        Map map = getStore();
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            ElementKey key = (ElementKey) it.next();
            IDbElement element = (IDbElement) map.get(key);
            IContainer container = element.getContainer();
            // An entry is kept when its container is the parent by identity or equals, its type is
            // equal, and its name passes the wildcard filter.
            if ((parent != container && (parent == null || !parent.equals(element.getContainer())))
                    || type != element.getType()
                    || !matches(element.getName(), nameFilter)) {
                continue;
            }
            result.add(element);
        }
        return result;
    }

    /**
     * Must run before any persistent put can mark the cache dirty.
     */
    public void startup() {
        open();
        System.err.println(this);
    }

    /**
     * Saves synchronously, and only if there are unsaved changes.
     */
    public void shutdown() {
        flush(new NullProgressMonitor());
    }

    /**
     * initialized is set only after readFile returns, so elements from the file go in through
     * doPut without marking dirty. Replayed temporary elements then go through put with persistent
     * set, and mark the cache dirty when they are new.
     */
    private synchronized void open() {
        long time = System.currentTimeMillis();
        synchronized (store) {
            try {
                readFile(CACHE_LOCATION.toFile());
                initialized = true;
                if (temporary != null) {
                    for (Iterator it = temporary.values()
                            .iterator(); it.hasNext();) {
                        IDbElement element = (IDbElement) it.next();
                        put(element, true);
                    }
                    temporary.clear();
                    temporary = null;
                }
            } catch (Exception e) {
                // If the failure comes from readFile, initialized stays false and puts keep going
                // to the temporary map.
                ErrorHandler.handle(e);
            }
        }
        if (DEBUG) {
            ErrorHandler.debug(
                    "Cache with " + getSize() + " elements initialized in "
                            + (System.currentTimeMillis() - time) + "ms");
        }
    }

    /**
     * Synchronized on the manager, so the save job and shutdown do not write the file at the same
     * time.
     */
    private synchronized void flush(IProgressMonitor monitor) {
        if (!dirty) {
            return;
        }
        long time = System.currentTimeMillis();
        synchronized (store) {
            try {
                saveFile(CACHE_LOCATION.toFile(), monitor);
                // dirty is cleared only after a successful save; after an IOException it stays
                // set, so a later flush tries again.
                dirty = false;
            } catch (IOException e) {
                ErrorHandler.handle(e);
            }
        }
        if (DEBUG) {
            ErrorHandler.debug(
                    "Cache with " + getSize() + " elements written in "
                            + (System.currentTimeMillis() - time) + "ms");
        }
    }

    private void readFile(File file) {
		InputStream reader = null;
		IMemento data;
		try {
			// A missing file means an empty cache, so the method returns without reporting
			// anything.
			reader = new FileInputStream(file);
			data = null;
		} catch (FileNotFoundException e) {
			return;
		}
		try {
			 data = ObjectStreamMemento.createReadRoot(reader);
		} catch (DataException e) {
			// An unreadable file is logged and skipped, leaving the store with whatever it already
			// held.
			ErrorHandler.logError(CoreMessages.getString("CacheManager.0") + file, e); //$NON-NLS-1$
			return;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// ignore
			}
		}
		 // Rebuilds from the dataspace root, so top-level mementos are read as children of that
		 // root.
		 processElement(CorePlugin.getDataspace().getRoot(), data);
	}

    private Job createSaveJob() {
        return new Job("Saving cache") { //$NON-NLS-1$
            protected IStatus run(IProgressMonitor monitor) {
                flush(monitor);
                return Status.OK_STATUS;
            }

            // Makes the job findable through Job.getJobManager().find(this), which
            // startDeferredSaver relies on.
            public boolean belongsTo(Object family) {
                return family == CacheManager.this;
            }
        };
    }

    private void markDirty() {
        dirty = true;
        startDeferredSaver();
    }

    private void startDeferredSaver() {
        // While a save job of this manager is waiting or running no second one is scheduled, so a
        // burst of changes leads to a single save.
        Job[] jobs = Job.getJobManager()
                .find(this);
        if (jobs != null && jobs.length > 0) {
            return;
        }
        if (DEBUG) {
            ErrorHandler.debug("Scheduled cache saver"); //$NON-NLS-1$
        }
        // The delay is in milliseconds, so the save runs about one minute after the change that
        // scheduled it.
        saveJob.schedule(60000);
    }

    private void processElement(IContainer parent, IMemento data) {
        IMemento[] children = data.getChildren("element"); //$NON-NLS-1$
        for (int i = 0; i < children.length; i++) {
            IMemento child = children[i];
            // A null result skips the element together with its whole subtree, because recursion
            // happens only for a returned container.
            IDbElement element = deserializeElement(parent, child);
            if (element != null) {

                // The element must have its offLine available flag
                // set because it is going to be stored into the element cache.
                // We don't need to mark the element dirty.
                if (element instanceof DbElement) {
                    ((DbElement) element).doSetOffLineAvailable(true);
                }
                else {
                    element.setOffLineAvailable(true);
                }
                // Goes straight into store rather than through put, so loading never marks the
                // cache dirty.
                doPut(store, element);
                if (element instanceof IContainer) {
                    // The child mementos of this element's memento hold the elements it contains.
                    processElement((IContainer) element, child);
                }
            }
        }
    }

    private void saveFile(File file, IProgressMonitor monitor)
            throws IOException {
        ObjectStreamMemento data = ObjectStreamMemento.createWriteRoot("cache"); //$NON-NLS-1$
        // A copy of the keys, so findChild can strike container keys it has already written
        // without touching the store.
        List keys = new ArrayList(Arrays.asList(store.keySet()
                .toArray()));
        // One unit of work per stored element.
        monitor.beginTask(CoreMessages.getString("CacheManager.1"), //$NON-NLS-1$
                getSize());
        try {
            for (int i = 0; i < keys.size(); i++) {
                ElementKey key = (ElementKey) keys.get(i);
                IDbElement element = (IDbElement) store.get(key);

                // Place the element below the mementos of its container chain
                IMemento child = findChild(data, element, keys);
                // Written under the memento findChild returned, which sits below the mementos of
                // all its containers.
                serializeElement(element,
                        child.createChild("element")); //$NON-NLS-1$
                monitor.worked(1);
            }
            // The file is written only after every element has been serialized; on an exception
            // the save is skipped, but monitor.done still runs.
            data.save(new FileOutputStream(file));
        } finally {
            monitor.done();
        }
    }

    /**
     * Walks from the outermost container inward, reusing a child memento whose name attribute
     * matches at each level, or creating one and serializing the container into it. Example: for a
     * table in schema S in catalog C, where C has no container, the list is [S, C], the walk
     * visits C then S, and S's memento is returned.
     */
    private IMemento findChild(IMemento cache, IDbElement element, List keys) {
        List containers = new ArrayList();
        IContainer container = element.getContainer();
        while (container != null) {
            containers.add(container);
            container = container.getContainer();
        }
        IMemento parent = cache;
        for (int i = containers.size() - 1; i >= 0; i--) {
            container = (IContainer) containers.get(i);
            String name = container.getName();
            IMemento[] children = parent.getChildren("element"); //$NON-NLS-1$
            boolean found = false;
            for (int j = 0; j < children.length; j++) {
                if (name.equals(children[j].getString("name"))) { //$NON-NLS-1$
                    parent = children[j];
                    found = true;
                    break;
                }
            }
            if (found) {
                continue;
            }
            parent = parent.createChild("element"); //$NON-NLS-1$
            ElementKey key = new ElementKey(container.getContainer(),
                    container.getName(), container.getType());
            // The container has now been written, so its key leaves the pending list and the main
            // loop does not write it again.
            keys.remove(key);
            serializeElement(container, parent);
        }
        return parent;
    }

    private void serializeElement(IDbElement element, IMemento data) {
        // The element's adapter supplies the serializer used for this element.
        IDbElementSerializer serializer = (IDbElementSerializer) element.getAdapter(
                IDbElementSerializer.class);
        serializer.writeElement(element, data);
    }

    private IDbElement deserializeElement(IContainer parent, IMemento data) {
        // Parents without a deserializer of their own fall back to this manager's readElement.
        IDbElementDeserializer deserializer = (IDbElementDeserializer) parent.getAdapter(
                IDbElementDeserializer.class);
        if (deserializer == null) {
            deserializer = this;
        }
        return deserializer.readElement(parent, data);
    }

    /**
     * Elements that implement the serializer write themselves; any other element is written
     * through its bean properties.
     */
    public void writeElement(IDbElement element, IMemento data) {
        // if the element can't serialize itself then use the
        // default implementation.
        if (element instanceof IDbElementSerializer) {
            ((IDbElementSerializer) element).writeElement(element, data);
        }
        else {
            defaultSerializeBean(element, data);
        }
    }

    /**
     * Builds an element from the memento strings. It returns null after logging when the name is
     * missing or the type is not an integer, and also when the factory throws. It returns null
     * without logging when the parent is the data root and no configuration exists for the name.
     */
    public IDbElement readElement(IContainer parent, IMemento data) {
        Map attributes = readAttributes(data);
        String name = (String) attributes.get("name"); //$NON-NLS-1$
        if (name == null) {
            ErrorHandler.logError(CoreMessages.getString("CacheManager.2"), //$NON-NLS-1$
                    null);
            return null;
        }

        String type = (String) attributes.get("type"); //$NON-NLS-1$
        int intType = 0;
        try {
            // A missing type attribute passes null here, which also throws NumberFormatException
            // and is logged.
            intType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            ErrorHandler.logError(
                    CoreMessages.getString("CacheManager.3") + type, e); //$NON-NLS-1$
            return null;
        }

        IDatabase database = null;
        // 16 is the type of the data root
        if (parent.getType() == 16) {
            // A database whose configuration was removed is skipped with its elements.
            if (CorePlugin.getConfigManager().getConfiguration(name) == null) {
                return null;
            }
            database = ((IDataRoot) parent).getDatabase(name);
        }
        else {
            // Elements deeper in the tree find their database through the parent's adapter.
            database = (IDatabase) parent.getAdapter(IDatabase.class);
        }

        IDbElementFactory elementFactory = CorePlugin.getDbElementFactory(
                database);
        // The factory gets the string attributes plus these two objects.
        attributes.put("database", database); //$NON-NLS-1$
        attributes.put("parent", parent); //$NON-NLS-1$
        try {
            return elementFactory.newElement(intType, name, parent, attributes);
        }
        catch (Exception e) {
            ErrorHandler.handle(e);
            return null;
        }

    }

    /**
     * getStrings is read as alternating name and value entries and is expected to have even
     * length; for example "name","EMP","type","4" gives name=EMP and type=4.
     */
    private Map readAttributes(IMemento data) {
        Map map = new HashMap();
        String[] strings = data.getStrings();
        for (int i = 0; i < strings.length; i = i + 2) {
            map.put(strings[i], strings[i + 1]);
        }
        return map;
    }

    public PropertyDescriptor[] introspect(IDbElement element) {
        PropertyDescriptor[] descs;
        Class type = element.getClass();
        // A cache hit returns the same array instance for every element of that class.
        descs = (PropertyDescriptor[]) descriptors.get(element.getClass());        
        if (descs != null) {
        	return descs;
        }
        if (element instanceof DbElement) {
            // DbElement instances supply their own descriptors instead of going through bean
            // introspection.
            descs = ((DbElement) element).doGetTypePropertyDescriptors();
        }
        else {
            try {
                descs = getPropertyDescriptors(type);
            } catch (Throwable t) {
                // Any introspection failure gives an empty array, which is cached, so elements of
                // that class write no attributes.
                descs = new PropertyDescriptor[0];
            }
        }
        descriptors.put(type, descs);
        return descs;
    }

    /**
     * Writes each readable simple-typed property as a string attribute named after the property.
     * Null values are left out, and a getter that throws, or is missing, is logged and skipped.
     */
    public void defaultSerializeBean(IDbElement bean, IMemento data) {
        PropertyDescriptor[] descriptors = introspect(bean);
        for (int i = 0; i < descriptors.length; i++) {
            PropertyDescriptor descriptor = descriptors[i];
            String name = descriptor.getName();
            Class type = descriptor.getPropertyType();
            if (filtered(name, type)) {
                continue;
            }
            Object value = null;
            try {
                value = descriptor.getReadMethod()
                        .invoke(bean, new Object[0]);
            } catch (Exception e) {
                ErrorHandler.logError(
                        CoreMessages.getString("CacheManager.4") + name, e); //$NON-NLS-1$
                continue;
            }
            if (value == null) {
                continue;
            }
            // Stored through toString, e.g. an Integer 42 becomes "42"; readElement later passes
            // such strings to the element factory.
            data.putString(name, value.toString());
        }
    }

    /**
     * True means skip: the "class" property, an indexed property without a plain type (such as
     * userData), and any type other than primitives, String and the primitive wrapper classes.
     */
    private boolean filtered(String name, Class type) {
        // Because && binds tighter than ||, the result is true for "class", for a null type, or
        // for a type that is neither primitive nor one of the listed classes. So int and String
        // are written, and java.util.Date is skipped.
        return "class".equals(name) || type == null || !type.isPrimitive() //$NON-NLS-1$
                && !String.class.equals(type) && !Integer.class.equals(type)
                && !Long.class.equals(type) && !Short.class.equals(type)
                && !Byte.class.equals(type)
                && !Character.class.equals(type) && !Boolean.class.equals(type)
                && !Float.class.equals(type) && !Double.class.equals(type);
    }

    /**
     * A null pattern accepts every name.
     */
    private boolean matches(String text, String pattern) {
        if (pattern == null) {
            return true;
        }

        // Case is ignored and wildcards are honored, so "EMP*" matches "employees".
        return new StringMatcher(pattern, true, false).match(text);
    }

    /**
     * True as soon as the store holds any entry, such as after a non-empty cache file was read.
     */
    public boolean migrated() {
        return !store.isEmpty();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }
}
