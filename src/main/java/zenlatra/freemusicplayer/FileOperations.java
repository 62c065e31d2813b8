/*
 * Stores the app's playlists, its current play queue and its recently played list as Gson JSON
 * strings in the default SharedPreferences. Each change reads the whole stored string, edits the
 * decoded object and writes it all back with a synchronous commit. Several methods also update
 * PlayerManager's instance (activePlayList, latestList, currentPlayingIndex, mediaPlayer) so that
 * the player's state matches what is stored. The fields json, playList and playListArray are
 * scratch state that the methods share, and each call overwrites them.
 */
package zenlatra.freemusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import zenlatra.freemusicplayer.custom_objects.PlayList;
import zenlatra.freemusicplayer.custom_objects.PlayListArray;
import zenlatra.freemusicplayer.custom_objects.Track;

import java.util.Iterator;

public class FileOperations {

    public static final String MY_PLAY_LISTS = "myPlayLists";
    public static final String MY_SONG_LIST = "mySongList";
    public static final String MY_LAST_LIST = "myLastList";
    /**
     * Created lazily by getInstance; the context given to the first call is the one kept for the
     * app's lifetime.
     */
    public static FileOperations fileOperations;
    /**
     * Cached copy of the counter that is stored as a string under the key "adsCounter".
     */
    public static int adsCounter;
    Context context;
    Gson gson = new Gson();
    PlayListArray playListArray;
    PlayList playList;
    SharedPreferences preferences;
    String json;

