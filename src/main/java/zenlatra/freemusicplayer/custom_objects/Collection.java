/*
 * Wraps one Track; a new instance starts with an empty Track.
 */
package zenlatra.freemusicplayer.custom_objects;

public class Collection {
    public Track track;


    public Collection() {
        track = new Track();
    }
}
