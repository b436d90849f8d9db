/*
 * A quick-jump form: the user types a reference, and the choice group below fills with book names
 * whose upper-cased form starts with the typed book part. Go opens the reader at the selected
 * book, with the chapter and verse parsed from the same text. itemStateChanged keeps the choices
 * in step with the text field, and commandAction reads both back. show clears the field before
 * displaying the form, and Cancel returns to the BibleCanvas.
 */
package com.qualator.bible.screens;

import com.qualator.bible.BibleCanvas;
import com.qualator.bible.BibleMIDlet;
import com.qualator.bible.BookNames;
import com.qualator.bible.StringUtils;
import com.qualator.bible.UiStrings;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class JumpScreen implements CommandListener, ItemStateListener {
    private Form form;
    private TextField searchField;
    private ChoiceGroup choices;
    private Command okCommand;

    private Command backCommand;
    private Command helpCommand;
    /**
     * Static, so it outlives each instance and the help text is added only to the first form
     * built.
     */
    private static boolean firstTime = true;
    private StringItem helpItem;
    private static JumpScreen instance = null;

    private JumpScreen() {
    }

    /**
     * instance is cleared first, so every call builds a new form with its own commands and
     * listeners; only the help item depends on firstTime.
     */
    public static JumpScreen getInstance() {
        instance = null;
        if (instance == null) {
            instance = new JumpScreen();
            JumpScreen screen = instance;
            screen.form = new Form("QualaTor:Jump");
            screen.searchField = new TextField(UiStrings.verseCodeLabel, UiStrings.emptyText, 20, TextField.ANY);
            
            screen.choices = new ChoiceGroup(null, Choice.EXCLUSIVE);
            
            // Command
            screen.okCommand = new Command(UiStrings.goLabel, Command.OK, 0);
            screen.helpCommand = new Command(UiStrings.helpLabel, Command.OK, 4);
            screen.backCommand = new Command(UiStrings.cancelLabel, Command.CANCEL, 9);
            screen.form.addCommand(screen.okCommand);
            screen.form.addCommand(screen.helpCommand);
            screen.form.addCommand(screen.backCommand);

            // Add to form
            screen.form.append(screen.searchField);
            screen.form.append(screen.choices);
            if (firstTime) {
                screen.helpItem = new StringItem(UiStrings.helpText, null);
                screen.form.append(screen.helpItem);
                firstTime = false;
            }

            // set listener
            screen.form.setItemStateListener(screen);
            screen.form.setCommandListener(screen);
        }
        return instance;
    }

    /**
     * Only edits of the search field are handled. The choices are first pruned of names that no
     * longer match the typed book prefix, then every book whose upper-cased name matches is
     * appended if absent. For example, typing jo keeps or adds names starting with JO, and typing
     * joh then drops any that lack JOH. Exceptions are swallowed, so the choices stay as they were
     * when one is thrown.
     */
    public final void itemStateChanged(Item item) {
        if (item == searchField) {
            JumpScreen screen;
            String searchText = (screen = this).searchField.getString();
            String[] chapterVerse = null;
            try {
                if ((chapterVerse = StringUtils.parseReference(searchText)) == null) {
                    screen.choices.deleteAll();
                }
                // books that the code as it is now no longer names leave the list
                for (int s = screen.choices.size() - 1; s >= 0; s--) {
                    // The comparison is against the stored upper-cased names, matching the
                    // upper-cased prefix.
                    if (!screen.choices.getString(s).startsWith(chapterVerse[0].trim().toUpperCase())) {
                        screen.choices.delete(s);
                    }
                }
                String[] bookNames;
                for (int i = 0, length = (bookNames = BookNames.getInstance().getBookNames()).length; i < length; i++) {
                    String bookName;
                    String temp;
                    if ((temp = (bookName = bookNames[i]).toUpperCase()).startsWith(chapterVerse[0].trim().toUpperCase())) {
                        // Entries are stored upper-cased, so the duplicate test compares the
                        // upper-cased name.
                        String key = temp;
                        JumpScreen screen2 = screen;
                        boolean exists = false;
                        for (int s = 0; s < screen2.choices.size(); s++) {
                            if (key.equals(JumpScreen.this.choices.getString(s))) {
                                exists = true;
                            }
                        }
                        if (!exists) {
                            screen.choices.append(temp, null);
                        }
                    }
                }
                // default
                if (screen.choices.size() == 0) {
                    screen.choices.setSelectedIndex(0, true);
                }
            } catch (java.lang.Exception ex) {
            }
        }
    }


    /**
     * Clearing the field does not clear the choice group, and MIDP sends no item-state event for
     * setString, so earlier matches stay listed until the next edit.
     */
    public final void show() {
        searchField.setString(UiStrings.emptyText);
        BibleMIDlet.getInstance().showScreen(form);
    }

    /**
     * Go needs at least one choice; a selected name of length zero falls back to the first book
     * name. The reader opens only when the typed text parses, and it uses the chapter and verse
     * from the text with the chosen book, so the choice replaces the book part of the text.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            JumpScreen screen;
            try {
                String bookname = null;
                if ((screen = this).choices.size() > 0) {
                    int idx = screen.choices.getSelectedIndex();
                    bookname = screen.choices.getString(idx);
                    if (bookname.length() == 0) {
                        bookname = BookNames.getInstance().getBookName(0);
                    }

                    // parse chapter and verse from the typed reference
                    String[] chapterVerse = null;
                    if ((chapterVerse = StringUtils.parseReference(screen.searchField.getString())) != null) {
                        String[] params = {bookname, chapterVerse[1], chapterVerse[2]};
                        BibleMIDlet.getInstance().openReader(params);
                    }
                }
            } catch (java.lang.Exception ex) {
            }
        } else if (command == backCommand) {
            BibleMIDlet.getInstance().showScreen(BibleCanvas.getInstance());
        }
    }
}
