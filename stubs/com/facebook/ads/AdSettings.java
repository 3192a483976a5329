// Stand-in for Facebook's ad settings: a test device is logged.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {

    public static void addTestDevice(String hash) {
        Log.i("AdSettings", "test device " + hash);
    }
}
