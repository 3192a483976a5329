/*
 * Decides, for each ad request, whether to show a regular ad or a game offer, using a two-number
 * interval config read from shared preferences. One static counter is shared by every caller and
 * moves forward only when that config exists with a positive offer count.
 */
package com.lanrarex.tapcircle;

import android.content.Context;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.base.SharedPrefsUtils;

public class AdShowController {

    public static enum ShowType {
        NO_SHOW, SHOW_AD, SHOW_GAME_OFFER
    }

    private static int showCount = 0;

    public static ShowType getShowType(Context context) {
        int[] arr = SharedPrefsUtils.getInterstitialAdWithOffer(context);
        if (arr != null && arr.length > 1) {
            int interNum = arr[0];
            int offerNum = arr[1];
            if (offerNum <= 0) {
                LogHelper.d("no config interval isSplashAdIntervalLimit", "" + false);
                return ShowType.SHOW_AD;
            }
            LogHelper.i("isSplashAdIntervalLimit", "showCount:" + showCount + ",interNum:" + interNum + ",offerNum:" + offerNum);
            // Each cycle of interNum+offerNum calls gives ads first and then offers. For example,
            // with 2 and 1, counts 0 and 1 show an ad, 2 shows an offer, and 3 starts the cycle
            // again with an ad.
            if (showCount % (interNum + offerNum) > (interNum - 1)) {
                LogHelper.d("isSplashAdIntervalLimit", "" + true);
                showCount++;
                return ShowType.SHOW_GAME_OFFER;
            }
            showCount++;
        }
        LogHelper.d("isSplashAdIntervalLimit", "" + false);
        return ShowType.SHOW_AD;
    }
}
