/*
 * A track record with public fields filled from JSON, plus a lookup of its stream address.
 */
package zenlatra.freemusicplayer.custom_objects;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenlatra.freemusicplayer.HttpOperations.SoundCloudApi;

public class Track {

    public String artwork_url;
    public String id;
    public String duration;
    public String title;
    public String label_name;
    public String playback_count;
    public UserOfTrack user;

    public Track() {
        user = new UserOfTrack();
    }
    /**
     * Asks SoundCloudApi.getMp3link for this id, parses the reply as a JSON object and returns its
     * http_mp3_128_url string; any exception, including one from a reply without that key, gives
     * an empty string.
     */
    public String getMp3Url() {
        SoundCloudApi api = new SoundCloudApi();
        try {
            String response = api.getMp3link(id);
            JsonObject streams = new JsonParser().parse(response).getAsJsonObject();
            return streams.get("http_mp3_128_url").getAsString();
        } catch (Exception e) {
            return "";
        }
    }

}
