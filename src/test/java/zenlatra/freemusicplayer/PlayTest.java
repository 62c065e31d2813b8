/*
 * Exercises playback end to end, starting from taps on the chart, Songs (tab 3) and Last (tab 2)
 * pages and on PlayerActivity's buttons. Each test then checks PlayerManager's fields, the
 * MediaPlayer shadow and the queue and Last list that FileOperations stores. AppHarness makes
 * every media source 60 s long, so advancing the main looper 61 s completes a track. startWith
 * writes the queue and Last list before the activity exists, so PlayerManager's constructor loads
 * them.
 */
package zenlatra.freemusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import zenlatra.freemusicplayer.custom_objects.PlayList;
import zenlatra.freemusicplayer.fragments.SongsFragment;

/** Playing, the song queue, the Last list, the player screen and what survives a restart. */
public class PlayTest extends AppHarness {

    FileOperations files() {
        // Looked up on every call, because resetApp clears the FileOperations singleton and a
        // restart must read the new one.
        return FileOperations.getInstance(activity.getApplicationContext());
    }

    /** Starts with a saved queue (and Last list) of the given tracks. */
    void startWith(PlayList queue, PlayList last) throws Exception {
        // The application context is used here because no activity has been built yet.
        FileOperations files = FileOperations.getInstance(RuntimeEnvironment.getApplication());
        files.setSongList(queue);
        files.setLastList(last);
        start();
    }

    @Test
    public void tappingAChartTrackPlaysItQueuesItAndPutsItOnTopOfLast() throws Exception {
        start();
        // Row 1 of chart 25 is track 102; with an empty queue it becomes index 0 and plays from
        // the server's stream URL.
        click(openChart(25), 1);
        waitUntilPlaying(0);
        assertEquals("playing", player().mediaPlayerStatus);
        assertEquals(DataSource.toDataSource(server.url + "/stream/102.mp3"), shadowOf(player().mediaPlayer).getDataSource());
        assertEquals("102", ids(files().getSongsList()));
        assertEquals("102", files().getLastList().trackOfList.get(0).id);
    }

    @Test
    public void whilePlayingATapOffersPlayNowAddNextAndAddToTheEnd() throws Exception {
        start();
        ListView chart = openChart(0);
        click(chart, 0);
        waitUntilPlaying(0);
        // While a track plays, a tap opens a choice dialog instead of playing; "add to last"
        // appends 103 after 101.
        click(chart, 2);
        touch(dialog().findViewById(R.id.addToLastButton));
        click(chart, 1);
        assertEquals("STONE RECORDS", ((TextView) dialog().findViewById(R.id.nameOfSong)).getText().toString());
        // "Add next" puts 102 right after the playing 101, giving 101,102,103 in both storage and
        // the player's queue.
        touch(dialog().findViewById(R.id.addToButton));
        assertEquals("101,102,103", ids(files().getSongsList()));
        assertEquals("101,102,103", ids(player().activePlayList));
        click(chart, 4);
        // Row 4 is track 202. "Play now" appends it at index 3 and puts it above 101 in the Last
        // list.
        touch(dialog().findViewById(R.id.playNowButton));
        assertEquals("101,102,103,202", ids(files().getSongsList()));
        waitUntilPlaying(3);
        assertEquals("202,101", ids(files().getLastList()));
    }

    @Test
    public void songsPagePlaysRemovesAndPlaysAll() throws Exception {
        startWith(tracks(3), null);
        ListView songs = page(3, R.id.sonListView);
        assertEquals(3, songs.getAdapter().getCount());
        click(songs, 1);
        waitUntilPlaying(1);
        longClick(songs, 0);
        // Removing 101, which was before the playing 102, shifts the playing index from 1 to 0
        // without interrupting playback.
        confirm();
        assertEquals("102,103", ids(files().getSongsList()));
        assertEquals(2, songs.getAdapter().getCount());
        assertEquals(0, player().currentPlayingIndex);
        assertTrue(player().mediaPlayer.isPlaying());
        // Play all restarts the current queue from index 0.
        SongsFragment.view.findViewById(R.id.playAll).performClick();
        waitUntilPlaying(0);
        assertEquals("102", player().activePlayList.trackOfList.get(0).id);
    }

