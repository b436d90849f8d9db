/*
 * Singleton that steps through verse text kept as separator-delimited segments in numbered text
 * resources, where a segment may open with a chapter marker or a numeric book code. startOffset
 * and endOffset hold the current verse's range in VerseInfo's text. advance and retreat move one
 * segment from that range, crossing into the next or previous resource at either end, while
 * openReference places the range by counting markers. Results go to the VerseResult singleton, and
 * stepping relies on the codes and range that a lookup or an earlier step has set.
 */
package com.qualator.bible;

import javax.microedition.lcdui.Displayable;

public final class VerseNavigator {
	/**
	 * Delimits segments; a verse runs from startOffset up to the next separator.
	 */
	private String separator = UiStrings.barSeparator;
	/**
	 * At the start of a segment it opens a new chapter: the chapter rises by one and the verse
	 * becomes 1.
	 */
	private String chapterMarker = UiStrings.starMark;
	/**
	 * Padded codes one above and one below currentReference, set by setReference; a segment
	 * opening with one of them starts another book.
	 */
	private String prefixNext;
	private String prefixPrevious;
	private String currentReference;

	/**
	 * Range of the current verse in VerseInfo's text, end exclusive.
	 */
	private int startOffset;
	private int endOffset;
	private Displayable display;
	private static VerseNavigator instance = null;
	private static int MODE_NEXT = 0;
	private static int MODE_PREVIOUS = 1;
	/**
	 * Set by saveState; null before its first call.
	 */
	private String lastState;

	private VerseNavigator() {
	}

	public static VerseNavigator getInstance() {
		return instance == null ? instance = new VerseNavigator() : instance;
	}

	/**
	 * Skipping the separator after endOffset gives the next segment's start; with endOffset 40 and
	 * a one-character separator, that is 41. A book code is tested before a chapter marker, each
	 * only when it begins exactly there, and the verse runs to the next separator. Exceptions are
	 * swallowed and VerseResult is returned as it stands.
	 */
	public final VerseResult advance() {
		if (!checkState(MODE_NEXT))
			return VerseResult.getInstance();

		try {
			int offset = getInstance().endOffset;
			String text = VerseInfo.getInstance().getText();
			offset += getInstance().separator.length();
			if (offset < text.length()) {
				text = VerseInfo.getInstance().getText();
				VerseResult.getInstance().setVerse(
						VerseResult.getInstance().getVerse() + 1);
				if (offset == text.indexOf(getInstance().prefixNext, offset)) {
					offset += getInstance().prefixNext.length();
					getInstance().setReference(getInstance().prefixNext);
					VerseResult.getInstance().setChapter(1);
					VerseResult.getInstance().setVerse(1);
				}
				if (offset == text.indexOf(getInstance().chapterMarker, offset)) {
					offset += getInstance().chapterMarker.length();
					VerseResult.getInstance().setChapter(
							VerseResult.getInstance().getChapter() + 1);
					VerseResult.getInstance().setVerse(1);
				}
				int nextOffset = text.indexOf(getInstance().separator, offset);
				VerseResult.getInstance().setText(
						text.substring(offset, nextOffset));
				getInstance().setRange(offset, nextOffset);
			} else
				// End of the loaded text reached: continue in the following file
				try {
					// Loads the resource numbered one above, and its first segment becomes the
					// verse. A leading marker starts the next chapter and a leading next code
					// starts a new book at 1:1; otherwise the verse number just rises.
					VerseInfo verseInfo = VerseInfo.getInstance();
					int chapter = VerseResult.getInstance().getChapter();
					int verse = VerseResult.getInstance().getVerse() + 1;
					int book = verseInfo.getBook() + 1;
					String fileText = StringUtils.loadResource(getBookPrefix()
							+ StringUtils.padThreeDigits(book));
					offset = 0;
					if (fileText.indexOf(getInstance().chapterMarker) == 0) {
						chapter = chapter + 1;
						verse = 1;
						offset = getInstance().chapterMarker.length();
					} else if (fileText.indexOf(getInstance().prefixNext) == 0) {
						getInstance().setReference(getInstance().prefixNext);
						chapter = 1;
						verse = 1;
						offset = getInstance().prefixNext.length();
					}
					String nextText = fileText.substring(offset, fileText.indexOf(getInstance().separator, offset));
					getInstance().setRange(offset, fileText.indexOf(getInstance().separator, offset));
					verseInfo.set(book, fileText, chapter, verse);
					storeLocation(getInstance().currentReference, chapter, verse, nextText);
				} catch (Exception e) {
				}
		} catch (Exception e) {
		}

		return VerseResult.getInstance();
	}

