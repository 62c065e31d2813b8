/*
 * Shows each suggestion string as one simple_list_item_1 row, in array order.
 */
package zenlatra.freemusicplayer.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row per search suggestion.
 */
public class AutocompleteListAdapter extends ArrayAdapter<String> {

    public AutocompleteListAdapter(Context context, String[] suggestions) {
        super(context, android.R.layout.simple_list_item_1, suggestions);
    }
}
