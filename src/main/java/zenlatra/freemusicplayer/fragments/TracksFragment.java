/*
 * Shows the tracks of a shared static category in a list, with a floating action menu that saves
 * those tracks as a named playlist or plays them all. Static fields set before the view is built
 * (category, isPlayList, isShowAddButton, playListName) decide which buttons appear and what a
 * long press does, while the instance title sets the activity title. Tapping a row plays the track
 * at once when nothing is playing; otherwise a dialog offers play now, play next or add to the
 * end. In playlist mode a long press deletes the track from the stored playlist and from the
 * category, then reattaches the adapter.
 */
package zenlatra.freemusicplayer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import zenlatra.freemusicplayer.FileOperations;
import zenlatra.freemusicplayer.MainActivity;
import zenlatra.freemusicplayer.PlayerManager;
import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.adapters.TrackAdapter;
import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.PlayList;

public class TracksFragment extends Fragment
{
	public static Fragment fragment;
	public String title;
	/**
	 * Shared by every instance and read inside each listener at the moment of the click, so it
	 * must be set and non-null before any button or row is used.
	 */
	public static Category category;
	/**
	 * When true, the save button is hidden and a long press offers removal from the playlist named
	 * by playListName.
	 */
	public static boolean isPlayList = false;

	/**
	 * Handed to the TrackAdapter constructor when the view is built.
	 */
	public static boolean	isShowAddButton = false;
	public static boolean isSongList = false;
	/**
	 * Only read by the long-press removal, which runs only when isPlayList is true.
	 */
	public static String playListName;
	ViewGroup incomingView;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent and attached to incomingView further down, so the menu floats
		// over the list.
		View      floatingView = inflater.inflate(R.layout.material_design_floating_action_menu, null);
		FloatingActionMenu	materialDesignFAM = (FloatingActionMenu) floatingView.findViewById(R.id.material_design_android_floating_action_menu);
		FloatingActionButton materialDesignFABSave	= (FloatingActionButton) floatingView.findViewById(R.id.saveThisList);
		FloatingActionButton	materialDesignClearList	= (FloatingActionButton) floatingView.findViewById(R.id.clearThisList);
		materialDesignClearList.setLabelText(getString(R.string.clearsong_list));
		FloatingActionButton materialDesignPlayAll = (FloatingActionButton) floatingView.findViewById(R.id.playAll);

		// The clear button gets its label but is always hidden on this screen.
		materialDesignClearList.setVisibility(View.GONE);

		if(isPlayList){
			materialDesignFABSave.setVisibility(View.GONE);
		}

		materialDesignFABSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed before the empty check, so it collapses even when only the
				// toast follows.
				materialDesignFAM.close(true);
				// A null or empty collection shows a toast instead of the name dialog.
				if (category.collection != null && category.collection.size() > 0) {
				/*When Button is Clicked*/
				try {

					final View alertView = inflater.inflate(R.layout.alert, null);
					final EditText listName = (EditText) alertView.findViewById(R.id.folderText);

					new AlertDialog.Builder(getContext())
							.setView(alertView)
							.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// An empty name only shows a toast; the positive button still
									// closes the dialog, so nothing is saved and the user must
									// reopen it.
									if (listName.getText().toString().length() == 0) {
										Toast.makeText(getContext(), getString(R.string.enter_list_name), Toast.LENGTH_LONG).show();
									} else {
										PlayList pl = new PlayList();

										// Copies each item's track in list order, so the saved
										// playlist matches what is on screen.
										for (int i = 0; i < category.collection.size(); i++)
											pl.trackOfList.add(category.collection.get(i).track);

										pl.listName = listName.getText().toString();
										FileOperations.getInstance(getContext()).addNewList(pl);
									}
								}
							})
							.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setCancelable(false)
							.show();

				} catch (Exception e) {
					Log.e("ERROR", e.getMessage());
				}
				/*When Button is Clicked*/
			}
				else
				{
					Toast.makeText(getContext(), getContext().getString(R.string.empty_song_list), Toast.LENGTH_LONG).show();
				}
			}
		});

		materialDesignPlayAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDesignFAM.close(true);
				if (category.collection != null && category.collection.size() > 0) {
					// Current playback is stopped before the active list is replaced.
					if (PlayerManager.getInstance(getContext()).mediaPlayer.isPlaying())
						PlayerManager.getInstance(getContext()).mediaPlayer.stop();

					PlayList pl = new PlayList();

					for (int i = 0; i < category.collection.size(); i++)
						pl.trackOfList.add(category.collection.get(i).track);

					// The stored song list is cleared, the new list becomes the active one, and
					// that same object is stored before playFirst starts it.
					FileOperations.getInstance(getContext()).clearSongList();
					PlayerManager.getInstance(getContext()).activePlayList = pl;
					FileOperations.getInstance(getContext()).setSongList(PlayerManager.getInstance(getContext()).activePlayList);

					PlayerManager.getInstance(getContext()).playFirst();

				} else {

					Toast.makeText(getContext(), getContext().getString(R.string.emptyList), Toast.LENGTH_LONG).show();
				}
			}
		});

		incomingView = (ViewGroup) inflater.inflate(R.layout.fragment_incoming, null);
		incomingView.addView(floatingView);
		((MainActivity)getActivity()).setTitle(title);
		// The adapter reads the static category, so the rows reflect whatever category was set
		// before this view was created.
		final TrackAdapter adapter = new TrackAdapter(getContext(), category, isShowAddButton);
		// Set after the adapter is constructed, so it resets the adapter's shared flag for this
		// screen rather than configuring this adapter's constructor.
		TrackAdapter.isSongList = false;
		final ListView incomingListView = (ListView) incomingView.findViewById(R.id.incomingListView);

		incomingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// If nothing is playing, the else branch plays the tapped track straight away with
				// no dialog.
				if (PlayerManager.getInstance(getContext()).mediaPlayer.isPlaying()) {
					View myView = inflater.inflate(R.layout.alert_track_list_click, null);
					final AlertDialog alertD = new AlertDialog.Builder(getContext())
							.setView(myView)
							.show();

					TextView nameOfTrack = (TextView) myView.findViewById(R.id.nameOfSong);
					// position indexes category.collection directly, so the adapter's row order
					// must match the collection's order.
					nameOfTrack.setText(FileOperations.getInstance(getContext()).getNameOfTrack(category.collection.get(position).track));

					LinearLayout playNow = (LinearLayout) myView.findViewById(R.id.playNowButton);
					LinearLayout addTo = (LinearLayout) myView.findViewById(R.id.addToButton);
					LinearLayout addToLast = (LinearLayout) myView.findViewById(R.id.addToLastButton);

					playNow.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The listener returns true and consumes the touch: ACTION_DOWN only
							// highlights the row, and the action runs on ACTION_UP after the
							// dialog is closed and the background restored.
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Change background
								v.setBackground(getContext().getResources().getDrawable(R.drawable.backgroung_digits));
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								alertD.cancel();
								// Change background
								v.setBackground(getContext().getResources().getDrawable(R.drawable.rectangle));
								PlayerManager.getInstance(getContext()).playAsync(category.collection.get(position).track);
							}
							return true;
						}
					});
					addTo.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Change background
								v.setBackground(getContext().getResources().getDrawable(R.drawable.backgroung_digits));
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								alertD.cancel();
								// Change background
								v.setBackground(getContext().getResources().getDrawable(R.drawable.rectangle));
								// Queues the track to play after the current one, unlike addTrack
								// below, which appends it to the end.
								PlayerManager.getInstance(getContext()).addTrackNext(category.collection.get(position).track);
							}
							return true;
						}
					});
					addToLast.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Change background
								v.setBackground(getContext().getResources().getDrawable(R.drawable.backgroung_digits));
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								alertD.cancel();
								// Change background
								v.setBackground(getContext().getResources().getDrawable(R.drawable.rectangle));
								// Appends the track to the end of the active list.
								PlayerManager.getInstance(getContext()).addTrack(category.collection.get(position).track);
							}
							return true;
						}
					});
				}
				else
				PlayerManager.getInstance(getContext()).playAsync(category.collection.get(position).track);
			}
		});

		incomingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


				// Only playlist mode shows the removal dialog, but true is returned in every case,
				// so a long press never also fires the item click.
				if (isPlayList)
					new AlertDialog.Builder(getContext())
							.setTitle(getString(R.string.removeTrackFromList))
							.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The stored playlist is updated first, using the track id
									// read from the item before it is removed from the in-memory
									// collection at the same position.
									FileOperations.getInstance(getContext()).removeTrackFromPlaylist(TracksFragment.playListName, category.collection.get(position).track.id);
									category.collection.remove(position);
									// Setting the same adapter again makes the list redraw without
									// the removed row.
									incomingListView.setAdapter(adapter);
								}
							})
							.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();

				return true;
			}
		});
		// The adapter is attached only after both listeners are registered.
		incomingListView.setAdapter(adapter);


		// The root holds both the list and the floating menu.
		return incomingView;
	}
}
