// Stand-in for the SoundCloud API server, which can't be had here: HTTPS on the loopback address,
// port 443 (api.soundcloud.com points here through stubs/hosts), serving the .mp3 files of a
// folder, each a track. Compiled with the tests and started by them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class SoundCloudServer {
    private static final String ADDRESS = "https://api.soundcloud.com";
    private static final Pattern TRACK_PATH = Pattern.compile("/tracks/(\\d+)/(streams|stream)");

    private final File folder;
    private final String clientId;
    private HttpsServer server;

    /** Serves the .mp3 files of folder; requests must carry clientId. */
    public SoundCloudServer(File folder, String clientId) {
        this.folder = folder;
        this.clientId = clientId;
    }

    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/tracks", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tracks in a stable order; a track's id is its place in it, from 1. */
    private File[] tracks() {
        // Ids come from this sorted listing, so adding or removing a file renumbers the tracks
        // after it, unlike the API's fixed ids.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        Arrays.sort(files);
        return files;
    }

    private static String title(File file) {
        return file.getName().substring(0, file.getName().length() - ".mp3".length());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (!clientId.equals(query.get("client_id"))) {
                send(exchange, 401, "{\"error\":\"invalid client_id\"}");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            File[] tracks = tracks();
            if (path.equals("/tracks")) {
                String q = query.getOrDefault("q", "").toLowerCase();
                JSONArray list = new JSONArray();
                for (int i = 0; i < tracks.length; i++) {
                    if (title(tracks[i]).toLowerCase().contains(q)) {
                        // The duration is derived from the file's size as if it were encoded at
                        // 128 kbps, where the API reports each upload's own length: 1000 bytes
                        // give 1000 * 8 * 1000 / 128000 = 62 ms.
                        list.put(new JSONObject()
                                .put("id", i + 1)
                                .put("title", title(tracks[i]))
                                .put("duration", tracks[i].length() * 8 * 1000 / 128000)
                                .put("stream_url", ADDRESS + "/tracks/" + (i + 1) + "/stream"));
                    }
                }
                send(exchange, 200, list.toString());
                return;
            }
            Matcher matcher = TRACK_PATH.matcher(path);
            int id = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
            if (id < 1 || id > tracks.length) {
                send(exchange, 404, "{\"error\":\"not found\"}");
            } else if (matcher.group(2).equals("streams")) {
                send(exchange, 200, new JSONObject().put("http_mp3_128_url",
                        ADDRESS + "/tracks/" + id + "/stream?client_id=" + clientId).toString());
            } else {
                File file = tracks[id - 1];
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
