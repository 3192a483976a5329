// Stand-in for the ad SDK's process helper: keep-alive is any process of the app but the main one.
package com.android.apps.pros;

import android.app.Application;
import android.content.Context;

public class LocalManagers {

    public static boolean isKAProcess(Context context) {
        return !context.getPackageName().equals(Application.getProcessName());
    }
}
