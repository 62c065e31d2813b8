/*
 * Shows the recently played tracks held in PlayerManager's latestList and offers a floating menu
 * to clear, save or play that list. Clear asks for confirmation, clears the latest list through
 * FileOperations and reloads it into PlayerManager. Save asks for a name and passes latestList to
 * addNewList. Play stops current playback, loads the Last list from FileOperations as the active
 * queue and starts its first track. Tapping a row hands that track to PlayerManager.playAsync and
 * rebuilds the adapter.
 */
package zenlatra.freemusicplayer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import zenlatra.freemusicplayer.FileOperations;
import zenlatra.freemusicplayer.Helper;
import zenlatra.freemusicplayer.PlayerManager;
import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.adapters.TrackAdapter;
import zenlatra.freemusicplayer.custom_objects.PlayList;

public class LastFragment extends Fragment {
    /**
     * Because this is static, it refers to the list from the most recently created view and is
     * shared by all instances; setLatestListAdapter writes to it.
     */
    public static ListView lastListView;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This floating menu layout holds the save, clear and play buttons; it is later added into
        // the fragment_last layout.
        View view= inflater.inflate(R.layout.material_design_floating_action_menu, null);
        final FloatingActionMenu materialDesignFAM = (FloatingActionMenu) view.findViewById(R.id.material_design_android_floating_action_menu);
        FloatingActionButton saveButton = (FloatingActionButton) view.findViewById(R.id.saveThisList);
        FloatingActionButton clearButton = (FloatingActionButton) view.findViewById(R.id.clearThisList);
        clearButton.setLabelText(getString(R.string.clearlast_list));
        FloatingActionButton playButton = (FloatingActionButton) view.findViewById(R.id.playAll);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the menu first, with animation, before any dialog or toast
                // appears.
                materialDesignFAM.close(true);
                 // Clearing only proceeds for a non-null, non-empty latestList; otherwise a toast
                 // reports the list is empty.
                 if(PlayerManager.getInstance(getContext()).latestList!=null&&PlayerManager.getInstance(getContext()).latestList.trackOfList.size()>0) {
                     // The dialog is not cancelable, so it closes only through OK or Cancel;
                     // Cancel does nothing beyond dismissing it.
                     new AlertDialog.Builder(getContext())
                             .setCancelable(false)
                             .setMessage(getContext().getString(R.string.clear_last_list))
                             .setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     // Order matters here: the latest list is cleared first, then
                                     // PlayerManager reloads its latestList, then the ListView is
                                     // rebound to that reloaded list.
                                     FileOperations.getInstance(getContext()).clearLatestList();
                                     PlayerManager.getInstance(getContext()).refreshLatestPlaylist();
                                     setLatestListAdapter();
                                 }
                             })

                             .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                 }
                             })
                             .show();
                 }
                 else{
                     Toast.makeText(getContext(), getContext().getString(R.string.empty_song_list),Toast.LENGTH_LONG).show();
                 }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(true);
                if(PlayerManager.getInstance(getContext()).latestList!=null&&PlayerManager.getInstance(getContext()).latestList.trackOfList.size()>0) {
                    // A fresh dialog view is inflated per tap, so no earlier name entry is carried
                    // over.
                    View dialogView = inflater.inflate(R.layout.alert, null);
                    final EditText listName = (EditText) dialogView.findViewById(R.id.folderText);

                     new AlertDialog.Builder(getContext())
                             .setView(dialogView)
                             .setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     // An empty name only shows a toast; the dialog has already
                                     // closed, so the user must tap save again.
                                     if (listName.getText().toString().length() == 0) {
                                         Toast.makeText(getContext(), getString(R.string.enter_list_name), Toast.LENGTH_LONG).show();
                                     } else {
                                         // This is PlayerManager's own latestList object, not a
                                         // copy, so the name set here stays on it after saving.
                                         PlayList newList = PlayerManager.getInstance(getContext()).latestList;
                                         newList.listName = listName.getText().toString();
                                         FileOperations.getInstance(getContext()).addNewList(newList);
                                     }
                                 }
                             })

                             .setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                 }
                             })
                             .setCancelable(false)
                             .show();
                }
                else{
                    Toast.makeText(getContext(), getContext().getString(R.string.empty_song_list),Toast.LENGTH_LONG).show();
                }

            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDesignFAM.close(true);
                // A playing track is stopped before the stored song list is cleared and rebuilt.
                if( PlayerManager.getInstance(getContext()).mediaPlayer.isPlaying()){
                    PlayerManager.getInstance(getContext()).mediaPlayer.stop();
                }
                // The stored song list is cleared before the new one is written, and then
                // playFirst starts from activePlayList.
                FileOperations.getInstance(getContext()).clearSongList();
               // The queue gets its own copy of the Last list, which playing then reorders.
               PlayerManager.getInstance(getContext()).activePlayList= FileOperations.getInstance(getContext()).getLastList();
                // Aktif çalma listesi
                FileOperations.getInstance(getContext()).setSongList( PlayerManager.getInstance(getContext()).activePlayList);
                PlayerManager.getInstance(getContext()).playFirst();
            }
        });
        // fragment_last is the root; the menu view is appended as its child, and the ListView is
        // looked up in that root.
        ViewGroup lastView=(ViewGroup) inflater.inflate(R.layout.fragment_last, null);
        lastView.addView(view);
        lastListView=(ListView) lastView.findViewById(R.id.lastListView);

        // Rows are matched by position to latestList.trackOfList, so the adapter must list tracks
        // in that order; after playAsync the adapter is rebuilt from latestList afresh.
        lastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tıklanan şarkıyı çalmak zamarlanıyor
                PlayerManager.getInstance(getContext()).playAsync(PlayerManager.getInstance(getContext()).latestList.trackOfList.get(position));
                // Son çalmanlanan parçaları gösterecek liste güncelleniyor
                setLatestListAdapter();
            }

        });
        // With no latestList, the ListView gets no adapter and shows no rows.
        if(PlayerManager.getInstance(getContext()).latestList !=null) {
            setLatestListAdapter();
        }
        else{
            lastListView.setAdapter(null);
        }

        return lastView;
    }
    /**
     * The adapter is rebuilt from PlayerManager's current latestList on every call, replacing the
     * previous one; it writes to the static lastListView, so onCreateView must have run first.
     */
    public void setLatestListAdapter(){
        TrackAdapter adapter = new TrackAdapter(getContext(), Helper.playlistToCategory( PlayerManager.getInstance(getContext()).latestList),false);
        adapter.isSongList=false;
        lastListView.setAdapter(adapter);

    }

}
