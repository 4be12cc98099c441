/*
 * Checks PlayerActivity in stream mode, opened from a search result served by SoundCloudServer.
 * The stream is fetched into the cache and played, and the labels and circle follow the position.
 * Play toggles pause, and downloads either save the file or clean up. Share sends a plain-text
 * intent.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallaza.wahyudi.simplemp3downloader3.utils.CircularSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class PlayerActivityTest extends AppTestBase {

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void streamPlaysWithTimeAndCircleAndPauses() throws Exception {
        byte[] bytes = writeSong(tracks, "Rain Song", 32000);
        PlayerActivity player = playFromSearch("Rain Song");

        // The fetch runs on its own thread; waitFor idles the looper so the posted loaded() step
        // can create the player.
        waitFor(() -> player.streamingMediaPlayer.getMediaPlayer() != null);
        MediaPlayer mediaPlayer = player.streamingMediaPlayer.getMediaPlayer();
        File[] cached = app.getCacheDir().listFiles();
        // Exactly one cached file, holding the served bytes, is the player's data source.
        assertEquals(1, cached.length);
        assertArrayEquals(bytes, Files.readAllBytes(cached[0].toPath()));
        assertEquals(DataSource.toDataSource(cached[0].getPath()), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());

        // After 15250 ms of clock, the position gives "0:15" and 15250 * 100 / 60000 = 25 on the
        // circle, with the total taken from DURATION.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15250));
        assertEquals("Rain Song", text(player, R.id.songTitle));
        assertEquals("0:15", text(player, R.id.songCurrentDurationLabel));
        assertEquals("1:00", text(player, R.id.songTotalDurationLabel));
        assertEquals(25, ((CircularSeekBar) player.findViewById(R.id.songProgressBar)).getProgress());

        // btnPlay pauses and resumes the streaming MediaPlayer itself.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(mediaPlayer.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(mediaPlayer.isPlaying());
    }

    @Test
    public void downloadInStreamModeSavesTheFile() throws Exception {
        byte[] bytes = writeSong(tracks, "Rain Song", 50000);
        PlayerActivity player = playFromSearch("Rain Song");
        View download = player.findViewById(R.id.btnDownload);

        download.performClick();
        // The button stays disabled while a download runs and is enabled again when it ends.
        assertFalse(download.isEnabled());
        waitFor(() -> "Downloaded song".equals(dialogText(R.id.dialogtitle)));

        // The saved copy lands in the library folder under the track's title, byte for byte.
        assertArrayEquals(bytes, Files.readAllBytes(new File(library, "Rain Song.mp3").toPath()));
        assertTrue(download.isEnabled());
    }

    @Test
    public void failedDownloadClosesItsDialog() throws Exception {
        writeSong(tracks, "Rain Song", 1000);
        PlayerActivity player = playFromSearch("Rain Song");
        waitFor(() -> player.streamingMediaPlayer.getMediaPlayer() != null);
        // The stream is already cached, so deleting the served file makes only the download fail.
        new File(tracks, "Rain Song.mp3").delete();

        player.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> player.findViewById(R.id.btnDownload).isEnabled());

        // After the failure the latest dialog is no longer showing, and no file is left behind.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(library, "Rain Song.mp3").exists());
    }

    @Test
    public void backDuringDownloadLeavesNoPartialFile() throws Exception {
        writeSong(tracks, "Rain Song", 50000);
        PlayerActivity player = playFromSearch("Rain Song");
        File partial = new File(library, "Rain Song.mp3");

        player.findViewById(R.id.btnDownload).performClick();
        // Waits until the download has created its file, so back is pressed with a partial copy on
        // disk.
        waitForFile(partial);
        player.onBackPressed();
        // Waits for the download's thread to end before running the main looper, so whatever it
        // posted back is handled before the checks.
        waitForBackground();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isFinishing());
        assertFalse(partial.exists());
        assertTrue(player.findViewById(R.id.btnDownload).isEnabled());
    }

    @Test
    public void shareSendsThePageText() throws Exception {
        writeSong(tracks, "Rain Song", 1000);
        PlayerActivity player = playFromSearch("Rain Song");

        player.findViewById(R.id.btnShareapps).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();

        // ACTION_SEND here shows that the intent is started directly, not wrapped in a chooser.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("http://www.facebook.com/page", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
