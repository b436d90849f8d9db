package com.qualator.bible;

import com.qualator.bible.screens.DisplaySettings;
import com.qualator.bible.screens.HistoryScreen;
import com.qualator.bible.screens.JumpScreen;
import com.qualator.bible.screens.PassageScreen;
import com.qualator.bible.screens.SearchScreen;
import com.qualator.bible.screens.SmsScreen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Singleton canvas showing one passage: a header bar on top and word-wrapped text below. DOWN and
 * UP page forward and back; LEFT and RIGHT step to another verse.
 */
public final class BibleCanvas  extends Canvas implements CommandListener {

  private String text = UiStrings.emptyText;
  private String header = UiStrings.emptyText;
  private String remainingText = UiStrings.emptyText;
  private int backgroundColor = 0xFFFFFF; // Color: White
  private int foregroundColor = 0; // Color: Black
  private int lineIndex = 0;
  private int headerBackgroundColor = 0;
  private int headerTextColor = 0xFFFFFF;
  private Graphics graphics;
  private Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  private Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  private int headerHeight = headerFont.getHeight() + 4; // heuristic height
  private int canvasWidth;
  private int canvasHeight;
  private int margin = 2;
  private int leftPadding = margin;
  private int topPadding = margin;
  private int textStartX = margin << 1;
  private int textStartY = topPadding + headerFont.getHeight() + margin + 2;
  /**
   * Lines starting above this y are skipped rather than drawn.
   */
  private int minVisibleY = 10;
  /**
   * Set by drawLinesAttached to the first line that did not fit; null means the rest of the text
   * was drawn, so DOWN does nothing.
   */
  private String overflowText;
  /**
   * Stack of earlier textOffset values, stored as decimal Strings; DOWN pushes and UP pops.
   */
  private Vector history = new Vector();
  /**
   * Index into text where the current page starts.
   */
  private int textOffset = 0;
  private Display display;
  private Command goToCommand = new Command(UiStrings.goToLabel, Command.OK,0);
  private Command jumpToVerseCommand = new Command(UiStrings.jumpToVerseLabel, Command.OK,1);
  private Command wordSearchCommand = new Command(UiStrings.wordSearchLabel, Command.OK,2);
  private Command addToSmsCommand = new Command(UiStrings.addToSmsLabel, Command.OK,3);
  private Command showHistoryCommand = new Command(UiStrings.showHistoryLabel, Command.OK,4);
  private Command searchResultsCommand = new Command(UiStrings.searchResultsTitle, Command.OK,5);
  private Command fullScreenCommand = new Command(UiStrings.fullScreenLabel, Command.OK,6);
  private Command exitCommand = new Command(UiStrings.exitLabel, Command.EXIT,9);
  private boolean fullScreen = false;
  private static BibleCanvas instance = null;
  
  // fields for step function
  private Font currentFont;
  /**
   * Shared by drawLinesAttached and findLineBreak; consumedIndex stays set after drawing and
   * keyPressed reads it to find the next page.
   */
  private String currentText;
  private int currentLength;
  private int maxLineWidth;
  private int lineStart;
  private int consumedIndex;
  
         
  public static BibleCanvas getInstance() {
    if ( instance == null ) {
      instance = new BibleCanvas();
    }
    return instance;
  }

  /**
   * Settings are applied here so the first paint uses the configured fonts and colors; the size
   * read here is read again on every paint.
   */
  private BibleCanvas() {
    // created but never added to the menu
    new Command( UiStrings.canvasSettingsLabel, Command.OK, 7 );
    addCommand( jumpToVerseCommand );
    addCommand( wordSearchCommand );
    addCommand( goToCommand );
    addCommand( addToSmsCommand );
    addCommand( showHistoryCommand );
    addCommand( searchResultsCommand );
    addCommand( fullScreenCommand );
    addCommand( exitCommand );
    setCommandListener(this);
    canvasWidth = getWidth();
    canvasHeight = getHeight();
    DisplaySettings settings = DisplaySettings.getInstance();
    settings.setHost( this );
    applySettings( settings.buildSettingValues() );
  }