	/**
	 * Blocks a forward step from book index 65, chapter 22, verse 21 and a backward step from
	 * index 0, chapter 1, verse 1.
	 */
	private boolean checkState(int operation) {
		BookNames bookNames = BookNames.getInstance();
		VerseResult result = VerseResult.getInstance();
		String current = result.getCurrentBookName();
		if (operation == MODE_NEXT
				&& bookNames.indexOfBook(current) == 65
				&& VerseResult.getInstance().getChapter() == 22
				&& VerseResult.getInstance().getVerse() == 21)
			return false;
		
		if (operation == MODE_PREVIOUS
				&& bookNames.indexOfBook(current) == 0
				&& VerseResult.getInstance().getChapter() == 1
				&& VerseResult.getInstance().getVerse() == 1)
			return false;
		return true;
	}

	/**
	 * Stores book name, chapter and verse joined by UiStrings.spaceText.
	 */
	public final void saveState() {
		VerseResult result = VerseResult.getInstance();
		StringBuffer buffer = new StringBuffer();
		buffer.append(result.getCurrentBookName());
		buffer.append(UiStrings.spaceText);
		buffer.append(result.getChapter());
		buffer.append(UiStrings.spaceText);
		buffer.append(result.getVerse());
		lastState = buffer.toString();
	}

	public final String getState() {
		return lastState;
	}

