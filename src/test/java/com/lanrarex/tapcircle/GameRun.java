/*
 * Starts the app the way a user does, through its launcher activity into MainActivity. startGame
 * is shared with GameTest, and run then calls MainActivity's public methods by name through
 * reflection.
 */
package com.lanrarex.tapcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

// The start: the launcher enters the game, then the game's calls from -Dcalls (name or name:tag, comma-separated).
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    /**
     * Reads the launcher class from the package's launch intent and runs it through setup. It then
     * builds MainActivity from the intent the launcher started, so the launcher must start an
     * activity during setup, or getNextStartedActivity gives null.
     */
    static ActivityController<MainActivity> startGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @Test
    public void run() throws Exception {
        MainActivity game = startGame().get();
        // "showAdReward:1" splits into ["showAdReward", "1"] and calls showAdReward(String) with
        // "1", while "showAdChaping" calls the no-argument method. Any text after a second colon
        // is ignored.
        for (String call : System.getProperty("calls", "showAdChaping,showAdReward:1,shopObject:1").split(",")) {
            String[] nameAndTag = call.split(":");
            if (nameAndTag.length == 1) {
                // getMethod finds only public methods, so a misspelt name or a non-public method
                // fails the run with NoSuchMethodException.
                MainActivity.class.getMethod(nameAndTag[0]).invoke(game);
            } else {
                MainActivity.class.getMethod(nameAndTag[0], String.class).invoke(game, nameAndTag[1]);
            }
        }
    }
}
