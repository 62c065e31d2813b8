/*
 * Builds SoundCloud API requests on one shared OkHttpClient. url() starts from the host in the
 * soundcloud.api property, or the public v2 host when it is unset, then appends the path and the
 * client_id parameter. get() enqueues the request, so the callback runs on an OkHttp worker
 * thread. Only getMp3link blocks its caller. Each path request reads MainActivity.clientId when
 * its URL is built, so runClientID has to have stored the id first.
 */
package zenlatra.freemusicplayer.HttpOperations;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zenlatra.freemusicplayer.MainActivity;

/**
 * Requests to SoundCloud's v2 API. The host comes from the system property "soundcloud.api" and
 * every request carries MainActivity.clientId; the callback methods enqueue their request.
 */
public class SoundCloudApi {
    /**
     * Static, so every instance shares one client and therefore one connection pool and
     * dispatcher.
     */
    static OkHttpClient client = new OkHttpClient();
    /**
     * Group 1 is the run of word characters after "client_id" and its separator; for example
     * client_id:"abc123" yields abc123.
     */
    static Pattern clientIdPattern = Pattern.compile("client_id\\W+(\\w+)");

    /**
     * An empty path gives the bare host without a client_id, which is the page runClientID reads.
     * addPathSegments splits on slashes, so "tracks/7/streams" becomes three segments.
     */
    HttpUrl.Builder url(String path) {
        // The property is read on every call, so changing it redirects all later requests.
        HttpUrl.Builder builder = HttpUrl.get(System.getProperty("soundcloud.api", "https://api-v2.soundcloud.com")).newBuilder();
        if (!path.isEmpty()) {
            builder.addPathSegments(path).addQueryParameter("client_id", MainActivity.clientId);
        }
        return builder;
    }

    /**
     * Returns at once; the outcome arrives later through the callback on an OkHttp thread.
     */
    void get(HttpUrl.Builder url, Callback callback) {
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }

    /**
     * Reads the public client id from the host's start page into MainActivity.clientId.
     */
    public void runClientID() {
        get(url(""), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed fetch only prints the trace, and clientId keeps its previous value.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole start page is read as one string. The first match wins, and no match
                // leaves clientId unchanged.
                Matcher matcher = clientIdPattern.matcher(response.body().string());
                if (matcher.find()) {
                    MainActivity.clientId = matcher.group(1);
                }
            }
        });
    }

    /**
     * Blocks until the stream links of the track arrive and returns their JSON.
     */
    public String getMp3link(String id) throws IOException {
        // execute() waits for the response on the calling thread. Its body is returned without a
        // status-code check.
        Request request = new Request.Builder().url(url("tracks/" + id + "/streams").build()).build();
        return client.newCall(request).execute().body().string();
    }

    /**
     * Asks for the top chart of the given genre string.
     */
    public void getSongList(String genre, Callback callback) {
        get(url("charts").addQueryParameter("kind", "top").addQueryParameter("genre", genre), callback);
    }

    public void getAutocompleteSearchResultList(String text, Callback callback) {
        get(url("search/queries").addQueryParameter("q", text), callback);
    }

    public void getSearchTracksResultList(String text, Callback callback) {
        get(url("search/tracks").addQueryParameter("q", text), callback);
    }

    public void getAlbumSearchResultList(String text, Callback callback) {
        get(url("search/albums").addQueryParameter("q", text), callback);
    }

    public void getListSearchResultList(String text, Callback callback) {
        get(url("search/playlists").addQueryParameter("q", text), callback);
    }
}