	/**
	 * Stays in the loaded text unless the current verse is its first segment, meaning startOffset
	 * is 0 or lies just past a leading chapter marker or book code. In that case the previous
	 * resource is loaded.
	 */
	public final VerseResult retreat() {
		if (!checkState(MODE_PREVIOUS))
			return VerseResult.getInstance();

		try {
			int offset;
			if ((offset = getInstance().startOffset) != 0
					&& offset != getInstance().chapterMarker.length()
					&& offset != getInstance().currentReference.length()) {
				String text = VerseInfo.getInstance().getText();
				VerseResult result = VerseResult.getInstance();
						
				// offset lands on the separator that ends the previous verse, and each loop leaves
				// limit at that verse's start. With segments A, B, C and a one-character
				// separator, C starts at 4 and offset is 3; limit goes 0 then 2, giving B.
				offset = offset - getInstance().separator.length();
				int limit = 0;
				int start = 0;

				int verse = VerseResult.getInstance().getVerse();
				int chapter = VerseResult.getInstance().getChapter();
				// The previous verse is the first of its chapter, so a leading marker or book code
				// is skipped.
				if (verse == 2) {
					verse = verse - 1;
					while (start < offset) {
						limit = start;
						start = text.indexOf(getInstance().separator, start) + getInstance().separator.length();
					}
					if (limit == text.indexOf(getInstance().chapterMarker, limit))
						limit += getInstance().chapterMarker.length();
					if (limit == text.indexOf(getInstance().currentReference, limit))
						limit += getInstance().currentReference.length();
				} else if (verse > 1) {
					verse = verse - 1;
					while (start < offset) {
						limit = start;
						start = text.indexOf(getInstance().separator, start)
								+ getInstance().separator.length();
					}
				} else if (verse == 1 && chapter > 1) {
					// The current segment opens with a chapter marker, so offset steps back over
					// it; the previous chapter's verse count comes from ChapterData.
					chapter = chapter - 1;
					offset = offset - getInstance().chapterMarker.length();
					while (start < offset) {
						limit = start;
						start = text.indexOf(getInstance().separator, start)
								+ getInstance().separator.length();
					}
					verse = ChapterData.getVerseCount(ChapterSelection
							.getInstance().getBookIndex(), chapter);
				} else if (verse == 1 && chapter == 1) {
					// The segment opens with a book code. The previous code becomes current, and
					// the position moves to the last chapter and verse that ChapterData gives for
					// the selected book index.
					offset = offset
							- getInstance().prefixPrevious.length();
					getInstance().setReference(getInstance().prefixPrevious);
					int currentBook = ChapterSelection.getInstance().getBookIndex();
					while (start < offset) {
						limit = start;
						start = text.indexOf(getInstance().separator, start)
								+ getInstance().separator.length();
					}
					chapter = ChapterData.countChapters(currentBook);
					verse = ChapterData.getVerseCount(currentBook,
							chapter);
				}
				String prevText = text.substring(limit, offset);
				getInstance().setRange(limit, offset);
				result.setChapter(chapter);
				result.setVerse(verse);
				result.setText(prevText);
			} else
				// Start of the loaded text reached: continue in the preceding file
				try {
					VerseInfo verseInfo = VerseInfo.getInstance();
					int chapter = VerseResult.getInstance().getChapter();
					int verse = VerseResult.getInstance().getVerse();
					int currentBook = ChapterSelection.getInstance().getBookIndex();
					int book = verseInfo.getBook() - 1;
					String fileText = StringUtils.loadResource(getBookPrefix()
							+ StringUtils.padThreeDigits(book));
					// The file's last segment becomes the verse, and trimPrefix sets the range to
					// it.
					String previousText = trimPrefix(fileText);
					if (verse > 1)
						verse--;
					else if (verse == 1 && chapter > 1) {
						chapter--;
						verse = ChapterData.getVerseCount(currentBook,
								chapter);
					} else if (verse == 1 && chapter == 1) {
						getInstance().setReference(getInstance().prefixPrevious);
						currentBook--;
						chapter = ChapterData.countChapters(currentBook);
						verse = ChapterData.getVerseCount(currentBook,
								chapter);
					}
					// Rows hold {start chapter, start verse, end chapter, end verse, part}, and
					// the row covering the new position gives where the file starts. For {3, 10,
					// 5, 4, n}, 4:1 and 3:12 match but 5:6 does not. With no match, the last row's
					// start is used; an exception uses the position itself.
					try {
						int bookIndex = BookNames.getInstance().indexOfBook(
								ChapterSelection.getInstance().getBook());
						int[][] chapterValues = ChapterData
								.loadRangeRows(bookIndex);
						int currentChapter = chapter;
						int currentVerse = verse;
						int limit = chapterValues.length;
						int totalVerses = 0;
						int startChapter = 0;
						int startChapterVerse = 0;
						int lastChapter = 0;
						int lastVerse = 0;
						int i = 0;
						while (i < limit) {
							int[] chapterBounds = chapterValues[i];
							startChapter = chapterBounds[0];
							startChapterVerse = chapterBounds[1];
							lastChapter = chapterBounds[2];
							lastVerse = chapterBounds[3];
							
							if ((currentChapter > startChapter && currentChapter < lastChapter)|| (currentChapter == startChapter && currentChapter == lastChapter && currentVerse >= startChapterVerse && currentVerse <= lastVerse)
									|| (currentChapter == startChapter && currentChapter < lastChapter && currentVerse >= startChapterVerse)
									|| (currentChapter > startChapter && currentChapter == lastChapter && currentVerse <= lastVerse)) {
								totalVerses = chapterBounds[4];
								break;
							} else {
								i++;
							}
						}
						verseInfo.set(book, fileText, startChapter, startChapterVerse);
					} catch (Exception ex) {
						verseInfo.set(book, fileText, chapter,	verse);
					}
					storeLocation(getInstance().currentReference, chapter, verse,	previousText);
				} catch (Exception e) {
				}
		} catch (Exception e) {
		}

		return VerseResult.getInstance();
	}