    public FileOperations(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first call's context is used; context arguments passed on later calls are ignored.
     */
    public static FileOperations getInstance(Context context) {
        if (fileOperations == null) {
            fileOperations = new FileOperations(context);
        }
        return fileOperations;
    }

    /**
     * commit() writes synchronously, so a getAdsCounter call made straight after this sees the new
     * value.
     */
    void setAdsCounter(int counter) {
        adsCounter = counter;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("adsCounter", String.valueOf(adsCounter));
        editor.commit();
    }

    public int getAdsCounter() {
        // The key doubles as the default, so reading back "adsCounter" means nothing is stored; in
        // that case the static in-memory value (0 at start) is returned.
        String storedCounter = preferences.getString("adsCounter", "adsCounter");
        if (!storedCounter.equals("adsCounter")) {
            adsCounter = Integer.parseInt(storedCounter);
        }
        return adsCounter;
    }

    public void setPreferences(String key, String data) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Uses the key as a sentinel default, so a missing entry returns null; a stored value that
     * happens to equal its own key also reads as null.
     */
    public String getPreferences(String key) {
        json = preferences.getString(key, key);
        if (!json.equals(key)) {
            return json;
        } else {
            return null;
        }
    }

    /**
     * Appends the track to every list with this name and does not check for duplicates; nothing
     * happens when no playlists are stored yet.
     */
    public void addTrackToList(String listName, Track track) {
        json = getPreferences(MY_PLAY_LISTS);
        if (json != null) {
            playListArray = gson.fromJson(json, PlayListArray.class);
            for (int s = 0; s < playListArray.playLists.size(); s++) {
                if (playListArray.playLists.get(s).listName.equals(listName)) {
                    playListArray.playLists.get(s).trackOfList.add(track);
                }
            }
            setPreferences(MY_PLAY_LISTS, gson.toJson(playListArray));
        }
    }

    public PlayListArray getPlaylists() {
        json = getPreferences(MY_PLAY_LISTS);
        if (json != null) {
            playListArray = gson.fromJson(json, PlayListArray.class);
            return playListArray;
        } else {
            return null;
        }
    }

    /**
     * Moves the track to the end of the stored queue, dropping any copy with the same id, saves it
     * and makes it PlayerManager's active list.
     */
    public void addTrackToSongsList(Track track) {
        // Each getSongsList call decodes the stored JSON again; a queue that is missing or empty
        // starts as a new PlayList.
        if (getSongsList() != null) {
            if (getSongsList().trackOfList.size() > 0) {
                playList = getSongsList();
                Iterator<Track> iterator = playList.trackOfList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().id.equals(track.id)) {
                        iterator.remove();
                    }
                }
            } else {
                playList = new PlayList();
            }
        } else {
            playList = new PlayList();
        }
        playList.trackOfList.add(track);
        setSongList(playList);
        // The object just saved becomes the player's active list, so the stored queue and the
        // player's queue begin identical.
        PlayerManager.getInstance(context).activePlayList = playList;
    }

    /**
     * Inserts the track right after the current playing index, first removing any copy with the
     * same id. A removal at or before the index lowers it by one, so the insert position moves
     * back with it.
     */
    public void addToSongList(Track track) {
        if (getSongsList() != null) {
            if (getSongsList().trackOfList.size() > 0) {
                playList = getSongsList();
                // Counting down keeps indexes valid after a removal. Example: the track playing is
                // at index 3 and a copy sits at 1; removing it moves the index to 2, so the insert
                // at 3 still lands right after the same track.
                for (int i = playList.trackOfList.size() - 1; i >= 0; i--) {
                    if (playList.trackOfList.get(i).id.equals(track.id)) {
                        playList.trackOfList.remove(i);
                        if (i <= PlayerManager.getInstance(context).currentPlayingIndex) {
                            PlayerManager.getInstance(context).currentPlayingIndex--;
                        }
                    }
                }
            } else {
                playList = new PlayList();
            }
        } else {
            playList = new PlayList();
        }

        // List.add(index, …) needs currentPlayingIndex + 1 to lie between 0 and the list size; an
        // index of -1 inserts at the front.
        playList.trackOfList.add(PlayerManager.getInstance(context).currentPlayingIndex + 1, track);
        // Unlike addTrackToSongsList, this does not replace PlayerManager's activePlayList.
        setPreferences(MY_SONG_LIST, gson.toJson(playList));
    }

    /**
     * Returns a newly decoded object on each call, so edits to it are not saved until setSongList
     * is called.
     */
    public PlayList getSongsList() {
        json = getPreferences(MY_SONG_LIST);
        if (json != null) {
            return gson.fromJson(json, PlayList.class);
        } else {
            return null;
        }
    }

    public void setSongList(PlayList playList) {
        setPreferences(MY_SONG_LIST, gson.toJson(playList, PlayList.class));
    }

    public void setLastList(PlayList playList) {
        setPreferences(MY_LAST_LIST, gson.toJson(playList, PlayList.class));
    }

    /**
     * Names are not checked, so two lists can share a name; removePlaylist then removes both.
     */
    public void addNewEmptyList(String name) {
        playList = new PlayList();
        playList.listName = name;
        json = getPreferences(MY_PLAY_LISTS);
        if (json != null) {
            playListArray = gson.fromJson(json, PlayListArray.class);
        } else {
            playListArray = new PlayListArray();
        }
        playListArray.playLists.add(playList);
        setPreferences(MY_PLAY_LISTS, gson.toJson(playListArray));
    }

    public void addNewList(PlayList list) {
        json = getPreferences(MY_PLAY_LISTS);
        if (json != null) {
            playListArray = gson.fromJson(json, PlayListArray.class);
        } else {
            playListArray = new PlayListArray();
        }
        playListArray.playLists.add(list);
        setPreferences(MY_PLAY_LISTS, gson.toJson(playListArray));
    }

    /**
     * Expects playlists to be stored already; within each list of that name, only the first track
     * with the id is removed because of the break.
     */
    public void removeTrackFromPlaylist(String listName, String trackId) {
        playListArray = gson.fromJson(getPreferences(MY_PLAY_LISTS), PlayListArray.class);
        for (int x = 0; x < playListArray.playLists.size(); x++) {
            if (playListArray.playLists.get(x).listName.equals(listName)) {
                for (int y = 0; y < playListArray.playLists.get(x).trackOfList.size(); y++) {
                    if (playListArray.playLists.get(x).trackOfList.get(y).id.equals(trackId)) {
                        playListArray.playLists.get(x).trackOfList.remove(y);
                        break;
                    }
                }
            }
        }
        setPreferences(MY_PLAY_LISTS, gson.toJson(playListArray));
    }

    public void removePlaylist(String listName) {
        playListArray = gson.fromJson(getPreferences(MY_PLAY_LISTS), PlayListArray.class);
        // Counting down, so every list with the name goes, also adjacent ones.
        for (int i = playListArray.playLists.size() - 1; i >= 0; i--) {
            if (playListArray.playLists.get(i).listName.equals(listName)) {
                playListArray.playLists.remove(i);
            }
        }
        setPreferences(MY_PLAY_LISTS, gson.toJson(playListArray));
    }

    public PlayList getLastList() {
        json = getPreferences(MY_LAST_LIST);
        if (json != null) {
            return gson.fromJson(json, PlayList.class);
        } else {
            return null;
        }
    }

    /**
     * Keeps the recently played list at most 10 tracks, newest first. Duplicates are removed
     * before the oldest entry is dropped, so a track already in the list only moves to the top.
     */
    public void addTrackToLastlist(Track track) {
        // Works on PlayerManager's in-memory latestList; the final line reloads it from the saved
        // JSON. Example: with ten tracks where the new one sits at index 4, the removal leaves
        // nine, nothing is dropped, and the track goes to the top, giving ten again.
        if (PlayerManager.getInstance(context).latestList != null) {
            if (PlayerManager.getInstance(context).latestList.trackOfList.size() > 0) {
                Iterator<Track> iterator = PlayerManager.getInstance(context).latestList.trackOfList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().id.equals(track.id)) {
                        iterator.remove();
                    }
                }
                // Reached only when the track was not already present; the oldest entry (index 9)
                // is dropped before the new one goes in at index 0.
                if (PlayerManager.getInstance(context).latestList.trackOfList.size() == 10) {
                    PlayerManager.getInstance(context).latestList.trackOfList.remove(9);
                }
                PlayerManager.getInstance(context).latestList.trackOfList.add(0, track);
            } else {
                PlayerManager.getInstance(context).latestList = new PlayList();
                PlayerManager.getInstance(context).latestList.trackOfList.add(track);
            }
        } else {
            PlayerManager.getInstance(context).latestList = new PlayList();
            PlayerManager.getInstance(context).latestList.trackOfList.add(track);
        }
        setPreferences(MY_LAST_LIST, gson.toJson(PlayerManager.getInstance(context).latestList, PlayList.class));
        PlayerManager.getInstance(context).latestList = getLastList();
    }

    /**
     * The index must lie within the stored playlist count, and playlists must be stored already.
     */
    public PlayList getPlayList(int index) {
        playListArray = gson.fromJson(getPreferences(MY_PLAY_LISTS), PlayListArray.class);
        return playListArray.playLists.get(index);
    }

    /**
     * Expects a stored queue to exist.
     */
    public void removeTrackFromSongslist(String trackId) {
        PlayList songList = getSongsList();
        // Counting down, so a removal shifts none of the tracks still to be checked; every copy
        // of the id goes.
        for (int x = songList.trackOfList.size() - 1; x >= 0; x--) {
            if (songList.trackOfList.get(x).id.equals(trackId)) {
                songList.trackOfList.remove(x);
            }
        }
        setSongList(songList);
    }

    /**
     * Clears the list in place, so anything holding the same PlayList object sees it empty; the
     * empty queue is saved and playback is stopped if it is running.
     */
    public void clearSongList() {
        if (PlayerManager.getInstance(context).activePlayList != null) {
            if (PlayerManager.getInstance(context).activePlayList.trackOfList.size() > 0) {
                PlayerManager.getInstance(context).activePlayList.trackOfList.clear();

            } else {
                PlayerManager.getInstance(context).activePlayList = new PlayList();
            }
        } else {
            PlayerManager.getInstance(context).activePlayList = new PlayList();
        }
        setSongList(PlayerManager.getInstance(context).activePlayList);
        if (PlayerManager.getInstance(context).mediaPlayer.isPlaying()) {
            PlayerManager.getInstance(context).mediaPlayer.stop();
        }
    }

    /**
     * Same pattern as clearSongList, but for the recently played list; it does not touch playback.
     */
    public void clearLatestList() {
        if (PlayerManager.getInstance(context).latestList != null) {
            if (PlayerManager.getInstance(context).latestList.trackOfList.size() > 0) {
                PlayerManager.getInstance(context).latestList.trackOfList.clear();
            } else {
                PlayerManager.getInstance(context).latestList = new PlayList();
            }
        } else {
            PlayerManager.getInstance(context).latestList = new PlayList();
        }
        setLastList(PlayerManager.getInstance(context).latestList);
    }

    /**
     * Uses label_name and falls back to title only when label_name is null; returns null when both
     * are null.
     */
    public String getNameOfTrack(Track track) {
        String nameText=null;
        if (track.label_name != null) {
            try {
                // substring(0, 25) throws for names shorter than 25 characters, and the catch then
                // returns the whole name in upper case. A 30-character name gives 25 characters
                // plus "..."; a name of exactly 25 characters also gets "..." appended.
                nameText = track.label_name.substring(0, 25).toUpperCase() + "...";
            } catch (Exception e) {
                nameText = track.label_name.toUpperCase();
            }

        } else if (track.title != null) {
            try {
                nameText = track.title.substring(0, 25).toUpperCase() + "...";
            } catch (Exception e) {
                nameText = track.title.toUpperCase();
            }
        }
        return nameText;
    }
}
