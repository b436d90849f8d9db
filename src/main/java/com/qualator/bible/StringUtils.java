/*
 * Static helpers that split verse references into book, chapter and verse, zero-pad numbers for
 * resource names, cut separated text into tokens, and print debug output. parseReference,
 * splitToInts and splitToStrings all tokenise through splitToVector. readBookText joins
 * getBookPrefix with padThreeDigits and loads the result through the ResourceLoader singleton.
 */
package com.qualator.bible;

import java.util.Vector;

public final class StringUtils {
	private static char SPACE = ' ';

	/**
	 * Splits at the first two occurrences of UiStrings.colonText and trims each part; with fewer
	 * than two, substring throws StringIndexOutOfBoundsException.
	 */
	public static String[] splitReference(String refText) {
		int firstColon = refText.indexOf(UiStrings.colonText);
		int secondColon = refText.indexOf(UiStrings.colonText,
				firstColon + 1);
		String bookPart = refText.substring(0, firstColon).trim();
		String chapterPart = refText.substring(firstColon + 1,
				secondColon).trim();
		String versePart = refText.substring(secondColon + 1,
				refText.length()).trim();
		String[] refValues = new String[] { bookPart, chapterPart, versePart };
		return refValues;
	}

	/**
	 * Book 5 reads getBookPrefix() + "005". A load exception leaves the empty text, and the result
	 * is upper-cased.
	 */
	public static String readBookText(int bookNumber) {
		String resourceName = null;
		String bookType = VerseNavigator.getBookPrefix();
		String bookID = StringUtils
				.padThreeDigits(bookNumber);
		String bookContent = UiStrings.emptyText;

		try {
			resourceName = bookType + bookID;
			bookContent = StringUtils.loadResource(resourceName);
		} catch (Exception e) {
		}

		return bookContent.toUpperCase();
	}

	public static String loadResource(String path) {
		ResourceLoader loader = ResourceLoader.getInstance();
		return loader.loadTextResource(path);
	}

	/**
	 * 7 gives "007" and 42 gives "042"; numbers of 100 and above are left unpadded.
	 */
	public static String padThreeDigits(int number) {
		String paddedNumber = null;

		if (number < 10) {
			paddedNumber = "00" + number;
		} else if (number < 100) {
			paddedNumber = "0" + number;
		} else {
			paddedNumber = Integer.toString(number);
		}

		return paddedNumber;
	}

	public static String padTwoDigits(int number) {
		String paddedNumber = null;

		if (number < 10) {
			paddedNumber = "0" + number;
		} else {
			paddedNumber = Integer.toString(number);
		}

		return paddedNumber;
	}

	/**
	 * Returns null when the trimmed input is under five characters. Returns a one-element array
	 * holding the untrimmed input when it is not heading words plus a numeric chapter and verse.
	 * Otherwise returns {heading, chapter, verse}.
	 */
	public static String[] parseReference(String reference) {
		String trimmed = reference.trim();
		int totalLength = trimmed.length();
		if (totalLength == 0)
			return null;
		if (totalLength < 5)
			return null;

		Vector parts = splitToVector(trimmed, SPACE);
		int size = parts.size();
		if (size < 3) {
			String[] fallback = new String[] { reference };
			return fallback;
		}

		int lastIndex = size - 1;
		int secondLastIndex = size - 2;
		String chapterText = (String) parts.elementAt(secondLastIndex);
		String verseText = (String) parts.elementAt(lastIndex);
		String headingText = UiStrings.emptyText;
		// Every word before the last two joins the heading, so "1 John 3 16" gives "1 John", "3",
		// "16".
		for (int i = 0; i < secondLastIndex; i++) {
			headingText = headingText + UiStrings.spaceText + parts.elementAt(i);
		}
		// A doubled space yields an empty word, so "John 3  16" has an empty chapter and falls
		// back.
		if (chapterText == null || chapterText.equals(UiStrings.emptyText)
				|| verseText == null || verseText.equals(UiStrings.emptyText)
				|| headingText == null || headingText.equals(UiStrings.emptyText)) {
			String[] fallback = new String[] { reference };
			return fallback;
		}
		try {
			Integer.parseInt(verseText);
			Integer.parseInt(chapterText);
		} catch (Exception e) {
			String[] fallback = new String[] { reference };
			return fallback;
		}
		String[] components = new String[] { headingText.trim(),
				chapterText.trim(), verseText.trim() };
		return components;
	}

	/**
	 * Each separator closes a token, so leading or adjacent separators give empty tokens and a
	 * trailing one adds none: "a,,b," gives "a", "", "b". Empty text gives no tokens.
	 */
	private static Vector splitToVector(String text, char separator) {
		Vector tokens = new Vector();
		char[] chars = text.toCharArray();
		StringBuffer buffer = null;

		// Split the string into parts based on the separator
		for (int i = 0; i < chars.length; i++) {
			if (buffer == null) {
				buffer = new StringBuffer();
			}
			if (chars[i] != separator) {
				buffer.append(chars[i]);
			} else {
				tokens.addElement(buffer.toString());
				buffer = null;
			}
		}
		if (buffer != null) {
			tokens.addElement(buffer.toString());
		}
		return tokens;
	}

	/**
	 * An empty or non-numeric token makes parseInt throw NumberFormatException.
	 */
	public static int[] splitToInts(String text, char separator) {
		int[] values;
		Vector tokens = splitToVector(text, separator);
		values = new int[tokens.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.parseInt(tokens.elementAt(i).toString());
		}
		return values;
	}

	public static String[] splitToStrings(String text, char separator) {
		String[] values;
		Vector tokens = splitToVector(text, separator);
		values = new String[tokens.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = tokens.elementAt(i).toString();
		}
		return values;
	}

	/**
	 * Prints only while UiStrings.enabledFlag is true.
	 */
	public static void logDebug(String content) {
		if (UiStrings.enabledFlag)
			System.out.println(content);
	}

	public static void logException(Exception ex) {
		if (UiStrings.enabledFlag)
			ex.printStackTrace();
	}
}