	/**
	 * Takes the last segment of a text that ends in a separator. offset follows segment starts
	 * until the next start reaches the end. A leading chapter marker, and then the current or
	 * previous code, are skipped.
	 */
	private String trimPrefix(String text) {
		int offset = 0;
		int limit = text.length() - getInstance().separator.length();
		for (int i = 0; i < limit;) {
			offset = i;
			i = text.indexOf(getInstance().separator, i)+ getInstance().separator.length();
		}
		if (text.indexOf(getInstance().chapterMarker, offset) == offset)
			offset += getInstance().chapterMarker.length();
		if (text.indexOf(getInstance().currentReference, offset) == offset|| text.indexOf(getInstance().prefixPrevious, offset) == offset)
			offset += getInstance().currentReference.length();
		getInstance().setRange(offset, limit);
		return text.substring(offset, limit);
	}

	/**
	 * Selects the book by its code text, then writes the position and verse text into VerseResult.
	 */
	private static void storeLocation(String refText, int chapter,
			int verse, String text) {
		BookSelector selector = BookSelector.getInstance();
		selector.selectBookIndexText(refText);
		VerseResult.getInstance().setChapter(chapter);
		VerseResult.getInstance().setVerse(verse);
		VerseResult.getInstance().setText(text);
	}

	/**
	 * Expects {book, chapter, verse}, as parseReference returns. An empty book gives null and
	 * non-numeric numbers throw. A verse past the chapter's count, or a failed read, leaves the
	 * text null.
	 */
	public final VerseResult openReference(String[] referenceParts) {
		VerseResult result = null;
		String bookRef = referenceParts[0];
		if (bookRef.length() == 0) {
			return null;
		}
		String chapterRef = referenceParts[1];
		String verseRef = referenceParts[2];
		int bookIndex = BookNames.getInstance()
				.indexOfBook(bookRef);
		BookSelector.selectBookIndex(bookIndex);
		result = VerseResult.getInstance();
		int currentBook = ChapterSelection.getInstance().getBookIndex();
		int chapter = Integer.parseInt(chapterRef);
		int verse = Integer.parseInt(verseRef);
		if (isValidVerse(currentBook, chapter, verse)) {
			String text = readVerseText(chapterRef, verseRef);
			result.setChapter(chapter);
			result.setVerse(verse);
			result.setText(text);
		} else {
			result.setText(null);
		}
		return result;
	}

