/*
 * Splash screen built on the ad SDK's game-splash base activity, which opens MainActivity when it
 * signals that the game should start.
 */
package com.lanrarex.tapcircle;

import android.content.Intent;
import android.os.Bundle;

import com.duapps.ad.games.GameSplashBaseActivity;

public class GameSplashActivity extends GameSplashBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEnterGameActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
