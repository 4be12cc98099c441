/*
 * An immutable pair of title and file path; SongsManager builds these and MusicService plays from
 * the path.
 */
package com.vallaza.wahyudi.simplemp3downloader3.utils;

/**
 * One .mp3 file of the library.
 */
public class Song {
    private final String title;
    private final String path;

    public Song(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
