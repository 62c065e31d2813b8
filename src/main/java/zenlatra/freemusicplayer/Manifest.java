/*
 * Declares one permission name constant under the app's package.
 */
package zenlatra.freemusicplayer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "zenlatra.freemusicplayer.permission.C2D_MESSAGE";
    }
}
