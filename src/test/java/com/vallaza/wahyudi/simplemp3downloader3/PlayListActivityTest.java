/*
 * Checks the library screen. It lists the folder's songs by name, deletes one only after its
 * dialog is confirmed and sets no adapter when the folder is missing. A tapped title is handled
 * differently depending on whether the launcher or the player opened the screen.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaza.wahyudi.simplemp3downloader3.utils.MusicService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class PlayListActivityTest extends AppTestBase {

    private static View row(PlayListActivity list, int position) {
        ListView listview = list.findViewById(R.id.listview);
        // Builds a fresh row from the adapter, with the listeners the adapter sets, so each call
        // reflects the current list.
        return listview.getAdapter().getView(position, null, listview);
    }

    private static String title(PlayListActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.songTitle)).getText().toString();
    }

    @Test
    public void listsTheFolderAndDeletesAfterAsking() throws Exception {
        writeSong(library, "B song", 100);
        // Written in reverse order, to show that the list is sorted rather than kept in creation
        // order.
        writeSong(library, "A song", 100);
        PlayListActivity list = openLibrary();
        ListView listview = list.findViewById(R.id.listview);
        assertEquals(2, listview.getAdapter().getCount());
        assertEquals("A song", title(list, 0));
        assertEquals("B song", title(list, 1));

        row(list, 0).findViewById(R.id.delete_button).performClick();
        // The message has two spaces before the question mark, and the file stays on disk while
        // the dialog waits.
        assertEquals("Delete song A song  ?", dialogText(R.id.dialogmessage));
        assertTrue(new File(library, "A song.mp3").exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();

        assertFalse(new File(library, "A song.mp3").exists());
        // The adapter drops the row as well, so row 0 is now "B song".
        assertEquals(1, listview.getAdapter().getCount());
        assertEquals("B song", title(list, 0));
    }

    @Test
    public void noFolderSetsNoAdapter() {
        // No song was written, so the Mp3Songs folder was never created.
        assertFalse(library.exists());
        ListView listview = openLibrary().findViewById(R.id.listview);
        assertNull(listview.getAdapter());
    }

    @Test
    public void titleFromTheLauncherStartsThePlayerAtItsIndex() throws Exception {
        writeSong(library, "A song", 100);
        writeSong(library, "B song", 100);
        PlayListActivity list = openLibrary();

        row(list, 1).findViewById(R.id.songTitle).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();

        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Opened from the launcher, a title starts PlayerActivity with its index and the name of
        // the calling screen.
        assertEquals(1, player.getIntExtra("songIndex", -1));
        assertEquals("PlayListActivity", player.getStringExtra("Activity"));
    }

    @Test
    public void titleFromThePlayerReturnsItAndThePlayerPlaysIt() throws Exception {
        writeSong(library, "A song", 100);
        writeSong(library, "B song", 100);
        PlayListActivity first = openLibrary();
        row(first, 0).findViewById(R.id.songTitle).performClick();
        PlayerActivity player = open(PlayerActivity.class, shadowOf(first).getNextStartedActivity());
        // Starts song 0, so there is a player to return to.
        runServices();

        player.findViewById(R.id.btnPlaylist).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(player).getNextStartedActivityForResult();
        // The player opens the library for a result, with request code 100.
        assertEquals(100, forResult.requestCode);
        PlayListActivity list = open(PlayListActivity.class, forResult.intent);
        row(list, 1).findViewById(R.id.songTitle).performClick();

        // Opened this way, a title ends the library and hands back result code 100 instead of
        // starting a new player.
        assertTrue(list.isFinishing());
        assertEquals(100, shadowOf(list).getResultCode());
        // Robolectric does not deliver results by itself, so the result is passed to the player by
        // hand.
        shadowOf(player).receiveResult(forResult.intent, 100, shadowOf(list).getResultIntent());
        runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        // The player answered the result by playing index 1 through MusicService.
        assertEquals(1, MusicService.songIndex);
        assertTrue(MusicService.isPlaying);
        assertEquals("B song", ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
    }
}
