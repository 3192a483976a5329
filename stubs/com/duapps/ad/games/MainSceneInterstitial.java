// Stand-in for the DU ad SDK's game offer: showing it is logged.
package com.duapps.ad.games;

import android.app.Activity;
import android.util.Log;

public class MainSceneInterstitial {

    public static MainSceneInterstitial getInstance() {
        return new MainSceneInterstitial();
    }

    public void show(Activity activity) {
        Log.i("MainSceneInterstitial", "game offer shown");
    }
}
