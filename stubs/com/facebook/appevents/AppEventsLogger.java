// Stand-in for Facebook's app events: activation is logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activated " + context.getPackageName());
    }
}
