/*
 * A plain album record; AlbumFragment reads its title and its Track list to build a track screen.
 */
package zenlatra.freemusicplayer.custom_objects;

import java.util.List;

public class CollectionOfAlbum {
    public String label_name;
    public String artwork_url;
    public String title;
    public UserOfTrack user;
    public List<Track> tracks;
}
