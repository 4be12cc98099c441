/*
 * Base for the Robolectric tests. Before each test it starts a SoundCloudServer over a temporary
 * tracks folder, routes AsyncTasks to a real thread pool and makes every media source last
 * DURATION ms; after the test it stops these and destroys any MusicService. The helpers open
 * screens, click through them and poll until background work and the main looper have caught up.
 * runServices plays out the service intents that Robolectric only records.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaza.wahyudi.simplemp3downloader3.utils.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.SoundCloudServer;

/**
 * Runs the app in Robolectric against the SoundCloud stand-in server, which serves the .mp3
 * files that a test writes into {@link #tracks}. Songs play 60 s in ShadowMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every source reports this length through the provider set in startApp, so a total label
     * reads "1:00" and 15000 ms is a quarter of the circle.
     */
    protected static final int DURATION = 60000;

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    protected Application app;
    protected File tracks;
    /**
     * The same Mp3Songs folder that SongsManager scans; it does not exist until a test writes a
     * song into it.
     */
    protected File library;
    protected ThreadPoolExecutor background;
    private SoundCloudServer server;
    private ServiceController<MusicService> service;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        tracks = temporaryFolder.newFolder("tracks");
        library = new File(Environment.getExternalStorageDirectory(), "Mp3Songs");
        server = new SoundCloudServer(tracks, app.getString(R.string.Client_ID));
        server.start();
        background = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        // AsyncTasks then run on real pool threads instead of the paused looper, which is why
        // tests must poll with waitFor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    @After
    public void stopApp() {
        stopServer();
        // shutdownNow interrupts tasks that are still running, so they do not outlive the test.
        background.shutdownNow();
        if (service != null) {
            // Destroying the service runs onDestroy, which releases the static MediaPlayer.
            service.destroy();
        }
    }

    protected void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Writes random bytes as an .mp3 file into folder and returns them. */
    protected static byte[] writeSong(File folder, String title, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeded by size, so the content is the same on every run.
        new Random(size).nextBytes(bytes);
        // Creates the folder on demand; this is the only way the library folder comes to exist.
        folder.mkdirs();
        Files.write(new File(folder, title + ".mp3").toPath(), bytes);
        return bytes;
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs everything posted to the main looper, such as results handed back by
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once 20 s have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits, without running the main looper, until every AsyncTask's background work ends. */
    protected void waitForBackground() throws InterruptedException {
        // Posted results stay queued, so the caller decides when they run.
        while (background.getActiveCount() > 0) {
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static Intent waitForStarted(Activity from) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so a one-element array lets the
        // lambda hand that intent out.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static FirstScreenActivity launch() {
        return open(FirstScreenActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Opens the library from the launcher. */
    protected static PlayListActivity openLibrary() {
        FirstScreenActivity first = launch();
        first.findViewById(R.id.btnLibrary).performClick();
        // The started intent carries the caller extra set by FirstScreenActivity.
        return open(PlayListActivity.class, shadowOf(first).getNextStartedActivity());
    }

    /** Opens the search from the launcher and searches for query until the list or a toast shows. */
    protected static SearchScreenActivity search(String query) throws InterruptedException {
        FirstScreenActivity first = launch();
        first.findViewById(R.id.btnSearch).performClick();
        SearchScreenActivity search = open(SearchScreenActivity.class, shadowOf(first).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.editTextsearch)).setText(query);
        search.findViewById(R.id.search_button).performClick();
        ListView list = search.findViewById(R.id.listview);
        // Either an adapter on the list or any toast ends the wait, so a failed search returns as
        // well.
        waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return search;
    }

    /** Taps a search result and presses the dialog's button. */
    protected static void tapResult(SearchScreenActivity search, int position, int button) {
        ListView list = search.findViewById(R.id.listview);
        // Clicking a row opens a dialog, and button picks which of its actions runs.
        list.performItemClick(null, position, position);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Plays the only result of a search for title, and opens the player as the search does. */
    protected static PlayerActivity playFromSearch(String title) throws InterruptedException {
        SearchScreenActivity search = search(title);
        tapResult(search, 0, R.id.play_button);
        return open(PlayerActivity.class, waitForStarted(search));
    }

    /** The text of a TextView in the latest dialog, or null. */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        // Gives null when no dialog has shown, or when the view is missing or is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** Waits, without running the main looper, until a download has created its file. */
    protected static void waitForFile(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 1 ms without idling the main looper, so the download keeps running but
        // nothing it posts back is handled yet.
        while (!file.exists()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(1);
        }
    }

    /** Does what Android does with the MusicService intents that the app sent: stops, then starts. */
    protected MusicService runServices() {
        // Stops are replayed first, and each destroys the current instance, so a stop followed by
        // a start leaves a fresh service.
        while (shadowOf(app).getNextStoppedService() != null) {
            if (service != null) {
                service.destroy();
                service = null;
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The service is created once, and every later start reuses it, with onStartCommand
            // called in the order the intents were sent.
            if (service == null) {
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        return service == null ? null : service.get();
    }
}
