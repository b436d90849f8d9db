/*
 * Reads a book's index resource, whose name is the base path, the book number padded to two digits
 * and an "i" suffix, and parses it into numbers. The text is split on '*' into lines and each line
 * on '|' into ints. The first line holds one count per chapter, which gives both the verse count
 * and the chapter count. The second line is cut into rows of five. Each method loads the resource
 * again, and on any failure returns null or 0.
 */
package com.qualator.bible;

public final class ChapterData {
	public static String basePath = "/";
	private static char rowSeparator = '*',
			fieldSeparator = '|';
	
	public static int[][] loadRangeRows(final int bookNumber) {
		String bookData;

		bookData = ResourceLoader.getInstance().loadTextResource(
				basePath + StringUtils.padTwoDigits(bookNumber) + "i");

		try {
			int[]       values;
			String[]    lines;
			int[][]     temp;
			int         idx = 0;
						
			lines   = StringUtils.splitToStrings(bookData,rowSeparator);
			
			// the second line holds rows of five values each
			values  = StringUtils.splitToInts(lines[1],fieldSeparator);
			// Integer division drops values that do not fill a whole row; for example, 12 values
			// give 2 rows and the last 2 values are left out.
			temp    = new int[values.length / 5][5];
			
			for (int i = 0; i < (values.length / 5); i++) {
				// idx runs through the flat array, so row i takes values 5*i to 5*i+4.
				for(int j=0; j < 5; j++,idx++)
					temp[i][j] = values[idx];
				
			}

			return temp;
		} catch (Exception Ex) {
			return null;
		}
	}
	
	public static int getVerseCount(int bookNumber,int chapterNumber){
		String bookData;

		bookData = ResourceLoader.getInstance().loadTextResource(
				basePath + StringUtils.padTwoDigits(bookNumber) + "i");

		try {
			int[]       values;
			String[]    lines;

						
			lines   = StringUtils.splitToStrings(bookData,rowSeparator);
			values  = StringUtils.splitToInts(lines[0],fieldSeparator);

			// chapterNumber is 1-based. A value of 0, or one past the last chapter, throws, and
			// the catch returns 0.
			return values[chapterNumber-1];
		} catch (Exception Ex) {
			return 0;
		}
	}
	
	public static int countChapters(int bookNumber){
		String bookData;

		bookData = ResourceLoader.getInstance().loadTextResource(
				basePath + StringUtils.padTwoDigits(bookNumber) + "i");

		try {
			int[]       values;
			String[]    lines;

						
			lines   = StringUtils.splitToStrings(bookData,rowSeparator);
			values  = StringUtils.splitToInts(lines[0],fieldSeparator);

			return values.length;
		} catch (Exception Ex) {
			return 0;
		}
	}
	
}
