/*
 * Shows the saved playlists in a list and lets the user add, delete or open one. A floating action
 * menu is appended to the list layout, with only its save button kept and relabelled as
 * add-new-list. Each change goes through the object returned by `FileOperations.getInstance`, and
 * the whole adapter is then rebuilt from `getPlaylists()`. Tapping a list wraps its tracks in a
 * `Category` and hands it to a new `TracksFragment`, through static fields set before the fragment
 * replaces the `cnt` container.
 */
package zenlatra.freemusicplayer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import zenlatra.freemusicplayer.FileOperations;
import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.adapters.PlayListsAdapter;
import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.Collection;
import zenlatra.freemusicplayer.custom_objects.Track;

import java.util.List;

public class PlayListsFragment extends Fragment {
	public ViewGroup incomingView;
	/**
	 * Static, so the dialog callbacks can reach it and reset its adapter. Each `onCreateView`
	 * overwrites it with the newest list view.
	 */
	public static ListView incomingListView;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent, so the floating menu can be added to it as a child later on.
		incomingView = (ViewGroup) inflater.inflate(R.layout.fragment_play_lists,
				null);
		View rootView = inflater.inflate(R.layout.material_design_floating_action_menu,null);
		final FloatingActionMenu materialDesignFAM = (FloatingActionMenu) rootView.findViewById(R.id.material_design_android_floating_action_menu);
		FloatingActionButton clearList=(FloatingActionButton)rootView.findViewById(R.id.clearThisList);
		// The menu layout is shared with the song list screen, so the buttons this screen has no
		// use for are hidden.
		clearList.setVisibility(View.GONE);
		FloatingActionButton playAll=(FloatingActionButton)rootView.findViewById(R.id.playAll);
		playAll.setVisibility(View.GONE);
		FloatingActionButton save=(FloatingActionButton)rootView.findViewById(R.id.saveThisList);
		save.setLabelText(this.getString(R.string.addNewList));
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				materialDesignFAM.close(true);
				final AlertDialog.Builder adb=new AlertDialog.Builder(PlayListsFragment.this.getContext());
				View dialogView= LayoutInflater.from(PlayListsFragment.this.getContext()).inflate(R.layout.alert,null);
				final EditText name=(EditText)dialogView.findViewById(R.id.folderText);
				// The `AllCaps` filter makes typed letters upper case, so every new list name is
				// stored in capitals.
				final InputFilter[] filter={new InputFilter.AllCaps()};
				name.setFilters(filter );
				TextView title=(TextView)dialogView.findViewById(R.id.folderInf);
				title.setText(PlayListsFragment.this.getContext().getString(R.string.playlistName));
				adb.setView(dialogView)
						.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Names made only of spaces are rejected and leave no list behind.
								// Names that pass are stored untrimmed, so " MIX " keeps its
								// spaces.
								if(name.getText().toString().trim().length()!=0){
									String listName=name.getText().toString();
									FileOperations.getInstance(PlayListsFragment.this.getContext()).addNewEmptyList(listName);
									// The adapter is rebuilt from `getPlaylists()`, so the new
									// list appears in whatever order that call returns.
									PlayListsAdapter adapter = new PlayListsAdapter(PlayListsFragment.this.getContext(), FileOperations.getInstance(PlayListsFragment.this.getContext()).getPlaylists(),false);
									incomingListView.setAdapter(adapter);
									dialogInterface.cancel();
								}
							}
						})
						.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						})
						.setCancelable(false).show();
			}
		});

		incomingListView = (ListView) incomingView
				.findViewById(R.id.incomingListView);
		incomingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long l) {
				new android.app.AlertDialog.Builder(PlayListsFragment.this.getContext()).setCancelable(false)
						.setTitle(PlayListsFragment.this.getContext().getString(R.string.isremove))
						.setPositiveButton(PlayListsFragment.this.getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The position is mapped to a name through
								// `getPlaylists().playLists`, and the list is removed by that
								// name, not by its position.
								FileOperations.getInstance(PlayListsFragment.this.getContext()).removePlaylist(FileOperations.getInstance(PlayListsFragment.this.getContext()).getPlaylists().playLists.get(index).listName);
								PlayListsAdapter adapter = new PlayListsAdapter(PlayListsFragment.this.getContext(), FileOperations.getInstance(PlayListsFragment.this.getContext()).getPlaylists(),false);
								incomingListView.setAdapter(adapter);
							}
						})
						.setNegativeButton(PlayListsFragment.this.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						})
						.show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the list.
				return true;
			}
		});
		incomingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				List<Track>trackList=FileOperations.getInstance(PlayListsFragment.this.getContext()).getPlaylists().playLists.get(i).trackOfList;
				Category tempCategory=new Category();
				// Each track is wrapped in its own `Collection`, and the order is kept. An empty
				// playlist gives an empty `Category`.
				for (int index = 0; index < trackList.size(); index++) {
					Collection tempCollection=new Collection();
					tempCollection.track=trackList.get(index);
					tempCategory.collection.add(tempCollection);
				}
				TracksFragment tracksFragment=new TracksFragment();
				// These are static fields of `TracksFragment`, so they must be set before the
				// transaction commits. Here they mark the screen as a saved playlist with no add
				// button.
				TracksFragment.category=tempCategory;
				TracksFragment.isShowAddButton=false;
				TracksFragment.isSongList=false;
				TracksFragment.isPlayList=true;
				TracksFragment.playListName= FileOperations.getInstance(PlayListsFragment.this.getContext()).getPlaylists().playLists.get(i).listName;
				PlayListsFragment.this.getFragmentManager().beginTransaction().replace(R.id.cnt,tracksFragment).commit();
			}
		});
		// The menu goes in as the last child of the list layout.
		incomingView.addView(rootView);
		PlayListsAdapter adapter = new PlayListsAdapter(this.getContext(), FileOperations.getInstance(this.getContext()).getPlaylists(),false);
		incomingListView.setAdapter(adapter);
		return incomingView;
	}
}
