package com.qualator.bible;

public final class VerseResult {

  private int startVerse;
  private int endVerse;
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

  public final VerseResult reset() {
    startVerse = 1;
    endVerse = 0;
    text = UiStrings.emptyText;
    return this;
  }

  public final void setText( String value ) {  
    this.text = value;  
  }

  public final String getText(){    
    return text;
  }

  public final void setStartVerse( int value ) {
    this.startVerse = value;
  }

  public final int getStartVerse() {    
    return startVerse;
  }

  public final void setEndVerse( int value ) {
    this.endVerse = value;
  }

  public final int getEndVerse() {    
    return endVerse;
  }

  public static String getCurrentBookName(){
    return ChapterSelection.getInstance().getBook(); 
  }

}
