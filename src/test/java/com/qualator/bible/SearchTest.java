/*
 * Runs Word Search from the reader and checks the result list: its entry format, the reading
 * order, the scopes, opening a result, showing the results again, and stopping a search part way.
 * Each test starts with the reader on John 1:1, which is also the book the Current Book scope
 * uses.
 */
package com.qualator.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualator.bible.screens.HistoryScreen;
import com.qualator.bible.screens.SearchScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class SearchTest {

    /**
     * Indexes into the scope choice group, in the order the screen lists them.
     */
    private static final int ENTIRE_BIBLE = 0;
    private static final int CURRENT_BOOK = 1;
    private static final int NEW_TESTAMENT = 2;
    private static final int OLD_TESTAMENT = 3;

    private BibleCanvas reader;

    @Before
    public void openJohn() throws InterruptedException {
        reader = Phone.open("JOHN", "1", "1");
    }

    /** Opens Word Search from the reader and types the word and the scope. */
    private Form searchFor(String word, int scope) throws InterruptedException {
        Phone.choose(reader, "wordSearchCommand", reader);
        Form form = (Form) Phone.waitFor(Form.class);
        SearchScreen.getInstance().getQueryField().setString(word);
        SearchScreen.getInstance().getScopeChoice().setSelectedIndex(scope, true);
        return form;
    }

    private List search(String word, int scope) throws InterruptedException {
        // Choosing Search moves to the result list, which is returned once it becomes current.
        Phone.choose(SearchScreen.getInstance(), "searchCommand", searchFor(word, scope));
        return (List) Phone.waitFor(List.class);
    }

    @Test
    public void searchListsEachVerseWithTheWordOnceInReadingOrder() throws InterruptedException {
        // Each entry is the reference, a dash, then the verse's first 25 characters in upper case
        // plus "..."; Psalms 1:2 matches because "delight" contains "light".
        Phone.assertEntries(search("light", ENTIRE_BIBLE), new String[] {
            "GENESIS:1:3 - AND GOD SAID, LET THERE B...",
            "PSALMS:1:2 - BUT HIS DELIGHT IS IN THE..."});
        // a word that opens a verse
        assertEquals("GENESIS:1:1 - IN THE BEGINNING GOD CREA...", search("in", ENTIRE_BIBLE).getString(0));
        // Back: the reader reads on from where it was before the search
        Phone.choose((VerseSearch) Phone.field(VerseSearch.class, "instance"), "backCommand", Phone.current());
        Phone.waitFor(BibleCanvas.class);
        // One step right gives John 1:2, so the reader is still on John 1:1 even though the search
        // looked through other books.
        Phone.press(Canvas.RIGHT);
        assertTrue(Phone.shown(), Phone.shown().startsWith("JOHN 1:2 The same was in the beginning with God."));
    }

    @Test
    public void scopesLimitTheSearchToTheirBooks() throws InterruptedException {
        // The scope is JOHN because of the @Before step; the Luke 1:2 and 1 John 1:1 previews stop
        // before the word itself.
        Phone.assertEntries(search("beginning", CURRENT_BOOK), new String[] {
            "JOHN:1:1 - IN THE BEGINNING WAS THE ...",
            "JOHN:1:2 - THE SAME WAS IN THE BEGIN..."});
        Phone.assertEntries(search("beginning", NEW_TESTAMENT), new String[] {
            "MARK:1:1 - THE BEGINNING OF THE GOSP...",
            "LUKE:1:2 - EVEN AS THEY DELIVERED TH...",
            "JOHN:1:1 - IN THE BEGINNING WAS THE ...",
            "JOHN:1:2 - THE SAME WAS IN THE BEGIN...",
            "1 JOHN:1:1 - THAT WHICH WAS FROM THE B..."});
        Phone.assertEntries(search("beginning", OLD_TESTAMENT), new String[] {
            "GENESIS:1:1 - IN THE BEGINNING GOD CREA...",
            "HOSEA:1:2 - THE BEGINNING OF THE WORD..."});
    }

    @Test
    public void readViewOpensAResultAndTheResultsCanBeShownAgain() throws InterruptedException {
        List results = search("light", ENTIRE_BIBLE);
        VerseSearch search = (VerseSearch) Phone.field(VerseSearch.class, "instance");
        // Index 1 is the PSALMS entry.
        results.setSelectedIndex(1, true);
        Phone.choose(search, "selectCommand", results);
        Phone.waitFor(BibleCanvas.class);
        assertTrue(Phone.shown().startsWith("PSALMS 1:2 But his delight is in the law of the LORD;"));

        Phone.choose(reader, "searchResultsCommand", reader);
        // The same List object comes back, not a rebuilt one.
        assertSame(results, Phone.waitFor(List.class));
        Phone.choose(search, "backCommand", results);
        assertSame(reader, Phone.waitFor(BibleCanvas.class));

        Phone.choose(reader, "showHistoryCommand", reader);
        List history = (List) Phone.waitFor(List.class);
        // The history screen also shows the last results; settle waits until that screen change
        // has been handled.
        Phone.choose(HistoryScreen.getInstance(), "searchResultsCommand", history);
        Phone.settle();
        assertSame(results, Phone.current());

        // no result: Read/View leaves the empty list as it is
        List none = search("serpent", ENTIRE_BIBLE);
        assertEquals(0, none.size());
        Phone.choose((VerseSearch) Phone.field(VerseSearch.class, "instance"), "selectCommand", none);
        assertSame(none, Phone.current());
    }

    @Test
    public void stopEndsTheSearchAndShowsWhatWasFound() throws InterruptedException {
        searchFor("in", ENTIRE_BIBLE);
        // the Search command's own two calls, with the search thread held at its first progress report
        VerseSearch search = VerseSearch.getInstance();
        List results = (List) Phone.field(search, "resultList");
        // Holding this lock makes the search thread wait at its progress report after it has
        // listed its first hit.
        synchronized (Phone.field(Phone.field(search, "statusItem"), "stringComponent")) {
            search.startSearch();
            // Polls for up to 5 seconds (100 times 50 ms) until the first result is in the list.
            for (int i = 0; i < 100 && results.size() == 0; i++) {
                Thread.sleep(50);
            }
            // Stop is chosen while the search thread is still held, so Genesis 1:1 is the only
            // result.
            Phone.choose(search, "stopCommand", (Form) Phone.field(search, "resultForm"));
        }
        assertSame(results, Phone.waitFor(List.class));
        Phone.assertEntries(results, new String[] {"GENESIS:1:1 - IN THE BEGINNING GOD CREA..."});
    }
}
