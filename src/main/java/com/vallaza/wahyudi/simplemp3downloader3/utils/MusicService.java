/*
 * Plays the songs of SongsManager.songsList in the background and shares its state through static
 * fields, which callers read without binding. A caller sets songIndex and then sends an intent
 * carrying one boolean extra. playSong releases any old player, prepares the file synchronously
 * and starts it, and onCompletion chains on to the next index.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the library in the background: START_PLAY plays SongsManager.songsList's song at
 * songIndex, START_PAUSE pauses and START_RESUME resumes. At a song's end the next one plays,
 * after the last the first.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String START_PLAY = "START_PLAY";
    public static final String START_PAUSE = "START_PAUSE";
    public static final String START_RESUME = "START_RESUME";

    /**
     * playSong reads this as the song to play, and rewrites it only after that song's lookup
     * succeeds.
     */
    public static int songIndex = 0;
    public static boolean isPlaying = false;
    public static String songTitle = "";

    private static MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extras are tested in this order, so an intent with START_PLAY plays even if it
            // also carries a pause or resume flag; pause and resume do nothing when there is no
            // player.
            if (intent.getBooleanExtra(START_PLAY, false)) {
                playSong(songIndex);
            } else if (intent.getBooleanExtra(START_PAUSE, false) && mediaPlayer != null) {
                mediaPlayer.pause();
                isPlaying = false;
            } else if (intent.getBooleanExtra(START_RESUME, false) && mediaPlayer != null) {
                mediaPlayer.start();
                isPlaying = true;
            }
        }
        // If the system kills the service, it is not recreated until another intent arrives.
        return START_NOT_STICKY;
    }

    private void playSong(int index) {
        releasePlayer();
        try {
            // A null songsList or an index out of range throws here and ends in the catch, which
            // leaves songIndex and songTitle as they were.
            Song song = SongsManager.songsList.get(index);
            songIndex = index;
            songTitle = song.getTitle();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
            isPlaying = true;
        } catch (Exception e) {
            PrintLogs.printD("MusicService cannot play " + index + ": " + e.getMessage());
            releasePlayer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // With three songs, index 1 moves on to 2, and index 2 wraps back to 0.
        playSong(songIndex < SongsManager.songsList.size() - 1 ? songIndex + 1 : 0);
    }

    private static void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    public static int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public static int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public static void setseekto(int milliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
