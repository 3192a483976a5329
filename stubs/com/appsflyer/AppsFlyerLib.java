// Stand-in for the AppsFlyer tracking SDK: logs what it is given.
package com.appsflyer;

import android.app.Application;
import android.util.Log;

public class AppsFlyerLib {

    public static AppsFlyerLib getInstance() {
        return new AppsFlyerLib();
    }

    public void startTracking(Application application, String devKey) {
        Log.i("AppsFlyerLib", "tracking " + application.getPackageName() + " with " + devKey);
    }

    public void setCustomerUserId(String id) {
        Log.i("AppsFlyerLib", "customer user id " + id);
    }
}
