package com.m.madmin.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A simple holder class for the content.
 *
 */
public class ContentHolder extends ContentAdapter {
	
	/** The retrieved rows, each an <code>Object[]</code>. */
	private List fContent = new ArrayList();
	
	/** The content in retrieval order and the sorted content. */
	private Object[][] cache, sortedCache;
	
	/** The column index and direction the sorted content was computed for. */
	private int sortedIndex;
	private boolean sortedAscending;
		
	public void elementRetrieved(Object element) {
		fContent.add(element);
	}

	public void retrievalDone() {
		// Until this runs, getContent returns null. Rows added afterwards are not in the cache.
		cache = internalGetContent();
	}

	/** Copies the retrieved rows into a two-dimensional array. */
	private Object[][] internalGetContent() {
		int colNum = 0;
		if (fContent.size() > 0) {
			// The first row fixes the column count: a later row with fewer entries throws, and
			// extra entries are dropped.
			colNum = ((Object[])fContent.get(0)).length;
		}
		Object[][] content = new Object[fContent.size()][colNum];
		for (int i = 0; i < content.length; i++) {
			Object[] row = (Object[])fContent.get(i);
			for (int j = 0; j < colNum; j++) {
				content[i][j] = row[j];
			}
		}
		return content;
	}

	/** Sorts by the specified column first, then by the remaining columns. */
	private Object[][] internalGetSortedContent(final int index, final boolean ascending) {
		Object[][] content = internalGetContent();
		if (content == null || content.length == 0) {
			return content;
		}
		// Sort order is the chosen column, then the others. With three columns and index 1 this
		// gives 1, 0, 2; with index 2 it gives 2, 1, 0.
		final int[] sortIndizes = new int[content[0].length];
		sortIndizes[0] = index;
		for (int i = 1; i < sortIndizes.length; i++) {
			sortIndizes[i] = i != index ? i : 0;
		}
		Comparator comparator = new Comparator() {
			public int compare(Object ob1, Object ob2) {
				int cmp = 0;
				for (int i = 0; i < sortIndizes.length; i++) {
					int cc = 0;
					Object o1 = ((Object[])ob1)[sortIndizes[i]];
					Object o2 = ((Object[])ob2)[sortIndizes[i]];
					// Two numbers compare by their double value. Anything else compares as text
					// ignoring case, with null read as "null".
					if (o1 instanceof Number && o2 instanceof Number) {
						cc = ascending ? Double.compare(((Number)o1).doubleValue(), ((Number)o2).doubleValue()) :
							Double.compare(((Number)o2).doubleValue(), ((Number)o1).doubleValue());
					} else {
						cc = ascending ? String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2)) :
							String.valueOf(o2).compareToIgnoreCase(String.valueOf(o1));
					}
					if (cc != 0) {
						return cc;
					}
					if (ascending) {
						if (cc > cmp) {
							cmp = cc;
						}
					} else  if (cc < cmp) {
						cmp = cc;
					}
				}
				return cmp;
			}
		};
		// Sorts a fresh copy, so the unsorted cache stays in retrieval order.
		Arrays.sort(content, comparator);
		return content;
	}

	public Object[][] getContent() {
		return cache;
	}
	
	public Object[][] getSortedContent(int index, boolean ascending) {
		// A negative index returns the rows in retrieval order.
		if (index < 0) {
			return getContent();
		}
		// The sorted array is reused while the column index and direction stay the same.
		if (sortedCache == null || sortedIndex != index || sortedAscending != ascending) {
			sortedCache = internalGetSortedContent(index, ascending);
			sortedIndex = index;
			sortedAscending = ascending;
		}
		return sortedCache;
	}
}
