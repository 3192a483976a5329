// Stand-in for the DU ad SDK's settings: the ad and game offer pair that DuAdNetwork keeps.
package com.duapps.ad.base;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("duad", Context.MODE_PRIVATE);
    }

    public static int[] getInterstitialAdWithOffer(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("ads")) {
            return null;
        }
        return new int[]{prefs.getInt("ads", 0), prefs.getInt("offers", 0)};
    }
}
