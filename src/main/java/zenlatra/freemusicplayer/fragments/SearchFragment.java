/*
 * Searches SoundCloud through `SoundCloudApi` and shows autocomplete suggestions while the user
 * types. Each edit of two or more characters starts an autocomplete request. Its OkHttp callback
 * parses the `query` strings and posts them to `handler`, which rebuilds the suggestion list. A
 * search is started by the keyboard's search action, the search icon or a tapped suggestion.
 * `search()` calls the endpoint for the checked radio button, and the callback puts an
 * `AlbumFragment` or `TracksFragment` into the `scnt` container. `searchSuggestList` is the state
 * the watcher, `search()` and `handler` all share.
 */
package zenlatra.freemusicplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenlatra.freemusicplayer.Helper;
import zenlatra.freemusicplayer.HttpOperations.SoundCloudApi;
import zenlatra.freemusicplayer.MainActivity;
import zenlatra.freemusicplayer.R;
import zenlatra.freemusicplayer.adapters.AutocompleteListAdapter;
import zenlatra.freemusicplayer.custom_objects.Albums;
import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.Collection;
import zenlatra.freemusicplayer.custom_objects.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchFragment extends Fragment {
	RadioButton trackRadio, albumRadio, playlistRadio;
	View mainAct;
	/**
	 * Static, so the watcher and the posted runnables can read the current text by class name. It
	 * holds the field from the most recent `onCreateView`.
	 */
	public static EditText searchEdit;
	ListView autoCompleteListView;
	Gson gson;
	/**
	 * Replaced as a whole array, never changed in place. `handler` reads whichever array is in the
	 * field when it handles the message.
	 */
	private String[] searchSuggestList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// One `Gson` instance is kept and reused by every search callback.
		if (gson==null)
			gson=new Gson();
		View rootView = inflater.inflate(R.layout.fragment_search, null);
		mainAct=inflater.inflate(R.layout.activity_main,null);
		trackRadio = (RadioButton) rootView.findViewById(R.id.radioTrack);
		albumRadio = (RadioButton) rootView.findViewById(R.id.radioAlbum);
		playlistRadio = (RadioButton) rootView.findViewById(R.id.radioPlaylist);
		// Track search is the default mode each time the view is created.
		trackRadio.setChecked(true);
		autoCompleteListView=(ListView) rootView.findViewById(R.id.autoCompleteList);
		ImageView searchButton=(ImageView)rootView.findViewById(R.id.search);
		searchEdit=(EditText)rootView.findViewById(R.id.searchEdit);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed. Other editor actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					MainActivity.imm.hideSoftInputFromWindow(MainActivity.tabLayout.getWindowToken(), 0);
					search();
					handled = true;
				}
				return handled;
			}
		});
		autoCompleteListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// `setText` fires the text watcher at once, so an autocomplete request for the
				// chosen text starts before the search.
				searchEdit.setText(searchSuggestList[i]);
				SearchFragment.this.search();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than two characters clears the suggestions with no request. For example,
				// "a" clears them and "ab" sends a request.
				if(SearchFragment.searchEdit.getText().length()<2){
					searchSuggestList=new String[0];
					handler.sendEmptyMessage(1);
				} else {
					// A new API object and a new request are made on each qualifying edit. Older
					// requests are not cancelled; their results are dropped later by the text
					// check.
					SoundCloudApi api = new SoundCloudApi();
					// The text is captured when the request is made, so the posted runnable can
					// compare it with the field once the reply arrives.
					final String typed = SearchFragment.searchEdit.getText().toString();
					api.getAutocompleteSearchResultList(typed, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {

						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							JsonParser parser=new JsonParser();
							String responseBodyAsString=response.body().string();
							JsonObject result=parser.parse(responseBodyAsString).getAsJsonObject();
							// Expects a top-level "collection" array; each item's "query" is taken
							// as a string, without its JSON quotes.
							JsonArray collection=result.get("collection").getAsJsonArray();

							// The array is filled here and handed to the main thread whole; an
							// empty response leaves an empty list.
							final String[] suggestList=new String[collection.size()];
							for (int i=0; i< collection.size(); i++){
								suggestList[i]=collection.get(i).getAsJsonObject().get("query").getAsString();
							}
							// OkHttp runs this callback off the main thread. The field and the
							// list view are therefore only touched inside the runnable posted to
							// `handler`.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A late answer for text that is no longer in the field is dropped.
									if (typed.equals(SearchFragment.searchEdit.getText().toString())) {
										searchSuggestList=suggestList;
										handler.sendEmptyMessage(1);
									}
								}
							});
						}
					});
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchFragment.this.search();
			}
		});
		return rootView;
	}
	/**
	 * Clears the suggestions; with text in the field it shows a progress HUD and runs the request
	 * for the checked type, and each callback hides the HUD on success or failure.
	 */
	public void search(){
		// Hiding the keyboard here covers the icon and suggestion paths, which do not do it
		// themselves.
		MainActivity.imm.hideSoftInputFromWindow(MainActivity.tabLayout.getWindowToken(), 0);
		// Old suggestions are cleared before any request, so they do not stay above the results.
		searchSuggestList=new String[0];
		handler.sendEmptyMessage(1);
		SoundCloudApi api = new SoundCloudApi();
		// An empty field only clears the suggestions: no HUD is shown and no request is sent.
		if (searchEdit.getText().length() > 0) {
			Helper.ShowHUD(getContext(),"Please wait","searching");
			// The checks run in the order album, track, playlist, so only the first checked
			// button's request is sent.
			if (albumRadio.isChecked()) {
				api.getAlbumSearchResultList(searchEdit.getText().toString(), new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Helper.HideHUD();
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						try {
							final AlbumFragment albumFragment = new AlbumFragment();
							String responseBodyAsString = response.body().string();
							// The whole body is mapped straight onto `Albums` by Gson, with no
							// manual JSON walking.
							albumFragment.albumsList = gson.fromJson(responseBodyAsString, Albums.class);
							// Albums, tracks and playlists each replace the results container.
							getFragmentManager().beginTransaction().replace(R.id.scnt, albumFragment).commit();
						}catch (Exception ex){
							// Any parse or transaction exception is logged and dropped. The line
							// after it still hides the HUD, so a bad reply never leaves it
							// showing.
							Log.e("ERROR",ex.getMessage());
						}
						Helper.HideHUD();
					}
				});
			} else if (trackRadio.isChecked()) {
				api.getSearchTracksResultList(searchEdit.getText().toString(), new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Helper.HideHUD();
					}
					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						try {
							String responseBodyAsString=response.body().string();
							JsonParser parser=new JsonParser();
							JsonObject result=parser.parse(responseBodyAsString).getAsJsonObject();
							JsonArray collection=result.get("collection").getAsJsonArray();
							Category tempCategory=new Category();
							List<Collection>collectionList=new ArrayList<Collection>();
							// Each element of `collection` is turned into a `Track` by Gson and
							// wrapped in a `Collection`, in reply order.
							for(JsonElement e:collection ) {
								JsonObject obj = e.getAsJsonObject();
								Track track = gson.fromJson(obj, Track.class);
								Collection collection1=new Collection();
								collection1.track=track;
								collectionList.add(collection1);
							}
							tempCategory.collection=collectionList;
							TracksFragment tempTracksFragment = new TracksFragment();
							// Static settings for the next `TracksFragment`: search results show
							// the add button and are neither the song list nor a saved playlist.
							TracksFragment.isSongList = false;
							TracksFragment.isShowAddButton=true;
							TracksFragment.isPlayList=false;
							TracksFragment.category = tempCategory;
							getFragmentManager().beginTransaction().replace(R.id.scnt, tempTracksFragment).commit();
							searchSuggestList=new String[0];
						}catch (Exception ex){
							Log.e("ERROR",ex.getMessage());
						}
						Helper.HideHUD();
					}
				});
			} else if (playlistRadio.isChecked()) {
				// Double quotes are stripped from the query first, so `"rock"` is sent as `rock`.
				api.getListSearchResultList(searchEdit.getText().toString().replace("\"", ""), new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Helper.HideHUD();
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						try {
							String responseBodyAsString = response.body().string();
							AlbumFragment albumFragment = new AlbumFragment();
							// Playlist results are parsed into the same `Albums` type and shown in
							// an `AlbumFragment`, just like album results.
							albumFragment.albumsList = gson.fromJson(responseBodyAsString, Albums.class);
							getFragmentManager().beginTransaction().replace(R.id.scnt, albumFragment).commit();
						}catch (Exception ex){
							Log.e("ERROR",ex.getMessage());
						}
						Helper.HideHUD();

					}
				});
			}
		}
	}
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * fragment. Message 1 is the only message it acts on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1){
				AutocompleteListAdapter autocompleteListAdapter=new AutocompleteListAdapter(getContext(),searchSuggestList);
				// Clearing the adapter first makes the list drop its old rows before the new
				// adapter is attached.
				autoCompleteListView.setAdapter(null);
				autoCompleteListView.setAdapter(autocompleteListAdapter);
			}
		}
	};
}
