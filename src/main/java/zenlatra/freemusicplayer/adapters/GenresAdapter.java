/*
 * Lists genres by their getGenre() text, one simple_list_item_1 row each, in list order. The
 * position doubles as the item id.
 */
package zenlatra.freemusicplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenlatra.freemusicplayer.custom_objects.Genres;

import java.util.List;

public class GenresAdapter extends BaseAdapter {
    Context context;
    List<Genres> genres;

    public GenresAdapter(Context context, List<Genres> genres) {
        this.context = context;
        this.genres = genres;
    }

    @Override
    public int getCount() {
        // No null check is made here, so the list passed to the constructor must not be null.
        return genres.size();
    }

    @Override
    public Object getItem(int position) {
        return genres.get(position);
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
        ((TextView) convertView).setText(genres.get(position).getGenre());
        return convertView;
    }
}
