/*
 * Runs the app's main screen: a six-page ViewPager tied to a TabLayout, an ad banner, and a
 * floating button that opens PlayerActivity, after starting the third-party SDKs in onCreate. When
 * a tab is selected, the listener rebuilds the adapter of that page's list, using static list
 * views exposed by the fragments and data from the PlayerManager and FileOperations singletons.
 * Many user actions, and each onCreate, go through controlOfCounter, which raises a counter held
 * by FileOperations. Back presses and page scrolls remove fragments shown in the cnt or scnt
 * containers before the activity is allowed to finish.
 */
package zenlatra.freemusicplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import zenlatra.freemusicplayer.HttpOperations.SoundCloudApi;
import zenlatra.freemusicplayer.adapters.PlayListsAdapter;
import zenlatra.freemusicplayer.adapters.TrackAdapter;
import zenlatra.freemusicplayer.adapters.ViewPagerAdapter;
import zenlatra.freemusicplayer.fragments.CategoryFragment;
import zenlatra.freemusicplayer.fragments.LastFragment;
import zenlatra.freemusicplayer.fragments.PlayListsFragment;
import zenlatra.freemusicplayer.fragments.SearchFragment;
import zenlatra.freemusicplayer.fragments.SongsFragment;
import zenlatra.freemusicplayer.fragments.TracksFragment;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends FragmentActivity{

    /**
     * Static so other classes can reach the pager adapter; each onCreate reassigns it, so it
     * points at the latest instance's adapter.
     */
    public static ViewPagerAdapter viewPagerAdapter;
    /**
     * Set in onCreate; the tab handlers use it to hide the keyboard, or force it open on the
     * search tab.
     */
    public static InputMethodManager imm;
    private ViewPager mViewPager;
    public  static String clientId;
    public static TabLayout tabLayout;
    TextView title;
    /**
     * Refers to this activity; onCreate uses it to read the ad unit id string.
     */
    public Context context = this;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has saved state, so commitAllowingStateLoss is needed here, since a
        // plain commit throws at this point.
        getFragmentManager().beginTransaction().commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 500 is the request code the floating button uses to start PlayerActivity, so on return
        // the reverse of its slide animation is played.
        if(requestCode == 500){
            overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The SDKs start before any ad or player work that follows.
        FirebaseApp.initializeApp(this.getApplicationContext());
        OneSignal.startInit(this.getApplicationContext()).init();
        Fabric.with(this, new Crashlytics());
        SoundCloudApi soundCloudApi = new SoundCloudApi();
        try {
            // Failures are only printed, so startup goes on without a client id.
            soundCloudApi.runClientID();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(context.getResources().getString(R.string.ad_banner));
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // The test device id from resources makes that device get test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getResources().getString(R.string.test_device)).build();

        mAdView.loadAd(adRequest);
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.ad_container);
        adContainer.addView(mAdView);
        imm= (InputMethodManager)this.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        title = (TextView)findViewById(R.id.title);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The order of these calls sets tab positions 0 to 5, which the icon indexes and the
        // getPosition checks below depend on.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragments(new CategoryFragment(), getString(R.string.categories));
        viewPagerAdapter.addFragments(new SearchFragment(), getString(R.string.search));
        viewPagerAdapter.addFragments(new LastFragment(),getString(R.string.last));
        viewPagerAdapter.addFragments(new SongsFragment(),getString(R.string.songs));
        viewPagerAdapter.addFragments(new PlayListsFragment(),getString(R.string.play_lists));
        // The sixth page gets a literal title and no icon, and the tab listener has no branch for
        // it.
        viewPagerAdapter.addFragments(new TracksFragment(),"Incoming");

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(viewPagerAdapter);
        // A limit of four keeps pages 1 to 4 within range from any of the six tabs, so those
        // fragments are kept while another tab is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(pageListener);
        // Tabs are made from the adapter's page titles here, so the getTabAt calls below must
        // follow this line.
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.list);
        tabLayout.getTabAt(1).setIcon(R.drawable.search_icon);
        tabLayout.getTabAt(2).setIcon(R.drawable.last_icon);
        tabLayout.getTabAt(3).setIcon(R.drawable.song_icon);
        tabLayout.getTabAt(4).setIcon(R.drawable.play_lists_icon);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The playlist adapter is rebuilt from FileOperations on every selection, so
                // changes made since the last visit show up.
                if(tab.getPosition()==4){
                    setTitle(getString(R.string.playlist));
                    PlayListsAdapter playListsAdapter = new PlayListsAdapter(MainActivity.this,
                            FileOperations.getInstance(getApplicationContext()).getPlaylists(), true);
                    PlayListsFragment.incomingListView.setAdapter(playListsAdapter);
                    imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
                    controlOfCounter();
                }else if(tab.getPosition() == 3) {
                        setTitle(getString(R.string.songs));
                        // The song list comes from PlayerManager's active playlist as converted by
                        // Helper.playlistToCategory.
                        TrackAdapter trackAdapter = new TrackAdapter(MainActivity.this, Helper.playlistToCategory
                                (PlayerManager.getInstance(getApplicationContext()).activePlayList),true);
                        trackAdapter.isSongList = true;
                        SongsFragment.songListView.setAdapter(trackAdapter);
                        imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);

                    controlOfCounter();

                    }else if(tab.getPosition()==2){
                        setTitle(getString(R.string.last));
                        // The refresh must run before latestList is read, or the adapter would be
                        // built from stale data.
                        PlayerManager.getInstance(getApplicationContext()).refreshLatestPlaylist();
                        TrackAdapter trackAdapter = new TrackAdapter(MainActivity.this, Helper.playlistToCategory
                                (PlayerManager.getInstance(getApplicationContext()).latestList),false);
                        trackAdapter.isSongList = false;
                        LastFragment.lastListView.setAdapter(null);
                        LastFragment.lastListView.setAdapter(trackAdapter);
                        imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
                        controlOfCounter();
                    }else if(tab.getPosition() == 1){
                        setTitle(getString(R.string.search));
                        SearchFragment.searchEdit.setSelectAllOnFocus(true);
                        // Unlike the other tabs, search focuses the edit field, with its text
                        // selected for retyping, and forces the keyboard open.
                        SearchFragment.searchEdit.requestFocus();
                        imm.showSoftInput(SearchFragment.searchEdit, InputMethodManager.SHOW_FORCED);
                        controlOfCounter();
                    }else if(tab.getPosition() == 0){
                        // Unlike tabs 1 to 4, the categories tab does not call controlOfCounter.
                        setTitle(getString(R.string.categories));
                        imm.hideSoftInputFromWindow(tabLayout.getWindowToken(), 0);
                    }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the player needs a non-null active playlist with at least one track;
                // otherwise a toast is shown.
                if (PlayerManager.getInstance(getApplicationContext()).activePlayList != null
                        && PlayerManager.getInstance(getApplicationContext()).activePlayList.trackOfList.size() > 0) {
                    Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                    startActivityForResult(intent, 500);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
                    controlOfCounter();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.empty_song_list), Toast.LENGTH_LONG).show();
                }
            }
        });
        // onCreate raises the counter here and controlOfCounter raises it again, so each onCreate
        // adds two; from 3 it goes to 4, then to 5, which meets the modulo check.
        FileOperations.getInstance(getApplicationContext()).setAdsCounter(
                FileOperations.getInstance(getApplicationContext()).getAdsCounter() + 1);
        controlOfCounter();

    }

    /**
     * Adds one through getAdsCounter/setAdsCounter, then tests the adsCounter field directly; for
     * example, 9 becomes 10 and Helper.loadGecisReklam is called.
     */
    public void controlOfCounter() {
        FileOperations.getInstance(getApplicationContext()).setAdsCounter(
                FileOperations.getInstance(getApplicationContext()).getAdsCounter() + 1);
        // Show an interstitial ad on every fifth count
        if (FileOperations.getInstance(getApplicationContext()).adsCounter % 5 == 0) {
            Helper.loadGecisReklam(this.getApplicationContext());
        }
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }



        @Override

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // On every scroll callback, any fragment in the cnt container is removed, so it is not
        // left over the pages while swiping.
        android.support.v4.app.Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.cnt);

            if(mFragment != null){
                getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
            }


        }



        public void onPageSelected(int position) {

        }



    };
    @Override
    public void onBackPressed(){

        try {
            // Order of removal: the scnt fragment only while on the search page (position 1), then
            // a cnt fragment on any page, and finish only when neither is present.
            android.support.v4.app.Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.scnt);
            if(mViewPager.getCurrentItem() ==1 && mFragment != null){
                getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
            }else {
                mFragment = getSupportFragmentManager().findFragmentById(R.id.cnt);
                if(mFragment != null){
                    getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
                }else{
                    finish();
                }
            }
        }
        catch(Exception e)
        {
            // An exception here is logged, and the back press then does nothing more.
            Log.e("ERROR", e.getMessage());
        }
    }

    /**
     * Overloads Activity.setTitle with a String parameter, so String calls in this class set the
     * layout's title TextView instead of the window title.
     */
    public void setTitle(String title ){
        this.title.setText(title);
    }
}
