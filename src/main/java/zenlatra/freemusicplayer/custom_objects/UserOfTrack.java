/*
 * Holds a user's avatar link; the constructor sets nothing.
 */
package zenlatra.freemusicplayer.custom_objects;

public class UserOfTrack {
    public String avatar_url;

    public UserOfTrack() {
    }
}
