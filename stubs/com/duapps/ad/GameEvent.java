// Stand-in for the DU ad SDK's game events: exiting the game finishes its activity.
package com.duapps.ad;

import android.app.Activity;

public class GameEvent {

    public static void onExitGame(Activity activity) {
        activity.finish();
    }
}
