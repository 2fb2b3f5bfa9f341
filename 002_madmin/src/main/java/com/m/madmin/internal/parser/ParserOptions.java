package com.m.madmin.internal.parser;

import com.m.madmin.parser.IGrammarExtension;

public class ParserOptions {
	char[][] fDatatypeNames;
	char[][] fFunctionNames;
	GrammarExtension[] fDatatypes;
	GrammarExtension[] fFunctions;
	char[][] fTaskTags;
	int fMaxProblems = 100;

	public ParserOptions(IGrammarExtension[] extDatatypes, IGrammarExtension[] extFunctions) {
		setExtDatatypes(extDatatypes);
		setExtFunctions(extFunctions);
		setTaskTags(new String[] { "TODO" });
	}

	/**
	 * Set the task-tag string-array
	 */
	public void setTaskTags(String[] taskTags) {
		if (taskTags == null) {
			fTaskTags = null;
		} else {
			fTaskTags = new char[taskTags.length][];
			for (int i = 0; i < taskTags.length; i++) {
				// Each tag is stored as a char array; a null element throws NullPointerException.
				fTaskTags[i] = taskTags[i].toCharArray();
			}
		}
	}

	public void setExtDatatypes(IGrammarExtension[] datatypes) {
		if (datatypes == null) {
			fDatatypes = null;
		} else {
			// In two passes, enabled entries are counted to size both arrays exactly, then copied,
			// so index j lines up in fDatatypes and fDatatypeNames.
			int num = 0;
			for (int i=0; i<datatypes.length; i++) {
				if (datatypes[i].isEnabled()) {
					num++;
				}
			}
			fDatatypes = new GrammarExtension[num];
			fDatatypeNames = new char[num][];
			int j=0;
			for (int i=0; i<datatypes.length; i++) {
				// Every entry is cast before its flag is checked, so an IGrammarExtension of
				// another class fails with ClassCastException.
				GrammarExtension extension = (GrammarExtension) datatypes[i];
				if (extension.isEnabled()) {
					fDatatypes[j] = extension;
					fDatatypeNames[j] = extension.getName().toCharArray();
					j++;
				}
			}
		}
	}

	public void setExtFunctions(IGrammarExtension[] functions) {
		if (functions == null) {
			fFunctions = null;
		} else {
			int num = 0;
			for (int i=0; i<functions.length; i++) {
				if (functions[i].isEnabled()) {
					num++;
				}
			}
			fFunctions = new GrammarExtension[num];
			fFunctionNames = new char[num][];
			int j=0;
			for (int i=0; i<functions.length; i++) {
				IGrammarExtension extension = functions[i];
				if (extension.isEnabled()) {
					fFunctions[j] = (GrammarExtension) extension;
					fFunctionNames[j] = extension.getName().toCharArray();
					j++;
				}
			}
		}
	}
}
