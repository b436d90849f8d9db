/*
 * Holds one shared passage record that callers reach through getInstance. set overwrites all
 * fields at once and derives the label from the book number alone. formatLabel joins the
 * navigator's book prefix with the book number as formatted by padThreeDigits. It is static, so it
 * can be called without a record.
 */
package com.qualator.bible;

/**
 * Represents book, chapter and verse numbers of a passage.
 */
public final class VerseInfo {

    private int chapter;
    private int verse;
    private int book;
    private String text;
    private String label;
    /**
     * Created on the first getInstance call; after that, every caller shares and overwrites the
     * same record.
     */
    private static VerseInfo instance = null;

    public static VerseInfo getInstance() {
        if (instance == null) {
            instance = new VerseInfo();
        }
        return instance;
    }

    
    public final void set(final int book, final String text,
            final int chapter, final int verse) {
        this.book = book;
        this.text = text;
        this.chapter = chapter;
        this.verse = verse;
        // The label depends only on the book, not on the chapter or verse.
        this.label = formatLabel(book);
    }

    public static String formatLabel(int book) {
        StringBuffer labelBuf = new StringBuffer();
        String paddedBook = StringUtils.padThreeDigits(book);
        labelBuf.append(VerseNavigator.getBookPrefix()).append(paddedBook);
        return labelBuf.toString();
    }

    public final int getChapter() {
        return chapter;
    }

    public final int getVerse() {
        return verse;
    }

    public final int getBook() {
        return book;
    }

    public final String getText() {
        return text;
    }

    public final String getLabel() {
        return label;
    }

}
