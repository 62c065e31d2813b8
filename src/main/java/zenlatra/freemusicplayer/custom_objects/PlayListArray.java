/*
 * Holds several PlayList objects in a list that starts empty.
 */
package zenlatra.freemusicplayer.custom_objects;

import java.util.ArrayList;
import java.util.List;

public class PlayListArray {
    public List<PlayList> playLists;


    public PlayListArray() {
        playLists = new ArrayList<>();

    }
}
