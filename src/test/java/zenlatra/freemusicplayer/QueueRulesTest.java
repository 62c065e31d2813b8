/*
 * Each test starts from a three-track queue, expected as 101,102,103, saved through FileOperations
 * and played by PlayerManager. The tests check that next, previous, finishing, adding and removing
 * keep currentPlayingIndex on the playing track, and that the Last list FileOperations keeps stays
 * in order.
 */
package zenlatra.freemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import zenlatra.freemusicplayer.custom_objects.PlayList;

/** The queue and Last list rules that playing rests on. */
public class QueueRulesTest extends AppHarness {
    FileOperations files;
    PlayerManager manager;

    @Before
    public void queueOfThree() {
        MainActivity.clientId = server.clientId;
        files = FileOperations.getInstance(RuntimeEnvironment.getApplication());
        files.setSongList(tracks(3));
        manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nextAndPreviousWrapAroundAtEitherEnd() {
        manager.play(2);
        // From index 2, the end of three tracks, playNext wraps to 0 and playPrevious from 0 wraps
        // back to 2.
        manager.playNext();
        assertEquals(0, manager.currentPlayingIndex);
        manager.playPrevious();
        assertEquals(2, manager.currentPlayingIndex);
    }

    @Test
    public void theQueueStopsAfterItsLastTrack() throws Exception {
        manager.play(2);
        waitFor(() -> manager.mediaPlayer.isPlaying());
        // Runs the main looper's clock 61 seconds ahead so the track can end. Unlike playNext,
        // finishing the last track neither wraps nor moves the index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("finish", manager.mediaPlayerStatus);
        assertFalse(manager.mediaPlayer.isPlaying());
        assertEquals(2, manager.currentPlayingIndex);
    }

    @Test
    public void reorderingTheQueueKeepsTheIndexOnThePlayingTrack() {
        manager.currentPlayingIndex = 2;
        // Playing 103 at index 2, removing 101 at index 0 shifts the index to 1, still on 103.
        manager.removeTrack(0);
        assertEquals("102,103", ids(files.getSongsList()));
        assertEquals(1, manager.currentPlayingIndex);
        // Adding a track that is already queued moves it to the end instead of duplicating it, and
        // the index follows 103 to 0.
        manager.addTrack(track("102", "T2"));
        assertEquals("103,102", ids(files.getSongsList()));
        assertEquals(0, manager.currentPlayingIndex);
        // addTrackNext of the track already after the current one, and later of the playing track
        // itself, leaves both order and index unchanged.
        manager.addTrackNext(track("102", "T2"));
        assertEquals("103,102", ids(manager.activePlayList));
        assertEquals(0, manager.currentPlayingIndex);
        manager.addTrackNext(track("103", "T3"));
        assertEquals("103,102", ids(files.getSongsList()));
        assertEquals(0, manager.currentPlayingIndex);
        manager.currentPlayingIndex = 1;
        manager.removeTrack(1);
        assertEquals(0, manager.currentPlayingIndex);
    }

    @Test
    public void removingATrackTakesEveryCopyOfItAndKeepsTheIndexOnThePlayingTrack() {
        PlayList queue = tracks(3);
        // Builds 101,103,102,103 with 102 playing at index 2. Removing the 103 at index 1 also
        // drops its copy at index 3, which gives 101,102 with the index moved to 1.
        queue.trackOfList.add(1, track("103", "T3"));
        files.setSongList(queue);
        manager.activePlayList = files.getSongsList();
        manager.currentPlayingIndex = 2;
        manager.removeTrack(1);
        assertEquals("101,102", ids(files.getSongsList()));
        assertEquals(1, manager.currentPlayingIndex);
    }

    @Test
    public void lastListKeepsTheTenNewestTracksNewestFirst() {
        for (int i = 1; i <= 11; i++) {
            // Eleven additions against a cap of ten: L1 falls off, L11 is first and L2 is last at
            // index 9.
            files.addTrackToLastlist(track("L" + i, "T" + i));
        }
        PlayList last = files.getLastList();
        assertEquals(10, last.trackOfList.size());
        assertEquals("L11", last.trackOfList.get(0).id);
        assertEquals("L2", last.trackOfList.get(9).id);
        // Re-adding L5 moves it to the front without a second copy, so L11 drops to second.
        files.addTrackToLastlist(track("L5", "T5"));
        assertEquals("L5", files.getLastList().trackOfList.get(0).id);
        assertEquals("L11", files.getLastList().trackOfList.get(1).id);
    }
}
