/*
 * Holds the one shared book choice: its name, its text code and the integer parsed from that code.
 */
package com.qualator.bible;

public final class ChapterSelection {

	private String book;
	private String bookCode;
	private int bookIndex;
	private static ChapterSelection instance = null;
	
	private ChapterSelection(){
		
	}

	public static ChapterSelection getInstance(){
		if (instance == null){
			instance = new ChapterSelection();
			// First use seeds code "01" and the name at index 0.
			instance.setBookCode( "01" );
			instance.parseBookIndex();
			instance.setBook( BookNames.getInstance().getBookName( 0 ));
		}
		return instance;
	}

	public final void setBook(String book) {
		this.book = book;
	}
	public final String getBook() {
		return book;
	}
	public final void setBookCode(String bookCode) {
		this.bookCode = bookCode;
		parseBookIndex();		
	}
	public final String getBookCode() {
		return bookCode;
	}

	private void parseBookIndex() {		
		// A non-numeric code throws NumberFormatException after bookCode was already replaced,
		// leaving bookIndex stale.
		bookIndex = Integer.parseInt( bookCode );
	}	
	
	public final int getBookIndex(){
		return bookIndex;
	}	
}
