/*
 * Checks that Exit saves the reader's verse in a record store and ends the MIDlet, and that saving
 * under a store name keeps only the newest value.
 */
package com.qualator.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitSavesTheStateAndEndsTheMidlet() throws Exception {
        BibleMIDlet midlet = Phone.start();
        BibleCanvas reader = BibleCanvas.getInstance();
        // One step right from the opening verse, so Exit should store GENESIS 1 2, with spaces
        // between the parts.
        Phone.press(Canvas.RIGHT);
        Phone.choose(reader, "exitCommand", reader);
        // With false, opening fails unless Exit created the store.
        RecordStore state = RecordStore.openRecordStore("lastAccessedVerse", false);
        assertEquals("GENESIS 1 2", new String(state.getRecord(1)));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void aSavedRecordReplacesTheOneBefore() throws Exception {
        Phone.start();
        RecordStoreUtil.saveRecord("bodyFont", "1");
        RecordStoreUtil.saveRecord("bodyFont", "2");
        RecordStore saved = RecordStore.openRecordStore("bodyFont", false);
        assertEquals(1, saved.getNumRecords());
        assertEquals("2", new String(saved.getRecord(1)));
    }
}
