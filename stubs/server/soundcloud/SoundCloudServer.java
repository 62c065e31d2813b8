// Stand-in for SoundCloud's v2 API, which cannot be reached here: a small HTTP server on 127.0.0.1
// that answers the app's requests from catalog.json beside this file. Its start page holds the
// client id it hands out, and every other API request without that id gets a 401. Picture
// addresses point back at this server, which serves one plain placeholder image for all of them.
package soundcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Unlike the live API, it answers from a fixed catalog read once at construction. Picture paths
 * are rewritten to this server's address, and album and playlist track ids are replaced by full
 * track objects.
 */
public class SoundCloudServer {
    static final Pattern STREAMS = Pattern.compile("/tracks/([^/]+)/streams");
    public final String url;
    public final String clientId = UUID.randomUUID().toString().replace("-", "");
    final HttpServer server;
    final JsonArray tracks;
    final JsonArray albums;
    final JsonArray playlists;
    final byte[] image;

    public SoundCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        JsonObject catalog = new JsonParser().parse(new String(Files.readAllBytes(
                Paths.get("stubs/server/soundcloud/catalog.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        tracks = catalog.getAsJsonArray("tracks");
        for (JsonElement track : tracks) {
            linkPictures(track.getAsJsonObject());
        }
        albums = withTracks(catalog.getAsJsonArray("albums"));
        playlists = withTracks(catalog.getAsJsonArray("playlists"));
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, 0x3949AB);
        picture.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        image = png.toByteArray();
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void linkPictures(JsonObject item) {
        if (!item.get("artwork_url").isJsonNull()) {
            item.addProperty("artwork_url", url + item.get("artwork_url").getAsString());
        }
        JsonObject user = item.getAsJsonObject("user");
        if (!user.get("avatar_url").isJsonNull()) {
            user.addProperty("avatar_url", url + user.get("avatar_url").getAsString());
        }
    }

    JsonArray withTracks(JsonArray sets) {
        for (JsonElement set : sets) {
            linkPictures(set.getAsJsonObject());
            JsonArray members = new JsonArray();
            for (JsonElement id : set.getAsJsonObject().getAsJsonArray("tracks")) {
                members.add(track(id.getAsString()));
            }
            set.getAsJsonObject().add("tracks", members);
        }
        return sets;
    }

    JsonObject track(String id) {
        for (JsonElement track : tracks) {
            if (track.getAsJsonObject().get("id").getAsString().equals(id)) {
                return track.getAsJsonObject();
            }
        }
        return null;
    }

    static String plain(JsonElement text) {
        return text.isJsonNull() ? "" : text.getAsString().replace("\"", "").toLowerCase();
    }

    // Items whose title or label holds the searched text, case and quotes aside.
    static JsonArray matching(JsonArray items, String q) {
        JsonArray found = new JsonArray();
        String wanted = q.replace("\"", "").toLowerCase();
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            // Search here is a plain substring test on title or label name, kept in catalog order,
            // whereas SoundCloud's search ranks its results.
            if (plain(object.get("title")).contains(wanted) || plain(object.get("label_name")).contains(wanted)) {
                found.add(object);
            }
        }
        return found;
    }

    static JsonObject collection(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("collection", items);
        return answer;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String q = query.getOrDefault("q", "");
        Matcher streams = STREAMS.matcher(path);
        JsonObject answer = new JsonObject();
        int status = 200;
        if (path.equals("/")) {
            send(exchange, 200, "text/html", ("<script>var config = {client_id: \"" + clientId + "\"};</script>").getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.startsWith("/images/")) {
            // Any path under /images/ gets the same 64 by 64 PNG, whereas real artwork and avatar
            // addresses each serve their own picture.
            send(exchange, 200, "image/png", image);
            return;
        } else if (!clientId.equals(query.get("client_id"))) {
            status = 401;
            answer.addProperty("error", "unknown client_id");
        } else if (path.equals("/charts")) {
            String genre = query.getOrDefault("genre", "");
            genre = genre.substring(genre.lastIndexOf(':') + 1);
            JsonArray chart = new JsonArray();
            for (JsonElement track : tracks) {
                // A chart here is every catalog track of the genre, or every track for all-music,
                // in catalog order, with no ranking by plays as real charts have.
                if (genre.equals("all-music") || track.getAsJsonObject().get("genre").getAsString().equals(genre)) {
                    JsonObject entry = new JsonObject();
                    entry.add("track", track);
                    chart.add(entry);
                }
            }
            answer = collection(chart);
        } else if (path.equals("/search/queries")) {
            JsonArray suggestions = new JsonArray();
            for (JsonElement track : matching(tracks, q)) {
                JsonObject suggestion = new JsonObject();
                suggestion.add("output", track.getAsJsonObject().get("title"));
                suggestion.addProperty("query", plain(track.getAsJsonObject().get("title")));
                suggestions.add(suggestion);
            }
            answer = collection(suggestions);
        } else if (path.equals("/search/tracks")) {
            answer = collection(matching(tracks, q));
        } else if (path.equals("/search/albums")) {
            answer = collection(matching(albums, q));
        } else if (path.equals("/search/playlists")) {
            answer = collection(matching(playlists, q));
        } else if (streams.matches() && track(streams.group(1)) != null) {
            answer.addProperty("http_mp3_128_url", url + "/stream/" + streams.group(1) + ".mp3");
        } else {
            status = 404;
            answer.addProperty("error", "not found");
        }
        send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
