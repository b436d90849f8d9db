/*
 * Searches the text of a range of books for a query on a background thread and lists each hit as a
 * book:chapter:verse line followed by a snippet. startSearch reads the query and scope from the
 * search screen, resets the count and the list, and starts run. run shows a progress form, walks
 * the books through searchChapter, puts the reader's book, chapter and verse back, and shows the
 * list. Choosing a line parses its reference and opens it in the reader. Stop, or reaching the
 * result limit, ends every loop through isRunning.
 */
package com.qualator.bible;

import com.qualator.bible.screens.SearchScreen;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Provides functionality necessary to make search commands possible.
 */
public final class VerseSearch implements Runnable, CommandListener,
		ItemCommandListener, ItemStateListener {

	private String searchTerm;
	private String capitalizedTerm;
	private int matchPos = 0;

	private Form resultForm;

	/**
	 * Upper bound on listed results; isRunning turns false once resultCount reaches it.
	 */
	private int maxResults = 77;
	private int resultCount = 0;
	private List resultList;

	private Command selectCommand;
	private Command helpCommand;
	private Command backCommand;
	private Command stopCommand;

	private int firstBook = 0;
	private int lastBook = 65;
	private int snippetLength = 25;

	private boolean searching = false;

	private Gauge progressGauge;
	private StringItem statusItem = new StringItem(null, UiStrings.emptyText);

	/**
	 * Id of the book whose text is held in currentText; -1 forces a load on the first row. Both
	 * fields are static and outlive an instance, so text that is already loaded is not read again.
	 */
	private static int lastBookId = -1;
	private static String currentText = UiStrings.emptyText;
	/**
	 * Tags built from this book's number and the next one; matches before the first tag or after
	 * the second are skipped.
	 */
	private static String chapterTag;
	private static String nextChapterTag;
	/**
	 * Start position for the next indexOf in currentText. It is reset to 0 by each getInstance
	 * call, by each newly loaded text, and when a row has no match.
	 */
	private static int searchOffset = 0;

	private static VerseSearch instance = null;

	/**
	 * Builds a new object on each call, so commands, forms and results from an earlier search are
	 * not reused.
	 */
	public static VerseSearch getInstance() {
		instance = new VerseSearch();
		searchOffset = 0;
		return instance;
	}

	private VerseSearch() {
		selectCommand = new Command(UiStrings.readViewLabel, Command.OK, 0);
		helpCommand = new Command(UiStrings.helpLabel, Command.OK, 1);
		backCommand = new Command(UiStrings.backLabel, Command.CANCEL, 2);
		stopCommand = new Command(UiStrings.stopLabel, Command.OK, 3);

		progressGauge = new Gauge(UiStrings.searchingLabel, false,
				Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
		resultForm = new Form(UiStrings.searchResultsLabel);
		resultForm.append(progressGauge);
		resultForm.append(statusItem);
		resultForm.addCommand(stopCommand);
		resultForm.setCommandListener(this);
		resultForm.setItemStateListener(this);

		resultList = new List(UiStrings.searchResultsLabel, List.IMPLICIT);
		resultList.addCommand(selectCommand);
		resultList.addCommand(backCommand);
		resultList.addCommand(helpCommand);
		resultList.setCommandListener(this);
		resultList.setSelectCommand(selectCommand);
	}

	public final void run() {

		BibleMIDlet midlet = BibleMIDlet.getInstance();
		midlet.showScreen(resultForm);

		searching = true;
		StringUtils.logDebug("8");
		// the search moves the shared book and verse: the reader's are put back when it ends
		VerseResult reading = VerseResult.getInstance();
		// The reader's position is saved here because searchChapter overwrites the shared
		// VerseResult and the book selection. The catch below lets control reach the restore even
		// after an error.
		String readingBook = VerseResult.getCurrentBookName();
		int readingChapter = reading.getChapter();
		int readingVerse = reading.getVerse();
		String readingText = reading.getText();

		try {
			// For each book...
			for (int i = firstBook; i <= lastBook && isRunning(); i++) {
				// set the book name
				this.progressGauge.setLabel(UiStrings.searchingLabel
						+ UiStrings.spaceText
						+ BookNames.getInstance().getBookName(i));
				// searchChapter reads the current book from ChapterSelection rather than from i.
				BookSelector.selectBookIndex(i);
				searchChapter(ChapterData.loadRangeRows(i), i);
			}
		} catch (Exception e) { // guard against all kind of problems
		}
		BookSelector.selectBookIndex(BookNames.getInstance().indexOfBook(readingBook));
		reading.setChapter(readingChapter);
		reading.setVerse(readingVerse);
		reading.setText(readingText);
		StringUtils.logDebug("9");
		BibleMIDlet.getInstance().showScreen(resultList);
		VerseNavigator verseNavigator
		= VerseNavigator.getInstance();
		verseNavigator.setDisplay(resultList);
			
		Thread.yield();
	}


	/**
	 * For each index row, this loads the text named by the row's fifth value if it is not already
	 * loaded. It then finds the first match at or after searchOffset that lies between this book's
	 * tag and the next book's tag. For each match it counts star marks to advance the chapter and
	 * bars to advance the verse, then adds one result line.
	 */
	private void searchChapter(int[][] book, final int booknumber) {
		int len = book.length;
		for (int i = 0; i < len && isRunning(); i++) {
			int[] chap = book[i];
			int bk = chap[4];			
			chapterTag = StringUtils.padTwoDigits(booknumber);
			nextChapterTag = StringUtils.padTwoDigits(booknumber+1);
			if (bk != lastBookId) {
				currentText = StringUtils.readBookText(bk);
				lastBookId = bk;
				searchOffset = 0;
			}

			//lookup verse object
			int vIdx;
			int currentBook =	ChapterSelection.getInstance().getBookIndex();
				//load book structure
				int[][] book2 = ChapterData.loadRangeRows(currentBook);
				int len2= book2.length;
				VerseResult verseObj;
				// Starts the shared VerseResult from the first row whose fifth value matches,
				// setting its chapter and one less than its verse. The first bar step below then
				// raises it back; for example, a stored verse of 1 becomes 0 here and 1 after the
				// first step.
				for(vIdx=0;vIdx<len2;vIdx++){
					int[] verse = book2[vIdx];				
					int bk2 = verse[4];
					if(bk2==bk){
						verseObj = VerseResult.getInstance().reset();
						verseObj.setChapter(verse[0]);
						verseObj.setVerse(verse[1] - 1);
						break;	
					}
				}

			int firstMatch;
			if ((firstMatch = currentText.indexOf(searchTerm, searchOffset)) == -1) {
				searchOffset = 0;
				// Nothing is left in this text, so the offset is reset and the next row is tried.
				continue; // if nothing found, try in next chapter
			}

			int tmpIdx = currentText.indexOf(chapterTag);
			int nextTmpIdx = currentText.indexOf(nextChapterTag);
			if (tmpIdx >= 0 && firstMatch < tmpIdx) {
				searchOffset = tmpIdx + chapterTag.length();
				continue; // if nothing found, try in next chapter
			} else if (nextTmpIdx >= 0 && firstMatch > nextTmpIdx) {
				searchOffset = nextTmpIdx + nextChapterTag.length();
				continue; // if nothing found, try in next chapter
			}

			final String text = currentText;
			// The region ends at the next book's tag, or at the end of the text when that tag is
			// missing or sits at position 0.
			final int veryEnd = nextTmpIdx > 0 ? nextTmpIdx : text.length();

			// Loop through occurrences within the chapter
			while (searchOffset < veryEnd && isRunning()) {
				matchPos = text.indexOf(searchTerm, searchOffset);
				if (matchPos < 0) {
					matchPos = text.indexOf(capitalizedTerm, searchOffset);
				}
				// A match past the region's end belongs to the next book, so this region is
				// finished.
				if(matchPos < 0 || matchPos > veryEnd){
					break;
				}			

				VerseResult vars = VerseResult.getInstance();
				
				String bookCode = ChapterSelection.getInstance().getBookCode();
				int bkIdx;
				// When the book code appears between the offset and the match, the counters are
				// reset and the offset moves past the code.
				if ((bkIdx = text.indexOf(bookCode, searchOffset)) >= 0 && bkIdx < matchPos){
					vars.reset();
					searchOffset = bkIdx + bookCode.length();
				}

				// count separators before the match to advance the start number
				vars = VerseResult.getInstance();
				// Each star mark before the match adds one chapter and sets the verse back to 0;
				// for example, two marks raise chapter 3 to 5.
				while (searchOffset < matchPos && isRunning()) {
					int idx = text.indexOf(UiStrings.starMark, searchOffset);
					int val = vars.getChapter();
					if (idx < 0 || idx >= matchPos) {
						break;
					}
					val++;
					vars.setChapter(val);
					vars.setVerse(0);
					searchOffset = idx + UiStrings.starMark.length();
				}

				vars = VerseResult.getInstance();
				int verse = vars.getVerse();

				// Each pass counts one verse. A bar before the match moves on, and the first bar
				// at or after the match (or no bar at all) closes the verse that holds it.
				while(searchOffset <= matchPos && isRunning()){
					int idx = text.indexOf(UiStrings.barSeparator, searchOffset);
					int nextOffset = idx < 0 ? text.length() : idx
							+ UiStrings.barSeparator.length();

					vars.setVerse(++verse);

					if (idx >= 0 && idx < matchPos) {
						searchOffset = nextOffset;
						continue;
					}

					// The snippet is at most snippetLength (25) characters from the start of the
					// verse holding the match, cut short at the end of the text.
					vars.setText(text
							.substring(searchOffset, Math.min(searchOffset
									+ snippetLength, text.length())));

					StringBuffer labelBuf = new StringBuffer();
					labelBuf.append(ChapterSelection.getInstance().getBook());
					labelBuf.append(UiStrings.colonText);
					labelBuf.append(vars.getChapter());
					labelBuf.append(UiStrings.colonText);
					labelBuf.append(vars.getVerse());
					labelBuf.append(UiStrings.spaceText);
					labelBuf.append(UiStrings.dashText);
					labelBuf.append(UiStrings.spaceText);
					labelBuf.append(vars.getText());
					labelBuf.append(UiStrings.ellipsisText);
					
					vars.setText(null);
					
					if (resultList != null) {
						resultList.append(labelBuf.toString(), null);
					}

					showProgress(++resultCount);
					// Moving past this verse's bar means a second hit in the same verse is not
					// listed again.
					searchOffset = nextOffset;
					break;
				}
			}
		}
	}

	private void showProgress(final int count) {
		StringBuffer s = new StringBuffer();
		s.append(UiStrings.foundLabel);
		s.append(UiStrings.spaceText);
		s.append(count);
		statusItem.setText(s.toString());
	}

	public final void commandAction(final Command cmd, final Displayable s) {
		if (cmd == backCommand) {
			BibleMIDlet.getInstance().showHome();
		} else if (cmd == selectCommand && resultList.size() > 0) {
			int index = resultList.getSelectedIndex();
			String line = resultList.getString(index);
			// A line such as book:2:5 - snippet... is cut before the dash, which leaves book:2:5
			// plus a space for splitReference to turn into the array that openReader takes.
			line = line.substring(0, line.indexOf(UiStrings.dashText));
			String[] ary = StringUtils.splitReference(line);
			BibleMIDlet.getInstance().openReader(ary);
		} else if (cmd == stopCommand) {
			// This only clears the flag; the search thread stops at its next isRunning check and
			// still shows the list when it ends.
			searching = false;
		}
	}

	public final void startSearch() {
		StringUtils.logDebug("5");
		// The query is trimmed and upper-cased; an empty query makes charAt(0) throw before any
		// thread starts.
		searchTerm = SearchScreen.getInstance().getQueryField().getString()
				.toUpperCase().trim();
		char[] ary = new char[1];
		ary[0] = searchTerm.charAt(0);
		String firstLetter = new String(ary);
		capitalizedTerm = firstLetter.toUpperCase() + searchTerm.substring(1);

		StringUtils.logDebug("6");
		resultCount = 0;
		showProgress(resultCount);
		resultList.deleteAll();

		// The scope index picks an inclusive book range: 0 and any unlisted index give 0–65, 2
		// gives 39–65 and 3 gives 0–38. Index 1 gives the single book named by the choice's second
		// entry.
		switch (SearchScreen.getInstance().getScopeChoice().getSelectedIndex()) {
		case 0: // Whole Bible
			firstBook = 0;
			lastBook = 65;
			break;
		case 1: // current book
			String currentBookName = SearchScreen.getInstance()
					.getScopeChoice().getString(1);
			int idx = BookNames.getInstance().indexOfBook(currentBookName);
			firstBook = idx;
			lastBook = idx;
			break;
		case 2: // New Testament
			firstBook = 39;
			lastBook = 65;
			break;
		case 3: // Old Testament
			firstBook = 0;
			lastBook = 38;
			break;
		default: // Whole Bible
			firstBook = 0;
			lastBook = 65;
			break;
		}
		StringUtils.logDebug("7");
		// The search runs off the UI thread, so commands such as Stop are still handled while run
		// updates the gauge and the list.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * True only while Stop has not been pressed and fewer than maxResults lines have been added.
	 */
	private boolean isRunning() {
		return resultCount < maxResults && searching;
	}

	public final void itemStateChanged(final Item item) {

	}

	public final void commandAction(final Command command, final Item item) {

	}
}
