/*
 * Records a chosen book in the shared ChapterSelection, taking the name from BookNames and
 * building the code from the same index.
 */
package com.qualator.bible;

public final class BookSelector {

  private static BookSelector instance = null;  

  public static BookSelector getInstance() {
    if ( instance == null ){
      instance = new BookSelector();
    }
    return instance;
  }

  private BookSelector(){
  }

  public static void selectBookIndex( int index ) {
    ChapterSelection selection = ChapterSelection.getInstance();
    BookNames names = BookNames.getInstance();
    selection.setBook( names.getBookName( index ));
    selection.setBookCode( 
      StringUtils.padTwoDigits( index ) 
      );
  }

  public final void selectBookIndexText( String index ) {
    // Text that is not a decimal integer throws NumberFormatException before anything changes.
    int indexNum = Integer.parseInt( index );
    selectBookIndex( indexNum );
  }    
}