    @Test
    public void songsPageClearsAfterConfirmingAndSavesUnderAName() throws Exception {
        startWith(tracks(2), null);
        page(3, R.id.sonListView);
        SongsFragment.view.findViewById(R.id.saveThisList).performClick();
        name("");
        // An empty name is refused with the enter_list_name toast, and nothing is saved.
        assertEquals(activity.getString(R.string.enter_list_name), ShadowToast.getTextOfLatestToast());
        assertNull(files().getPlaylists());
        SongsFragment.view.findViewById(R.id.saveThisList).performClick();
        name("Mine");
        // The Songs page keeps the typed case ("Mine"), unlike the Playlists page, which
        // upper-cases.
        assertEquals("Mine", files().getPlaylists().playLists.get(0).listName);
        assertEquals("101,102", ids(files().getPlaylists().playLists.get(0)));
        click(SongsFragment.songListView, 0);
        waitUntilPlaying(0);
        SongsFragment.view.findViewById(R.id.clearThisList).performClick();
        confirm();
        assertEquals(0, files().getSongsList().trackOfList.size());
        assertEquals(0, SongsFragment.songListView.getAdapter().getCount());
        // Clearing empties the stored queue and the shown list and stops the player.
        assertFalse(player().mediaPlayer.isPlaying());
    }

    @Test
    public void lastPagePlaysSavesPlaysAllAndClears() throws Exception {
        startWith(new PlayList(), tracks(3));
        ListView last = page(2, R.id.lastListView);
        click(last, 2);
        waitUntilPlaying(0);
        // Tapping Last row 2 (103) plays it as queue index 0 and moves it to the top without
        // duplicating it: 103,101,102.
        assertEquals("103,101,102", ids(files().getLastList()));
        // The Last adapter is rebuilt, so its first row now shows T3.
        assertEquals("T3", ((TextView) last.getAdapter().getView(0, null, last).findViewById(R.id.incoming_title)).getText().toString());
        View menu = (View) last.getParent();
        menu.findViewById(R.id.saveThisList).performClick();
        name("Recent");
        assertEquals("103,101,102", ids(files().getPlaylists().playLists.get(0)));
        menu.findViewById(R.id.playAll).performClick();
        waitUntilPlaying(0);
        // Play all copies the Last list into the queue in its current order.
        assertEquals("103,101,102", ids(files().getSongsList()));
        menu.findViewById(R.id.clearThisList).performClick();
        confirm();
        assertEquals(0, files().getLastList().trackOfList.size());
        assertEquals(0, last.getAdapter().getCount());
    }

