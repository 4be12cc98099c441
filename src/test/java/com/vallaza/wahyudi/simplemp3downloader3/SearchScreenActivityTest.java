/*
 * Drives the search screen through the base class's helpers: songs written into the tracks folder
 * are what the search lists, so each test writes files, runs a search and checks the result rows,
 * a toast, the started player intent or the file left in library. The download tests poll with
 * waitFor because the download finishes after the tap returns.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SearchScreenActivityTest extends AppTestBase {

    /**
     * Builds the row view through the adapter with no view to recycle; the cast assumes each row
     * is a TextView.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void queryListsMatchingTitles() throws Exception {
        writeSong(tracks, "Rain Song", 1000);
        writeSong(tracks, "Sunny Day", 1000);
        writeSong(tracks, "rainbow", 1000);

        // Matching ignores case and works by substring, so RAIN finds both Rain titles; rows
        // follow the sorted file names, and 'R' sorts before 'r', which puts Rain Song first.
        ListView list = search("RAIN").findViewById(R.id.listview);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rain Song", row(list, 0));
        assertEquals("rainbow", row(list, 1));
    }

    @Test
    public void emptyFieldOrNoNetworkStartsNoSearch() throws Exception {
        FirstScreenActivity first = launch();
        first.findViewById(R.id.btnSearch).performClick();
        SearchScreenActivity search = open(SearchScreenActivity.class, shadowOf(first).getNextStartedActivity());

        search.findViewById(R.id.search_button).performClick();
        assertEquals("search text field is empty", ShadowToast.getTextOfLatestToast().trim());
        // A task count of zero shows that the refused search never reached the background queue.
        assertEquals(0, background.getTaskCount());

        ((EditText) search.findViewById(R.id.editTextsearch)).setText("rain");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the Wi-Fi network info leaves the shadow reporting no
        // connection at all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        search.findViewById(R.id.search_button).performClick();
        assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(0, background.getTaskCount());
    }

    @Test
    public void serverErrorShowsResultFailed() throws Exception {
        // With the server stopped, the search request cannot succeed, and the screen reports that
        // as this toast.
        stopServer();
        search("rain");
        assertEquals("Result failed", ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void downloadSavesTheServedBytes() throws Exception {
        byte[] bytes = writeSong(tracks, "Rain Song", 50000);

        tapResult(search("rain"), 0, R.id.download_button);
        waitFor(() -> "Downloaded song".equals(dialogText(R.id.dialogtitle)));

        assertArrayEquals(bytes, Files.readAllBytes(new File(library, "Rain Song.mp3").toPath()));
    }

    @Test
    public void unknownTrackGivesBackendErrorAndNoFile() throws Exception {
        writeSong(tracks, "Rain Song", 50000);
        SearchScreenActivity search = search("rain");
        // Deleting the file after the search empties the served folder, so track 1 is now past the
        // end and its download gets a 404.
        new File(tracks, "Rain Song.mp3").delete();

        tapResult(search, 0, R.id.download_button);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Backend error in this song please check another", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(library, "Rain Song.mp3").exists());
    }

    @Test
    public void playOpensThePlayerInStreamMode() throws Exception {
        writeSong(tracks, "Sunny Day", 1000);
        // 32000 bytes at 128 kbps give 32000 * 8 * 1000 / 128000 = 2000 ms, the duration checked
        // below. Sunny Day does not match rain, so Rain Song is the only row and, sorting first,
        // has id 1.
        writeSong(tracks, "Rain Song", 32000);
        SearchScreenActivity search = search("rain");

        tapResult(search, 0, R.id.play_button);
        Intent player = waitForStarted(search);

        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("SearchScreenActivity", player.getStringExtra("Activity"));
        assertEquals("https://api.soundcloud.com/tracks/1/stream?client_id=" + app.getString(R.string.Client_ID),
                player.getStringExtra("URL_track"));
        assertEquals("Rain Song", player.getStringExtra("track_title"));
        assertEquals("1", player.getStringExtra("trackid"));
        assertEquals(2000, player.getIntExtra("trackduration", 0));
    }

    @Test
    public void backDuringDownloadLeavesNoPartialFile() throws Exception {
        writeSong(tracks, "Rain Song", 50000);
        SearchScreenActivity search = search("rain");
        File partial = new File(library, "Rain Song.mp3");

        tapResult(search, 0, R.id.download_button);
        // Waiting for the file makes sure back is pressed after the download has started writing.
        waitForFile(partial);
        search.onBackPressed();
        waitForBackground();
        // Idles the main looper so that anything posted to it by then has run before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(search.isFinishing());
        assertFalse(partial.exists());
    }
}
