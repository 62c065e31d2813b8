// Stand-in for FirebaseApp: the served firebase-common needs a play-services-basement that breaks
// play-services-ads 8.4.0, so initializeApp() only returns an app object and contacts nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
