/*
 * Binds an Albums search result to a ListView, using the platform's activity_list_item row for
 * each entry. The title goes into text1 and an image into icon, loaded through Universal Image
 * Loader's shared instance. Positions index straight into albums.collection and also serve as item
 * ids.
 */
package zenlatra.freemusicplayer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import zenlatra.freemusicplayer.custom_objects.Albums;
import zenlatra.freemusicplayer.custom_objects.CollectionOfAlbum;

/**
 * One row per album or playlist: its title, and its artwork or else its user's avatar; a null
 * collection shows no rows.
 */
public class AlbumAdapter extends BaseAdapter {
    Context context;
    Albums albums;

    public AlbumAdapter(Context context, Albums albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        // The list view calls getItem and getView only for positions below this count, so those
        // methods need no null checks of their own.
        if (albums != null && albums.collection != null) {
            return albums.collection.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return albums.collection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; only its text and image are replaced below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, parent, false);
        }
        CollectionOfAlbum album = albums.collection.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(album.title);
        String picture = album.artwork_url;
        // Artwork wins. With neither artwork nor a user avatar, picture stays null.
        if (picture == null && album.user != null) {
            picture = album.user.avatar_url;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The shared loader is given a default configuration before every display call, so the
        // adapter works even when nothing set the loader up earlier.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(picture, (ImageView) convertView.findViewById(android.R.id.icon));
        return convertView;
    }
}
