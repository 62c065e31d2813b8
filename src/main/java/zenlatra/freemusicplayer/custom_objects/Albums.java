package zenlatra.freemusicplayer.custom_objects;

import java.util.List;

/**
 * Gson target for one album query result; collection stays null when the JSON has no such key.
 */
public class Albums {
    // According to JSON results
    public List<CollectionOfAlbum> collection;

}
