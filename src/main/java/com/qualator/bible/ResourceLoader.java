/*
 * Reads resources from the classpath through one shared instance, either as raw text or as
 * key=value pairs. loadTextResource returns the whole resource as a string, or UiStrings.emptyText
 * on any failure. loadProperties reads the resource as UTF-8, splits it on newlines and hands each
 * line to parseProperty, which fills a Hashtable. The last path and text read are kept in instance
 * fields, so later calls on the shared instance overwrite them.
 */
package com.qualator.bible;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

// Loads text and property resources bundled with the application
public final class ResourceLoader{
   private String resourcePath;
  private String resourceText;
  /**
   * Created lazily on the first getInstance call and reused after that.
   */
  private static ResourceLoader instance = null ;

  public final String loadTextResource(String fileName){
    resourcePath = fileName;
    String path = resourcePath;
    String result = null;
    InputStream input = null;
    DataInputStream dataInput = null;
    StringBuffer buffer = new StringBuffer();
    int dataInputInt = 0;
    try{
      input = getClass().getResourceAsStream(path);
      dataInput = new DataInputStream(input);
      // Each byte becomes one char with no charset decoding, so bytes above 127 become chars 128
      // to 255 instead of decoded UTF-8 characters.
      while ((dataInputInt = dataInput.read()) != -1){
        buffer.append((char)dataInputInt);
      }
      input.close();
      result = buffer.toString();
    }
    catch(Exception e){

      // A missing resource gives a null stream, and the exception thrown when it is used lands
      // here, so the caller gets empty text instead of null.
      result = UiStrings.emptyText;
}
    finally{
      resourceText = result;
}
    return resourceText;
}
  private ResourceLoader(){
  }

  public static ResourceLoader getInstance(){
    if( instance == null ) instance = new ResourceLoader();
    return instance;
}

  public final Hashtable loadProperties( String resourceName ) {

    Hashtable results = new Hashtable();
    try {

      // A missing resource gives null here; the exception from reading it is caught below, so the
      // method returns null instead of an empty table.
      InputStream is = this.getClass().getResourceAsStream( resourceName );
      byte[] buffer = new byte[ 32768 ];
      int length = 0;
      int offset = 0;
      {
        int count;
        // read returns -1 at end of stream, which ends the loop; a return of 0 adds nothing and
        // reads again.
        do {
          count = is.read(
                        buffer,
                        offset,
                        buffer.length - offset
                      );
          if ( count > 0 ) {
            offset += count;
            length += count;
          }
        } while ( count >= 0 );
      }
      is.close();
      String lines = new String( buffer, 0, length, "UTF-8" );
      {
        int lineStartOffset = 0;
        int lineEndOffset;
        lineEndOffset = lines.indexOf( '\n' );
        while ( lineEndOffset != -1 ) {
          parseProperty(
              lines,
              lineStartOffset,
              lineEndOffset,
              results
            );
          lineStartOffset = lineEndOffset + 1;
          lineEndOffset =
            lines.indexOf( '\n', lineStartOffset );
        }
        // The text after the last newline is parsed as well, so a file without a trailing newline
        // keeps its final entry.
        parseProperty(
              lines,
              lineStartOffset,
              lines.length(),
              results
            );
      }
    } catch( Exception e ) {
      return null;
    }
    return results;
  }

  private static void parseProperty(
    String lines,
    int lineStartIndex,
    int lineEndIndex,
    Hashtable propertyValues)
  {
    String line = lines.substring( lineStartIndex, lineEndIndex );
    int equalsSignIndex;
    // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c". Lines without '=' are
    // skipped, trim drops a trailing '\r', and a repeated key keeps its last value.
    equalsSignIndex = line.indexOf( '=' );
    if ( equalsSignIndex >= 0 ) {
        propertyValues.put(
            line.substring( 0, equalsSignIndex ).trim(),
            line.substring(
                equalsSignIndex + 1,
                line.length()
            ).trim()
        );
    }
  }
}
