// Stand-in for the DU ad SDK's set-up: keeps the config's interstitial ad and game offer pair.
package com.duapps.ad.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuAdNetwork {

    public static void init(Context context, String config) {
        try {
            JSONArray pair = new JSONObject(config).getJSONArray("interstitialAdWithOffer");
            SharedPrefsUtils.prefs(context).edit().putInt("ads", pair.getInt(0)).putInt("offers", pair.getInt(1)).apply();
            Log.i("DuAdNetwork", "init " + pair);
        } catch (JSONException e) {
            SharedPrefsUtils.prefs(context).edit().clear().apply();
            Log.e("DuAdNetwork", "config not read: " + e.getMessage());
        }
    }
}
