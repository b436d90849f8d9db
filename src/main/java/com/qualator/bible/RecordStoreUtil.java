/*
 * Writes strings to the device record store and replaces a store's whole content each time: it
 * deletes the store, creates it again and adds one record. saveData asks the verse navigator to
 * save its state, then writes that state string under the last-accessed-verse key. Each method
 * catches every exception, so callers get no sign that a write failed.
 */
package com.qualator.bible;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil {

	private static RecordStore store = null;	

	public static void saveRecord(String storeName, String data) {
		try { 
			deleteStore(storeName); // Always delete the store
			RecordStore recordStore = RecordStore.openRecordStore(storeName, true);

			byte[] b;
			if ((b = data.getBytes()) != null) {
				recordStore.addRecord(b, 0, b.length);
			}
			recordStore.closeRecordStore();
		} catch (Exception Ex) {
			// do nothing
		}
	}
	
    public static void saveData() {
		try {
			VerseNavigator verseNavigator
					= VerseNavigator.getInstance();
			verseNavigator.saveState();
			deleteStore(UiStrings.lastAccessedVerseKey); // Always delete the store

			store = RecordStore.openRecordStore(UiStrings.lastAccessedVerseKey, true);

			byte[] b = verseNavigator.getState().getBytes();

			store.addRecord(b, 0, b.length);

			// Tidy up
			store.closeRecordStore();
		} catch (Exception Ex) {
			// do nothing
		}
	}

	public static void deleteStore(String storeName) {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception Ex) {
			// do nothing
		}
	}
}
