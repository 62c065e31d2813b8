/*
 * Shows the active song list, which is the playlist held by `PlayerManager`, and offers a floating
 * menu to clear it, save it as a named playlist, or play it from the start. Tapping a row plays
 * that index and a long press offers to remove the track. Every action first checks that the
 * active list exists and has tracks; if not, it shows an empty-list toast. After clearing or
 * removing, the adapter is rebuilt from `Helper.playlistToCategory` on the active playlist, with
 * `TrackAdapter.isSongList` set to true.
 */
package zenlatra.freemusicplayer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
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

public class SongsFragment extends Fragment {
	/**
	 * Static: each `onCreateView` overwrites it with the newest layout, which is then returned as
	 * this fragment's view.
	 */
	public static ViewGroup view;
	public static ListView songListView;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// All three menu buttons are visible on this screen, unlike on the playlist screen that
		// shares this layout.
		View rootView = inflater.inflate(R.layout.material_design_floating_action_menu, null);
		final FloatingActionMenu materialDesignFAM = (FloatingActionMenu) rootView.findViewById(R.id.material_design_android_floating_action_menu);
		final FloatingActionButton save=(FloatingActionButton)rootView.findViewById(R.id.saveThisList);
		final FloatingActionButton clearList=(FloatingActionButton)rootView.findViewById(R.id.clearThisList);
		clearList.setLabelText(this.getString(R.string.clearsong_list));
		FloatingActionButton playAll=(FloatingActionButton)rootView.findViewById(R.id.playAll);
		clearList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A failure while closing the menu is only printed, so the button's action still
				// runs.
				try {
					materialDesignFAM.close(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing is offered only when there is an active list with at least one track.
				// Otherwise the toast is shown and no dialog opens.
				if(PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList!=null &&PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList.trackOfList.size()>0) {
					new AlertDialog.Builder(SongsFragment.this.getContext()).setCancelable(false)
							.setMessage(SongsFragment.this.getContext().getString(R.string.clear_song_list))
							.setPositiveButton(SongsFragment.this.getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// The data is cleared through `FileOperations`, then the view
									// is rebuilt from `PlayerManager`'s active playlist.
									FileOperations.getInstance(SongsFragment.this.getContext()).clearSongList();
									SongsFragment.this.setSongListAdapter();
								}
							})
							.setNegativeButton(SongsFragment.this.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							})
							.show();
				}else {
					Toast.makeText(SongsFragment.this.getContext(),SongsFragment.this.getContext().getString(R.string.empty_song_list),Toast.LENGTH_LONG).show();
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					materialDesignFAM.close(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list, its track list and a non-zero size are all checked, so an empty active
				// list cannot be saved.
				if(PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList!=null && PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList.trackOfList!=null && PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList.trackOfList.size()>0) {
					View rootView = inflater.inflate(R.layout.alert, null);
					final EditText listName = (EditText) rootView.findViewById(R.id.folderText);
					new AlertDialog.Builder(SongsFragment.this.getContext()).setView(rootView)
							.setPositiveButton(SongsFragment.this.getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									//positive buton
									if (listName.getText().toString().length() != 0) {
										// The name is set on the active playlist object itself
										// before it is passed to `addNewList`, so the in-memory
										// active list takes that name too.
										PlayList playList = PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList;
										playList.listName = listName.getText().toString();
										FileOperations.getInstance(SongsFragment.this.getContext()).addNewList(playList);
									} else {
										Toast.makeText(SongsFragment.this.getContext(),SongsFragment.this.getString(R.string.enter_list_name),Toast.LENGTH_LONG).show();
									}
								}
							})
							.setNegativeButton(SongsFragment.this.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
								}
							})
							.setCancelable(false).show();
				}else {
					Toast.makeText(SongsFragment.this.getContext(),SongsFragment.this.getContext().getString(R.string.empty_song_list),Toast.LENGTH_LONG).show();
				}
			}
		});
		playAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					materialDesignFAM.close(true);
				} catch (Exception e) {
					Log.e("ERROR", e.getMessage());
				}
				if(PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList!=null && PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList.trackOfList!=null && PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList.trackOfList.size()>0) {
					// Any playing track is stopped before `playFirst` restarts playback from the
					// start of the list.
					if (PlayerManager.getInstance(SongsFragment.this.getContext()).mediaPlayer.isPlaying())
						PlayerManager.getInstance(SongsFragment.this.getContext()).mediaPlayer.stop();
					PlayerManager.getInstance(SongsFragment.this.getContext()).playFirst();
				}else {
					Toast.makeText(SongsFragment.this.getContext(),SongsFragment.this.getContext().getString(R.string.empty_song_list),Toast.LENGTH_LONG).show();
				}
			}
		});

		// The menu is appended as a child of the song list layout, which is the view this method
		// returns.
		view=(ViewGroup)inflater.inflate(R.layout.fragment_songs,null);
		view.addView(rootView);

		songListView = (ListView) view.findViewById(R.id.sonListView);
		songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long l) {
				new AlertDialog.Builder(SongsFragment.this.getContext())
						.setTitle(getString(R.string.remove_song)).setMessage(FileOperations.getInstance(SongsFragment.this.getContext()).getSongsList().trackOfList.get(index).title)
						.setPositiveButton(SongsFragment.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Playback is stopped only when the removed row is the one
								// playing. Removing any other row leaves playback running.
								if (PlayerManager.getInstance(SongsFragment.this.getContext()).mediaPlayer.isPlaying() && PlayerManager.getInstance(SongsFragment.this.getContext()).currentPlayingIndex == index)
									PlayerManager.getInstance(SongsFragment.this.getContext()).mediaPlayer.stop();
								PlayerManager.getInstance(SongsFragment.this.getContext()).removeTrack(index);
								TrackAdapter adapter = new TrackAdapter(SongsFragment.this.getContext(),Helper.playlistToCategory(PlayerManager.getInstance(SongsFragment.this.getContext()).activePlayList),true);
								// This is a static flag, so it is set on `TrackAdapter` as a
								// class, not on this one adapter.
								TrackAdapter.isSongList=true;
								songListView.setAdapter(null);
								songListView.setAdapter(adapter);
							}
						})
						.setNegativeButton(SongsFragment.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						}).show();
				// Consuming the long press stops the same row from also starting playback.
				return true;
			}
		});
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The list position is passed straight to `PlayerManager` as the index of the
				// track to play.
				PlayerManager.getInstance(SongsFragment.this.getContext()).play(i);
			}
		});
		// The adapter is attached only when the active list has tracks. An empty or missing list
		// leaves the view with no adapter.
		if(PlayerManager.getInstance(this.getContext()).activePlayList!=null &&PlayerManager.getInstance(this.getContext()).activePlayList.trackOfList.size()>0)
			setSongListAdapter();
		return view;
	}
	/**
	 * Used at creation and after clearing. It rebuilds the rows from the active playlist through
	 * `Helper.playlistToCategory` and marks adapters as song-list mode.
	 */
	private void setSongListAdapter(){
		TrackAdapter adapter = new TrackAdapter(SongsFragment.this.getContext(),Helper.playlistToCategory(PlayerManager.getInstance(this.getContext()).activePlayList),true);
		TrackAdapter.isSongList =true;
		songListView.setAdapter(adapter);
	}
}
