/*
 * Lists saved playlists by their listName in a simple_list_item_1 row each. The order matches
 * playListArray.playLists, and the position is the item id. getItem returns the PlayList object,
 * so click handlers can act on the chosen list itself.
 */
package zenlatra.freemusicplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenlatra.freemusicplayer.custom_objects.PlayListArray;

/**
 * One row per saved playlist, showing its name; a null array shows no rows.
 */
public class PlayListsAdapter extends BaseAdapter {
    Context context;
    PlayListArray playListArray;
    // MainActivity's playlists tab passes true, every other caller false.
    boolean isFromTab;

    public PlayListsAdapter(Context context, PlayListArray playListArray, boolean isFromTab) {
        this.context = context;
        this.playListArray = playListArray;
        this.isFromTab = isFromTab;
    }

    @Override
    public int getCount() {
        // Only the array is checked; once an array is present, its playLists list must not be
        // null.
        if (playListArray != null) {
            return playListArray.playLists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return playListArray.playLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(playListArray.playLists.get(position).listName);
        return convertView;
    }
}
