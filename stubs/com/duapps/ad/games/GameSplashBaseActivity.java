// Stand-in for the DU ad SDK's splash: enters the game at once.
package com.duapps.ad.games;

import android.app.Activity;
import android.os.Bundle;

public abstract class GameSplashBaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onEnterGameActivity();
        finish();
    }

    public abstract void onEnterGameActivity();
}
