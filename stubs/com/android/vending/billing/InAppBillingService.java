// Stand-in for the app store's in-app billing: owned items kept per package in memory; it answers unpaid.
package com.android.vending.billing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {

    public static boolean paid;
    private static final Map<String, Map<String, String[]>> owned = new HashMap<>();
    private static KeyPair storeKey;

    /**
     * This stub answers 0 (supported) for any package, whereas the store's billing service returns
     * 0 only when billing is available.
     */
    public int isBillingSupported(String packageName) {
        return 0;
    }

    // each as {data, signature}
    public List<String[]> getPurchases(String packageName) {
        return new ArrayList<>(ownedBy(packageName).values());
    }

    // 0 and {data, signature} in purchase when paid, else 1
    public int buy(String packageName, String sku, String payload, String[] purchase) throws JSONException, GeneralSecurityException {
        if (!paid) {
            return 1;
        }
        String token = UUID.randomUUID().toString();
        purchase[0] = new JSONObject().put("productId", sku).put("developerPayload", payload).put("purchaseToken", token).toString();
        if (storeKey == null) {
            storeKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKey.getPrivate());
        signer.update(purchase[0].getBytes());
        purchase[1] = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        ownedBy(packageName).put(token, purchase.clone());
        return 0;
    }

    // 0 consumed, 8 not owned
    public int consume(String packageName, String token) {
        return ownedBy(packageName).remove(token) != null ? 0 : 8;
    }

    private static Map<String, String[]> ownedBy(String packageName) {
        return owned.computeIfAbsent(packageName, k -> new HashMap<>());
    }
}
