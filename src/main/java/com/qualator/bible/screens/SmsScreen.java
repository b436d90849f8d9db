package com.qualator.bible.screens;

import com.qualator.bible.BibleCanvas;
import com.qualator.bible.BibleMIDlet;
import com.qualator.bible.StringUtils;
import com.qualator.bible.UiStrings;
import com.qualator.bible.VerseResult;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsScreen implements CommandListener {
    private Command backCommand;
    private Command sendCommand;
    private Command clearCommand;
    private Form form;
    private TextField phoneField;
    private TextField messageField;
    private Alert alert;
    private Image image;
    private static SmsScreen instance = null;

    private SmsScreen() {
    }

    public static SmsScreen getInstance() {
        if (instance == null) {
            instance = new SmsScreen();
            SmsScreen screen = instance;
            screen.sendCommand = new Command(UiStrings.sendLabel, Command.OK, 1);
            screen.clearCommand = new Command(UiStrings.clearLabel, Command.OK, 2);
            screen.backCommand = new Command(UiStrings.backLabel, Command.EXIT, 3);

            // SMS screen
            screen.form = new Form(UiStrings.sendSmsLabel);

            // phone number
            screen.phoneField = new TextField(UiStrings.phoneNumberLabel, null, 20, TextField.PHONENUMBER);
            
            screen.form.append(screen.phoneField);

            // message
            screen.messageField = new TextField(UiStrings.messageLabel, null, 435, TextField.ANY);
            screen.setMessage(SmsScreen.buildVerseText());
            
            screen.form.append(screen.messageField);

            // add Commands to this form
            screen.form.addCommand(screen.backCommand);
            screen.form.addCommand(screen.clearCommand);
            screen.form.addCommand(screen.sendCommand);

            // add Command Listener to Form
            screen.form.setCommandListener(screen);
        } else {
            // Each repeated call appends, so opening the screen for two verses puts both in one
            // message. For example, a 400-character message plus a space and a 60-character verse
            // gives 461 characters, cut back to 435.
            SmsScreen screen2 = instance;
            StringBuffer sb;
            (sb = new StringBuffer()).append(screen2.messageField.getString()).append(UiStrings.spaceText);
            sb.append(SmsScreen.buildVerseText());
            screen2.setMessage(sb.toString());
        }
        return instance;
    }

    // the message keeps to what the field holds: a longer text is cut at its maximum size
    private void setMessage(String text) {
        messageField.setString(text.substring(0, Math.min(text.length(), messageField.getMaxSize())));
    }

    /**
     * Logs to standard output and, once the form exists, adds the text as a new item, so repeated
     * sends make the form grow.
     */
    private void appendLog(String text) {
        System.out.println(text);
        if (form != null) {
            form.append(text);
        }
        return;
    }

    /**
     * The format is book, space, chapter, colon text, verse, space, text, space; the trailing
     * space separates the next appended verse.
     */
    private static String buildVerseText() {
        StringBuffer buf = new StringBuffer();
        VerseResult result = VerseResult.getInstance();
        buf.append(VerseResult.getCurrentBookName()).append(UiStrings.spaceText);
        buf.append(result.getChapter()).append(UiStrings.colonText);
        buf.append(result.getVerse()).append(UiStrings.spaceText);
        buf.append(result.getText()).append(UiStrings.spaceText);
        return buf.toString();
    }


    public final void show() {
        BibleMIDlet.getInstance().showScreen(form);
    }


    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // return to the main canvas
            BibleMIDlet.getInstance().showScreen(BibleCanvas.getInstance());
        } else if (command == clearCommand) {
            // clear message
            messageField.setString(UiStrings.emptyText);
        } else if (command == sendCommand) {
            // send verse message
            StringUtils.logDebug("sending");
            appendLog("sending");
            // The values are read on the event thread and captured as finals before the sending
            // thread starts.
            String telNum = phoneField.getString();
            final String message = messageField.getString();
            final String recipient = telNum;
            final SmsScreen screen = this;
            // sending may wait, as for the phone's permission prompt: not on the event thread
            new Thread(new Runnable() {
                public void run() {
                    try {
                        MessageConnection smsconn = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(recipient).toString(), Connector.WRITE);
                        TextMessage msg;
                        (msg = (TextMessage)smsconn.newMessage(MessageConnection.TEXT_MESSAGE, new StringBuffer().append("sms://").append(recipient).toString())).setPayloadText(message);
                        smsconn.send(msg);
                        smsconn.close();
                        // The alert is built only after send and close return, so it marks a
                        // completed send; it stays up for 3000 ms.
                        screen.image = Image.createImage("/thumbsup.png");
                        screen.alert = new Alert("Message Sent", new StringBuffer().append("Text Message sent: ").append(message).toString(), screen.image, AlertType.CONFIRMATION);
                        screen.alert.setTimeout(3000);
                        BibleMIDlet.getInstance().showScreen(screen.alert);
                        screen.appendLog("Text Message sent.");
                    } catch (IOException ioe) {
                        screen.appendLog(new StringBuffer().append("IOException: ").append(ioe.toString()).toString());
                    } catch (SecurityException se) {
                        screen.appendLog(new StringBuffer().append("SecurityException: ").append(se.toString()).toString());
                    } catch (Exception e) {
                        screen.appendLog(new StringBuffer().append("Exception: ").append(e.toString()).toString());
                    }
                }
            }).start();
        }
    }
}
