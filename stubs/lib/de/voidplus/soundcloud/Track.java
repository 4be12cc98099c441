// Stand-in for the SoundCloud Java library's Track: one track of a search, as the API lists it.
package de.voidplus.soundcloud;

import org.json.JSONObject;

public class Track {
    private final int id;
    private final String title;
    private final int duration;
    private final String streamUrl;

    Track(JSONObject json, String clientId) {
        id = json.optInt("id");
        title = json.optString("title");
        duration = json.optInt("duration");
        streamUrl = json.optString("stream_url") + "?client_id=" + clientId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
