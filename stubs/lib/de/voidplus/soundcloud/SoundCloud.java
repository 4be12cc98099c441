// Stand-in for the SoundCloud Java library (de.voidplus.soundcloud), which no reachable registry
// serves: only the members that the app calls, over the SoundCloud HTTP API.
package de.voidplus.soundcloud;

import org.json.JSONArray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SoundCloud {
    private static final String API = "https://api.soundcloud.com";

    private final String clientId;

    public SoundCloud(String clientId, String clientSecret) {
        this.clientId = clientId;
    }

    /** The tracks that match the query; throws on an HTTP error. */
    public ArrayList<Track> findTrack(String query) throws Exception {
        URL url = new URL(API + "/tracks?q=" + URLEncoder.encode(query, "UTF-8")
                + "&client_id=" + URLEncoder.encode(clientId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            JSONArray array = new JSONArray(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
            ArrayList<Track> tracks = new ArrayList<Track>();
            for (int i = 0; i < array.length(); i++) {
                tracks.add(new Track(array.getJSONObject(i), clientId));
            }
            return tracks;
        } finally {
            connection.disconnect();
        }
    }
}
