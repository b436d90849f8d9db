/*
 * Builds a search form with a query field, a scope popup and a match popup. Search starts
 * VerseSearch, and Cancel returns to the canvas. The form holds no search logic itself;
 * getQueryField and getScopeChoice expose the query and scope items to other code.
 */
package com.qualator.bible.screens;

import com.qualator.bible.BibleCanvas;
import com.qualator.bible.BibleMIDlet;
import com.qualator.bible.UiStrings;
import com.qualator.bible.VerseResult;
import com.qualator.bible.VerseSearch;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SearchScreen implements CommandListener {
    private Form form;
    private TextField queryField;
    private ChoiceGroup scopeChoice;
    private ChoiceGroup matchChoice;
    private Command searchCommand;
    private Command backCommand;
    private static SearchScreen instance = null;

    private SearchScreen() {
    }

    public static SearchScreen getInstance() {
        if (instance == null) {
            instance = new SearchScreen();
            SearchScreen screen = instance;

            // Form
            screen.form = new Form("QualaTor:Search");

            // Word to search TextField
            screen.queryField = new TextField(UiStrings.wordSearchLabel, UiStrings.emptyText, 50, TextField.ANY);
            
            screen.form.append(screen.queryField);

            // Search scope ChoiceGroup
            String bookName = VerseResult.getCurrentBookName();
            // The scope order is entire Bible, current book, New Testament, Old Testament, so
            // index 1 means the current book.
            screen.scopeChoice = new ChoiceGroup(UiStrings.scopeLabel, Choice.POPUP);
            screen.scopeChoice.append(UiStrings.entireBibleLabel, null);
            screen.scopeChoice.append(bookName, null);
            screen.scopeChoice.append(UiStrings.newTestamentLabel, null);
            screen.scopeChoice.append(UiStrings.oldTestamentLabel, null);
            screen.form.append(screen.scopeChoice);

            // Match type ChoiceGroup
            screen.matchChoice = new ChoiceGroup(UiStrings.modeLabel, Choice.POPUP);
            screen.matchChoice.append(UiStrings.allWordsLabel, null);
            screen.matchChoice.append(UiStrings.exactWordLabel, null);


            screen.searchCommand = new Command(UiStrings.searchLabel, Command.OK, 0);
            screen.backCommand = new Command(UiStrings.cancelLabel, Command.CANCEL, 9);

            // Add Commands to form
            screen.form.addCommand(screen.searchCommand);
            screen.form.addCommand(screen.backCommand);

            // Add CommandListener to form
            screen.form.setCommandListener(screen);
        }
        return instance;
    }


    /**
     * Reuses the same form, so the last query and choices stay filled in.
     */
    public final void show() {
        BibleMIDlet.getInstance().showScreen(form);
    }


    public final ChoiceGroup getScopeChoice() {
        return this.scopeChoice;
    }


    public final TextField getQueryField() {
        return this.queryField;
    }


    /**
     * Search starts with no arguments; this class passes nothing to VerseSearch beyond calling the
     * shared instance.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == searchCommand) {
            // Search
            VerseSearch search = VerseSearch.getInstance();
            search.startSearch();
        } else if (command == backCommand) {
            // Cancel Search
            BibleMIDlet.getInstance().showScreen(BibleCanvas.getInstance());
        }
    }
}
