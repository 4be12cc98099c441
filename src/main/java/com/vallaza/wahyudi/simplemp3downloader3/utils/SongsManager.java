/*
 * Scans the Mp3Songs folder on external storage and publishes the result in the static songsList,
 * which MusicService reads by index.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The library: the .mp3 files of the Mp3Songs folder on external storage, where both downloads
 * write.
 */
public class SongsManager {
    public static ArrayList<Song> songsList;

    public SongsManager(Context context) {
    }

    /**
     * Rebuilds songsList from the folder, sorted by name; with no such folder it is null.
     */
    public void getPlayList() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "Mp3Songs");
        // The suffix test is case-sensitive, so a file ending in .MP3 is skipped; listFiles gives
        // null when the folder is missing or cannot be read.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        if (files == null) {
            songsList = null;
            return;
        }
        // Files compare by path, so "A song.mp3" comes before "B song.mp3", and list indexes
        // follow that order.
        Arrays.sort(files);
        ArrayList<Song> songs = new ArrayList<Song>();
        for (File file : files) {
            String name = file.getName();
            // Cuts off the 4 characters of ".mp3", so "A song.mp3" becomes "A song".
            songs.add(new Song(name.substring(0, name.length() - ".mp3".length()), file.getPath()));
        }
        // Assigned only after the loop, so readers never see a half-built list; an empty folder
        // gives an empty list, not null.
        songsList = songs;
    }
}
