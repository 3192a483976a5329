/*
 * Application startup that begins attribution tracking with a token-based user id, activates
 * Facebook app events, and initializes the ad network with a JSON config read from assets.
 */
package com.lanrarex.tapcircle;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.apps.pros.LocalManagers;
import com.appsflyer.AppsFlyerLib;
import com.dianxinos.DXStatService.stat.TokenManager;
import com.duapps.ad.base.DuAdNetwork;
import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class MyApplication extends Application {

    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setCustomerUserId(TokenManager.getToken(this));

        AppEventsLogger.activateApp(this);
        // The ad network is initialized only in processes where LocalManagers.isKAProcess returns
        // false.
        if (!LocalManagers.isKAProcess(this)) {
            DuAdNetwork.init(this, getConfigJSON(getApplicationContext(), "json.txt"));
        }
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks and decodes it with the platform
     * default charset. On IOException it logs the error and returns whatever was read before it.
     */
    private String getConfigJSON(Context context, String config) {
        BufferedInputStream buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            buf = new BufferedInputStream(context.getAssets().open(config));
            int len = 0;
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = buf.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            // Closing in finally releases the stream on both paths, and closeQuitly swallows close
            // errors so they cannot replace the result.
            closeQuitly(buf);
        }
        return baos.toString();
    }

    private void closeQuitly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ee) {
            // ignore
        }
    }
}
