/*
 * Keeps a list of recently read references, newest first, shown in an implicit List and kept in a
 * record store under UiStrings.historyKey. getList builds the list lazily and loads the stored
 * records. saveEntry joins a book, chapter and verse array into one string, puts it at the top
 * unless it repeats the top entry, and appends it to the store. commandAction reopens a chosen
 * reference, clears the history, returns home or shows the search results.
 */
package com.qualator.bible.screens;

import com.qualator.bible.BibleMIDlet;
import com.qualator.bible.RecordStoreUtil;
import com.qualator.bible.StringUtils;
import com.qualator.bible.UiStrings;
import com.qualator.bible.VerseNavigator;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HistoryScreen implements CommandListener {
    private static HistoryScreen instance = null;
    private List list;
    /**
     * Cap on the records read in loadRecords and written in saveRecords.
     */
    private int maxEntries = 40;
    private Command selectCommand = new Command(UiStrings.okLabel, Command.OK, 0);
    private Command clearCommand = new Command(UiStrings.clearLabel, Command.OK, 1);
    private Command backCommand = new Command(UiStrings.cancelLabel, Command.EXIT, 2);
    private Command searchResultsCommand = new Command(UiStrings.searchResultsTitle, Command.OK, 2);

    private HistoryScreen() {
    }

    public static HistoryScreen getInstance() {
        if (instance == null) {
            instance = new HistoryScreen();
        }
        return instance;
    }

    /**
     * Only a String[] with at least three elements gives an entry; for example {"John","3","16"}
     * becomes John, colon text, 3, colon text, 16. A repeat of the top row is not shown again, but
     * the record is still appended to the store, and loadRecords drops repeated strings on the
     * next load.
     */
    public final void saveEntry(Object data) {
        String str1 = null;
        if (data instanceof String[]) {
            String[] refs = (String[]) data;
            StringBuffer sb;
            (sb = new StringBuffer()).append(refs[0]).append(UiStrings.colonText);
            sb.append(refs[1]).append(UiStrings.colonText);
            sb.append(refs[2]);
            str1 = sb.toString();
        }
        int listSize;
        // getList is called here so the list exists before addEntry touches it.
        if ((listSize = (this.list = getList()).size()) == 0 && str1 != null) {
            this.addEntry(str1);
        } else if (listSize > 0 && str1 != null && !str1.equals(this.list.getString(0))) {
            this.addEntry(str1);
        }
        String str = str1;
        try {
            RecordStore rs = RecordStore.openRecordStore(UiStrings.historyKey, true);
            byte[] tmp;
            if ((tmp = str.getBytes()) != null) {
                rs.addRecord(tmp, 0, tmp.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * The first call builds the list and loads the stored history; later calls return the same
     * list.
     */
    public final List getList() {
        if (this.list == null) {
            HistoryScreen screen;
            this.list = new List(UiStrings.historyLabel, List.IMPLICIT);
            screen = this;
            this.list.setSelectCommand(this.selectCommand);
            screen.list.addCommand(this.backCommand);
            screen.list.addCommand(this.clearCommand);
            screen.list.addCommand(this.searchResultsCommand);
            screen.list.setCommandListener(screen);
            screen.loadRecords();
        }
        return this.list;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The size check keeps getSelectedIndex and getString from running on an empty list.
        if (command == this.selectCommand && this.list.size() > 0) {
            int index = this.list.getSelectedIndex();
            String str = this.list.getString(index);
            // The stored string is split back into the parts that openReader takes.
            String[] data = StringUtils.splitReference(str);
            BibleMIDlet.getInstance().openReader(data);
        } else if (command == this.backCommand) {
            BibleMIDlet.getInstance().showHome();
        } else if (command == this.clearCommand) {
            // Deletes the store and clears the visible rows, so both end up empty together.
            RecordStoreUtil.deleteStore(UiStrings.historyKey);
            this.list.deleteAll();
        } else if (command == this.searchResultsCommand) {
            VerseNavigator nav = VerseNavigator.getInstance();
            BibleMIDlet.getInstance().display.setCurrent(nav.getDisplay());
        }
    }

    /**
     * Reads up to maxEntries records and skips strings already seen. It then deletes the store and
     * rewrites it from the list, which compacts the store to the de-duplicated entries. Any
     * failure is ignored, leaving whatever rows were appended so far.
     */
    private void loadRecords() {
        Vector items = new Vector();
        try {
            RecordStore rs = RecordStore.openRecordStore(UiStrings.historyKey, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            int maxIterations = this.maxEntries;
            for (int j = 0; re.hasNextElement() && j < maxIterations; j++) {
                byte[] buffer = re.nextRecord();
                String str;
                // The items vector exists only to detect repeats among the loaded records.
                if (!items.contains(str = new String(buffer))) {
                    this.list.append(str, null);
                    items.addElement(str);
                }
            }
            rs.closeRecordStore();
            RecordStoreUtil.deleteStore(UiStrings.historyKey);
            this.saveRecords();
        } catch (Exception e) {
        }
    }

    /**
     * Inserts at the top unless the entry equals the current top row; adding the same reference
     * twice in a row keeps one row.
     */
    private void addEntry(String entry) {
        if (this.list.size() == 0) {
            this.list.insert(0, entry, null);
            return;
        } else {
            if (this.list.size() > 0 && !entry.equals(this.list.getString(0))) {
                this.list.insert(0, entry, null);
                return;
            }
        }
    }

    /**
     * Returns null when the list is empty, because getString(0) then throws and the exception is
     * swallowed.
     */
    public final String getLatest() {
        String str = null;
        try {
            str = this.getList().getString(0);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Writes rows from the bottom of the list upward, so the top row goes in last; for example,
     * rows A, B, C are added as C, B, A. With more than maxEntries rows, only the 40 bottom rows
     * are written.
     */
    private void saveRecords() {
        List hist;
        // When the list is empty nothing is deleted, so the store stays as it was.
        if ((hist = this.getList()) != null && hist.size() > 0) {
            try {
                RecordStoreUtil.deleteStore(UiStrings.historyKey);
                RecordStore rs = RecordStore.openRecordStore(UiStrings.historyKey, true);
                int count;
                if ((count = hist.size()) > 0) {
                    for (int j = 0; j < count && j < this.maxEntries; j++) {
                        byte[] tmp;
                        if ((tmp = hist.getString(count - 1 - j).getBytes()) != null) {
                            rs.addRecord(tmp, 0, tmp.length);
                        }
                    }
                }
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