	/**
	 * Checks only the upper bound; a lookup exception counts as invalid.
	 */
	private static boolean isValidVerse(int currentBook, int chapter,
			int verse) {
		try {
			if (verse <= ChapterData.getVerseCount(currentBook,
					chapter))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * getBook picks the resource part that holds the verse, and that part is loaded only when its
	 * label differs from VerseInfo's. If the text holds the book code, counting starts just after
	 * it at 1:1. Each marker passed adds a chapter and each separator a verse: for 3:2 from a part
	 * starting at 1:1, two markers and one separator are passed. Any exception gives null.
	 */
	private String readVerseText(String chapterRef, String verseRef) {
		chapterRef = chapterRef.trim();
		verseRef = verseRef.trim();
		try {
			int chapter = Integer.parseInt(chapterRef);
			int verse = Integer.parseInt(verseRef);
			VerseNavigator navigator = getInstance();
			VerseInfo result = VerseInfo.getInstance();
			int[] part = getBook(chapter, verse);
			int bookValue = part[0];
			int partChapter = part[1];
			int partVerse = part[2];
			String bookNameText = VerseInfo
					.formatLabel(bookValue);
			if (result.getLabel() == null
					|| !result.getLabel().equals(bookNameText))
				result.set(bookValue, StringUtils.loadResource(bookNameText),
						partChapter, partVerse);
			navigator.setReference(ChapterSelection.getInstance().getBookCode());
			String bookData = result.getText();
			int currentChapter = result.getChapter();
			int currentVerse = result.getVerse();
			int offset = 0;
			if (bookData.indexOf(navigator.currentReference) >= 0) {
				offset = bookData.indexOf(navigator.currentReference)
						+ navigator.currentReference.length();
				currentChapter = 1;
				currentVerse = 1;
			}
			if (chapter != currentChapter) {
				for (int i = currentChapter; i < chapter; i++) {
					offset = bookData.indexOf(navigator.chapterMarker, offset)
							+ navigator.chapterMarker.length();
				}
				currentVerse = 1;
			} else if (bookData.indexOf(navigator.chapterMarker) == 0) {
				offset = navigator.chapterMarker.length();
			}
			int end = bookData.indexOf(navigator.separator, offset);
			for (int i = currentVerse; i < verse; i++) {
				// Steps one character past the separator.
				end++;
				offset = end;
				end = bookData.indexOf(navigator.separator, offset);
			}
			navigator.setRange(offset, end);
			return result.getText().substring(offset, end);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns {part, start chapter, start verse} of the first row containing the target; if none
	 * does, the part is 0 and the start is the last row's.
	 */
	private static int[] getBook(int targetChapter, int targetVerse) {
		BookNames bookNames = BookNames.getInstance();
		ChapterSelection chapterSelection = ChapterSelection.getInstance();
		int bookIndex = bookNames.indexOfBook(chapterSelection
				.getBook());

		int[][] chapterBounds = ChapterData.loadRangeRows(bookIndex);
		int booksLeft = chapterBounds.length;
		int partNumber = 0;
		int currentChapter = 0;
		int chapterStart = 0;
		for (int i = 0; i < booksLeft; i++) {
			int[] entry = chapterBounds[i];
			currentChapter = entry[0];
			chapterStart = entry[1];
			int chapterEnd = entry[2];
			int verseEnd = entry[3];
			if ((targetChapter > currentChapter && targetChapter < chapterEnd)
					|| (targetChapter == currentChapter
							&& targetChapter == chapterEnd
							&& targetVerse >= chapterStart && targetVerse <= verseEnd)
					|| (targetChapter == currentChapter
							&& targetChapter < chapterEnd && targetVerse >= chapterStart)
					|| (targetChapter > currentChapter
							&& targetChapter == chapterEnd && targetVerse <= verseEnd)) {
				partNumber = entry[4];
				break;
			}
		}
		return new int[] { partNumber, currentChapter, chapterStart };
	}

	private void setRange(int start, int end) {
		getInstance().startOffset = start;
		getInstance().endOffset = end;
	}

	public final void setDisplay(Displayable d) {
		this.display = d;
	}

	public final Displayable getDisplay() {
		return display;
	}

	/**
	 * Prefix of each text resource name, followed by a three-digit number.
	 */
	public static String getBookPrefix() {
		return ChapterData.basePath;
	}

	/**
	 * "07" gives next "08" and previous "06"; a code that is not an integer makes parseInt throw.
	 */
	private void setReference(String reference) {
		currentReference = reference;
		BookSelector selector = BookSelector.getInstance();
		selector.selectBookIndexText(currentReference);
		int nextChapter = Integer.parseInt(currentReference);
		nextChapter++;
		getInstance().prefixNext = StringUtils
				.padTwoDigits(nextChapter);
		int prevChapter = Integer.parseInt(currentReference);
		prevChapter--;
		getInstance().prefixPrevious = StringUtils
				.padTwoDigits(prevChapter);
	}
}
