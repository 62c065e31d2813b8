/*
 * Serves a FragmentPagerAdapter from two parallel lists that addFragments keeps the same length.
 * Page i's fragment and tab title therefore share index i.
 */
package zenlatra.freemusicplayer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pager's pages in the order they are added; their titles become the tab texts.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A page added after the adapter is attached to a pager appears only after
     * notifyDataSetChanged.
     */
    public void addFragments(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title at the same index as the fragment, so each tab text matches its page.
        return titles.get(position);
    }
}
