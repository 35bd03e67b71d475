/*
 * Checks that SharePreferenceTools.clear removes the session token but keeps values stored with
 * saveIntWithoutUser and the search history array.
 */
package com.ixvolor.app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceToolsTest {

    @Test
    public void logoutClearsTheSessionButKeepsMessageCountsAndSearchHistory() {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceTools.saveString(context, SharePreferenceTools.SESSION_TOKEN, "st-1");
        // The unread count goes through saveIntWithoutUser, unlike the token; that is the
        // difference that lets it survive clear.
        SharePreferenceTools.saveIntWithoutUser(context, SharePreferenceTools.SYSTEMMESSAGE_UNREAD, 3);
        SharePreferenceTools.saveArray(context, SharePreferenceTools.HISTORY_SEARCH_WORD,
                new ArrayList<>(Arrays.asList("shirt", "lamp")));
        assertEquals("st-1", SharePreferenceTools.getString(context, SharePreferenceTools.SESSION_TOKEN, ""));

        // After clear, the token reads back as the default "", while 3 and the two search words
        // remain.
        SharePreferenceTools.clear(context);

        assertEquals("", SharePreferenceTools.getString(context, SharePreferenceTools.SESSION_TOKEN, ""));
        assertEquals(3, SharePreferenceTools.getIntWithoutUser(context, SharePreferenceTools.SYSTEMMESSAGE_UNREAD, 0));
        assertEquals(Arrays.asList("shirt", "lamp"), SharePreferenceTools.loadArray(context,
                SharePreferenceTools.HISTORY_SEARCH_WORD, new ArrayList<String>()));
    }
}
