/*
 * Checks that starting the phone shows the reader, with Genesis 1:1 as its verse.
 */
package com.qualator.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartOpensTheReaderOnGenesisOneOne() throws InterruptedException {
        Phone.start();
        assertSame(BibleCanvas.getInstance(), Phone.waitFor(BibleCanvas.class));
        assertEquals("GENESIS 1:1 In the beginning God created the heaven and the earth.", Phone.shown());
    }
}
