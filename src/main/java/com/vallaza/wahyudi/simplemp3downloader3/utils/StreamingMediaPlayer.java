/*
 * Copies a URL into a temporary .mp3 in the cache on a worker thread. Then, on the main thread, it
 * prepares a MediaPlayer on that file and starts it if isPlay is set. Each startStreaming first
 * calls interrupt(), so only one fetch and one player exist at a time. A superseded fetch is
 * recognised by comparing its thread with fetchThread, and it throws its file away.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays a track from the network: startStreaming fetches it on a background thread into a file in
 * the app's cache, and once all of it is in a MediaPlayer plays that file, started only while
 * setIsplay(true) holds.
 */
public class StreamingMediaPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean isPlay = false;
    private boolean dataFullyLoaded = false;
    private Thread fetchThread;
    private File streamFile;
    private MediaPlayer mediaPlayer;

    public StreamingMediaPlayer(Context context) {
        this.context = context;
    }

    public void startStreaming(final String url) {
        // Drops any earlier fetch, player and cached file before starting over.
        interrupt();
        fetchThread = new Thread(new Runnable() {
            public void run() {
                File file = null;
                try {
                    file = File.createTempFile("stream", ".mp3", context.getCacheDir());
                    try (InputStream input = new URL(url).openStream();
                         OutputStream output = new FileOutputStream(file)) {
                        byte[] data = new byte[8192];
                        int count;
                        // Checking the interrupt flag after each 8 KB block lets interrupt() stop
                        // the copy between reads.
                        while ((count = input.read(data)) != -1 && !Thread.currentThread().isInterrupted()) {
                            output.write(data, 0, count);
                        }
                    }
                    // Only a copy that ran to the end of the stream without interruption is handed
                    // on; otherwise control falls through and the file is deleted.
                    if (!Thread.currentThread().isInterrupted()) {
                        loaded(Thread.currentThread(), file);
                        return;
                    }
                } catch (Exception e) {
                    PrintLogs.printD("StreamingMediaPlayer fetch failed: " + e.getMessage());
                }
                // Reached after an interruption or an exception, so a partial file never stays in
                // the cache.
                if (file != null) {
                    file.delete();
                }
            }
        });
        fetchThread.start();
    }

    /** Plays the fetched file on the main thread, unless interrupt() came first. */
    private void loaded(final Thread thread, final File file) {
        handler.post(new Runnable() {
            public void run() {
                // interrupt() or a newer startStreaming replaced fetchThread after this fetch
                // finished, so this file is discarded instead of played.
                if (fetchThread != thread) {
                    file.delete();
                    return;
                }
                dataFullyLoaded = true;
                streamFile = file;
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(file.getPath());
                    // prepare() is synchronous, so the player is ready before start; if isPlay is
                    // false, the player waits, prepared, until the caller starts it.
                    mediaPlayer.prepare();
                    if (isPlay) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    PrintLogs.printD("StreamingMediaPlayer cannot play: " + e.getMessage());
                }
            }
        });
    }

    public boolean isDataFullyLoaded() {
        return dataFullyLoaded;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setIsplay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    /**
     * Stops the fetch and releases the player; harmless when nothing streams.
     */
    public void interrupt() {
        if (fetchThread != null) {
            fetchThread.interrupt();
            fetchThread = null;
        }
        // Reset here and set only in loaded(), so isDataFullyLoaded() stays true from a finished
        // fetch's load until the next interrupt().
        dataFullyLoaded = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (streamFile != null) {
            streamFile.delete();
            streamFile = null;
        }
    }
}
