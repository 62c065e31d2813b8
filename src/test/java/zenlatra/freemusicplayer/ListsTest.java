/*
 * Drives the saved-playlist features through MainActivity's UI under Robolectric. Each test checks
 * the outcome both on screen and in FileOperations' stored playlists. Every test starts from
 * AppHarness's reset state. Chart 25 from the local SoundCloudServer shows tracks 101, 102 and 103
 * in that order.
 */
package zenlatra.freemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zenlatra.freemusicplayer.custom_objects.PlayList;
import zenlatra.freemusicplayer.custom_objects.PlayListArray;
import zenlatra.freemusicplayer.fragments.PlayListsFragment;

/** Saved playlists: the Playlists page, a track row's add button and a track list's menu. */
public class ListsTest extends AppHarness {

    PlayListArray playlists() {
        // Read anew each time; it is null while no playlist has ever been saved.
        return FileOperations.getInstance(activity.getApplicationContext()).getPlaylists();
    }

    /** Taps a row's add button, then a choice of the dialog it opens. */
    void add(ListView list, int position, int choice) {
        // A fresh row view from the adapter carries the add-button listener the adapter wires, so
        // clicking it opens the same dialog a real row would.
        list.getAdapter().getView(position, null, list).findViewById(R.id.add).performClick();
        touch(dialog().findViewById(choice));
    }

    @Test
    public void playlistsPageCreatesDeletesOpensAndEditsLists() throws Exception {
        PlayList saved = tracks(2);
        saved.listName = "SAVED";
        // Saved before start() so the app loads it as the first playlist.
        FileOperations.getInstance(RuntimeEnvironment.getApplication()).addNewList(saved);
        start();
        page(4, R.id.incomingListView);
        View menu = (View) PlayListsFragment.incomingListView.getParent();
        menu.findViewById(R.id.saveThisList).performClick();
        name("fresh");
        assertEquals(2, PlayListsFragment.incomingListView.getAdapter().getCount());
        // The Playlists page stores names upper-cased, so "fresh" becomes "FRESH", placed after
        // SAVED.
        assertEquals("FRESH", playlists().playLists.get(1).listName);
        menu.findViewById(R.id.saveThisList).performClick();
        name(" ");
        // A name of one space creates nothing; the count stays at 2.
        assertEquals(2, playlists().playLists.size());
        longClick(PlayListsFragment.incomingListView, 1);
        confirm();
        // Long-press plus confirm on row 1 deletes FRESH from storage and from the shown list.
        assertEquals(1, PlayListsFragment.incomingListView.getAdapter().getCount());
        click(PlayListsFragment.incomingListView, 0);
        ListView tracks = shownList(R.id.cnt);
        assertEquals(2, tracks.getAdapter().getCount());
        longClick(tracks, 0);
        confirm();
        assertEquals(1, tracks.getAdapter().getCount());
        // Removing row 0 of the opened list is saved, leaving only track 102.
        assertEquals("102", ids(playlists().playLists.get(0)));
    }

    @Test
    public void addButtonPutsTheTrackInTheSongListOrAPlaylist() throws Exception {
        start();
        ListView chart = openChart(25);
        add(chart, 1, R.id.songRadio);
        assertEquals("102", ids(FileOperations.getInstance(activity).getSongsList()));
        add(chart, 0, R.id.radioPlaylist);
        name("");
        // An empty name saves no playlist at all, so storage still holds none.
        assertNull(playlists());
        add(chart, 0, R.id.radioPlaylist);
        name("favs");
        assertEquals("FAVS", playlists().playLists.get(0).listName);
        assertEquals("101", ids(playlists().playLists.get(0)));
        add(chart, 2, R.id.radioPlaylist);
        ListView lists = (ListView) dialog().findViewById(R.id.lists);
        touch(dialog().findViewById(R.id.addList));
        name("more");
        // A list created from inside the add dialog shows up in that dialog's own list at once.
        assertEquals(2, lists.getAdapter().getCount());
        click(lists, 0);
        // Choosing FAVS appends 103 after 101 and leaves the new MORE list empty.
        assertEquals("101,103", ids(playlists().playLists.get(0)));
        assertEquals(0, playlists().playLists.get(1).trackOfList.size());
    }

    @Test
    public void trackListMenuSavesTheShownTracksAndPlaysThemAll() throws Exception {
        start();
        View menu = (View) openChart(25).getParent();
        menu.findViewById(R.id.saveThisList).performClick();
        name("Rock");
        assertEquals("101,102,103", ids(playlists().playLists.get(0)));
        menu.findViewById(R.id.playAll).performClick();
        waitUntilPlaying(0);
        // Play all replaces the queue with the shown tracks in order and starts at index 0.
        assertEquals("101,102,103", ids(player().activePlayList));
    }
}
