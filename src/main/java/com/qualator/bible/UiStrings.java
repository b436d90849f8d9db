/*
 * Holds the application's user-facing labels, titles, help text, key names and separator
 * characters as public static fields, so all readers share the same wording from one place. The
 * fields are not final, so any class can reassign one, and every later read anywhere sees the new
 * value. ResourceLoader depends on emptyText as its fallback result.
 */
package com.qualator.bible;

public final class UiStrings {


  public static  String barSeparator = "|";
  public static  String starMark = "*";
  /**
   * Unlike the surrounding labels, these two hold key names rather than text shown to the user.
   */
  public static  String lastAccessedVerseKey = "lastAccessedVerse";
  public static  String historyKey = "history";
  public static  boolean enabledFlag = true;
  public static  String spaceText = " ";
  /**
   * ResourceLoader.loadTextResource returns this when a text resource cannot be read, so changing
   * it also changes what a failed load looks like.
   */
  public static  String emptyText = "";
  public static  String okLabel = "Ok";
  public static  String goLabel = "Go";
  public static  String goToLabel = "Go to";
  public static  String helpLabel = "Help";
  public static  String backLabel = "Back";
  public static  String jumpToVerseLabel = "Jump To Verse";
  public static  String readViewLabel = "Read/View";
  /**
   * Holds the same text as searchResultsLabel, but the two are separate fields, so reassigning one
   * leaves the other unchanged.
   */
  public static  String searchResultsTitle = "Search Results";
  public static  String showHistoryLabel = "Show History";
  public static  String exitLabel = "Exit";
  public static  String clearLabel = "Clear";
  /**
   * In the sample "G 1 1", G is the book's first letter and the two numbers are the chapter and
   * verse, separated by single spaces.
   */
  public static  String helpText =
                                  "1. Enter verse code in the format:\n" +
                                  "<First letter of Book> <space> <Chapter#> <space> <Verse#>\n" +
                                  "sample: G 1 1\n" +
                                  "2. Select from the list of books that will appear.\n" +
                                  "3. Then select GO from the menu.\n";
  public static  String colonText = ":";
  /**
   * Holds the same character as colonText, as a char instead of a String.
   */
  public static  char colonChar = ':';
  public static  String cancelLabel = "Cancel";
  public static  String bookHeading  = "BOOK";
  public static  String addToSmsLabel = "Add to SMS";
  public static  String verseCodeLabel = "Verse Code:";
  public static  String chapterLabel = "Chapter:";
  public static  String verseLabel  = "Verse";
  public static  String searchLabel = "Search";
  public static  String wordSearchLabel = "Word Search";
  public static  String searchResultsLabel = "Search Results";
  /**
   * Ends with a space, so text appended directly after it stays separated.
   */
  public static  String searchingLabel = "Searching... ";
  public static  String foundLabel = "Found : ";
  public static  String entireBibleLabel = "Entire Bible";
  public static  String newTestamentLabel = "New Testament";
  public static  String oldTestamentLabel = "Old Testament";
  public static  String historyLabel = "History";
  public static  String fullScreenLabel = "Full Screen";
  public static  String dashText = "-";
  public static  String ellipsisText = "...";
  public static  String stopLabel = "Stop";
  public static  String scopeLabel = "Scope";
  public static  String modeLabel = "Mode";
  public static  String exactWordLabel = "Exact word";
  public static  String allWordsLabel = "All words with";
  public static  String alertTitle = "QualaTor Alert";
  public static  String noVerseFoundText = "No verse found.";
  public static  String sendSmsLabel = "Send SMS";
  public static  String sendLabel = "Send";
  public static  String phoneNumberLabel = "Phone #:";
  public static  String messageLabel = "Message:";
  public static  String canvasSettingsLabel = "Canvas Settings";

}
