/*
 * A go-to form with a popup of book names, a chapter field and a verse field. OK passes the book,
 * chapter and verse strings to the reader, and Cancel returns to the BibleCanvas. getInstance
 * builds the form once and reuses it; show preselects the current book and clears both number
 * fields before displaying it.
 */
package com.qualator.bible.screens;

import com.qualator.bible.BibleCanvas;
import com.qualator.bible.BibleMIDlet;
import com.qualator.bible.BookNames;
import com.qualator.bible.UiStrings;
import com.qualator.bible.VerseResult;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PassageScreen implements CommandListener {
    private Form form;
    private ChoiceGroup bookChoice;
    private TextField chapterField;
    private TextField verseField;
    private Command okCommand = new Command(UiStrings.goLabel, Command.OK, 0);
    private Command backCommand = new Command(UiStrings.cancelLabel, Command.CANCEL, 1);
    private static PassageScreen instance = null;

    private PassageScreen() {
    }

    public static PassageScreen getInstance() {
        if (instance == null) {
            instance = new PassageScreen();
            PassageScreen screen = instance;

            // Book
            screen.bookChoice = new ChoiceGroup(UiStrings.bookHeading, Choice.POPUP);
            String[] predefBooks = BookNames.getInstance().getBookNames();
            // Takes the first 66 names, so the array from getBookNames must hold at least that
            // many entries.
            for (int i = 0; i < 66; i++) {
                screen.bookChoice.append(predefBooks[i], null);
            }

            // Chapter
            screen.chapterField = new TextField(UiStrings.chapterLabel, UiStrings.emptyText, 3, TextField.NUMERIC);

            // Verse
            screen.verseField = new TextField(UiStrings.verseLabel, UiStrings.emptyText, 3, TextField.NUMERIC);

            screen.form = new Form(UiStrings.goToLabel);
            screen.form.append(screen.bookChoice);
            screen.form.append(screen.chapterField);
            screen.form.append(screen.verseField);

            // Add commands to Form
            screen.form.addCommand(screen.okCommand);
            screen.form.addCommand(screen.backCommand);

            // Add command listener
            screen.form.setCommandListener(screen);
        }
        return instance;
    }


    public final void show() {
        // indexOfBook must return an index from 0 to 65, or setSelectedIndex fails.
        bookChoice.setSelectedIndex(BookNames.getInstance().indexOfBook(VerseResult.getCurrentBookName()), true);
        chapterField.setString(UiStrings.emptyText);
        verseField.setString(UiStrings.emptyText);
        BibleMIDlet.getInstance().showScreen(form);
    }


    /**
     * The fields are passed as typed, so an empty chapter or verse reaches openReader as an empty
     * string.
     */
    public final void commandAction(Command command, Displayable displayable) {
        BibleMIDlet midlet = BibleMIDlet.getInstance();
        if (command == okCommand) {
            // Ok
            String bookName = bookChoice.getString(bookChoice.getSelectedIndex());
            String chapterNum = chapterField.getString();
            String verseNum = verseField.getString();
            String[] params = {bookName, chapterNum, verseNum};
            midlet.openReader(params);
        } else if (command == backCommand) {
            // back
            midlet.showScreen(BibleCanvas.getInstance());
        }
    }
}
