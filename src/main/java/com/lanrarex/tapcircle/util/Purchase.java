/*
 * Reads a purchase's SKU, developer payload and token once, from its JSON text, when the object is
 * built.
 */
package com.lanrarex.tapcircle.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;
    private final String developerPayload;
    private final String token;

    /**
     * Throws only when the text is not a JSON object; a missing field becomes an empty string
     * through optString rather than an error.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }
}