    PlayerActivity openPlayer() {
        // Robolectric records the started activity without launching it, so the screen is built
        // from the captured intent.
        activity.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    static String text(PlayerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void drag(PlayerActivity screen, int id, int progress) {
        SeekBar bar = (SeekBar) screen.findViewById(id);
        bar.setProgress(progress);
        // The listener is called with fromUser true, the way a user's drag reports it.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void playerButtonIsRefusedWhileTheQueueIsEmpty() throws Exception {
        start();
        activity.findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.empty_song_list), ShadowToast.getTextOfLatestToast());
        // An empty queue only shows a toast; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playerShowsTheTrackAndItsButtonsPlayPauseSkipSeekAndSetTheVolume() throws Exception {
        startWith(tracks(3), null);
        PlayerActivity screen = openPlayer();
        assertEquals("T1", text(screen, R.id.song_title));
        // 60000 ms is shown as minutes:seconds without zero padding, giving "1:0".
        assertEquals("1:0", text(screen, R.id.totalTime));
        screen.findViewById(R.id.play).performClick();
        waitUntilPlaying(0);
        // The play button toggles: the first press starts index 0, the second pauses, and the
        // third resumes.
        screen.findViewById(R.id.play).performClick();
        assertEquals("paused", player().mediaPlayerStatus);
        assertFalse(player().mediaPlayer.isPlaying());
        screen.findViewById(R.id.play).performClick();
        assertTrue(player().mediaPlayer.isPlaying());
        screen.findViewById(R.id.next).performClick();
        waitUntilPlaying(1);
        assertEquals("T2", text(screen, R.id.song_title));
        screen.findViewById(R.id.before).performClick();
        waitUntilPlaying(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(screen, R.id.seekBar, 30000);
        idle();
        // Dragging to 30000 seeks the player to 30 s.
        assertEquals(30000, player().mediaPlayer.getCurrentPosition());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        drag(screen, R.id.seekBarOfSound, 5);
        screen.findViewById(R.id.soundOff).performClick();
        // Sound off mutes the music stream after the bar set it to 5.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.soundOn).performClick();
        // Sound on restores the level from before muting, 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void reopenedPlayerShowsThePausedPlaceAndAClosedOneStopsRefreshing() throws Exception {
        startWith(tracks(3), null);
        // Built without the fab's intent; this screen is closed later to check that it stops
        // updating.
        ActivityController<PlayerActivity> closed = Robolectric.buildActivity(PlayerActivity.class).setup();
        closed.get().findViewById(R.id.play).performClick();
        waitUntilPlaying(0);
        // Five seconds of play before the pause guarantee pauseSeekPosition of at least 5000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        closed.get().findViewById(R.id.play).performClick();
        closed.pause().stop().destroy();
        PlayerActivity screen = openPlayer();
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekBar);
        assertEquals(60000, bar.getMax());
        // The reopened screen shows the track length as the bar's maximum and the saved pause
        // position as its progress.
        assertEquals(player().pauseSeekPosition, bar.getProgress());
        assertTrue(bar.getProgress() >= 5000);
        screen.findViewById(R.id.play).performClick();
        screen.findViewById(R.id.next).performClick();
        waitUntilPlaying(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("T2", text(screen, R.id.song_title));
        // The destroyed screen still shows T1 while the new one moved to T2, so the closed screen
        // no longer refreshes.
        assertEquals("T1", text(closed.get(), R.id.song_title));
    }

    @Test
    public void replayAndShuffleExcludeEachOtherAndRuleWhatFollowsAFinishedTrack() throws Exception {
        startWith(tracks(3), null);
        PlayerActivity screen = openPlayer();
        screen.findViewById(R.id.replay).performClick();
        screen.findViewById(R.id.shuffle).performClick();
        assertTrue(player().isShuffle);
        // Turning shuffle on switches replay off, and the next assertions show the reverse.
        assertFalse(player().isReplay);
        screen.findViewById(R.id.replay).performClick();
        assertTrue(player().isReplay);
        assertFalse(player().isShuffle);
        screen.findViewById(R.id.play).performClick();
        waitUntilPlaying(0);
        finishTrack();
        // With replay on, the finished track restarts at index 0.
        waitUntilPlaying(0);
        screen.findViewById(R.id.replay).performClick();
        finishTrack();
        // With replay switched off and shuffle already off, completion moves on to index 1.
        waitUntilPlaying(1);
    }

    void finishTrack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Status stays "playing" because another track follows. Only the end of the queue without
        // replay or shuffle sets "finish".
        assertEquals("playing", player().mediaPlayerStatus);
    }

    @Test
    public void queueLastListPlaylistsAndAdCounterSurviveARestart() throws Exception {
        start();
        click(openChart(25), 2);
        waitUntilPlaying(0);
        files().addNewEmptyList("KEPT");
        int ads = files().getAdsCounter();
        activity.finish();
        // resetApp drops the singletons but not the stored files, so the second start reloads
        // everything from storage.
        resetApp();
        start();
        assertEquals("103", ids(player().activePlayList));
        assertEquals(1, page(2, R.id.lastListView).getAdapter().getCount());
        assertEquals("103", ids(player().latestList));
        assertEquals(1, page(4, R.id.incomingListView).getAdapter().getCount());
        // The stored ad counter outlives the restart and has grown by at least two by the time the
        // app is running again.
        assertTrue(files().getAdsCounter() >= ads + 2);
    }
}
