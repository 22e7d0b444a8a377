package com.huawei.hms;

import android.content.Intent;
import android.util.Base64;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for what Huawei Mobile Services keep on the device and their servers: the signed-in
 * account, owned purchases, the store's app version, the buoy and the anti-addiction callback, all
 * in memory. Billing answers unpaid: nothing is signed or owned unless a test's own call turns
 * paying on with a key that the test made. Tests also set failures and the store's version here.
 */
public final class HmsStandIn {
    public static final String SIGN_IN_SCREEN = "com.huawei.hms.account.SIGN_IN";
    public static final String PAY_SCREEN = "com.huawei.hms.iap.PAY";
    public static final int SIGN_IN_REQUIRED = 2002;

    /**
     * An owned purchase that is not consumed.
     */
    public static final class Purchase {
        public final String productId;
        public final String token;
        public final String data;
        public final String signature;

        Purchase(String productId, String token, String data, String signature) {
            this.productId = productId;
            this.token = token;
            this.data = data;
            this.signature = signature;
        }
    }

    public static AuthAccount account;
    public static boolean buoyShown;
    public static AntiAddictionCallback antiAddiction;
    /**
     * The store's version code of the app; below 0 it is the installed one.
     */
    public static int storeVersionCode = -1;
    public static boolean compulsoryUpdate;
    public static final List<Purchase> owned = new ArrayList<>();
    private static final Map<String, Integer> failures = new HashMap<>();
    private static PrivateKey payingKey;
    private static int orders;

    private HmsStandIn() {
    }

    public static void reset() {
        account = null;
        buoyShown = false;
        antiAddiction = null;
        storeVersionCode = -1;
        compulsoryUpdate = false;
        owned.clear();
        failures.clear();
        payingKey = null;
    }

    /**
     * A test's own call: from now on the user pays, and billing signs with key.
     */
    public static void enablePaying(PrivateKey key) {
        payingKey = key;
    }

    /**
     * The next call of that name (init, getGamePlayer, isEnvReady, createPurchaseIntentWithPrice)
     * fails with code.
     */
    public static void failNext(String call, int code) {
        failures.put(call, code);
    }

    public static Integer takeFailure(String call) {
        return failures.remove(call);
    }

    /**
     * The SHA256WithRSA signature (Base64) of data with the paying key; empty while paying is off.
     */
    public static String sign(String data) {
        if (payingKey == null) {
            return "";
        }
        try {
            Signature signer = Signature.getInstance("SHA256WithRSA");
            signer.initSign(payingKey);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Purchase ownedProduct(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.productId.equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * The user reaches a screen. On the pay screen, with paying on, the user pays: the product is
     * owned, not consumed, and the screen's result carries the signed purchase.
     */
    public static void reach(Intent screen) {
        if (!PAY_SCREEN.equals(screen.getAction()) || payingKey == null) {
            return;
        }
        orders++;
        JsonObject purchase = Json.parse(screen.getStringExtra("paymentData")).asObject()
                .set("orderId", "order-" + orders).set("purchaseToken", "token-" + orders).set("purchaseState", 0);
        String data = purchase.toString();
        String signature = sign(data);
        owned.add(new Purchase(purchase.getString("productId", ""), "token-" + orders, data, signature));
        screen.putExtra("returnCode", 0).putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature);
    }
}
