/*
 * Checks that the launcher's two buttons start the search and library screens, and that the
 * library intent carries the caller extra.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class FirstScreenActivityTest extends AppTestBase {

    @Test
    public void buttonsOpenSearchAndLibrary() {
        FirstScreenActivity first = launch();

        first.findViewById(R.id.btnSearch).performClick();
        Intent search = shadowOf(first).getNextStartedActivity();
        assertEquals(SearchScreenActivity.class.getName(), search.getComponent().getClassName());

        first.findViewById(R.id.btnLibrary).performClick();
        // The earlier call consumed the search intent, so this one returns the library's.
        Intent library = shadowOf(first).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("FirstScreenActivity", library.getStringExtra("Activity"));
    }
}
