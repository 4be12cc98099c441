/*
 * Plays one track at a time, either by streaming a URL through StreamingMediaPlayer or by sending
 * commands to MusicService for songs in the local playlist, and shows the title, elapsed and total
 * time and a circular progress control. The "Activity" extra of the launching intent picks the
 * mode in onCreate, and isStream then steers every play, pause, resume, seek and refresh branch. A
 * Runnable posted on a Handler polls the active player every 250 ms to refresh the labels and
 * progress; it is removed while the user drags the seek bar and on destroy. In stream mode the
 * download button runs DownloadFileAsync, which gets an MP3 URL from a JSON response through
 * getJSONFromUrl and writes the file to a folder on external storage; in local mode the same
 * button moves to the next playlist song. Banner and interstitial ads are set up on creation, and
 * interstitials are shown or loaded again on back press.
 */
package com.vallaza.wahyudi.simplemp3downloader3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaza.wahyudi.simplemp3downloader3.utils.CircularSeekBar;
import com.vallaza.wahyudi.simplemp3downloader3.utils.MusicService;
import com.vallaza.wahyudi.simplemp3downloader3.utils.PrintLogs;
import com.vallaza.wahyudi.simplemp3downloader3.utils.SongsManager;
import com.vallaza.wahyudi.simplemp3downloader3.utils.StreamingMediaPlayer;
import com.vallaza.wahyudi.simplemp3downloader3.utils.Utilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class PlayerActivity extends Activity {

    private ImageButton btnPlay;
    private ImageButton btnDownload;
    private ImageButton btnPlaylist;
    private ImageButton btnBackt;
    private ImageButton btnShareapps;

    private TextView songTitleLabel;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;

    /**
     * These fields are static, so the values from the last launching intent outlive this instance
     * and are seen by any later instance. activity holds the caller's name, which chooses the mode
     * in onCreate.
     */
    private static String activity = "", trackid = "";
    private static String fileURL = "";
    private static String fileName = "";
    private static int trackduration;
    /**
     * Rebuilt each time a command is sent to MusicService; each instance carries one boolean extra
     * (play, pause or resume) that tells the service what to do.
     */
    static Intent playIntent;
    SongsManager songManager;
    StreamingMediaPlayer streamingMediaPlayer;
    Utilities utils;
    /**
     * True while a streamed track is the active source and false while MusicService plays a local
     * song. It is set in playSong_live and cleared in playSong and onActivityResult.
     */
    Boolean isStream = false;

    Context mcontext;

    /**
     * Static, so both back handlers can cancel the task from the latest download click; each click
     * replaces it with a new task.
     */
    private static DownloadFileAsync objDownloadFileAsync;
    private CircularSeekBar songProgressBar;

    private AdView adView;
    private InterstitialAd iAd;

    LinearLayout bottomaddmore;

    /**
     * SongsManager is built with the application context; later getPlayList calls on it refresh
     * the list after a download or a return from the playlist screen.
     */
    public void getSongList() {
        songManager = new SongsManager(mcontext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player);

        // The application context is used for services, toasts, the streaming player and
        // connectivity checks, while dialogs below use PlayerActivity.this because they need a
        // window.
        mcontext = getApplicationContext();
        utils = new Utilities();
        streamingMediaPlayer = new StreamingMediaPlayer(mcontext);
        // getting all songs list
        getSongList();

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        // Starts with the pause icon because both launch paths begin playback right away.
        btnPlay.setImageResource(R.drawable.pausebutton);

        btnShareapps = (ImageButton) findViewById(R.id.btnShareapps);
        btnDownload = (ImageButton) findViewById(R.id.btnDownload);
        btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
        bottomaddmore = (LinearLayout) this.findViewById(R.id.bottomaddmore);
        btnBackt = (ImageButton) findViewById(R.id.btnBackt);
        songProgressBar = (CircularSeekBar) findViewById(R.id.songProgressBar);
        songProgressBar.getBackground().setAlpha(204);
        songProgressBar.setProgress(0);

        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        // Any failure while building the banner is logged and swallowed, so the player still
        // starts without an ad.
        try {
            System.gc();
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mcontext.getResources().getString(R.string.AD_UNIT_ID_baner));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Called when the user closes the ad.
                    PrintLogs.printD("onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    PrintLogs.printD("onAdFailedToLoad: " + getErrorReason(errorCode));
                }

                @Override
                public void onAdLeftApplication() {
                    // Called when a click on the ad leaves the application.
                    PrintLogs.printD("onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    // Called when the ad opens.
                    PrintLogs.printD("onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    PrintLogs.printD("onAdLoaded");
                }
            });
            // The banner view is placed in the bottom container before its request is made, so it
            // shows once the ad loads.
            bottomaddmore.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            // These pixel sizes are computed only for the log line below.
            int widthPixels = AdSize.SMART_BANNER.getWidthInPixels(PlayerActivity.this);
            int heightPixels = AdSize.SMART_BANNER.getHeightInPixels(PlayerActivity.this);

            PrintLogs.printD("widthPixels  " + widthPixels + "  heightPixels  " + heightPixels);
        } catch (Exception e) {
            PrintLogs.printD("exception adview " + e.getMessage());
            e.printStackTrace();
        }
        // Listeners
        songProgressBar.setOnSeekBarChangeListener(new CircleSeekBarListener());
        // getting intent data
        try {
            // If the extras bundle or this key is absent, the exception is caught below and no
            // playback starts; the listeners are still attached.
            activity = getIntent().getExtras().getString("Activity");
            if (activity.equalsIgnoreCase("SearchScreenActivity")) {
                fileURL = getIntent().getExtras().getString("URL_track");
                fileName = getIntent().getExtras().getString("track_title");
                trackid = getIntent().getExtras().getString("trackid");
                trackduration = getIntent().getExtras().getInt("trackduration");

                btnDownload.setImageResource(R.drawable.downloadbtnbackground);
                // Streaming starts only when both URL and title are non-empty.
                // isStringEmptyByEquals returns false for null, so null values also pass this
                // check.
                if (!isStringEmptyByEquals(fileURL) && !isStringEmptyByEquals(fileName)){
                    playSong_live(fileURL, fileName);
                }
            } else if (activity.equalsIgnoreCase("PlayListActivity")) {
                // get the position of song
                MusicService.songIndex = getIntent().getExtras().getInt("songIndex");
                // play selected song
                playSong();
                // In local mode the download button is shown as "next"; its listener uses isStream
                // to choose between download and next song.
                btnDownload.setImageResource(R.drawable.ic_action_next);
            }
        } catch (Exception e) {
            PrintLogs.printD("Exception 2 " + e.getMessage());
            e.printStackTrace();
        }

        // play button click event
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check for already playing
                if (isStream) {
                    // In stream mode the state is read from the MediaPlayer itself; if the
                    // streaming player has no MediaPlayer yet, the click does nothing.
                    if (streamingMediaPlayer.getMediaPlayer() != null) {
                        if (streamingMediaPlayer.getMediaPlayer().isPlaying()) {
                            PauseSong();
                            btnPlay.setImageResource(R.drawable.playbutton);
                        } else {
                            // Resume song
                            btnPlay.setImageResource(R.drawable.pausebutton);
                            ResumeSong();
                        }
                    }
                } else {
                    // In local mode the static MusicService.isPlaying flag decides whether this
                    // click pauses or resumes.
                    if (MusicService.isPlaying) {
                        PauseSong();
                        btnPlay.setImageResource(R.drawable.playbutton);
                    } else {
                        // Resume song
                        btnPlay.setImageResource(R.drawable.pausebutton);
                        ResumeSong();
                    }

                }
            }
        });

        // app share events
        btnShareapps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintLogs.printD("btnShearapps is clicked");
                System.gc();
                // Hands a plain-text link to whatever app handles ACTION_SEND.
                Intent textShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                textShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://www.facebook.com/page");
                textShareIntent.setType("text/plain");
                startActivity(textShareIntent);
            }
        });
        /***
         * btnDownload events
         */
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                System.gc();
                // The same button downloads in stream mode and skips to the next song in local
                // mode.
                if (isStream) {
                    PrintLogs.printD("btnDownload is clicked");
                    if (isConnected(mcontext)) {
                        try {
                            // A download needs both a track id and a title. The button stays
                            // disabled until onPostExecute or onCancelled enables it again, which
                            // blocks a second parallel download.
                            if (!isStringEmptyByEquals(trackid) && !isStringEmptyByEquals(fileName)) {
                                objDownloadFileAsync = new DownloadFileAsync(fileName, trackid);
                                objDownloadFileAsync.execute();
                                btnDownload.setEnabled(false);
                            }
                        } catch (Exception e) {
                            PrintLogs.printD("Exception 3 " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } else {
                    PrintLogs.printD("play next song is clicked");
                    btnPlay.setImageResource(R.drawable.pausebutton);

                    // Wraps around at the end of the list. With 3 songs, index 1 becomes 2, while
                    // index 2 fails 2 < 2 and becomes 0.
                    if (MusicService.songIndex < (SongsManager.songsList.size() - 1)) {
                        MusicService.songIndex = MusicService.songIndex + 1;
                        playSong();
                    } else {
                        MusicService.songIndex = 0;
                        playSong();
                    }
                }
            }
        });
        /***
         * btnPlaylist events
         */
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
                System.gc();
                intent.putExtra("Activity", "PlayerActivity");
                // onActivityResult checks only the result code, not this request code, before it
                // plays the song chosen on the playlist screen.
                startActivityForResult(intent, 100);
            }
        });
        /***
         * btnBack events
         */
        btnBackt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules teardown, so the cancel below still runs while this
                // handler finishes.
                finish();
                System.gc();
                // Leaving the screen cancels a running download; its partial file is deleted in
                // onCancelled.
                if (objDownloadFileAsync != null) {
                    objDownloadFileAsync.cancel(true);
                }
            }
        });

        // interstitial ad
        iAd = new InterstitialAd(PlayerActivity.this);
        // The interstitial uses its own unit id resource, separate from the banner's.
        iAd.setAdUnitId(mcontext.getResources().getString(R.string.AD_UNIT_ID));
        iAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                PrintLogs.printD("onAdLoaded");
                System.gc();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String errorMessage = String.format("Failed to load add : " + getErrorReason(errorCode));
                PrintLogs.printD("errorMessage  " + errorMessage);
            }
        });
        // An ad created just above is not yet loaded, so on creation this normally only starts
        // loading it; showing it is left to a later back press.
        if (isConnected(mcontext)) {
            if (iAd.isLoaded()) {
                showInterstitial();
            } else {
                PrintLogs.printD("Interstitial ad is not loaded yet");
                loadInterstitial();
            }
        } else {
            PrintLogs.printD("Check internet connection");
            Toast.makeText(mcontext, "Check internet connection  ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * isStream is set before anything else, so the refresh task and the buttons take the stream
     * branches. If startStreaming throws, the error is logged, isStream stays true and no refresh
     * loop is posted.
     */
    private void playSong_live(String fileURL, String fileName) {

        isStream = true;
        try {
            streamingMediaPlayer.setIsplay(true);
            streamingMediaPlayer.startStreaming(fileURL);
            // Updating progress bar
            updateProgressBar();

        } catch (Exception e) {
            PrintLogs.printD("ioexception   ... " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stream mode clears the play flag and pauses the MediaPlayer directly; local mode sends a
     * START_PAUSE command that MusicService receives through startService. The refresh loop is not
     * removed, so the labels keep updating while paused.
     */
    private void PauseSong() {
        if (isStream) {
            streamingMediaPlayer.setIsplay(false);
            if (streamingMediaPlayer.getMediaPlayer() != null)
                streamingMediaPlayer.getMediaPlayer().pause();

        } else {
            playIntent = new Intent(mcontext, MusicService.class);
            playIntent.putExtra(MusicService.START_PAUSE, true);
            startService(playIntent);
        }
        btnPlay.setImageResource(R.drawable.playbutton);
    }

    /**
     * Resumes the streaming player directly, or sends a resume request to MusicService when a
     * local song is paused; either way the refresh loop is posted again.
     */
    private void ResumeSong() {
        if (isStream) {
            if (streamingMediaPlayer.getMediaPlayer() != null) {
                // The play flag is set even when no MediaPlayer exists yet; only start() needs the
                // null check.
                streamingMediaPlayer.getMediaPlayer().start();
            }
            streamingMediaPlayer.setIsplay(true);
            updateProgressBar();
        } else {
            // Local resume goes through the service with START_RESUME, just as pause goes through
            // START_PAUSE.
            playIntent = new Intent(mcontext, MusicService.class);
            playIntent.putExtra(MusicService.START_RESUME, true);
            startService(playIntent);
            updateProgressBar();
        }
    }

    /***
     * Function to play the song at MusicService.songIndex
     * */
    private void playSong() {
        // Clearing isStream and interrupting the streaming player first keeps only one source
        // playing.
        isStream = false;
        streamingMediaPlayer.interrupt();
        // A playing service is stopped first, so the START_PLAY command below starts over with the
        // current songIndex.
        if (MusicService.isPlaying) {
            Intent intent = new Intent(getApplicationContext(), MusicService.class);
            stopService(intent);
        }
        playIntent = new Intent(mcontext, MusicService.class);
        playIntent.putExtra(MusicService.START_PLAY, true);
        startService(playIntent);
        updateProgressBar();
        // Displaying Song title
        songTitleLabel.setText(MusicService.songTitle);
        // The refresh task reads MusicService.songTitle again on each tick, so a title the service
        // sets later still appears.
        btnPlay.setImageResource(R.drawable.pausebutton);

    }

    /**
     * The Handler is created on the main thread with the activity, so posted runnables run there
     * and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Refreshes the title, time labels and progress, then reposts itself
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (isStream) {
                    // In stream mode the title always comes from the static fileName of the
                    // launching intent.
                    songTitleLabel.setText(fileName);
                    if (streamingMediaPlayer.getMediaPlayer() != null) {
                        long totalDuration = streamingMediaPlayer.getMediaPlayer().getDuration();
                        long currentDuration = streamingMediaPlayer.getMediaPlayer().getCurrentPosition();
                        songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
                        songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));

                        // If the position reported is past the duration, both labels and the
                        // progress reset to zero and the play icon is shown.
                        if (currentDuration > totalDuration) {
                            totalDuration = 0;
                            currentDuration = 0;
                            songTotalDurationLabel.setText(""
                                    + utils.milliSecondsToTimer(totalDuration));
                            songCurrentDurationLabel.setText(""
                                    + utils.milliSecondsToTimer(currentDuration));
                            songProgressBar.setProgress(0);
                            btnPlay.setImageResource(R.drawable.playbutton);
                        } else {
                            // getProgressPercentage turns position and duration into the value
                            // shown on the circular bar.
                            int progress = utils.getProgressPercentage(currentDuration, totalDuration);

                            songProgressBar.setProgress(progress);
                            
                        }
                    }

                } else {
                    // MusicService exposes its duration and position through static methods, so no
                    // binding is needed to poll it.
                    long totalDuration = MusicService.getDuration();
                    long currentDuration = MusicService.getCurrentPosition();
                    songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
                    songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));
                    int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                    songProgressBar.setProgress(progress);
                    // update title name in case of background play.
                    songTitleLabel.setText(MusicService.songTitle);
                }
            } catch (Exception e) {
                // Any error in a tick is only printed, and the task still reposts itself below, so
                // one failed tick does not end the loop.
                e.printStackTrace();
            }
            try {
                // Running this task again after 250 milliseconds
                mHandler.postDelayed(this, 250);
            } catch (Exception e) {
                PrintLogs.printD("Exception 4 " + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Update timer on seekbar
     * */
    public void updateProgressBar() {
        // Each call posts one more copy of the task, which then reposts itself every 250 ms until
        // removeCallbacks removes it.
        mHandler.postDelayed(mUpdateTimeTask, 250);
    }

    /**
     * Stops the refresh loop while the user drags, then seeks the active player on release and
     * restarts the loop.
     */
    public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {


        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

        }

        public void onStopTrackingTouch(CircularSeekBar seekBar) {
            // remove message Handler from updating progress bar
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration;
            int currentPosition;
            System.gc();

            // If anything in this try throws, the empty catch swallows it and updateProgressBar is
            // skipped, so the refresh loop stays stopped until the next play, resume or release.
            try {
                if (isStream) {
                    // A stream can be sought only after its data is fully loaded; before that the
                    // user is asked to download the song.
                    if (streamingMediaPlayer.isDataFullyLoaded()) {

                        if (streamingMediaPlayer.getMediaPlayer() != null) {
                            totalDuration = streamingMediaPlayer.getMediaPlayer().getDuration();
                            // progressToTimer turns the bar's progress back into a position in
                            // milliseconds within totalDuration.
                            currentPosition = utils.progressToTimer(seekBar.getProgress(),
                                    totalDuration);

                            PrintLogs.printD("streamingMediaPlayer.getMediaPlayer().seekTo   :: "
                                    + currentPosition);

                            // forward or backward to certain seconds
                            streamingMediaPlayer.getMediaPlayer().seekTo(currentPosition);

                        }
                    } else {
                        Toast.makeText(mcontext, "For this feature Please download this song",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Local seeking goes through the static MusicService.setseekto, with the
                    // duration read from the service.
                    totalDuration = MusicService.getDuration();
                    currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    MusicService.setseekto(currentPosition);

                }
                // update timer progress again
                updateProgressBar();
            } catch (Exception e) {
            }
        }

        public void onStartTrackingTouch(CircularSeekBar seekBar) {
            // Stopping the loop while dragging keeps the ticks from overwriting the position the
            // user is choosing.
            System.gc();
            // remove message Handler from updating progress bar
            mHandler.removeCallbacks(mUpdateTimeTask);

        }

    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, matching the
        // activity's lifecycle order.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        PrintLogs.printD("onPause ... ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        PrintLogs.printD("onResume ... ");
    }

    /**
     * onPreExecute builds the progress dialog on the UI thread, doInBackground resolves the MP3
     * URL and writes the file, onProgressUpdate shows the percentage, and onPostExecute or
     * onCancelled ends it. The result is the saved file's absolute path, or null on failure or
     * cancel.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, String> {
        private Dialog dialog;
        private String fileName;
        private TextView texttitle, textmessage;
        private File file;
        private String track_title = "";
        private ProgressBar progressBar;
        /**
         * Folder name created under the root of external storage.
         */
        String dirName = "Mp3Songs";
        private String downloadtrackid = "";
        /**
         * Base parts of the request URL; doInBackground joins them with the track id and a client
         * id from resources.
         */
        private String urlpart1 = "https://api.soundcloud.com/tracks/";
        private String urlpart2 = "/streams?client_id=";

        @SuppressWarnings("deprecation")
        public DownloadFileAsync(String downloadtracktitle, String downloadtrackid) {
            System.gc();
            this.downloadtrackid = downloadtrackid;
            track_title = downloadtracktitle;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title "Song A", for example, gives the file name "Song A.mp3".
            fileName = track_title + ".mp3";
            System.gc();
            dialog = new Dialog(PlayerActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the custom layout draw its own frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.customdownloaddialog);
            texttitle = (TextView) dialog.findViewById(R.id.dialogtitle);
            textmessage = (TextView) dialog.findViewById(R.id.dialogmessage);
            texttitle.setText("Downloading song");
            textmessage.setText("Downloading " + fileName);

            progressBar = (ProgressBar) dialog.findViewById(R.id.progress);
            progressBar.setProgress(0);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            System.gc();
            try {
                PrintLogs.printD("DownloadFileAsync doInBackground : ");
                // The track id is placed between the two URL parts, and the app's client id ends
                // them, to ask the service for the stream data.
                String urlstring = urlpart1 + downloadtrackid + urlpart2 + getApplicationContext().getResources().getString(R.string.Client_ID);
                PrintLogs.printD("DownloadMusicfromInternet doInBackground ");
                // getJSONFromUrl returns null when the request or the parsing fails; new URL then
                // throws, the catch below logs it, and the task returns null.
                String http_mp3_128_url = getJSONFromUrl(urlstring);
                PrintLogs.printD("http_mp3_128_url  :: " + http_mp3_128_url);

                URL url = new URL(http_mp3_128_url);
                // This first connection is used only to read the content length, which is -1 when
                // the server does not send one; url.openStream opens a second connection for the
                // data.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lengthOfFile = conexion.getContentLength();
                PrintLogs.printD("Lenght of file: " + lengthOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
                File rootdir = new File(SDCardRoot, dirName);
                // The result of mkdirs is ignored; an existing folder is fine.
                rootdir.mkdirs();
                PrintLogs.printD("Local filename: " + fileName);

                // a '/' in the track title must not leave the download folder
                file = new File(rootdir, fileName.replace('/', '_'));
                // createNewFile does nothing if the file exists, and FileOutputStream then
                // truncates it, so a new download with the same name replaces the old file.
                file.createNewFile();
                FileOutputStream output = new FileOutputStream(file);

                // Copies in 1024-byte chunks.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked before each chunk is written; the task returns null
                    // and leaves a partial file, which onCancelled deletes.
                    if (isCancelled()) {
                        output.close();
                        input.close();
                        return null;
                    }
                    // total counts bytes so far, in long so total * 100 does not overflow for
                    // large files. With a length of 5000, the first 1024-byte chunk gives (1024 *
                    // 100) / 5000 = 20, published as "20"; nothing is published when the length is
                    // unknown.
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                // Close streams
                output.close();
                input.close();
                // onPostExecute treats any non-null result as success and shows the downloaded
                // dialog.
                return file.getAbsolutePath();
            } catch (Exception e) {
                PrintLogs.printD("Exception 5 : " + e.getMessage());
                e.printStackTrace();
            }
            // Any failure above is logged and falls through to this null, so no success dialog is
            // shown.
            return null;
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread instead of onPostExecute after cancel(true). It enables the
            // button again and deletes the partial file; file is still null if the task was
            // cancelled before the file was created.
            System.gc();
            btnDownload.setEnabled(true);
            if (file != null) {
                file.delete();
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each value is a whole-number string from 0 to 100 made in doInBackground, so
            // parseInt succeeds.
            progressBar.setProgress(Integer.parseInt(progress[0]));
            textmessage.setText("Downloading " + fileName + "\n" + Integer.parseInt(progress[0])
                    + "% completed");

        }

        @Override
        protected void onPostExecute(String result) {
            System.gc();
            // A task that completes normally is not cancelled, so the success path below is the
            // one that runs.
            if (!isCancelled()) {
                PrintLogs.printInfo("DownloadFileAsync onPostExecute   result  " + result);
                dialog.dismiss();
                if (result != null) {
                    PrintLogs.printD("file.getAbsolutePath  : " + result);
                    try {
                        // Reloads the playlist so the new file shows up in the library; any
                        // failure here is ignored, and the dialog is still shown.
                        songManager.getPlayList();
                    } catch (Exception e) {

                    }
                    ShowDownloadedDialog(track_title);
                }
            } else {
                // Not reached for a cancelled task, which gets onCancelled instead.
                file.delete();
            }
            // The button is enabled again on success and on failure alike.
            btnDownload.setEnabled(true);
            System.gc();
        }
    }

    /**
     * Only the exact empty string counts as empty: null, " " and "abc" all return false.
     */
    public static boolean isStringEmptyByEquals(String untrimmed) {
        return "".equals(untrimmed);
    }

    public void loadInterstitial() {
        // A new request is built on each call; the listener set in onCreate logs whether it loaded
        // or failed.
        AdRequest adRequest = new AdRequest.Builder().build();
        System.gc();
        iAd.loadAd(adRequest);
    }

    public void showInterstitial() {
        System.gc();
        // Shows the ad only if it has loaded; otherwise only logs, and loading is left to the
        // caller.
        if (iAd.isLoaded()) {
            iAd.show();
        } else {
            PrintLogs.printD("Interstitial ad is not loaded yet");
        }
    }

    private String getErrorReason(int errorCode) {
        String errorReason = "";
        // Turns the ad library's error codes into short text for the logs; any other code gives
        // "unknown error".
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "no fill";
                break;
            default:
                errorReason = "unknown error";

                break;
        }
        return errorReason;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 from the playlist screen starts a new song; any other result,
        // including a cancel, leaves playback as it is.
        if (resultCode == 100) {
            try {
                btnDownload.setEnabled(true);
                // The stream is stopped before switching to a local song so that both sources
                // never play together.
                streamingMediaPlayer.interrupt();
            } catch (Exception e) {
                PrintLogs.printD("Exception   ...... " + e.getMessage());
            }
            try {
                isStream = false;
                // The playlist is reloaded first, then the index from the result extras is played;
                // missing extras throw here and are logged, and nothing plays.
                songManager.getPlayList();
                int currentSongIndex = data.getExtras().getInt("songIndex");
                // play selected song
                MusicService.songIndex = currentSongIndex;
                playSong();
                btnDownload.setImageResource(R.drawable.ic_action_next);
            } catch (Exception e) {
                PrintLogs.printD("Exception   ...... " + e.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        // Only logs; playback and the refresh loop keep running while the activity is stopped.
        super.onStop();
        System.gc();
        PrintLogs.printD("onStop .. ");

    }

    @Override
    public void onDestroy() {
        // Streaming, MusicService and the refresh loop are each stopped in their own try, so a
        // failure in one step does not skip the rest; the banner is destroyed last.
        PrintLogs.printD("onDestroy .. ");
        System.gc();
        try {
            streamingMediaPlayer.interrupt();
        } catch (Exception e) {
            PrintLogs.printD("Exception   ...... " + e.getMessage());
        }
        try {
            Intent intent = new Intent(getApplicationContext(), MusicService.class);
            // Stopping the service here ends local playback when the player screen is destroyed.
            stopService(intent);
        } catch (Exception e) {
            PrintLogs.printD("Exception   ...... " + e.getMessage());
        }
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
            PrintLogs.printD("Exception   ...... " + e.getMessage());
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the interstitial is then shown or
        // loaded, and the running download is cancelled.
        super.onBackPressed();
        System.gc();
        if (isConnected(mcontext)) {
            if (iAd.isLoaded()) {
                showInterstitial();
            } else {
                PrintLogs.printD("Interstitial ad is not loaded yet");
                loadInterstitial();
            }
        } else {
            PrintLogs.printD("Check internet connection");
            Toast.makeText(mcontext, "Check internet connection  ", Toast.LENGTH_SHORT).show();
        }
        try {
            finish();
            // Cancelling a download from the back key deletes its partial file in onCancelled,
            // just as the on-screen back button does.
            if (objDownloadFileAsync != null) {
                objDownloadFileAsync.cancel(true);
            }
        } catch (Exception e) {
        }

    }

    @SuppressWarnings("deprecation")
    private void ShowDownloadedDialog(String tracktitle) {
        try {
            // Uses the activity as context, because a dialog needs a window token.
            final Dialog alertDialog = new Dialog(this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.setContentView(R.layout.downloadeddialog);
            TextView texttitle = (TextView) alertDialog.findViewById(R.id.dialogtitle);
            TextView textmessage = (TextView) alertDialog.findViewById(R.id.dialogmessage);
            texttitle.setText("Downloaded song");
            // Shows the title of the finished track and tells the user to look in the library.
            textmessage.setText("" + tracktitle + "\n" + "downloaded check library");
            Button okbtn = (Button) alertDialog.findViewById(R.id.okbutton);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            PrintLogs.printD("Exception  --- " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs in three steps, each with its own try: send the GET request, read the body into a
     * string, then pull one field from the JSON. If an earlier step fails, is or json stays null,
     * so the later steps throw, log and leave the result null.
     */
    public String getJSONFromUrl(String url) {
        // Making HTTP request
        InputStream is = null;
        String json = null;
        String http_mp3_128_url = null;
        System.gc();
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (Exception e) {
            PrintLogs.printD("Exception 6 : " + e.getMessage());
            e.printStackTrace();
        }
        try {
            // The body is read as ISO-8859-1 through an 8-character buffer, and lines are joined
            // with no separator.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
            PrintLogs.printD("json  :: " + json);
        } catch (Exception e) {
            PrintLogs.printD("Exception 7 : " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // is is null when the request failed; the exception from close is swallowed.
                is.close();
            } catch (Exception e) {
            }
        }
        // try parse the string to a JSON object
        try {
            // Only the "http_mp3_128_url" field is used; a missing field or invalid JSON throws,
            // is logged, and null is returned.
            http_mp3_128_url = new JSONObject(json).getString("http_mp3_128_url");
        } catch (Exception e) {
            PrintLogs.printD("Exception  8 : " + e.getMessage());
            e.printStackTrace();
        }
        // return the mp3 stream URL
        return http_mp3_128_url;
    }

    /***
     * <p>
     * Summary: Checks whether the device is connected to the internet over
     * Wi-Fi or mobile network.
     * </p>
     *
     * @Param Context
     * @return boolean
     */
    @SuppressWarnings("null")
    public boolean isConnected(Context mcontext) {
        // Checks Wi-Fi and mobile separately and returns true if either is connected; other
        // network types count as not connected. getNetworkInfo can return null on a device without
        // that radio, which the null checks handle.
        System.gc();
        boolean isWiFi = false;
        boolean isMobilenetwork = false;

        ConnectivityManager connMgr = (ConnectivityManager) mcontext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            isWiFi = true;
        }

        NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            isMobilenetwork = true;
        }
        return (isMobilenetwork || isWiFi);
    }
}
