/*
 * Wraps a billing service to set up billing, list owned items, buy and consume them, and reports
 * each outcome to a listener as an IabResult. Despite the Async names, each method calls its
 * listener before it returns. startSetup must run first, because it creates the service that
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync call. Purchase data is accepted only
 * after verifyPurchase checks its RSA signature against the key given to the constructor.
 */
package com.lanrarex.tapcircle.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class IabHelper {

    private final String packageName;
    private final String signatureBase64;
    private InAppBillingService service;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        packageName = ctx.getPackageName();
        signatureBase64 = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        service = new InAppBillingService();
        // The service's response code becomes the result code, so the listener sees success only
        // when isBillingSupported returns 0.
        listener.onIabSetupFinished(new IabResult(service.isBillingSupported(packageName), "In-app billing setup"));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        // Starts as success and is replaced only by a parse failure. In that case the listener
        // still gets the purchases added before the bad entry, and entries that fail the signature
        // check are dropped without changing the result.
        IabResult result = new IabResult(0, "Inventory refreshed");
        try {
            // Index 0 is the purchase JSON and index 1 its Base64 signature, the order in which
            // verifyPurchase takes them.
            for (String[] owned : service.getPurchases(packageName)) {
                if (verifyPurchase(signatureBase64, owned[0], owned[1])) {
                    inv.addPurchase(new Purchase(owned[0]));
                }
            }
        } catch (JSONException e) {
            result = new IabResult(-1002, "Bad purchase data: " + e);
        }
        listener.onQueryInventoryFinished(result, inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // When buy returns 0, it is expected to have filled this with the purchase JSON and its
        // signature; a Purchase is built only after that signature verifies.
        String[] bought = new String[2];
        try {
            int response = service.buy(packageName, sku, extraData, bought);
            // A non-zero code passes through as the result, and on this and every other failure
            // path the listener gets a null Purchase.
            if (response != 0) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
            } else if (!verifyPurchase(signatureBase64, bought[0], bought[1])) {
                listener.onIabPurchaseFinished(new IabResult(-1003, "Signature verification failed for " + sku), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(0, "Bought " + sku), new Purchase(bought[0]));
            }
        } catch (JSONException | GeneralSecurityException e) {
            listener.onIabPurchaseFinished(new IabResult(-1002, "Bad purchase data: " + e), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        int response = service.consume(packageName, purchase.getToken());
        listener.onConsumeFinished(purchase, new IabResult(response, "Consume " + purchase.getSku()));
    }

    public void dispose() {
        Log.d("IabHelper", "Disposing.");
        service = null;
    }

    /**
     * Decodes the key as an X.509 RSA public key and checks a SHA1withRSA signature over the
     * data's bytes in the default charset. A bad key, bad Base64 or a mismatched signature gives
     * false instead of throwing.
     */
    public static boolean verifyPurchase(String base64PublicKey, String data, String signature) {
        try {
            byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e("IabHelper", "Signature verification failed: " + e);
            return false;
        }
    }
}
