package zenlatra.freemusicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.util.concurrent.Callable;

import soundcloud.SoundCloudServer;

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
        server = new SoundCloudServer();
        System.setProperty("soundcloud.api", server.url);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(60000, 0));
        MainActivity.clientId = null;
        FileOperations.fileOperations = null;
        FileOperations.adsCounter = 0;
        PlayerManager.playerManager = null;
        Helper._HUD = null;
    }

    protected MainActivity start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MainActivity.clientId != null);
        return activity;
    }

    protected PlayerManager player() {
        return PlayerManager.getInstance(activity.getApplicationContext());
    }

    /** Runs the main looper until the condition holds, while OkHttp and player threads work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void longClick(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /** A finger down and up on a view with a touch listener. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }
}
