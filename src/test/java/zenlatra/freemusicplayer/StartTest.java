/*
 * Two first-screen tests use the ads counter that FileOperations keeps. One checks the title, the
 * six tabs in order, the 42 genre rows and that the banner's AdView is loading; the other counts
 * interstitial requests as the selected tab changes.
 */
package zenlatra.freemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppHarness {

    @Test
    public void firstScreenShowsTitleTabsGenresAndBanner() throws Exception {
        start();
        assertEquals("Categories", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        String[] titles = {"Categories", "Search", "Last", "Songs", "Playlists", "Incoming"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ListView genres = (ListView) activity.findViewById(R.id.categoryListView);
        assertEquals(42, genres.getAdapter().getCount());
        assertEquals("All music genres", ((TextView) genres.getAdapter().getView(0, null, genres)).getText().toString());
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.ad_container);
        assertTrue(((AdView) banner.getChildAt(0)).isLoading());
        // After start() alone, the counter already reads 2.
        assertEquals(2, FileOperations.getInstance(activity).getAdsCounter());
    }

    static int adRequests() {
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts log entries whose message is exactly "Starting ad request.", taking each one
            // as one ad request.
            requests += item.msg.equals("Starting ad request.") ? 1 : 0;
        }
        return requests;
    }

    @Test
    public void everyFifthCountRequestsAnInterstitial() throws Exception {
        start();
        // Clearing the log drops the banner's request made during start(), so only later requests
        // are counted.
        ShadowLog.clear();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        // Each tab selection adds one to the counter. Two selections take it from 2 to 4 with no
        // request, and the third, reaching 5, starts one.
        assertEquals(4, FileOperations.getInstance(activity).getAdsCounter());
        assertEquals(0, adRequests());
        tabs.getTabAt(3).select();
        assertEquals(1, adRequests());
    }
}
