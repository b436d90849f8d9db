package com.qualator.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualator.bible.screens.SmsScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class SmsTest {

    /**
     * Each added verse ends with a space, as the expected message text shows.
     */
    private static final String GENESIS_1_1 = "GENESIS 1:1 In the beginning God created the heaven and the earth. ";

    private BibleCanvas reader;
    private SmsScreen sms;
    private Form form;

    @Before
    public void addGenesisOneOne() throws Exception {
        reader = Phone.open("GENESIS", "1", "1");
        // Without this, verses added in earlier tests would remain in the shared screen's message.
        Phone.forget(SmsScreen.class);
        Phone.choose(reader, "addToSmsCommand", reader);
        form = (Form) Phone.waitFor(Form.class);
        // getInstance() appends the current verse each time it is called, as Add to SMS does
        sms = (SmsScreen) Phone.field(SmsScreen.class, "instance");
    }

    private TextField field(String name) {
        return (TextField) Phone.field(sms, name);
    }

    private String lastLine() {
        // Status lines are added to the end of the form, so its last item shows how the last Send
        // ended.
        return ((StringItem) form.get(form.size() - 1)).getText();
    }

    /** Chooses Send and returns what the phone printed until the form showed how it ended. */
    private String send(String number) throws InterruptedException {
        field("phoneField").setString(number);
        int lines = form.size();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes each println reach the buffer at once.
        PrintStream phoneOut = new PrintStream(printed, true);
        System.setOut(phoneOut);
        try {
            synchronized (phoneOut) {
                // the sending waits for the output held here: Send itself must not wait for the sending
                Phone.choose(sms, "sendCommand", form);
                // Send has added exactly one line to the form and returned, even though the output
                // is still blocked.
                assertEquals(lines + 1, form.size());
            }
            // After the lock is released, waits up to 5 seconds for the line that reports the
            // outcome.
            for (int i = 0; i < 100 && form.size() < lines + 2; i++) {
                Thread.sleep(50);
            }
        } finally {
            // Restores standard output even when an assertion above fails.
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void addToSmsPrefillsTheVerseAndAppendsTheNextOne() throws InterruptedException {
        assertEquals(GENESIS_1_1, field("messageField").getString());
        Phone.choose(sms, "backCommand", form);
        assertSame(reader, Phone.waitFor(BibleCanvas.class));
        Phone.press(Canvas.RIGHT);
        Phone.choose(reader, "addToSmsCommand", reader);
        Phone.waitFor(Form.class);
        // Two spaces separate the verses: the first verse's trailing space plus the space added
        // before the next one.
        assertEquals(GENESIS_1_1 + " GENESIS 1:2 And the earth was without form, and void; and darkness was upon the face"
                + " of the deep. And the Spirit of God moved upon the face of the waters. ", field("messageField").getString());
        // added again and again, the message keeps to what the field holds
        for (int i = 0; i < 3; i++) {
            Phone.choose(reader, "addToSmsCommand", reader);
        }
        // After three more additions the message is cut to exactly the field's maximum size.
        assertEquals(field("messageField").getMaxSize(), field("messageField").getString().length());
    }

    @Test
    public void sendDeliversTheMessageToTheNumber() throws InterruptedException {
        String printed = send("5551234");
        assertTrue(printed, printed.contains("SMS to 5551234: " + GENESIS_1_1 + System.getProperty("line.separator")));
        assertEquals("Message Sent", ((Alert) Phone.waitFor(Alert.class)).getTitle());
        assertEquals("Text Message sent.", lastLine());
    }

    @Test
    public void sendWithoutANumberSendsNothingAndShowsTheError() throws InterruptedException {
        String printed = send("");
        assertTrue(printed, printed.indexOf("SMS to") < 0);
        assertTrue(lastLine(), lastLine().startsWith("IOException: "));
    }

    @Test
    public void clearEmptiesTheMessage() {
        Phone.choose(sms, "clearCommand", form);
        assertEquals("", field("messageField").getString());
    }
}
