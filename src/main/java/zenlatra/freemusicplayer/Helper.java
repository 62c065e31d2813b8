/*
 * Static helpers for the UI: converting a PlayList to a Category, loading an interstitial ad and
 * showing it as soon as it loads, and managing one shared progress HUD that is kept in a static
 * field.
 */
package zenlatra.freemusicplayer;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

import zenlatra.freemusicplayer.custom_objects.Category;
import zenlatra.freemusicplayer.custom_objects.Collection;
import zenlatra.freemusicplayer.custom_objects.PlayList;

public class Helper {
    public static KProgressHUD _HUD;

    /**
     * Wraps each track in its own Collection, in list order; an empty playlist gives an empty
     * Category and a null one gives null.
     */
    public static Category playlistToCategory(PlayList playList) {
        if (playList != null) {
            Category category = new Category();
            for (int f = 0; f < playList.trackOfList.size(); f++) {
                Collection collection = new Collection();
                collection.track = playList.trackOfList.get(f);
                category.collection.add(collection);
            }
            return category;

        } else {
            return null;
        }
    }
    public static void loadGecisReklam(final Context context) {

        final InterstitialAd gecisReklam = new InterstitialAd(context);
        gecisReklam.setAdUnitId(context.getResources().getString(R.string.ad_interstitial));
        gecisReklam.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad the moment it finishes loading, with no further check.
                gecisReklam.show();
            }
        });
        // Marks the device id read from resources as a test device for this request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(context.getResources().getString(R.string.test_device)).build();
        gecisReklam.loadAd(adRequest);
    }
    public static void ShowHUD(Context _context, String _label, String _detailsLabel) {
        // Dismisses any earlier HUD first, so _HUD only ever refers to the most recent one.
        Helper.HideHUD();
        // Not cancellable, so the user cannot dismiss it; only HideHUD can.
        _HUD = KProgressHUD.create(_context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(_label)
                .setDetailsLabel(_detailsLabel)
                .setCancellable(false)
                .show();
    }
    public static void HideHUD() {
        // The dismissed instance stays in _HUD, and isShowing() keeps a second call from
        // dismissing it again.
        if (_HUD != null && _HUD.isShowing()) {
            _HUD.dismiss();
        }
    }
}
