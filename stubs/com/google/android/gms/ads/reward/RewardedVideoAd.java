// Stand-in for AdMob's rewarded video: serves a blank video to any ad unit, watched to its end.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener videoListener) {
        listener = videoListener;
    }

    /**
     * Here the id is ignored and the load completes at once, calling onRewardedVideoAdLoaded
     * before returning, whereas AdMob loads over the network.
     */
    public void loadAd(String id, AdRequest request) {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("RewardedVideoAd", "rewarded video shown");
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    public void pause(Context context) {
        Log.i("RewardedVideoAd", "paused");
    }

    public void resume(Context context) {
        Log.i("RewardedVideoAd", "resumed");
    }

    public void destroy(Context context) {
        listener = null;
    }
}
