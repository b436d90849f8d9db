/*
 * Drives the reader canvas through key presses and its commands (Go to, Jump, Full Screen,
 * History) and checks what the canvas holds afterwards. Verse text, overflow offsets and
 * selections are read from private fields through Phone.field. Because the MIDlet keeps running
 * between tests, each test first reopens the reader on Genesis 1:1.
 */
package com.qualator.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualator.bible.screens.HistoryScreen;
import com.qualator.bible.screens.JumpScreen;
import com.qualator.bible.screens.PassageScreen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ReadingTest {

    private static final String GENESIS_2_2 = "GENESIS 2:2 And on the seventh day God ended his work which he had made;"
            + " and he rested on the seventh day from all his work which he had made.";

    private BibleCanvas reader;

    @Before
    public void openGenesis() throws InterruptedException {
        // Phone.start reuses a running MIDlet, so this only moves the shared reader back to the
        // first verse.
        reader = Phone.open("GENESIS", "1", "1");
    }

    @Test
    public void rightAndLeftStepAcrossChaptersAndBooks() {
        // The expected steps imply that the sample text has three verses in Genesis 1 and two in
        // Genesis 2 before Exodus begins.
        String[] forth = {"GENESIS 1:2", "GENESIS 1:3", "GENESIS 2:1", "GENESIS 2:2", "EXODUS 1:1"};
        for (int i = 0; i < forth.length; i++) {
            Phone.press(Canvas.RIGHT);
            assertTrue(Phone.shown(), Phone.shown().startsWith(forth[i] + " "));
        }
        assertTrue(Phone.shown().endsWith(" Now these are the names of the children of Israel, which came into Egypt;"
                + " every man and his household came with Jacob."));
        Phone.press(Canvas.LEFT);
        assertEquals(GENESIS_2_2, Phone.shown());
        // The LEFT press above already returned to GENESIS 2:2 (index 3), so the walk back starts
        // at index 2 and ends at GENESIS 1:2.
        for (int i = forth.length - 3; i >= 0; i--) {
            Phone.press(Canvas.LEFT);
            assertTrue(Phone.shown(), Phone.shown().startsWith(forth[i] + " "));
        }
        // The first press reaches 1:1, and the second must leave the reader there, since there is
        // no verse before it.
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.LEFT);
        assertEquals("GENESIS 1:1 In the beginning God created the heaven and the earth.", Phone.shown());
    }

    @Test
    public void downShowsTheRestOfALongVerseAndUpGoesBack() throws InterruptedException {
        Phone.open("HAGGAI", "1", "1");
        String text = (String) Phone.field(reader, "text");
        // The layout that sets overflowText happens when the canvas paints, so the test waits for
        // the event queue and the repaint first.
        Phone.settle();
        assertNotNull(Phone.field(reader, "overflowText"));
        Phone.press(Canvas.DOWN);
        Phone.settle();
        // textOffset is the index in text where the shown part begins, so remainingText must be
        // text from that index on.
        int offset = ((Integer) Phone.field(reader, "textOffset")).intValue();
        assertTrue(offset > 0);
        assertEquals(text.substring(offset), Phone.field(reader, "remainingText"));
        Phone.press(Canvas.UP);
        Phone.settle();
        assertEquals(text, Phone.field(reader, "remainingText"));

        // a verse whose lines repeat: DOWN goes on to the line that did not fit, not to its twin above
        VerseResult verse = VerseResult.getInstance();
        // Forty NUL characters each become the 18-character phrase, which gives 720 characters of
        // identical repeated lines.
        verse.setText(new String(new char[40]).replace("\0", "and the LORD said "));
        reader.setVerseResult(verse);
        reader.repaint();
        // Each of the two pages must move textOffset strictly forward; a value that stayed put or
        // went back would fail here.
        for (int page = 0; page < 2; page++) {
            Phone.settle();
            offset = ((Integer) Phone.field(reader, "textOffset")).intValue();
            Phone.press(Canvas.DOWN);
            Phone.settle();
            assertTrue(((Integer) Phone.field(reader, "textOffset")).intValue() > offset);
        }
    }

    @Test
    public void goToOpensAVerseAndWarnsPastTheChapter() throws InterruptedException {
        Phone.open("JOHN", "1", "1");
        Phone.choose(reader, "goToCommand", reader);
        PassageScreen passage = PassageScreen.getInstance();
        Form form = (Form) Phone.waitFor(Form.class);
        ChoiceGroup books = (ChoiceGroup) Phone.field(passage, "bookChoice");
        // The book choice starts on the book being read.
        assertEquals("JOHN", books.getString(books.getSelectedIndex()));
        // Index 0 is GENESIS; the chapter and verse fields then give Genesis 2:2.
        books.setSelectedIndex(0, true);
        ((TextField) Phone.field(passage, "chapterField")).setString("2");
        ((TextField) Phone.field(passage, "verseField")).setString("2");
        Phone.choose(passage, "okCommand", form);
        Phone.waitFor(BibleCanvas.class);
        assertEquals(GENESIS_2_2, Phone.shown());
        ((TextField) Phone.field(passage, "verseField")).setString("9");
        Phone.choose(passage, "okCommand", form);
        assertEquals("No verse found.", ((Alert) Phone.waitFor(Alert.class)).getString());
    }

    @Test
    public void jumpListsTheBooksOfTheTypedLetterAndOpensTheChosenOne() throws InterruptedException {
        Phone.choose(reader, "jumpToVerseCommand", reader);
        // Passing the class makes Phone.field read the static field.
        JumpScreen jump = (JumpScreen) Phone.field(JumpScreen.class, "instance");
        Form form = (Form) Phone.waitFor(Form.class);
        TextField code = (TextField) Phone.field(jump, "searchField");
        code.setString("G 1 1");
        // MIDP does not call itemStateChanged for changes the application makes itself, so the
        // test calls it after each setString.
        jump.itemStateChanged(code);
        // the code edited to another book's letter lists only that letter's books
        code.setString("J 1 1");
        jump.itemStateChanged(code);
        ChoiceGroup books = (ChoiceGroup) Phone.field(jump, "choices");
        Phone.assertEntries(books, new String[] {"JOSHUA", "JUDGES", "JOB", "JEREMIAH", "JOEL", "JONAH", "JOHN", "JAMES", "JUDE"});
        // Index 6 of the nine J books is JOHN.
        books.setSelectedIndex(6, true);
        Phone.choose(jump, "okCommand", form);
        Phone.waitFor(BibleCanvas.class);
        assertTrue(Phone.shown().startsWith("JOHN 1:1 In the beginning was the Word"));
    }

    @Test
    public void fullScreenTogglesTheCanvasMode() {
        int height = reader.getHeight();
        Phone.choose(reader, "fullScreenCommand", reader);
        // Full-screen mode gives the canvas more height, and a second toggle must restore exactly
        // the old height.
        assertTrue(reader.getHeight() > height);
        Phone.choose(reader, "fullScreenCommand", reader);
        assertEquals(height, reader.getHeight());
    }

    @Test
    public void historyListsOpenedReferencesNewestFirstAcrossStarts() throws Exception {
        BibleMIDlet midlet = BibleMIDlet.getInstance();
        // With the Genesis 1:1 opened before the test, the same reference is opened twice here;
        // the list must show it once, newest first.
        midlet.openReader(new String[] {"JOHN", "1", "1"});
        midlet.openReader(new String[] {"GENESIS", "2", "1"});
        midlet.openReader(new String[] {"GENESIS", "2", "1"});
        Phone.choose(reader, "showHistoryCommand", reader);
        List list = (List) Phone.waitFor(List.class);
        Phone.assertEntries(list, new String[] {"GENESIS:2:1", "JOHN:1:1", "GENESIS:1:1"});

        // Choosing JOHN:1:1 moves it to the top, as the order expected after the restarts shows.
        list.setSelectedIndex(1, true);
        Phone.choose(HistoryScreen.getInstance(), "selectCommand", list);
        Phone.waitFor(BibleCanvas.class);
        assertTrue(Phone.shown().startsWith("JOHN 1:1 "));

        // Each pass acts as a new start: the history screen is dropped and rebuilt, and the reader
        // reopens on the saved verse; doing this twice shows that rebuilding neither duplicates
        // nor reorders entries.
        for (int start = 0; start < 2; start++) {
            Phone.forget(HistoryScreen.class);
            midlet.startApp();
            assertTrue(Phone.shown().startsWith("JOHN 1:1 "));
            Phone.assertEntries(HistoryScreen.getInstance().getList(), new String[] {"JOHN:1:1", "GENESIS:2:1", "GENESIS:1:1"});
        }

        Phone.choose(HistoryScreen.getInstance(), "clearCommand", HistoryScreen.getInstance().getList());
        assertEquals(0, HistoryScreen.getInstance().getList().size());
        // Opening with true creates the store if it is missing, so the count is 0 either way.
        assertEquals(0, RecordStore.openRecordStore("history", true).getNumRecords());
    }
}
