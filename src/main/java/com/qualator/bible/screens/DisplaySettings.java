/*
 * Holds the reader's display choices as a vector of small integer indices: two font-size indices
 * followed by four indices into a fixed colour palette. buildSettingValues resets the vector to
 * defaults, and toFontSize and getColorPalette turn those indices into MIDP font sizes and RGB
 * values. The OK command hands the vector to the host canvas, redraws, stores the two font indices
 * and shows the canvas again. setHost must be called before the OK command arrives, since
 * commandAction works through host.
 */
package com.qualator.bible.screens;

import com.qualator.bible.BibleCanvas;
import com.qualator.bible.RecordStoreUtil;
import com.qualator.bible.UiStrings;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

public final class DisplaySettings implements CommandListener {
    private static DisplaySettings instance = null;
    /**
     * Index 2 maps to Font.SIZE_LARGE in toFontSize.
     */
    private static int largeFontIndex = 2;
    /**
     * blackIndex 0 and whiteIndex 4 are positions in the array from getColorPalette, where entry 0
     * is 0x000000 and entry 4 is colorWhite.
     */
    private static int blackIndex = 0;
    private static int whiteIndex = 4;
    /**
     * Fallback size for any index outside 0 to 2.
     */
    private static int defaultFontSize = Font.SIZE_MEDIUM;
    private static int colorSilver = 0xC0C0C0;
    private static int colorLightGray = 0xD3D3D3;
    private static int colorGray = 0x808080;
    private static int colorWhite = 0xFFFFFF;
    private static int colorPink = 0xFFC0CB;
    private static int colorRed = 0xFF0000;
    private static int colorOrange = 0xFFA500;
    private static int colorLightYellow = 0xFFFFE0;
    private static int colorYellow = 0xFFFF00;
    private static int colorLightGreen = 0x90EE90;
    private static int colorGreen = 0x008000;
    private static int colorLightBlue = 0xADD8E6;
    private static int colorBlue = 0x0000FF;
    private static int colorPurple = 0x800080;
    private Command backCommand = new Command(UiStrings.okLabel, Command.OK, 2);
    private BibleCanvas host;
    private Vector settingValues;
    private static String bodyFontKey = "bodyFont";
    private static String titleFontKey = "titleFont";

    public static DisplaySettings getInstance() {
        if (DisplaySettings.instance == null) {
            instance = new DisplaySettings();
        }
        return instance;
    }


    /**
     * Replaces any earlier vector, so earlier choices are dropped. The layout is two font indices,
     * then the colour indices black, white, white, black. For example, entry 0 is 2, which
     * toFontSize turns into Font.SIZE_LARGE.
     */
    public final Vector buildSettingValues() {
        // Set defaults
        this.settingValues = new Vector();
        this.settingValues.addElement(new Integer(largeFontIndex));
        this.settingValues.addElement(new Integer(largeFontIndex));
        this.settingValues.addElement(new Integer(blackIndex));
        this.settingValues.addElement(new Integer(whiteIndex));
        this.settingValues.addElement(new Integer(whiteIndex));
        this.settingValues.addElement(new Integer(blackIndex));
        return this.settingValues;
    }


    /**
     * Writes the first two entries and applies the whole vector to the host before drawing, so the
     * redraw uses the new values. It then stores only those two font indices, as decimal strings,
     * under bodyFontKey and titleFontKey; the colour entries are not saved here.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // backCommand
            settingValues.setElementAt(new Integer(((ChoiceGroup) null).getSelectedIndex()), 0);
            settingValues.setElementAt(new Integer(((ChoiceGroup) null).getSelectedIndex()), 1);
            host.applySettings(settingValues);
            host.drawText();
            // The size check guards the two elementAt calls below.
            if (settingValues != null && this.settingValues.size() > 1) {
                RecordStoreUtil.saveRecord(bodyFontKey, this.settingValues.elementAt(0).toString());
                RecordStoreUtil.saveRecord(titleFontKey, this.settingValues.elementAt(1).toString());
            }
            host.getDisplay().setCurrent(host);
        }
    }

    /**
     * Maps 0, 1 and 2 to small, medium and large. For example, 5 or -1 falls through the switch
     * and returns defaultFontSize, which is medium.
     */
    public static int toFontSize(int index) {
        int size = defaultFontSize;
        switch (index) {
            case 0:
                size = Font.SIZE_SMALL;
                break;
            case 1:
                size = Font.SIZE_MEDIUM;
                break;
            case 2:
                size = Font.SIZE_LARGE;
                break;
        }
        return size;
    }


    /**
     * Builds a new 15-entry array on each call, so a caller that changes it does not affect later
     * calls. Index 0 is black, written as 0.
     */
    public static int[] getColorPalette() {
        // Fill array with colors
        int[] myColorPalette;
        myColorPalette = new int[]{0, colorSilver, colorLightGray, colorGray, colorWhite, colorPink, colorRed, colorOrange, colorLightYellow, colorYellow, colorLightGreen, colorGreen, colorLightBlue, colorBlue, colorPurple};
        return myColorPalette;
    }

    public final void setHost(BibleCanvas host) {
        this.host = host;

    }
}
