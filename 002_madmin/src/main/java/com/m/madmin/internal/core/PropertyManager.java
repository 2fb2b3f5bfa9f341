package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDbElement;
import org.eclipse.core.runtime.Assert;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * All database related properties for SQL editing are hold by this manager.
 */
public class PropertyManager implements IConfigListener {

    /**
     * A join of the element's name and the names of its containers, plus a
     * property key.
     */
    private static class ElementKey {

        private String value;
        private String key;
        /**
         * Cached hash, where zero means not yet computed. rehash resets it to zero after changing
         * value.
         */
        private int hashCode;

        /**
         * Joins the element and container names in a key value. rehash and removeProperties split
         * on its last occurrence to get the outermost name, and toString shows it as '/'.
         */
        private static final char SEPARATOR = (char) 255;

        /**
         * Takes an already joined name string, as read back from the store file by open.
         */
        public ElementKey(String value, String key) {
            this.value = value;
            this.key = key;
        }

        /**
         * A null element gives an empty value string, because appendName stops at null.
         */
        public ElementKey(IDbElement element, String key) {
            this.value = createElementKey(element);
            Assert.isNotNull(key);
            this.key = key;
        }

        /**
         * Both parts feed the hash, matching equals, which compares both.
         */
        public int hashCode() {
            if (this.hashCode == 0) {
                this.hashCode = this.value.hashCode() + this.key.hashCode();
            }
            return this.hashCode;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ElementKey)) {
                return false;
            }
            ElementKey other = (ElementKey) obj;
            return this.key.equals(other.key) && this.value.equals(other.value);
        }

        /**
         * @return the element's name followed by the names of its containers
         */
        private String createElementKey(IDbElement element) {

            StringBuffer sb = new StringBuffer();
            appendName(element, sb);

            return sb.toString();
        }

        /**
         * Walks outward through getContainer until null, putting SEPARATOR before every name but
         * the first. For example, element T in container S in container C gives T, S, C joined by
         * SEPARATOR, so the outermost name is always last.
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

    // table elements and value pairs
    private Map store = new HashMap();
    /**
     * Kept for this session only: flush never writes it, and getData looks here before store.
     */
    private Map sessionStore = new HashMap();
    /**
     * Set by markDirty; cleared by flush once the output stream closes without an exception.
     */
    private boolean dirty;

    private Job saveJob = createSaveJob();
    private static final IPath STORE_LOCATION = CorePlugin.getDefault()
            .getStateLocation().append(".properties");

    /**
     * Store value for element and key.
     * 
     * @param element
     * @param key parameter key
     * @param value new data or <code>null</code>
     * @param persistent if value should be saved after shutdown
     */
    public synchronized void setData(IDbElement element, String key, Object value,
            boolean persistent) {
        // Only the persistent map triggers a save below.
        Map map = persistent ? store : this.sessionStore;
        ElementKey k = getElementKey(element, key);
        Object data = map.get(k);
        // is data already in store
        if (value == null) {
            // Removing marks a persistent map dirty even when no entry existed.
            map.remove(k);
        } else if (data == value || (data != null && data.equals(value))) {
            return;

        } else {
            map.put(k, value);
        }

        if (persistent) {
            markDirty();
        }
    }

    /**
     * Get data for element and key.
     * 
     * @param element
     * @param key parameter key
     * @return the value or <code>null</code>
     */
    public Object getData(IDbElement element, String key) {
        ElementKey k = getElementKey(element, key);

        // first try session if not found try persistent storage via key
        Object value = this.sessionStore.get(k);
        // A session value hides a persistent one under the same key; a missing session value falls
        // through to store.
        if (value != null) {
            return value;
        }

        return this.store.get(k);
    }

    /**
     * @param element
     * @param key
     * @return ElementKey
     */
    private ElementKey getElementKey(IDbElement element, String key) {
        return new ElementKey(element, key);
    }

    /**
     * Start up manager.
     */
    public void startup() {
        // Loads before listening, so rename and removal events apply to the loaded entries.
        open();
        CorePlugin.getConfigManager().addConfigListener(this);
    }

    /**
     * Save and clear internal store.
     */
    public void shutdown() {
        // Stops listening before the final write so no event changes store during it.
        CorePlugin.getConfigManager().removeConfigListener(this);
        flush();
        if (CorePlugin.getDefault().isDebugging()) {
            ErrorHandler.debug("Shutdown " + this);
        }
        // Only the persistent map is cleared; session values stay.
        this.store.clear();
    }

    /**
     * Reads properties from disk and stores it in the manager.
     */
    private synchronized void open() {
        // only one store can be read within a session
        synchronized (this.store) {

            ObjectInputStream in = null;
            FileInputStream fileIn = null;
            // A missing file leaves store empty. Any other read failure keeps the entries read so
            // far.
            try {
                File file = STORE_LOCATION.toFile();
                // PERF force compressed data?
                fileIn = new FileInputStream(file);
                in = new ObjectInputStream(new InflaterInputStream(fileIn));
                // The file is a flat sequence of triples: joined name, key, value. The loop ends
                // only through EOFException at the end of the stream.
                while (true) {
                    String keyValue = (String) in.readObject();
                    String key = (String) in.readObject();
                    Object value = in.readObject();
                    this.store.put(new ElementKey(keyValue, key), value);
                }

            } catch (FileNotFoundException ignore) {
            } catch (EOFException ignore) {
            } catch (Exception e) {
                ErrorHandler.handle(e);
            } finally {
                if (in == null && fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException ignore) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }

        }
    }

    /**
     * Writes properties to disk if dirty.
     */
    private synchronized void flush() {
        // Skips the write when nothing changed since the last save.
        if (!this.dirty) {
            return;
        }

        // only one store can be written within a session
        synchronized (this.store) {

            ObjectOutputStream out = null;
            FileOutputStream fileOut = null;
            try {

                File file = STORE_LOCATION.toFile();
                // PERF force compressed data?
                fileOut = new FileOutputStream(file);
                out = new ObjectOutputStream(new DeflaterOutputStream(fileOut));
                // Writes the same triple order that open reads back.
                Iterator it = this.store.keySet().iterator();
                while (it.hasNext()) {
                    ElementKey key = (ElementKey) it.next();
                    Object value = this.store.get(key);
                    // all values may not be serializable: those that are not stay for the session
                    // only, so the entries after them are still written
                    if (!(value instanceof Serializable)) {
                        continue;
                    }
                    out.writeObject(key.value);
                    out.writeObject(key.key);
                    out.writeObject(value);
                }

            } catch (IOException e) {
                // catch exception so that nothing rolls back if preference
                // file can't be written
                ErrorHandler.handle(e);

            } finally {
                if (out == null && fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException ignore) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                        this.dirty = false;

                        // just for debugging
                        if (CorePlugin.getDefault().isDebugging()) {
                            ErrorHandler.debug("Saved " + this.store.size()
                                    + " properties");
                        }
                    } catch (IOException ignore) {
                    }
                }
            }

        }
    }

    /**
     * Returns a job which handles the property save.
     * 
     * @return The job.
     */
    private Job createSaveJob() {
        return new Job("PropertySaver") {
            protected IStatus run(IProgressMonitor monitor) {
                flush();
                return Status.OK_STATUS;
            }

            // Lets startDeferredSaver find this job with find(this).
            public boolean belongsTo(Object family) {
                return family == PropertyManager.this;
            }
        };
    }

    /**
     * Mark properties as dirty and start deferred save job.
     */
    private void markDirty() {
        this.dirty = true;
        startDeferredSaver();
    }

    /**
     * Schedules a Job to write to the .properties file after a certain delay.
     */
    private void startDeferredSaver() {
        // A save job already scheduled covers this change, so changes inside the one-minute
        // delay share one write. A running one is scheduled again to run after it finishes.
        Job[] jobs = Job.getJobManager().find(this);
        if (jobs != null && jobs.length > 0 && this.saveJob.getState() != Job.RUNNING) {
            // already scheduled
            return;
        }

        // for debug
        if (CorePlugin.getDefault().isDebugging()) {
            ErrorHandler.debug("Scheduled property saver");
        }

        // save after a delay of one minute
        this.saveJob.schedule(60000L);
    }

    public void configurationChanged(ConfigChangedEvent event) {
        switch (event.getType()) {
        // Type 2 drops every property under the configuration's name. Type 3 renames them when the
        // name field changed.
        case ConfigChangedEvent.CONFIG_REMOVED:
            removeProperties(event.getConfiguration().getName());
            break;

        case ConfigChangedEvent.CONFIG_CHANGED:
            if (event.getField() == "name") {
                rehash(event.getOldFieldValue(), event.getNewFieldValue());
            }
            break;
        default: // do nothing
        }

    }

    /**
     * Maps all keys with old value to new.
     * 
     * @param oldName
     * @param newName
     */
    private synchronized void rehash(Object oldName, Object newName) {
        synchronized (this.store) {
            // since we can't do all at once
            Map rehashed = null;
            // Matching entries are removed through the iterator and put back after the loop,
            // because putting into store while iterating its key set would break the iteration.
            Iterator it = this.store.keySet().iterator();
            while (it.hasNext()) {
                ElementKey key = (ElementKey) it.next();
                String keyValue = key.value;
                String abbrKeyValue = "";
                // For a value T SEP S SEP C, abbrKeyValue is T SEP S SEP and keyValue is C.
                // Without a separator, the whole value is compared and the prefix stays empty.
                int index = keyValue.lastIndexOf(ElementKey.SEPARATOR);
                if (index != -1) {
                    abbrKeyValue = keyValue.substring(0, index + 1);
                    keyValue = keyValue.substring(index + 1);
                }
                if (!keyValue.equals(oldName)) {
                    continue;
                }
                Object value = this.store.get(key);
                // rehash
                it.remove();
                // The key is changed only after it left the map; changing it inside the map would
                // leave it in the wrong hash bucket.
                key.value = abbrKeyValue + newName;
                // cached hash belongs to the old value
                key.hashCode = 0;
                if (rehashed == null) {
                    rehashed = new HashMap();
                }
                rehashed.put(key, value);
            }
            if (rehashed != null) {
                this.store.putAll(rehashed);
                markDirty();
            }
        }
    }

    /**
     * Removes all configurations for a given value of a connection name.
     * 
     * @param name data to be removed
     */
    private synchronized void removeProperties(String name) {
        synchronized (this.store) {
            boolean removed = false;
            Iterator it = this.store.keySet().iterator();
            while (it.hasNext()) {
                ElementKey key = (ElementKey) it.next();

                // compare only the outermost container name
                String keyValue = key.value;
                // Same outermost-name split as in rehash: C out of T SEP S SEP C.
                int index = keyValue.lastIndexOf(ElementKey.SEPARATOR);
                if (index != -1) {
                    keyValue = keyValue.substring(index + 1);
                }
                if (keyValue.equals(name)) {
                    it.remove();
                    removed = true;
                }
            }

            if (removed) {
                markDirty();
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("  size: ").append(this.store.size()).append(" properties");
        Iterator it = this.store.keySet().iterator();
        while (it.hasNext()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            ElementKey key = (ElementKey) it.next();
            int index = sb.length();
            sb.append(key.value.replace(ElementKey.SEPARATOR, '/'));
            sb.append('[');
            sb.append(key.key);
            sb.append(']');

            // align value
            for (int i = sb.length() - index; i < 60; i++) {
                sb.append(' ');
            }
            sb.append(this.store.get(key));
        }

        return sb.toString();
    }
}
