package zenlatra.freemusicplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import zenlatra.freemusicplayer.custom_objects.PlayList;
import zenlatra.freemusicplayer.custom_objects.Track;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays the song queue (activePlayList) with one MediaPlayer and keeps the recently played list;
 * both are stored through FileOperations. The status is "playing", "paused" or "finish".
 */
public class PlayerManager {

    public static PlayerManager playerManager;
    public PlayList activePlayList;
    public PlayList latestList;
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public int currentPlayingIndex;
    /**
     * A fresh player counts as finished, not paused.
     */
    public String mediaPlayerStatus = "finish";
    public String pauseCurrentPosition;
    public String pausetotalTime;
    public int pauseSeekPosition;
    public boolean isShuffle;
    public boolean isReplay;
    Context context;
    Handler handler = new Handler(Looper.getMainLooper());
    // One thread fetches the stream links, so the last requested track is the last one started.
    ExecutorService linkFetcher = Executors.newSingleThreadExecutor();
    Random random = new Random();

    public PlayerManager(Context context) {
        this.context = context;
        // A missing saved queue becomes an empty one, so size() calls below never see null.
        activePlayList = FileOperations.getInstance(context).getSongsList();
        if (activePlayList == null) {
            activePlayList = new PlayList();
        }
        // No fallback here: latestList stays null when nothing is saved.
        latestList = FileOperations.getInstance(context).getLastList();
        // A finished track is followed by the same one on replay, a random one on shuffle, or
        // else the next one; after the last track the queue stops.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isReplay) {
                    play();
                } else if (isShuffle) {
                    // Shuffle can pick the track that just ended.
                    play(random.nextInt(activePlayList.trackOfList.size()));
                } else if (currentPlayingIndex + 1 < activePlayList.trackOfList.size()) {
                    play(currentPlayingIndex + 1);
                } else {
                    mediaPlayerStatus = "finish";
                }
            }
        });
    }

    /**
     * Lazily creates one shared instance; the context passed on the first call is kept.
     */
    public static PlayerManager getInstance(Context context) {
        if (playerManager == null) {
            playerManager = new PlayerManager(context);
        }
        return playerManager;
    }

    public void refreshLatestPlaylist() {
        latestList = FileOperations.getInstance(context).getLastList();
    }

    /**
     * Puts the queue entry on top of the Last list and plays it once its stream link arrives. The
     * link is fetched off the main thread; the track starts only if nothing paused or stopped the
     * player in the meantime.
     */
    public void play(int index) {
        // Both fields are set before the link fetch. A pause or stop before the fetch returns
        // changes the status, and the check further down then keeps the track from starting.
        currentPlayingIndex = index;
        mediaPlayerStatus = "playing";
        final Track track = activePlayList.trackOfList.get(index);
        // The Last list changes at once, even if the stream later fails to load.
        FileOperations.getInstance(context).addTrackToLastlist(track);
        linkFetcher.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on linkFetcher's thread, so a slow lookup never blocks the main thread.
                final String url = track.getMp3Url();
                // The MediaPlayer is only touched on the main looper, as pause(), start() and the
                // completion listener are.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // setDataSource is accepted only in MediaPlayer's idle state, and
                            // reset returns a used player there.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(url);
                            // The track is still prepared when the status has changed, so a paused
                            // track stays loaded but silent.
                            mediaPlayer.prepare();
                            if (mediaPlayerStatus.equals("playing")) {
                                mediaPlayer.start();
                            }
                        } catch (Exception e) {
                            // A failed load ends the queue here; the completion listener does not
                            // run for it.
                            mediaPlayerStatus = "finish";
                        }
                    }
                });
            }
        });
    }

    public void play() {
        play(currentPlayingIndex);
    }

    public void playFirst() {
        if (activePlayList != null && activePlayList.trackOfList.size() > 0) {
            play(0);
        }
    }

    /**
     * Needs a non-empty queue: nextInt(0) throws and % 0 divides by zero.
     */
    public void playNext() {
        if (isShuffle) {
            play(random.nextInt(activePlayList.trackOfList.size()));
        } else {
            // Wraps around. With size 3, index 2 goes to 0.
            play((currentPlayingIndex + 1) % activePlayList.trackOfList.size());
        }
    }

    public void playPrevious() {
        int size = activePlayList.trackOfList.size();
        if (isShuffle) {
            play(random.nextInt(size));
        } else {
            // Adding size keeps the operand non-negative. With index 0 and size 3, (0 - 1 + 3) % 3
            // = 2.
            play((currentPlayingIndex - 1 + size) % size);
        }
    }

    public void pause() {
        mediaPlayer.pause();
        mediaPlayerStatus = "paused";
    }

    public void start() {
        mediaPlayer.start();
        mediaPlayerStatus = "playing";
    }

    /**
     * Moves the track to the end of the queue and plays it now.
     */
    public void playAsync(Track track) {
        FileOperations.getInstance(context).addTrackToSongsList(track);
        // activePlayList is not reloaded here, so the index comes from the list as it stands after
        // the call.
        play(activePlayList.trackOfList.size() - 1);
    }

    public void addTrackNext(Track track) {
        // The playing id is read before the queue changes. This needs a valid currentPlayingIndex,
        // so the queue must not be empty.
        String playingId = activePlayList.trackOfList.get(currentPlayingIndex).id;
        FileOperations.getInstance(context).addToSongList(track);
        activePlayList = FileOperations.getInstance(context).getSongsList();
        // The insert may have shifted the playing track; followTrack points the index back at it.
        followTrack(playingId);
    }

    public void addTrack(Track track) {
        String playingId = activePlayList.trackOfList.get(currentPlayingIndex).id;
        FileOperations.getInstance(context).addTrackToSongsList(track);
        followTrack(playingId);
    }

    /**
     * Removes the queue entry and saves the queue; the index stays on the playing track when an
     * earlier entry goes, and on the last entry when the last one goes.
     */
    public void removeTrack(int index) {
        String id = activePlayList.trackOfList.get(index).id;
        // Each copy of the track before the playing one moves it one place up.
        for (int i = currentPlayingIndex - 1; i >= 0; i--) {
            if (activePlayList.trackOfList.get(i).id.equals(id)) {
                currentPlayingIndex--;
            }
        }
        FileOperations.getInstance(context).removeTrackFromSongslist(id);
        activePlayList = FileOperations.getInstance(context).getSongsList();
        // The last entry was playing. With queue 3, index 2, removing entry 2 gives size 2 and
        // index 1. An emptied queue gives 0.
        if (currentPlayingIndex == activePlayList.trackOfList.size()) {
            currentPlayingIndex = Math.max(0, currentPlayingIndex - 1);
        }
    }

    // Points the index at the track with this id after the queue was reordered.
    void followTrack(String id) {
        // There is no break, so with duplicate ids the index lands on the last copy. An id that is
        // not found leaves the index unchanged.
        for (int i = 0; i < activePlayList.trackOfList.size(); i++) {
            if (activePlayList.trackOfList.get(i).id.equals(id)) {
                currentPlayingIndex = i;
            }
        }
    }
}
