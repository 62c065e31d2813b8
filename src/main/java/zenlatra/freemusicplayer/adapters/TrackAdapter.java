/*
 * Binds a category's tracks to list rows and runs the add-to-list dialogs started from each row's
 * add button. getView fills a recycled row with the track's name, image, play count and duration,
 * then sets a click listener that captures the row position. A click follows one of two paths
 * chosen by the static isSongList flag. When the flag is false, a chooser offers the songs list or
 * a playlist. When it is true, the playlist flow opens directly. All saving goes through the
 * FileOperations singleton, and each dialog reads the current playlists from it again rather than
 * keeping its own copy.
 */
package zenlatra.freemusicplayer.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import zenlatra.freemusicplayer.FileOperations;
import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.PlayListArray;

public class TrackAdapter extends BaseAdapter {

    /**
     * Static, so one value is shared by every TrackAdapter and read at click time, not at
     * construction. When false, a click first asks whether the track goes to the songs list or to
     * a playlist. When true, that choice is skipped and the playlist dialogs open at once.
     */
    public static boolean isSongList;
    Context context;
    /**
     * Source of all row data; getCount and getView index category.collection by row position.
     */
    Category category;
    /**
     * Decides whether each row's add button is shown; fixed for the life of the adapter.
     */
    boolean isShowAddButton;
    /**
     * Loaded once per adapter rather than once per row, then applied to each row title and to the
     * new-list button in the playlist picker.
     */
    private Typeface fontFamily;

    public TrackAdapter(Context context, Category col, boolean isShowAddButton) {
        // The font comes from the app's assets, so the file must be packaged under that asset
        // path.
        fontFamily = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.otf");
        this.context = context;
        this.category = col;
        this.isShowAddButton = isShowAddButton;
    }

