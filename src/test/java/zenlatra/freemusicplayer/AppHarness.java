package zenlatra.freemusicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.concurrent.Callable;

import soundcloud.SoundCloudServer;
import zenlatra.freemusicplayer.custom_objects.PlayList;
import zenlatra.freemusicplayer.custom_objects.Track;

/**
 * Starts the SoundCloud stand-in, points the app at it, gives MediaPlayer its media info and
 * clears the app's singletons, so each test starts like a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static SoundCloudServer server;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test of the class.
        server = new SoundCloudServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        // Set before the activity starts; SoundCloudApi reads the property on each request.
        System.setProperty("soundcloud.api", server.url);
        // Every source reports a duration of 60000 ms and no preparation delay, so a track ends
        // after 60 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(60000, 0));
        // These statics outlive an activity in the test JVM. Clearing them makes the next
        // getInstance reload from the saved files.
        MainActivity.clientId = null;
        FileOperations.fileOperations = null;
        FileOperations.adsCounter = 0;
        PlayerManager.playerManager = null;
        Helper._HUD = null;
    }

    protected MainActivity start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Later requests carry the client id, so start waits until it has been read.
        waitFor(() -> MainActivity.clientId != null);
        return activity;
    }

    protected PlayerManager player() {
        return PlayerManager.getInstance(activity.getApplicationContext());
    }

    /** Runs the main looper until the condition holds, while OkHttp and player threads work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The sleep lets background threads run; idle then runs what they posted to the main
            // looper, such as a track start.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(ListView list, int position) {
        // A freshly built row stands for the tapped view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void longClick(ListView list, int position) {
        // Passes no view, so the listener must not use it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /** A finger down and up on a view with a touch listener. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and the point (1, 1) inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Taps a genre on the first page and returns the track list it shows over the pager. */
    protected ListView openChart(int genre) throws Exception {
        click((ListView) activity.findViewById(R.id.categoryListView), genre);
        return shownList(R.id.cnt);
    }

    /** Waits for a fragment in the container and returns the list it shows. */
    protected ListView shownList(int container) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(container) != null);
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        return (ListView) fragment.getView().findViewById(R.id.incomingListView);
    }

    /** Selects a tab and returns a list of its page. */
    protected ListView page(int tab, int list) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
        return (ListView) activity.findViewById(list);
    }

    /** The track ids of a list, joined by commas. */
    protected static String ids(PlayList list) {
        // For tracks 101 and 102 this gives "101,102"; an empty list gives "".
        String ids = "";
        for (int i = 0; i < list.trackOfList.size(); i++) {
            ids += (i == 0 ? "" : ",") + list.trackOfList.get(i).id;
        }
        return ids;
    }

    protected void waitUntilPlaying(int index) throws Exception {
        waitFor(() -> player().mediaPlayer.isPlaying() && player().currentPlayingIndex == index);
    }

    protected static Track track(String id, String title) {
        Track track = new Track();
        track.id = id;
        track.title = title;
        track.duration = "60000";
        track.user.avatar_url = server.url + "/images/" + id + ".png";
        return track;
    }

    /** A saved list of the tracks 1..count of the stand-in's catalog shape, titled T1, T2, ... */
    protected static PlayList tracks(int count) {
        PlayList list = new PlayList();
        for (int i = 1; i <= count; i++) {
            // Track i gets id "10" + i and title "T" + i, so tracks(3) gives 101,102,103.
            list.trackOfList.add(track("10" + i, "T" + i));
        }
        return list;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void confirm() {
        Dialog dialog = dialog();
        // Dialogs come from either AlertDialog class, and both use the same positive-button
        // constant.
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        ok.performClick();
        idle();
    }

    /** Types a list name into the latest dialog and presses OK. */
    protected static void name(String text) {
        ((EditText) dialog().findViewById(R.id.folderText)).setText(text);
        confirm();
    }
}
