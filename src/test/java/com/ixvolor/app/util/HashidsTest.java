/*
 * Checks that the app's Hashids wrapper encodes a user id to the same key each time, gives a
 * different key for a different id, and that the library decodes the key back to the id.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class HashidsTest {

    @Test
    public void theUploadKeyOfAUserIdIsStableAndDecodesBackToTheId() {
        String encoded = new Hashids("1024").encode();

        assertEquals(encoded, new Hashids("1024").encode());
        assertNotEquals(encoded, new Hashids("1025").encode());
        // Decoding with a no-argument library instance only works if the wrapper encodes with the
        // same settings.
        assertArrayEquals(new long[]{1024L}, new org.hashids.Hashids().decode(encoded));
        // the fallback id, the current time in milliseconds
        assertArrayEquals(new long[]{1500000000123L},
                new org.hashids.Hashids().decode(new Hashids("1500000000123").encode()));
    }
}