    @Override
    public int getCount() {
        // A null category gives an empty list, so the ListView never asks getView for a row, and
        // getView reads category without a check.
        if (category != null) {
            return category.collection.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; callers get track data through category.collection by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as its id, so ids are only stable while the collection keeps
        // its order.
        return position;
    }

    /**
     * returns the duration text of the track
     *
     * @param duration is integer value which is the duration of the song in millisecond
     */
    public String getDurationText(int duration) {
        // Integer division gives whole minutes, and the remainder left after removing them gives
        // whole seconds. For example, 215000 ms gives m = 3, then (215000 - 180000) / 1000 = 35,
        // so the result is "03:35".
        long m = duration / 60000;
        long s = ((duration - (m * 60000)) / 1000);

        String ms;
        String ss;
        // A single digit gets a leading zero: 65000 ms gives m = 1 and s = 5, which reads "01:05".
        // Values of two or more digits are kept as they are.
        if (String.valueOf(m).length() < 2) {
            ms = "0" + String.valueOf(m);
        } else {
            ms = String.valueOf(m);
        }
        if (String.valueOf(s).length() < 2) {
            ss = "0" + String.valueOf(s);
        } else {
            ss = String.valueOf(s);
        }
        // The seconds keep their first two characters; the minutes are shown whole, so a track of
        // 100 minutes or more reads "100:00".
        return ms
                + ":" +
                ss.substring(0, 2);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a layout is inflated only when no old view is offered. Every field
        // below is set on both branches of its condition, so no value from a previous track stays
        // behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.incoming_list_line, parent, false);
        }

        ImageView addToList = (ImageView) convertView.findViewById(R.id.add);
        // Visibility is set in both cases, not only hidden, because a recycled row may come from
        // an adapter state where it was hidden or shown.
        if (!isShowAddButton) {
            addToList.setVisibility(View.GONE);
        } else {
            addToList.setVisibility(View.VISIBLE);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.avatar);
        // The loader is a shared singleton; init is called with a default configuration built from
        // this adapter's context before the image is displayed.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // All track fields are read up front.
        final String title = category.collection.get(position).track.title;
        final String label_name = category.collection.get(position).track.label_name;
        // The row and its dialogs name the track by its title, or else by its label name.
        final String titleOrLabel = title != null ? title : label_name;
        final String avatar = category.collection.get(position).track.user.avatar_url;
        final String artwork = category.collection.get(position).track.artwork_url;
        final String playCount = category.collection.get(position).track.playback_count;
        final String duration = category.collection.get(position).track.duration;

        final TextView trackTitle = (TextView) convertView.findViewById(R.id.incoming_title);
        trackTitle.setTypeface(fontFamily);

        TextView playbackCount = (TextView) convertView.findViewById(R.id.track_count);
        TextView trackDuration = (TextView) convertView.findViewById(R.id.duration);


        // When both title and label name are null, setText is skipped, so the title view keeps
        // whatever text the layout or a recycled row left in it.
        if (titleOrLabel != null) {
            trackTitle.setText(getNameText(titleOrLabel));
        }

        String url;
        // The uploader's avatar takes priority; the artwork is used only when there is no avatar.
        // If both are null, null is passed to the loader as the address.
        if (avatar == null && artwork != null) {
            url = artwork;
        } else {
            url = avatar;
        }
        imageLoader.displayImage(url, img);

        // A missing play count shows "0", so a recycled row never keeps the previous track's
        // count.
        if (playCount != null) {
            playbackCount.setText(playCount);
        } else {
            playbackCount.setText("0");
        }

        // The duration arrives as a string of milliseconds and is parsed here; a string that is
        // not a whole number makes Integer.parseInt throw NumberFormatException out of getView.
        if (duration != null) {
            trackDuration.setText(getDurationText(Integer.parseInt(duration)));
        } else {
            trackDuration.setText("0");
        }

        // A new listener is set on every bind, so a recycled add button always acts on the track
        // at the current position and not on the one it showed before.
        addToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is read when the click happens, so changing it affects rows that
                // are already on screen.
                if (!isSongList) {
                    AlertDialog.Builder addSongOrPlayListBuilder = new AlertDialog.Builder(context);
                    // The chooser layout holds two touch targets: one adds to the songs list, the
                    // other opens the playlist flow.
                    View songOrPlayListView = LayoutInflater.from(context).inflate(R.layout.songs_or_playlits, null);

                    LinearLayout radioList = (LinearLayout) songOrPlayListView.findViewById(R.id.songRadio);

                    LinearLayout addPlayList = (LinearLayout) songOrPlayListView.findViewById(R.id.radioPlaylist);
                    TextView nameDialog = (TextView) songOrPlayListView.findViewById(R.id.nameOfSong);
                    nameDialog.setText(titleOrLabel.toUpperCase());

                    // show() returns the dialog itself, which both touch listeners keep so they
                    // can close the chooser once their action is done.
                    final AlertDialog alertSongOrPlayL = addSongOrPlayListBuilder.setView(songOrPlayListView).show();
                    // Returning true below consumes ACTION_DOWN. Without that, the view would not
                    // receive the ACTION_UP on which the real work is done.
                    addPlayList.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The pressed background is swapped in on down and restored on up,
                            // which gives the touch feedback a plain click listener would not.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                v.setBackground(context.getResources().getDrawable(R.drawable.backgroung_digits));
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {

                                v.setBackground(context.getResources().getDrawable(R.drawable.rectangle));
                                //check is playlist created or not
                                if ((FileOperations.getInstance(context).getPlaylists() == null) || FileOperations.getInstance(context).getPlaylists().playLists.size() == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    LayoutInflater songsInflater = LayoutInflater.from(context);
                                    View dialoglayoutSongs = songsInflater.inflate(R.layout.alert, null);
                                    final EditText name = (EditText) dialoglayoutSongs.findViewById(R.id.folderText);
                                    //In the input text,change the lowercase to uppercase
                                    name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                                    TextView title = (TextView) dialoglayoutSongs.findViewById(R.id.folderInf);
                                    title.setText(context.getString(R.string.playlistName));

                                    TextView selectedSong = (TextView) dialoglayoutSongs.findViewById(R.id.selectedTrackText);
                                    // The dialog shows the row's current title text, which is the
                                    // name from getNameText and may therefore be cut to 25
                                    // characters with "...".
                                    selectedSong.setText(trackTitle.getText());
                                    builder.setView(dialoglayoutSongs)
                                            .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // trim() is only used in the test, so a name of
                                                    // spaces alone counts as blank. The untrimmed text
                                                    // is what gets saved as the list name.
                                                    if (name.getText().toString().trim().length() != 0) {

                                                        String fName = name.getText().toString();
                                                        // The empty list is created first so that
                                                        // addTrackToList, called next with the same name,
                                                        // has a list to add to.
                                                        FileOperations.getInstance(context).addNewEmptyList(fName);
                                                        FileOperations.getInstance(context).addTrackToList(fName, category.collection.get(position).track);
                                                        dialog.cancel();
                                                    }
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    final View alert_play_list_dialogLayoutSongs = LayoutInflater.from(context).inflate(R.layout.alert_play_lists, null);
                                    final ListView lv = (ListView) alert_play_list_dialogLayoutSongs.findViewById(R.id.lists);
                                    TextView nameOfSong = (TextView) alert_play_list_dialogLayoutSongs.findViewById(R.id.songName);
                                    nameOfSong.setText(titleOrLabel.toUpperCase());
                                    // The picker lists the playlists as they are at this moment;
                                    // the adapter is built with false as its third argument.
                                    PlayListsAdapter adapter = new PlayListsAdapter(context, FileOperations.getInstance(context).getPlaylists(), false);
                                    lv.setAdapter(adapter);
                                    final AlertDialog dialog2 = builder.setView(alert_play_list_dialogLayoutSongs).show();
                                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, final int p, long id) {
                                            // The playlists are fetched again at click time, and
                                            // the clicked index p selects the list name from that
                                            // fresh result.
                                            PlayListArray playLists = FileOperations.getInstance(context).getPlaylists();
                                            FileOperations.getInstance(context).addTrackToList(playLists.playLists.get(p).listName, category.collection.get(position).track);
                                            // Only the picker is closed; the track has already
                                            // been handed to FileOperations.
                                            dialog2.cancel();
                                        }
                                    });
                                    //addList On Table
                                    TextView newListBtn = (TextView) alert_play_list_dialogLayoutSongs.findViewById(R.id.createNewListBtn);
                                    newListBtn.setTypeface(fontFamily);
                                    LinearLayout addNewList = (LinearLayout) alert_play_list_dialogLayoutSongs.findViewById(R.id.addList);
                                    // Lets the user create a new list without leaving the picker,
                                    // which stays open behind the name dialog.
                                    addNewList.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {

                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                v.setBackground(context.getResources().getDrawable(R.drawable.backgroung_digits));
                                            }
                                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                                v.setBackground(context.getResources().getDrawable(R.drawable.rectangle));

                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                final View dialoglayoutSongs = LayoutInflater.from(context).inflate(R.layout.alert, null);
                                                final EditText name = (EditText) dialoglayoutSongs.findViewById(R.id.folderText);
                                                //In the input text,change the lowercase to uppercase
                                                name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                                                TextView title = (TextView) dialoglayoutSongs.findViewById(R.id.folderInf);
                                                title.setText(context.getString(R.string.playlistName));

                                                TextView selectedSong = (TextView) dialoglayoutSongs.findViewById(R.id.selectedTrackText);
                                                // The header shows the full title or label name
                                                // upper-cased with double quotes removed, not the
                                                // truncated row text used in the first-playlist
                                                // dialog.
                                                selectedSong.setText(titleOrLabel.toUpperCase().replace("\"", ""));

                                                builder.setView(dialoglayoutSongs)
                                                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                if (name.getText().toString().trim().length() != 0) {
                                                                    // Only the empty list is created here; the track is
                                                                    // not added. The user then picks the new list from
                                                                    // the refreshed picker.
                                                                    FileOperations.getInstance(context).addNewEmptyList(name.getText().toString());
                                                                    // A new adapter over a fresh getPlaylists result
                                                                    // replaces the old one, so the new list appears in
                                                                    // the picker that is still open.
                                                                    PlayListsAdapter adapter = new PlayListsAdapter(context, FileOperations.getInstance(context).getPlaylists(), false);
                                                                    lv.setAdapter(adapter);
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        })
                                                        .setCancelable(false)
                                                        .show();
                                            }

                                            return true;
                                        }
                                    });

                                }
                                // Runs on every ACTION_UP, whichever dialog was opened above, so
                                // the chooser closes once the next step is on screen.
                                alertSongOrPlayL.cancel();
                            }
                            // Every event is consumed, including moves and cancels, so no other
                            // click handling on this view receives them.
                            return true;
                        }
                    });
                    radioList.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // getActionMasked strips the pointer index bits, so down and up match
                            // even when more than one pointer is involved.
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                v.setBackground(context.getResources().getDrawable(R.drawable.backgroung_digits));
                            }
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                                v.setBackground(context.getResources().getDrawable(R.drawable.rectangle));

                                // The songs-list path needs no further dialog: the track at the
                                // captured position is saved directly and the chooser is closed.
                                FileOperations.getInstance(context).addTrackToSongsList(category.collection.get(position).track);
                                alertSongOrPlayL.cancel();
                            }
                            return true;
                        }
                    });
                } else {

                    // A dialog with the chooser layout but no listeners is shown here and
                    // cancelled at the end of this branch, after the playlist dialog has been
                    // shown.
                    AlertDialog blankDialog = new AlertDialog.Builder(context)
                            .setView(LayoutInflater.from(context).inflate(R.layout.songs_or_playlits, null)).show();
                    // Same test as on the chooser path: with no playlists, a name is asked for;
                    // with some, the picker opens.
                    if ((FileOperations.getInstance(context).getPlaylists() == null) || FileOperations.getInstance(context).getPlaylists().playLists.size() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        LayoutInflater songsInflater = LayoutInflater.from(context);
                        final View dialoglayoutSongs = songsInflater.inflate(R.layout.alert, null);
                        final EditText name = (EditText) dialoglayoutSongs.findViewById(R.id.folderText);
                        //In the input text,change the lowercase to uppercase
                        name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                        TextView title = (TextView) dialoglayoutSongs.findViewById(R.id.folderInf);
                        title.setText(context.getString(R.string.playlistName));

                        TextView selectedSong = (TextView) dialoglayoutSongs.findViewById(R.id.selectedTrackText);
                        // As on the other path, this copies the row's displayed title, so a long
                        // name appears cut to 25 characters with "...".
                        selectedSong.setText(trackTitle.getText());

                        builder.setView(dialoglayoutSongs)
                                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A blank name creates nothing, as in the other path.
                                        if (name.getText().toString().trim().length() != 0) {
                                            String fName = name.getText().toString();
                                            FileOperations.getInstance(context).addNewEmptyList(fName);
                                            // The new list is created first, then the track at the
                                            // captured position is added to it by the same name.
                                            FileOperations.getInstance(context).addTrackToList(fName, category.collection.get(position).track);
                                            dialog.cancel();
                                        }
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        final View dialoglayoutSongs = LayoutInflater.from(context).inflate(R.layout.alert_play_lists, null);
                        final ListView lv = (ListView) dialoglayoutSongs.findViewById(R.id.lists);
                        TextView nameOfSong = (TextView) dialoglayoutSongs.findViewById(R.id.songName);
                        // The title, or else the label name, is upper-cased for the header of the
                        // playlist picker.
                        nameOfSong.setText(titleOrLabel.toUpperCase());
                        // This picker is built from FileOperations at the moment of the click and
                        // is not refreshed unless a new list is added through it.
                        PlayListsAdapter adapter = new PlayListsAdapter(context, FileOperations.getInstance(context).getPlaylists(), false);
                        lv.setAdapter(adapter);
                        final AlertDialog dialog2 = builder.setView(dialoglayoutSongs).show();
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, final int p, long id) {
                                PlayListArray playLists = FileOperations.getInstance(context).getPlaylists();
                                // The clicked position p is applied to a fresh getPlaylists result
                                // to find the name of the list that receives the track.
                                FileOperations.getInstance(context).addTrackToList(playLists.playLists.get(p).listName, category.collection.get(position).track);
                                dialog2.cancel();
                            }
                        });
                        //addList On Table
                        TextView newListBtn = (TextView) dialoglayoutSongs.findViewById(R.id.createNewListBtn);
                        newListBtn.setTypeface(fontFamily);
                        LinearLayout addNewList = (LinearLayout) dialoglayoutSongs.findViewById(R.id.addList);
                        // Down and up only change the background and open the name dialog; the
                        // returned true keeps this view receiving the rest of the gesture.
                        addNewList.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    v.setBackground(context.getResources().getDrawable(R.drawable.backgroung_digits));
                                }
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    v.setBackground(context.getResources().getDrawable(R.drawable.rectangle));
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                    final View dialoglayoutSongs = LayoutInflater.from(context).inflate(R.layout.alert, null);
                                    final EditText name = (EditText) dialoglayoutSongs.findViewById(R.id.folderText);
                                    //In the input text,change the lowercase to uppercase
                                    name.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                                    TextView title = (TextView) dialoglayoutSongs.findViewById(R.id.folderInf);
                                    title.setText(context.getString(R.string.playlistName));

                                    TextView selectedSong = (TextView) dialoglayoutSongs.findViewById(R.id.selectedTrackText);
                                    // Upper-cased and stripped of double quotes, matching the
                                    // new-list dialog on the chooser path.
                                    selectedSong.setText(titleOrLabel.toUpperCase().replace("\"", ""));

                                    builder.setView(dialoglayoutSongs)
                                            .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    if (name.getText().toString().trim().length() != 0) {
                                                        // Only an empty list is made; the user still has to
                                                        // pick it in the picker to add the track.
                                                        FileOperations.getInstance(context).addNewEmptyList(name.getText().toString());
                                                        // The picker's adapter is replaced rather than
                                                        // updated, so the list view reloads from the current
                                                        // saved playlists.
                                                        PlayListsAdapter adapter = new PlayListsAdapter(context, FileOperations.getInstance(context).getPlaylists(), false);
                                                        lv.setAdapter(adapter);
                                                    }
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setCancelable(false)
                                            .show();

                                }
                                return true;
                            }
                        });
                    }

                    // Closing this dialog leaves the playlist dialog shown above as the one on
                    // screen.
                    blankDialog.cancel();
                }
            }
        });
        return convertView;
    }

    /**
     * return the title name of each track
     *
     * @param s the original track title text
     * @return the formated text
     */
    public String getNameText(String s) {
        // Names longer than 25 characters keep their first 25, upper-cased, plus "..."; a
        // 30-character name becomes 28 characters. Shorter names are returned unchanged and are
        // not upper-cased.
        if (s.length() > 25) {
            return s.substring(0, 25).toUpperCase() + "...";
        } else {
            return s;
        }
    }
}
