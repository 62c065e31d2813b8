/*
 * Holds a list of Collection entries, each wrapping one Track, starting as an empty list.
 */
package zenlatra.freemusicplayer.custom_objects;

import java.util.ArrayList;
import java.util.List;

public class Category {
    public Category(){
        collection=new ArrayList<>();
    }

    // According to JSON results
    public List<Collection> collection;

}
