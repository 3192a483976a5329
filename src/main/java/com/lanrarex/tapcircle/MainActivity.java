/*
 * Hosts the Unity game and connects it to interstitial ads, rewarded video and in-app billing. The
 * public methods store a tag in a field and post the real work to the UI thread, and the matching
 * callback later sends that tag back to the Unity object named by unityObjName. Both ad paths
 * first ask AdShowController whether to show the regular ad or a game offer. Billing runs setup
 * and then an inventory query that consumes leftover purchases, and each new purchase is verified
 * by its payload and consumed before the game is told.
 */
package com.lanrarex.tapcircle;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.duapps.ad.GameEvent;
import com.duapps.ad.games.MainSceneInterstitial;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanrarex.tapcircle.util.IabHelper;
import com.lanrarex.tapcircle.util.IabResult;
import com.lanrarex.tapcircle.util.Inventory;
import com.lanrarex.tapcircle.util.Purchase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    private InterstitialAd mInterstitialAd;

    private final String TAG = "FreeBall";
    private final String unityObjName = "EventManager";
    private final String interstitialAdID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String rewardedVideoAdID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    /**
     * Holds the tag from the latest showAdReward call, which onRewarded returns to Unity; a second
     * call made before the reward arrives overwrites it.
     */
    private String adTagStr;

    private RewardedVideoAd mRewardedVideoAd;

    private final String BASE64 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private IabHelper iabHelper;
    /**
     * Sent as the developer payload when a purchase starts, and checked against it in
     * verifyDeveloperPayload.
     */
    private final String externData = "com.lanrarex.tapcircle";
    /**
     * The order matters because shoppingInfo maps tags 1 to 4 onto indexes 0 to 3, so tag 4 buys
     * the last entry.
     */
    private final String[] skuArray = {"com.lanrarex.tapcircle_2keys", "com.lanrarex.tapcircle_4keys", "com.lanrarex.tapcircle_6keys", "com.lanrarex.tapcircle_noads"};
    /**
     * Set by shopObject, parsed in shoppingInfo and sent back to Unity from onConsumeFinished.
     */
    private String shopTagStr;
    /**
     * Turns true only after billing setup succeeds; until then shoppingInfo starts no purchase.
     */
    private boolean isInitIabOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ad objects have to exist before the loads below, and before onResume, onPause and
        // onDestroy use mRewardedVideoAd.
        initInterstitialAd();
        initRewardVideoAd();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        loadInterstitialAd();
        loadRewardedVideoAd();

        // Setup runs asynchronously. onIabSetupFinishedListener is a field and is already
        // initialized at this point; it sets this flag and then queries inventory.
        isInitIabOk = false;
        iabHelper = new IabHelper(this, BASE64);
        iabHelper.startSetup(onIabSetupFinishedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRewardedVideoAd.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRewardedVideoAd.pause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the exit-game handler, the volume keys change the music stream with
        // on-screen feedback, and any other key is passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameEvent.onExitGame(this);
        } else {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                am.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                am.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            } else {
                super.onKeyDown(keyCode, event);
            }
        }
        // Returns true even for keys handed to super, so every key counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        GameEvent.onExitGame(this);
    }

    @Override
    public void onDestroy() {
        // The rewarded ad is released before super. The helper is then disposed and set to null,
        // so any later billing callback returns early at its null check.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interstitialAdID);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads again after every close so the next showInterstitialAd finds an ad ready;
                // a failed load is not retried here.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        // May move the counter in AdShowController, which showRewardedVideoAd shares. If the ad
        // has not loaded yet, nothing is shown and that turn is still used up.
        AdShowController.ShowType showType = AdShowController.getShowType(this);
        if (showType == AdShowController.ShowType.SHOW_AD) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else if (showType == AdShowController.ShowType.SHOW_GAME_OFFER) {
            MainSceneInterstitial.getInstance().show(this);
        }
    }

    private void initRewardVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "reward loaded complete");
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Loads the next video after every close so a later showRewardedVideoAd can find
                // one ready.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The game is rewarded only here, using the tag saved by showAdReward, and not
                // when the video closes.
                UnityPlayer.UnitySendMessage(unityObjName, "seeVideoCallback", adTagStr);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.i(TAG, "reward load fail,fail code : " + i);
            }
        });
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(rewardedVideoAdID, new AdRequest.Builder().build());
    }

    private void showRewardedVideoAd() {
        // Uses the same shared rotation as showInterstitialAd, so a game offer can take the place
        // of the rewarded video.
        AdShowController.ShowType showType = AdShowController.getShowType(this);
        if (showType == AdShowController.ShowType.SHOW_AD) {
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                Log.i(TAG, "show rewarded AD");
                mRewardedVideoAd.show();
            }
        } else if (showType == AdShowController.ShowType.SHOW_GAME_OFFER) {
            MainSceneInterstitial.getInstance().show(this);
        }
        Log.i(TAG, "not show rewarded AD");
    }

    /**
     * Entry point for an interstitial request; the ad decision and the show call run on the UI
     * thread.
     */
    public void showAdChaping() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInterstitialAd();
            }
        });
    }

    public void showAdReward(String adTag) {
        // The tag is stored before posting, so it is already set when onRewarded reads it.
        adTagStr = adTag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardedVideoAd();
            }
        });
    }

    public void shopObject(String goodsTag) {
        // Stores the tag first, because shoppingInfo and the consume callback both read it from
        // this field.
        shopTagStr = goodsTag;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shoppingInfo();
            }
        });
    }

    public void shoppingInfo() {
        String sku = "";
        // The tag is a decimal string. For example, "2" maps to skuArray[1], the 4keys item, while
        // values above 4 leave sku empty and nothing is bought.
        int shopTag = Integer.parseInt(shopTagStr);
        if (shopTag <= 4) {
            sku = skuArray[shopTag - 1];
        }

        // A purchase needs both a matched SKU and finished setup, otherwise the request is dropped
        // without any callback. 0 is the request code and externData is the payload checked later.
        if (!sku.isEmpty() && isInitIabOk) {
            iabHelper.launchPurchaseFlow(this, sku, 0, onIabPurchaseFinishedListener, externData);
        }
    }

    /**
     * Declared as a field initializer so it already exists when onCreate passes it to startSetup.
     */
    private IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            // The null check covers a setup result that arrives after onDestroy has disposed the
            // helper.
            if (result.isSuccess() && iabHelper != null) {
                isInitIabOk = true;
                Log.i(TAG, "Iab setup success");
                iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
            }
        }
    };

    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (iabHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "query failure" + result);
            } else {
                Log.i(TAG, "query success");
                // consume any owned purchases with a valid payload
                for (int i = 0; i < skuArray.length; i++) {
                    Purchase gasPurchase = inv.getPurchase(skuArray[i]);

                    if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                        Log.d(TAG, "We have " + skuArray[i] + ". Consuming it.");
                        iabHelper.consumeAsync(gasPurchase, onConsumeFinishedListener);
                    }
                }

            }

        }
    };

    private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (iabHelper == null) return;

            // Checks run in order: a billing failure first, then a payload mismatch, and only a
            // purchase that passes both is consumed.
            if (result.isFailure()) {
                Log.e(TAG, "buy error" + result);
            } else if (!verifyDeveloperPayload(info)) {
                Log.e(TAG, "verify error!!!");
            } else {
                Log.i(TAG, "buy success, consume......");

                // Consuming makes the item purchasable again, and the game is told only after the
                // consume succeeds.
                iabHelper.consumeAsync(info, onConsumeFinishedListener);
            }
        }
    };

    private IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (iabHelper == null) return;

            // A failed consume sends nothing to the game.
            if (result.isSuccess()) {
                Log.i(TAG, "consume success,sku:" + purchase.getSku());
                UnityPlayer.UnitySendMessage(unityObjName, "shoppingCallback", shopTagStr);
            }
        }
    };

    /**
     * Accepts a purchase only when its payload equals externData, the value passed to
     * launchPurchaseFlow.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return payload.equals(externData);
    }
}
