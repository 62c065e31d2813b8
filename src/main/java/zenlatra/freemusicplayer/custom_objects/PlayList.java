/*
 * A named list of Tracks; the track list starts empty, while listName starts null.
 */
package zenlatra.freemusicplayer.custom_objects;

import java.util.ArrayList;
import java.util.List;

public class PlayList {

    public List<Track> trackOfList;
    public String listName;
    public PlayList() {
        trackOfList =new ArrayList<>();
    }


}
