/*
 * Declares one back-press hook that returns a boolean.
 */
package zenlatra.freemusicplayer.fragments;

public interface OnBackPressListener {
    boolean onBackPressed();
}
