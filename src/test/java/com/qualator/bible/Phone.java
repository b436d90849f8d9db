package com.qualator.bible;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator without a window, as the tests' phone. */
final class Phone {

    private Phone() {
    }

    /**
     * The emulator starts only once per JVM. Later calls return the running MIDlet, so every test
     * shares its screens, record stores and position.
     */
    static BibleMIDlet start() {
        if (BibleMIDlet.getInstance() == null) {
            Headless.main(new String[] {"--usesystemclassloader", BibleMIDlet.class.getName()});
        }
        return BibleMIDlet.getInstance();
    }

    /** Starts the phone if need be and opens the reader on that verse, as a history entry does. */
    static BibleCanvas open(String book, String chapter, String verse) throws InterruptedException {
        start().openReader(new String[] {book, chapter, verse});
        waitFor(BibleCanvas.class);
        return BibleCanvas.getInstance();
    }

    static Displayable current() {
        return BibleMIDlet.getInstance().display.getCurrent();
    }

    /** The reader's header line and verse text as the canvas paints them. */
    static String shown() {
        BibleCanvas reader = BibleCanvas.getInstance();
        return field(reader, "header") + " " + field(reader, "text");
    }

    /** Waits until the phone has handled the events and repaints asked for so far. */
    static void settle() throws InterruptedException {
        final CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the latch drops once those have
        // been handled.
        BibleMIDlet.getInstance().display.callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        // After 5 seconds this stops waiting without failing; the caller's assertions then report
        // what was not done.
        handled.await(5, TimeUnit.SECONDS);
        BibleCanvas.getInstance().serviceRepaints();
    }

    static void press(int gameAction) {
        BibleCanvas reader = BibleCanvas.getInstance();
        // The canvas receives the key code that the device maps to the game action, as a real key
        // press would send.
        reader.keyPressed(reader.getKeyCode(gameAction));
    }

    /** Chooses the command held in the listener's field of that name, as the phone's menu does. */
    static void choose(CommandListener listener, String commandField, Displayable on) {
        listener.commandAction((Command) field(listener, commandField), on);
    }

    /** Waits until the screen of that class is current, as a user waits for it. */
    static Displayable waitFor(Class screenClass) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds. It returns whatever is current even on
        // timeout, so the caller's cast or assertion fails there.
        for (int i = 0; i < 100 && !screenClass.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        return current();
    }

    /** Asserts the entries of a list or choice, in order. */
    static void assertEntries(Choice list, String[] expected) {
        assertEquals(expected.length, list.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.getString(i));
        }
    }

    static Object field(Object owner, String name) {
        try {
            // A Class owner means a static field, which is read with a null object.
            return declared(owner, name).get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** Drops a screen's singleton, as a new start of the MIDlet finds it. */
    static void forget(Class screenClass) throws IllegalAccessException {
        // Clears the static field named "instance", so the next getInstance() builds a new screen.
        declared(screenClass, "instance").set(null, null);
    }

    private static Field declared(Object owner, String name) {
        try {
            // getDeclaredField finds only the class's own fields, not inherited ones.
            Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
