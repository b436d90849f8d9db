package com.qualator.bible;

public final class ChapterSelection {

	private String book;
	private String chapterCode;
	private int chapter;
	private static ChapterSelection instance = null;
	
	private ChapterSelection(){
		
	}

	public static ChapterSelection getInstance(){
		if (instance == null){
			instance = new ChapterSelection();
			instance.setChapterCode( "01" );
			instance.parseChapter();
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
	public final void setChapterCode(String chapter) {
		this.chapterCode = chapter;
		parseChapter();		
	}
	public final String getChapterCode() {
		return chapterCode;
	}

	private void parseChapter() {		
		chapter = Integer.parseInt( chapterCode );
	}	
	
	public final int getChapter(){
		return chapter;
	}	
}
