/*
 * Each test starts with the second of three library songs playing. It then drives the player's
 * buttons and circle, and checks MusicService's static state and the title on screen.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaza.wahyudi.simplemp3downloader3.utils.MusicService;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/** MusicService playing the library through PlayerActivity, driven by the intents that it sends. */
public class LibraryPlaybackTest extends AppTestBase {
    private PlayerActivity player;

    @Before
    public void playSecondSong() throws Exception {
        writeSong(library, "A song", 100);
        writeSong(library, "B song", 100);
        writeSong(library, "C song", 100);
        PlayListActivity list = openLibrary();
        ListView listview = list.findViewById(R.id.listview);
        // Sorted, the songs are A, B and C, so row 1 is "B song".
        listview.getAdapter().getView(1, null, listview).findViewById(R.id.songTitle).performClick();
        player = open(PlayerActivity.class, shadowOf(list).getNextStartedActivity());
        // Replays the intents the player sent, so MusicService actually starts the song.
        runServices();
        tick(250);
    }

    private static void tick(long milliseconds) {
        // Advances the main looper's clock and runs the work due in that span, and a playing
        // song's position moves by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    private String shownTitle() {
        return ((TextView) player.findViewById(R.id.songTitle)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        runServices();
        tick(250);
    }

    @Test
    public void playsPausesResumesAndNextWraps() {
        assertTrue(MusicService.isPlaying);
        assertEquals("B song", shownTitle());

        // btnPlay toggles: the first press pauses and the second resumes.
        click(R.id.btnPlay);
        assertFalse(MusicService.isPlaying);
        int paused = MusicService.getCurrentPosition();
        tick(1000);
        // The position is unchanged after a second of clock, which shows that playback really
        // stopped.
        assertEquals(paused, MusicService.getCurrentPosition());
        click(R.id.btnPlay);
        assertTrue(MusicService.isPlaying);

        // Here btnDownload moves on to the next song, and from the last one it wraps to index 0.
        click(R.id.btnDownload);
        assertEquals("C song", shownTitle());
        click(R.id.btnDownload);
        assertEquals(0, MusicService.songIndex);
        assertEquals("A song", shownTitle());
        assertTrue(MusicService.isPlaying);
    }

    @Test
    public void circleSeeksAndTheEndPlaysTheNextSong() {
        View circle = player.findViewById(R.id.songProgressBar);
        // The middle of the right edge is 90 degrees from the top, which gives progress 25.
        float x = circle.getWidth(), y = circle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        tick(250);
        // A quarter of the 60000 ms song, within 250 ms to allow for the tick after the seek.
        assertEquals(DURATION / 4, MusicService.getCurrentPosition(), 250);
        assertEquals("B song", shownTitle());

        // From 15000 ms, another 45000 ms reaches the end, so onCompletion plays index 2.
        tick(DURATION * 3 / 4);
        runServices();
        tick(250);
        assertEquals(2, MusicService.songIndex);
        assertEquals("C song", shownTitle());
        assertTrue(MusicService.isPlaying);
    }
}
