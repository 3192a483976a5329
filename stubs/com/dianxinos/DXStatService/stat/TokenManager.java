// Stand-in for DianXinos' statistics service: a device token made once and kept.
package com.dianxinos.DXStatService.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TokenManager {

    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dxstat", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) {
            prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        return prefs.getString("token", null);
    }
}