  /**
   * values must hold six Integers in this order: text size, header size, foreground, header text,
   * background, header background. Colors are palette indexes; an index outside the palette throws
   * ArrayIndexOutOfBoundsException. Changes show on the next repaint.
   */
  public final void applySettings( Vector values ) {

    int textSize = ((Integer)values.elementAt( 0 )).intValue();
    int headerSize = ((Integer)values.elementAt( 1 )).intValue();
    int fore = ((Integer)values.elementAt( 2 )).intValue();
    int headtext =  ((Integer)values.elementAt( 3 )).intValue();
    int background = ((Integer)values.elementAt( 4 )).intValue();
    int headback = ((Integer)values.elementAt( 5 )).intValue();
    int[] colors = DisplaySettings.getColorPalette();

    textFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD,
                              DisplaySettings.toFontSize( textSize ) );
    headerFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD,
                              DisplaySettings.toFontSize( headerSize ) );
    foregroundColor = colors[ fore ];
    headerTextColor = colors[ headtext ];
    backgroundColor = colors[ background ];
    headerBackgroundColor = colors[ headback ];
  }

  /**
   * The Graphics is kept in a field because drawText and paintHeader read it, so drawText works
   * only after a paint has run. Size is read again because full-screen mode changes it.
   */
  protected final void paint( Graphics gx ) {
    // backup graphics context
    this.graphics = gx;
    // check the size once again
    canvasWidth = getWidth();
    canvasHeight = getHeight();
    // clear background
    gx.setColor( backgroundColor );
    gx.fillRect( 0, 0, canvasWidth, canvasHeight );
    // draw the text to the Graphics object
    drawText();
  }

  /**
   * Draws from textOffset onward, wrapping at the canvas width minus 20 pixels.
   */
  public final void drawText() {

    Graphics g = graphics;
    // set the color to black
    g.setColor( 0x0 );
    String headerLine =  header;
    String content =  text;
    // skip the part of the text that has already been paged past
    remainingText = content.substring( textOffset );
    // leave some horizontal space around the text
    int maxWidth = canvasWidth - 20;
    // draw the title
    paintHeader( headerLine );    
    g.setColor( foregroundColor );
    int y = textStartY;    
    // returns the y coordinate where drawing stopped
    y = drawLinesAttached(
                                 remainingText,
                                 textStartX,
                                 textStartY,
                                 textFont,
                                 g, maxWidth );
  }

  private void paintHeader( String headerLine ) {
    Graphics g = graphics;
    g.setColor( headerBackgroundColor );
    g.fillRect( 0,0,canvasWidth,headerHeight );
    g.setColor( headerTextColor );
    g.setFont( headerFont ); // use the header font
    int flags = Graphics.LEFT|Graphics.TOP;
    g.drawString( headerLine, leftPadding, topPadding, flags );

  }

  /**
   * Word-wraps str1 into lines at most width pixels wide, drawn from y downward one lineHeight
   * apart. Stops at the first line that would cross the bottom edge, keeps it in overflowText and
   * leaves consumedIndex just past it. A single word wider than width is drawn whole on its own
   * line. Returns the y of the next line.
   */
  private int drawLinesAttached( String str1,
                                  int x,
                                  int y,
                                  Font font,
                                  Graphics gx,
                                  int width ) {

    int lineHeight;
    int yOffset;

    // One pixel gap between lines.
    lineHeight = font.getHeight() + 1;
    yOffset = lineHeight;

    // initialize fields
    currentFont = font;
    currentText = str1;
    currentLength = str1.length();
    maxLineWidth = width;
    lineStart = 0;
    consumedIndex = 0;

    // initialize display
    gx.setFont( currentFont );

    // process all text in loop
    while ( lineStart < currentLength - 1 ) {

      int totalLength = currentText.length();

      // find the index of the first linebreak
      int breakIndex = findLineBreak( lineStart );

      // Last space or newline seen that still fits; -1 while there is none.
      int lastSignificantBreak = -1;
      // cleared when drawing has to stop
      boolean BREAK_SIGNIFICANT = true;

      // the candidate line so far
      String s = currentText.substring( lineStart, breakIndex );

      int stringWidth = currentFont.stringWidth( s );

      // Grow the candidate one word at a time while it fits; a newline ends the line at once.
      while ( breakIndex < currentLength &&
              stringWidth <= maxLineWidth ) {
        char breakChar = currentText.charAt( breakIndex );
        if ( breakChar == ' ' ) {
           lastSignificantBreak = breakIndex;
        }
        else if ( breakChar == '\n' ) {
          lastSignificantBreak = breakIndex;
          BREAK_SIGNIFICANT = false;
          break;
        }
        // it is safe to look ahead
        if ( ++breakIndex < currentLength ) {
          breakIndex = findLineBreak( breakIndex );
          s = currentText.substring( lineStart, breakIndex );
          stringWidth = currentFont.stringWidth( s );
        }
      }
      // End of while loop
      if ( breakIndex == currentLength &&
            stringWidth <= maxLineWidth ) {
        // The whole remainder fits, so this is the last line.
        lineStart = breakIndex;
      } else if ( lastSignificantBreak == lineStart ) {
        // A separator sits right at lineStart; stepping over it keeps the loop moving, and a run
        // of newlines gives blank lines.
        lineStart++;
      } else if ( lastSignificantBreak < lineStart ) {
        // No separator fitted, so the line ends after the overlong word instead of splitting it.
        lineStart = breakIndex;
      } else {
        // Break at the last space or newline that fitted.
        lineStart = lastSignificantBreak;
      }

      int currentBreakIndex = lineStart;
      if ( consumedIndex < totalLength &&
           currentBreakIndex <= totalLength ) {
        str1 = currentText.substring( consumedIndex,
                                                 currentBreakIndex );
        consumedIndex = currentBreakIndex;
        // One space or newline after the line is skipped so the next line does not start with it;
        // the length check keeps charAt in range.
        if ( currentText.length() - 1 > consumedIndex &&
              ( currentText.charAt( consumedIndex ) == '\n' ||
                currentText.charAt( consumedIndex )   == ' ' ) ) {
          lineStart++;
          consumedIndex++;
        }
      } else {
        str1 = null;
      }

      // trim drops separators left at either end of the consumed span.
      String line = str1.trim();
      // reset the indicator of insufficient display area
      BREAK_SIGNIFICANT = true;
      overflowText = null;
      // determine if line falls outside screen's bounds
      boolean isAboveTopMargin = y < minVisibleY;
      boolean isBelowBottomMargin = y + lineHeight > canvasHeight;
      boolean isOutOfBounds = isAboveTopMargin || isBelowBottomMargin;
      if ( !isOutOfBounds ) {
        gx.drawString( line , x, y, Graphics.LEFT|Graphics.TOP );
      } else if ( isBelowBottomMargin ) {
        // remember the first line that did not fit
        overflowText = line;
        BREAK_SIGNIFICANT = false;
      }
      // stop once the bottom of the screen was reached
      if ( !BREAK_SIGNIFICANT ) {
        // overflowText and consumedIndex still describe the first unfitting line for keyPressed.
        return y;
      }
      // proceed to the next baseline
      y += yOffset;
    }
    return y;
  }

  /**
   * Finds the index of the first occurrence of either a space
   * or a newline starting from the given position.
   *
   * @param startIndex Where to start searching for linebreaks
   * @return the index of the nearest break, or the text length if there is none
   */
  private int findLineBreak( int startIndex ) {
    // locate space character and store its position
    int spaceIndex = currentText.indexOf( ' ', startIndex );
    // locate newline character and store its position
    int carriageReturnIndex = currentText.indexOf( '\n', startIndex );
    // if a space hasn't been found
    spaceIndex = spaceIndex == -1 ? currentLength : spaceIndex;
    // if a linebreak hasn't been found
    carriageReturnIndex = carriageReturnIndex == -1 ?
                       currentLength : carriageReturnIndex;
    // return the position closest to startIndex
    return spaceIndex < carriageReturnIndex ?
       spaceIndex :   // returning space's offset
       carriageReturnIndex; // returning linebreak's offset
  }

  /**
   * Paging keeps offsets within the current text; loading a verse clears them.
   */
  protected final void keyPressed( int keyCode ) {

    int action = getGameAction( keyCode );
    VerseNavigator formatter = VerseNavigator.getInstance();

    switch( action ) {
      case Canvas.UP:
        if ( !history.isEmpty() ) {
          // retrieve position of last page, convert to integer
          String lastOffsetStr = (String)history.lastElement();
          // history only ever receives Integer.toString values, so parseInt does not fail here.
          int lastOffset = Integer.parseInt( lastOffsetStr );
          // set the text drawing offset to last known coord
          textOffset = lastOffset;
          // get rid of the item we've just fetched
          history.removeElement( history.lastElement() );
          // repaint the text area at new offset
          repaint();
        }
        break;
      case Canvas.LEFT:
        setVerseResult( formatter.retreat() );
        repaint();
        break;
      case Canvas.RIGHT:
        setVerseResult( formatter.advance() );
        repaint();
        break;
      case Canvas.DOWN:
        // Search start is the page start plus consumedIndex minus the overflow line length, which
        // is at or after where that line begins. For example, textOffset 100 and a line spanning
        // 50..61 with its trailing space skipped gives consumedIndex 62 and length 11, so the
        // search starts at 151 and finds 150.
        if ( overflowText != null ) {
          // add current offset to the vector
          history.addElement( Integer.toString( textOffset ) );
          // continue from the first line that did not fit, which ends where drawing stopped
          textOffset = text.lastIndexOf( overflowText,
                                         textOffset + consumedIndex - overflowText.length() );
          // finally repaint
          repaint();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holding LEFT or RIGHT keeps stepping verses; paging keys do not repeat.
   */
  protected final void keyRepeated( int keyCode ) {

    int action = getGameAction( keyCode );
    VerseNavigator formatter = VerseNavigator.getInstance();

    switch( action ) {
    case Canvas.LEFT:
      setVerseResult( formatter.retreat() );
      repaint();
      break;
    case Canvas.RIGHT:
      setVerseResult( formatter.advance() );
      repaint();
      break;
    default:
      break;
    }
  }

  protected final void keyReleased( int arg0 ) {
  }

  /**
   * New text makes all saved offsets meaningless, so paging restarts at the top with empty
   * history. The book name comes from the current ChapterSelection, not from result.
   */
  public final void setVerseResult( VerseResult result ) {
    text =  result.getText();
    header =   VerseResult.getCurrentBookName() +
                      UiStrings.spaceText +
                      result.getChapter() +
                      UiStrings.colonText +
                      result.getVerse();
    overflowText = null;
    history = new Vector();
    textOffset = 0;
  }
  
  /**
   * searchResults and showHistory use display, so setDisplay must have been called before those
   * commands.
   */
  public final void commandAction( Command c, Displayable d) {
      
      JumpScreen jumpScreen;
      SearchScreen searchScreen;
      SmsScreen smsScreen;
      
      VerseNavigator manager = VerseNavigator.getInstance();
      
      if ( c == jumpToVerseCommand ) {
          jumpScreen = JumpScreen.getInstance();
          jumpScreen.show();
      } else if (c == searchResultsCommand){
          display.setCurrent(manager.getDisplay());
      } else if (c == showHistoryCommand ){          
          display.setCurrent( HistoryScreen.getInstance().getList() );
      } else if ( c == goToCommand ) {
          PassageScreen.getInstance().show();
      } else if ( c == fullScreenCommand ) {
          // paint reads the new canvas size after the mode change.
          fullScreen = !fullScreen;
          this.setFullScreenMode( fullScreen );
          this.repaint();
      } else if ( c == wordSearchCommand ) {
          searchScreen = SearchScreen.getInstance();
          searchScreen.show();          
      } else if ( c == addToSmsCommand ) {
          smsScreen = SmsScreen.getInstance();
          smsScreen.show();          
      } else if ( c == exitCommand ) {
          BibleMIDlet.getInstance().exit();
      }
  }
    
    public final void setDisplay( Display display ){
        this.display = display;    
    }

    public final Display getDisplay(){
        return this.display;
    }
  
}
