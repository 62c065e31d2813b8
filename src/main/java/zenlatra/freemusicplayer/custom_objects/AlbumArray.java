/*
 * Holds a list of Albums objects, stored by reference and replaced whole through setPl.
 */
package zenlatra.freemusicplayer.custom_objects;

import java.util.List;

public class AlbumArray {
List<Albums> alba;

    public AlbumArray(List<Albums> pl_) {

        this.alba = pl_;
    }

    public List<Albums> getPl() {
        return alba;
    }

    public void setPl(List<Albums> pl_) {
        this.alba = pl_;
    }

}
