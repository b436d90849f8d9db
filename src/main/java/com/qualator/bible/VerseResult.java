/*
 * Holds one shared chapter, verse and text, which the canvas reads to build its header and page
 * body; the book name comes from ChapterSelection, not from this object.
 */
package com.qualator.bible;

public final class VerseResult {

  private int chapter;
  private int verse;
  private String text;  
  private static VerseResult instance = null;
  
  private VerseResult() {
  }

  public static VerseResult getInstance() {
    if ( instance == null ) {
      instance = new VerseResult();
    }
    return instance;
  }

  /**
   * Returns this so a reset can be chained; chapter restarts at 1 while verse is 0.
   */
  public final VerseResult reset() {
    chapter = 1;
    verse = 0;
    text = UiStrings.emptyText;
    return this;
  }

  public final void setText( String value ) {  
    this.text = value;  
  }

  public final String getText(){    
    return text;
  }

  public final void setChapter( int value ) {
    this.chapter = value;
  }

  public final int getChapter() {    
    return chapter;
  }

  public final void setVerse( int value ) {
    this.verse = value;
  }

  public final int getVerse() {    
    return verse;
  }

  public static String getCurrentBookName(){
    return ChapterSelection.getInstance().getBook(); 
  }

}
