/*
 * Lists the albums in the albumsList field and, when one is tapped, opens a track screen for it.
 * onCreateView binds albumsList to an AlbumAdapter and attaches the click handler. The handler
 * turns the chosen album's Track list into a Category of Collection wrappers and hands it, with
 * the album title, to a new TracksFragment. albumsList must be assigned before the view is
 * created, since nothing here loads it.
 */
package zenlatra.freemusicplayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.adapters.AlbumAdapter;
import zenlatra.freemusicplayer.custom_objects.Albums;
import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.Collection;

public class AlbumFragment extends Fragment{
    public Albums albumsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout dosyasından alınır
        View view = inflater.inflate(R.layout.fragment_incoming, null);
        // Albümleri listeye bağlayan adapter
        AlbumAdapter adapter = new AlbumAdapter(getContext(), albumsList);
        // Sonuçları listeleyeceğimiz view
        ListView lv = (ListView) view.findViewById(R.id.incomingListView);
        lv.setAdapter(adapter);
        // Seçilen albümün parçaları listelenir
        lv.setOnItemClickListener(new AlbumFragment.ListClickHanler());

        return view;
    }

    public class ListClickHanler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Category category = new Category();
            for (int i = 0; i < albumsList.collection.get(position).tracks.size(); i++) {
                Collection activeTrack = new Collection();
                activeTrack.track=albumsList.collection.get(position).tracks.get(i);
                // A track is kept if it has a label or a title; for example, three tracks where
                // the second has neither give two entries.
                if (activeTrack.track.label_name != null||activeTrack.track.title !=null)
                    category.collection.add(activeTrack);
            }
            TracksFragment trf = new TracksFragment();
            trf.category = category;
            trf.isShowAddButton=true;
            trf.isSongList=false;
            // isPlayList is static, so this setting applies to every TracksFragment.
            TracksFragment.isPlayList=false;
            trf.title=albumsList.collection.get(position).title;
            // This uses add, not replace, so the album list stays underneath the track screen in
            // the container.
            getFragmentManager().beginTransaction().add(R.id.cnt, trf).commit();

        }

    }
}
