/*
 * Runs the MIDlet lifecycle and switches between screens. On start it reopens the passage stored
 * last in history, and falls back to the first book at chapter 1, verse 1 when that fails. Every
 * reference to be shown goes through openReader. openReader asks the verse navigator for the text,
 * shows it on the shared reading canvas and records the reference in history, or shows an alert
 * when no text comes back. A static instance lets other classes reach the display, and exit saves
 * the navigator state before ending.
 */
package com.qualator.bible;

import com.qualator.bible.screens.HistoryScreen;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class BibleMIDlet extends MIDlet {

    /**
     * Set in startApp, so showHome, showScreen and openReader need the MIDlet to have started
     * first.
     */
    public Display display;
    private Alert alert = null;
    
    /**
     * Assigned in startApp, so getInstance returns null until then.
     */
    private static BibleMIDlet instance;

    protected void startApp() {
    	
        this.display = Display.getDisplay(this);
        
        instance = this;
        
        try {
        	String defaultVerse = HistoryScreen.getInstance().getLatest();
        	StringUtils.logDebug("defaultVErse:"+defaultVerse);
        	String[] invData;
        	// The latest history entry is split on the colon into book, chapter and verse. If it
        	// has fewer than three parts, the index below throws, and the catch opens the default
        	// reference instead.
        	invData = StringUtils.splitToStrings(defaultVerse,UiStrings.colonChar);
        	StringUtils.logDebug(invData[0]);
        	StringUtils.logDebug(invData[1]);
        	StringUtils.logDebug(invData[2]);
        	openReader(invData);
        }catch (Exception e) {
        	StringUtils.logException(e);
			openReader(new String[]{ BookNames.getInstance().getBookName(0), "1", "1"} );
		}

    }

    public final void exit() {
    	// Saving comes first so the last position is stored before the platform destroys the
    	// MIDlet.
    	RecordStoreUtil.saveData();
        notifyDestroyed();
    }
    
    public final void openReader(String[] invocationData) {
    	VerseNavigator verseNavigator;
    	VerseResult verseResult;
    	verseNavigator = VerseNavigator.getInstance();
		verseResult = verseNavigator.openReference(invocationData);
		final String text = verseResult.getText();
        // A null text means the reference did not resolve, so nothing is saved to history and the
        // alert is shown over the current screen.
        if (text != null) {
        	BibleCanvas reader = BibleCanvas.getInstance();
        	reader.setVerseResult(verseResult);
        	reader.setDisplay(display);
            display.setCurrent(reader);
            HistoryScreen historyScreen = HistoryScreen.getInstance();
            historyScreen.saveEntry(invocationData);
            reader.repaint();
        } else {
            createAlert(UiStrings.noVerseFoundText);
        }
    }
    
    public final void showHome(){
    	display.setCurrent(BibleCanvas.getInstance());
    }
    
    public final void showScreen(final Displayable screen){
    	display.setCurrent(screen);
    }
    
    /**
     * The alert is built and shown only when the display reports more than two colours. An
     * exception while loading the image is caught before setString runs, so in that case no alert
     * appears.
     */
    private void createAlert(final String errorText) {
    	this.alert = new Alert(UiStrings.alertTitle);
        this.alert.setTimeout(Alert.FOREVER);
        if(this.display.numColors() > 2) {
        	String imgStr = this.display.isColor() ? "/alert_cl.png" : "/alert_gs.png";
            try {
                Image img = Image.createImage(imgStr);
                if(img != null){
                    this.alert.setImage(img);
                }
                           
                this.alert.setString(errorText);
            
                if(this.alert != null){
                    this.display.setCurrent(this.alert);
                }
                            
            } catch (Exception ex) {
                
            }
        }
    }

    protected void pauseApp() {
       
    }

    protected void destroyApp(boolean unconditional) {
       
    }
    
    /**
     * Returns the instance stored by startApp, or null before the first start.
     */
    public static BibleMIDlet getInstance(){
    	return instance;
    }
}
