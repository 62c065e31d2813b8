package zenlatra.freemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import zenlatra.freemusicplayer.custom_objects.Track;
import zenlatra.freemusicplayer.fragments.AlbumFragment;
import zenlatra.freemusicplayer.fragments.SearchFragment;

/** Browsing a genre, searching, suggestions, stream links and Back, against the stand-in. */
public class SoundCloudTest extends AppHarness {

    /**
     * Reads the text of a TextView inside a row. A missing id or a view of another type throws
     * instead of giving empty text.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the Search page, picks the result type through its radio button, types the text and
     * taps search, then returns the results list shown in scnt.
     */
    ListView searchFor(String text, int type) throws Exception {
        start();
        page(1, R.id.autoCompleteList);
        ((RadioButton) activity.findViewById(type)).setChecked(true);
        SearchFragment.searchEdit.setText(text);
        activity.findViewById(R.id.search).performClick();
        return shownList(R.id.scnt);
    }

    @Test
    public void genreTapShowsItsChartTitledWithTheGenre() throws Exception {
        start();
        ((ListView) activity.findViewById(R.id.categoryListView)).performItemClick(null, 25, 25);
        assertTrue(Helper._HUD.isShowing());
        ListView tracks = shownList(R.id.cnt);
        assertEquals("Rock", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(3, tracks.getAdapter().getCount());
        View row = tracks.getAdapter().getView(0, null, tracks);
        assertEquals("Granite Skyline", text(row, R.id.incoming_title));
        // The row shows the count as plain digits and the duration as minutes and seconds, for
        // example 03:05.
        assertEquals("15200", text(row, R.id.track_count));
        assertEquals("03:05", text(row, R.id.duration));
        waitFor(() -> !Helper._HUD.isShowing());
    }

    @Test
    public void suggestionsAppearFromTwoCharactersAndTappingOneSearchesIt() throws Exception {
        start();
        SearchFragment.searchEdit.setText("n");
        idle();
        ListView suggestions = (ListView) activity.findViewById(R.id.autoCompleteList);
        // A single character fetches nothing. From two characters, the server lists each track
        // whose title or label holds the text, so "night" gives two suggestions.
        assertEquals(0, suggestions.getAdapter().getCount());
        SearchFragment.searchEdit.setText("night");
        waitFor(() -> suggestions.getAdapter().getCount() == 2);
        assertEquals("night signal", suggestions.getAdapter().getItem(1));
        // Tapping a suggestion searches for its lower-cased query text and shows the one matching
        // track.
        click(suggestions, 1);
        ListView results = shownList(R.id.scnt);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Night Signal", text(results.getAdapter().getView(0, null, results), R.id.incoming_title));
    }

    @Test
    public void aLateSuggestionAnswerForEarlierTextIsNotShown() throws Exception {
        start();
        ListView suggestions = (ListView) activity.findViewById(R.id.autoCompleteList);
        SearchFragment.searchEdit.setText("night");
        // The text changes from "night" to "n" at once. The loop then allows about a second, 50
        // rounds of 20 ms with the looper idled each time, for a late answer to "night" to land,
        // and the list must still stay empty.
        SearchFragment.searchEdit.setText("n");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(0, suggestions.getAdapter().getCount());
    }

    @Test
    public void trackSearchFromTheKeyboardListsTracks() throws Exception {
        start();
        SearchFragment.searchEdit.setText("PULSE");
        // The keyboard's search action runs a track search. The server's match ignores case, so
        // "PULSE" still finds two tracks.
        SearchFragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = shownList(R.id.scnt);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Circuit Garden", text(results.getAdapter().getView(0, null, results), R.id.incoming_title));
    }

    @Test
    public void albumSearchListsAlbumsAndTappingOneListsItsTracks() throws Exception {
        ListView albums = searchFor("stone", R.id.radioAlbum);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Stone Age Sessions", text(albums.getAdapter().getView(0, null, albums), android.R.id.text1));
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.scnt);
        // A second tap on search replaces the results fragment. Waiting for a new one in scnt and
        // then counting AlbumFragments shows that the old fragment was not kept beside it.
        activity.findViewById(R.id.search).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.scnt) != first);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlbumFragment).count());
        albums = shownList(R.id.scnt);
        click(albums, 0);
        ListView tracks = shownList(R.id.cnt);
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals("Stone Age Sessions", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void playlistSearchListsPlaylistsAndTappingOneListsItsTracks() throws Exception {
        // The server strips quote marks from both the query and the titles, so the quoted word
        // still finds "Sunday Chill".
        ListView lists = searchFor("\"Sunday\"", R.id.radioPlaylist);
        assertEquals(1, lists.getAdapter().getCount());
        assertEquals("Sunday Chill", text(lists.getAdapter().getView(0, null, lists), android.R.id.text1));
        click(lists, 0);
        ListView tracks = shownList(R.id.cnt);
        assertEquals("Blue Smoke Waltz", text(tracks.getAdapter().getView(0, null, tracks), R.id.incoming_title));
    }

    @Test
    public void aChartAnswerThatIsNotJsonTakesTheProgressDown() throws Exception {
        start();
        // Because it is set after start(), this property points the chart request at the image
        // route, which answers with a PNG instead of JSON. The dialog must still come down, with
        // no chart fragment added.
        System.setProperty("soundcloud.api", server.url + "/images");
        ((ListView) activity.findViewById(R.id.categoryListView)).performItemClick(null, 25, 25);
        waitFor(() -> !Helper._HUD.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.cnt));
    }

    @Test
    public void aTrackWithoutTitleOrAvatarShowsItsLabelAndArtworkAndCanBeAdded() throws Exception {
        start();
        ListView chart = openChart(3);
        View row = chart.getAdapter().getView(0, null, chart);
        assertEquals("Quiet Hours", text(row, R.id.incoming_title));
        // This track has no title or avatar, so its label stands in as the title and its artwork,
        // 601.png, as the picture. startsWith allows for anything the loader appends to the
        // address.
        String picture = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.avatar));
        assertTrue(picture.startsWith(server.url + "/images/601.png"));
        row.findViewById(R.id.add).performClick();
        assertEquals("QUIET HOURS", ((TextView) dialog().findViewById(R.id.nameOfSong)).getText().toString());
    }

    @Test
    public void emptySearchLeavesNoProgressUp() throws Exception {
        start();
        activity.findViewById(R.id.search).performClick();
        idle();
        // A search with no text leaves the dialog either never created or closed, and adds no
        // results fragment.
        assertTrue(Helper._HUD == null || !Helper._HUD.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.scnt));
    }

    @Test
    public void streamLinkComesFromTheServerAndIsEmptyForAnUnknownTrack() throws Exception {
        start();
        Track track = new Track();
        track.id = "402";
        // getMp3Url asks the server's streams route. A known id gives the server's own /stream/
        // link, while an unknown id gets a 404 and the method returns an empty string.
        assertEquals(server.url + "/stream/402.mp3", track.getMp3Url());
        track.id = "999";
        assertEquals("", track.getMp3Url());
    }

    @Test
    public void backClosesSearchResultsThenTheListOverThePagerThenLeaves() throws Exception {
        ListView albums = searchFor("pulse", R.id.radioAlbum);
        click(albums, 0);
        shownList(R.id.cnt);
        // Back removes one layer at a time: the first removes the search results but keeps the
        // album's tracks in cnt, the second removes those tracks, and only the third finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.scnt));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.cnt) != null);
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.cnt));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
