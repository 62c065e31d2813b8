/*
 * Shows a fixed list of genres and, when one is tapped, downloads that genre's tracks and shows
 * them in a TracksFragment. The constructor fills the genre list, onCreateView binds it through
 * GenresAdapter and sets the activity title, and the click handler sends the chosen genre's
 * parameter to SoundCloudApi.getSongList. The OkHttp callback parses the body into a Category with
 * Gson and swaps the new fragment into the container. A progress HUD covers the request and is
 * hidden on failure and after each response.
 */
package zenlatra.freemusicplayer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import zenlatra.freemusicplayer.Helper;
import zenlatra.freemusicplayer.HttpOperations.SoundCloudApi;
import zenlatra.freemusicplayer.MainActivity;
import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.adapters.GenresAdapter;
import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.Genres;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CategoryFragment extends Fragment{
    /**
     * Created lazily in onCreateView and used by the response callback, so it is set before any
     * click can happen.
     */
    Gson gson;
    /**
     * Display names and request parameters, kept in list order; a row's position indexes this list
     * directly.
     */
    private List<Genres> genres;
    public CategoryFragment(){
        gson=null;
        genres=new ArrayList<>();

        // There are 42 entries; the order here is the order shown, and the click handler looks
        // entries up by that same position.
        genres.add(new Genres("All music genres","soundcloud:genres:all-music"));
        genres.add(new Genres("All audio genres","soundcloud:genres:all-audio"));
        genres.add(new Genres("Alternative Rock","soundcloud:genres:alternativerock"));
        genres.add(new Genres("Ambient","soundcloud:genres:ambient"));
        genres.add(new Genres("Classical","soundcloud:genres:classical"));
        genres.add(new Genres("Country","soundcloud:genres:country"));
        genres.add(new Genres("Dance & EDM","soundcloud:genres:danceedm"));
        genres.add(new Genres("Dancehall","soundcloud:genres:dancehall"));
        genres.add(new Genres("Deep House","soundcloud:genres:deephouse"));
        genres.add(new Genres("Disco","soundcloud:genres:disco"));
        genres.add(new Genres("Drum & Bass","soundcloud:genres:drumbass"));
        genres.add(new Genres("Dubstep","soundcloud:genres:dubstep"));
        genres.add(new Genres("Electronic","soundcloud:genres:electronic"));
        genres.add(new Genres("Folk & Singer-Songwriter","soundcloud:genres:folksingersongwriter"));
        genres.add(new Genres("Hip-hop & Rap","soundcloud:genres:hiphoprap"));
        genres.add(new Genres("House","soundcloud:genres:house"));
        genres.add(new Genres("Indie","soundcloud:genres:indie"));
        genres.add(new Genres("Jazz & Blues","soundcloud:genres:jazzblues"));
        genres.add(new Genres("Latin","soundcloud:genres:latin"));
        genres.add(new Genres("Metal","soundcloud:genres:metal"));
        genres.add(new Genres("Piano","soundcloud:genres:piano"));
        genres.add(new Genres("Pop","soundcloud:genres:pop"));
        genres.add(new Genres("R&B & Soul","soundcloud:genres:rbsoul"));
        genres.add(new Genres("Reggae","soundcloud:genres:reggae"));
        genres.add(new Genres("Reggaeton","soundcloud:genres:reggaeton"));
        genres.add(new Genres("Rock","soundcloud:genres:rock"));
        genres.add(new Genres("Soundtrack","soundcloud:genres:soundtrack"));
        genres.add(new Genres("Techno","soundcloud:genres:techno"));
        genres.add(new Genres("Trance","soundcloud:genres:trance"));
        genres.add(new Genres("Trap","soundcloud:genres:trap"));
        genres.add(new Genres("Triphop","soundcloud:genres:triphop"));
        genres.add(new Genres("Audiobooks","soundcloud:genres:audiobooks"));
        genres.add(new Genres("Business","soundcloud:genres:business"));
        genres.add(new Genres("Comedy","soundcloud:genres:comedy"));
        genres.add(new Genres("Entertainment","soundcloud:genres:entertainment"));
        genres.add(new Genres("Learning","soundcloud:genres:learning"));
        genres.add(new Genres("News & Politics","soundcloud:genres:newspolitics"));
        genres.add(new Genres("Religion & Spirituality","soundcloud:genres:religionspirituality"));
        genres.add(new Genres("Sports","soundcloud:genres:sports"));
        genres.add(new Genres("Storytelling","soundcloud:genres:storytelling"));
        genres.add(new Genres("Technology","soundcloud:genres:technology"));
        genres.add(new Genres("World","soundcloud:genres:world"));

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first view creation builds the Gson instance; later recreations of the view
        // reuse it.
        if(gson==null)
            gson=new Gson();
        View view = inflater.inflate(R.layout.fragment_category, null);
        GenresAdapter adapter = new GenresAdapter(getContext(), genres);
        ListView lv = (ListView) view.findViewById(R.id.categoryListView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new CategoryFragment.ListClickHanler());
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) getActivity();
        activity.setTitle(getString(R.string.categories));
        return lv;
    }

    public class ListClickHanler implements AdapterView.OnItemClickListener {

        @Override
        /*
        * Kullanıcı bir türü seçtiği zaman o türün parça listesi
        * yüklenip TracksFragment'a aktarılıyor
        * */
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // A new SoundCloudApi is made per tap; position is final so the Callback below can
            // read the tapped genre after onItemClick has returned.
            SoundCloudApi ser=new SoundCloudApi();
            // The HUD must be hidden by one of the two callback paths below, or it stays on
            // screen.
            Helper.ShowHUD(getContext(),"Please wait","loading list");
            ser.getSongList(genres.get(position).getParameter(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed request only removes the HUD; the current screen stays and no error
                    // is shown.
                    Helper.HideHUD();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only once.
                        String responseString = response.body().string();
                        // fromJson returns null for an empty body, which the checks below catch;
                        // malformed JSON throws and lands in the catch block.
                        Category category = gson.fromJson(responseString, Category.class);
                        TracksFragment trf = new TracksFragment();
                        trf.isShowAddButton=true;
                        // isPlayList is static, so this assignment changes it for every
                        // TracksFragment, and it happens even when the result is later dropped.
                        trf.isPlayList=false;
                        trf.isSongList=false;
                        trf.title=genres.get(position).getGenre();
                        // The fragment is swapped in only when a collection was parsed; otherwise
                        // the genre list simply stays.
                        if (category != null) {
                            if (category.collection != null) {
                                // Unlike the add in AlbumFragment, replace removes the genre list
                                // from the container rather than stacking over it.
                                trf.category = category;
                                // This commit runs off the main thread; a body that is not JSON, or
                                // a fragment that left or saved its state, is logged and shows nothing.
                                getFragmentManager().beginTransaction().replace(R.id.cnt, trf).commit();
                            }
                        }
                    }catch (Exception ex){
                        Log.e("ERROR",ex.getMessage());
                    }
                    // This sits after the try block so the HUD is hidden whether parsing succeeded
                    // or threw.
                    Helper.HideHUD();

                }
            });

        }

    }

}
