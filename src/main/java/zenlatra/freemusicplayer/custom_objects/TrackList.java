/*
 * Holds a plain list of Track objects under collection.
 */
package zenlatra.freemusicplayer.custom_objects;

import java.util.List;

public class TrackList {
    public List<Track> collection;

}
