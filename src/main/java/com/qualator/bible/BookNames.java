/*
 * Loads book names once from a properties resource into a single shared instance, then looks names
 * up by index or searches for a name's index.
 */
package com.qualator.bible;

import java.util.Hashtable;

public final class BookNames {
	private static String BOOK_NAMES_PATH = "/booknames";
	private Hashtable bookTable;
	private String[] bookNameCache = new String[66];
	private static BookNames instance = null;

	private BookNames() {
	}

	public static BookNames getInstance() {
		if (instance == null) {
			instance = new BookNames();
			if (instance.bookTable == null || instance.bookTable.size() == 0) {
				instance.bookTable = ResourceLoader.getInstance().loadProperties(
						BOOK_NAMES_PATH);
				// The cache is filled only here, at creation, and getBookNames hands out this same
				// array.
				for (int i = 0; i < 66; i++)
					instance.bookNameCache[i] = instance.getBookName(i);
			}
		}
		return instance;
	}

	public final String getBookName(int index) {
		String key = StringUtils.padTwoDigits(index);
		return (String) bookTable.get(key);
	}

	public final int indexOfBook(String target) {
		for (int i = 0; i < 66; i++)
			if (target.equals(getBookName(i)))
				return i;
		// An unmatched name yields 0, the same result as a match at index 0.
		return 0;
	}

	public final String[] getBookNames() {
		return bookNameCache;
	}
}
