package zenlatra.freemusicplayer;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: MainActivity under Robolectric, served by the SoundCloud stand-in,
 * printing what its first screen shows.
 */
public class StartApp extends AppHarness {

    /**
     * Prints instead of asserting: after start(), it writes the toolbar title, each tab's text and
     * each genre row's text to standard output, one labelled line each.
     */
    @Test
    public void firstScreen() throws Exception {
        start();
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        ListView genres = (ListView) activity.findViewById(R.id.categoryListView);
        for (int i = 0; i < genres.getAdapter().getCount(); i++) {
            System.out.println("Genre: " + ((TextView) genres.getAdapter().getView(i, null, genres)).getText());
        }
    }
}
