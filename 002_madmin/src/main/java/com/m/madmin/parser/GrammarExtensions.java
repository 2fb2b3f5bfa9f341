/*
 * Keeps the grammar extensions (extra data types and functions) used by the SQL parser as a single
 * shared instance. Defaults come from a bundled XML resource; the working list is loaded from a
 * file in the plugin state location, or else copied from the defaults. Callers change the working
 * list with addExtension and removeExtension, and nothing reaches disk until save is called, which
 * deletes the file when the list again equals the defaults.
 */
package com.m.madmin.parser;

import com.m.madmin.core.CorePlugin;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.core.PersistableData;
import com.m.madmin.internal.parser.GrammarExtension;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GrammarExtensions {

	private static final String ELEMENT_EXTENSIONS = "extensions"; //$NON-NLS-1$
	private static final String ELEMENT_EXTENSION = "extension"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ARGUMENTS = "arguments"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ENABLED = "enabled"; //$NON-NLS-1$

	private static final String FILE_EXTENSIONS = ".syntaxExtensions"; //$NON-NLS-1$

	/**
	 * Sorted after loading, and compared against the working list in saveExtensions to decide
	 * whether a saved file is needed.
	 */
	private List fDefaultExtensions;

	/**
	 * The editable list; it starts as either the saved file's contents or element copies of the
	 * defaults, so edits never touch fDefaultExtensions.
	 */
	private List fExtensions;

	/**
	 * A missing state file makes FileInputStream throw and leaves fExtensions null, and a file
	 * that fails to parse makes loadExtensions return null; both paths end in the copy of the
	 * defaults below.
	 */
	private GrammarExtensions() {
		fDefaultExtensions = loadExtensions(getClass()
				.getResourceAsStream("defaultSyntaxExtensions.xml")); //$NON-NLS-1$
		Collections.sort(fDefaultExtensions);
		try {
			fExtensions = loadExtensions(new FileInputStream(CorePlugin.getDefault()
					.getStateLocation().append(FILE_EXTENSIONS).toFile()));
		} catch (Throwable exception) {
			// load default extensions in next statement
		}
		// Each default is cloned so that setEnabled on a working entry leaves the matching default
		// unchanged.
		if (fExtensions == null) {
			// make clone of default extensions
			fExtensions = new ArrayList();
			for (int i = 0; i < fDefaultExtensions.size(); i++) {
				IGrammarExtension extension = (IGrammarExtension) fDefaultExtensions
						.get(i);
				fExtensions.add(((GrammarExtension) extension).clone());
			}
		}
	}

	/**
	 * Built during class initialization, so the resource and the state file are read once, on the
	 * first use of this class.
	 */
	private static final GrammarExtensions EXTENSIONS = new GrammarExtensions();

	public static final GrammarExtensions getInstance() {
		return EXTENSIONS;
	}

	public static final IGrammarExtension createExtension(String name, int type,
			String arguments, boolean enabled) throws ParseException {
		return new GrammarExtension(name, type, arguments, enabled);
	}

	public IGrammarExtension[] getDefaultExtensions(int type) {
		return internalGetTypesExtensions(fDefaultExtensions, type);
	}

	/**
	 * An existing entry with the same name and type is removed before the new one is appended, so
	 * a replaced extension moves to the end of the list rather than keeping its slot.
	 */
	public void addExtension(IGrammarExtension extension) {
		Assert.isNotNull(extension);
		for (int i = 0; i < fExtensions.size(); i++) {
			GrammarExtension entry = (GrammarExtension) fExtensions.get(i);
			if (extension.getName().equals(entry.getName())
					&& extension.getType() == entry.getType()) {
				fExtensions.remove(i);
				break;
			}
		}
		fExtensions.add(extension);
	}

	/**
	 * Removal goes through List.remove(Object), so it drops the first element that equals the
	 * argument and does nothing when none does.
	 */
	public void removeExtension(IGrammarExtension extension) {
		fExtensions.remove(extension);
	}

	public IGrammarExtension[] getExtensions(int type) {
		return internalGetTypesExtensions(fExtensions, type);
	}

	/**
	 * Returns a new array with the matching entries in list order; an unknown type gives an empty
	 * array, never null.
	 */
	private IGrammarExtension[] internalGetTypesExtensions(List extensions, int type) {
		List typedExtensions = new ArrayList();
		for (int i = 0; i < extensions.size(); i++) {
			IGrammarExtension extension = (IGrammarExtension) extensions.get(i);
			if (extension.getType() == type) {
				typedExtensions.add(extension);
			}
		}

		return (IGrammarExtension[]) typedExtensions.toArray(new IGrammarExtension[typedExtensions
				.size()]);
	}

	/**
	 * Writes the working list, or deletes the file when the list matches the defaults.
	 */
	public void save() {
		saveExtensions(fExtensions);
	}

	/**
	 * A null stream (for example, a resource that is absent) gives an empty list, but a read
	 * failure gives null, which the constructor treats as a missing list. The stream is closed in
	 * every case.
	 */
	private List loadExtensions(InputStream inputStream) {
		List extensions = new ArrayList();
		if (inputStream == null) {
			return extensions;
		}

		PersistableData data = null;
		try {
			data = PersistableData.createReadRoot(new InputStreamReader(inputStream));
		} catch (Exception e) {
			ErrorHandler.logError("Unable to load syntax extensions", e); //$NON-NLS-1$
			return null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException ex) {
				// ignore
			}
		}

		PersistableData[] children = data.getChildren(ELEMENT_EXTENSION);
		for (int i = 0; i < children.length; i++) {
			PersistableData child = children[i];
			String name = child.getString(ATTRIBUTE_NAME);
			int type = child.getInteger(ATTRIBUTE_TYPE);
			String arguments = child.getString(ATTRIBUTE_ARGUMENTS);
			// Boolean.valueOf yields true only for "true" ignoring case, so a missing or
			// misspelled attribute loads as disabled.
			boolean enabled = Boolean.valueOf(child.getString(ATTRIBUTE_ENABLED))
					.booleanValue();
			try {
				GrammarExtension extension = new GrammarExtension(name, type,
						arguments, enabled);
				extensions.add(extension);
			} catch (ParseException e) {
				ErrorHandler.logError(
						"Cannot parse syntax extension '" + name + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return extensions;
	}

	private void saveExtensions(List extensions) {
		// List.equals compares element by element in order, so the same extensions in a different
		// order still produce a file.
		if (extensions.equals(fDefaultExtensions)) {
			CorePlugin.getDefault().getStateLocation().append(FILE_EXTENSIONS).toFile()
					.delete();
			return;
		}

		PersistableData data = PersistableData.createWriteRoot(ELEMENT_EXTENSIONS);
		Iterator it = extensions.iterator();
		while (it.hasNext()) {
			GrammarExtension extension = (GrammarExtension) it.next();
			PersistableData child = data.createChild(ELEMENT_EXTENSION);
			child.putString(ATTRIBUTE_NAME, extension.getName());
			child.putInteger(ATTRIBUTE_TYPE, extension.getType());
			child.putString(ATTRIBUTE_ARGUMENTS, extension.getArguments());
			// Stored as "true" or "false", which is what the Boolean.valueOf read in
			// loadExtensions expects.
			child.putString(ATTRIBUTE_ENABLED, new Boolean(extension.isEnabled())
					.toString());
		}

		// The writer is closed in finally so that a failed save does not leave the file open; save
		// failures are logged, not thrown.
		Writer writer = null;
		try {
			writer = new FileWriter(CorePlugin.getDefault().getStateLocation()
					.append(FILE_EXTENSIONS).toFile());
			data.save(writer);
		} catch (IOException e) {
			ErrorHandler.logError("Unable to save syntax extensions", e); //$NON-NLS-1$
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e1) {
					// ignore
				}
			}
		}
	}
}
