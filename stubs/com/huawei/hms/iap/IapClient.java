package com.huawei.hms.iap;

import android.content.Intent;

import com.eclipsesource.json.JsonObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei in-app purchase's client, on the stand-in's in-memory state (HmsStandIn).
 * It answers unpaid: payment data is signed only while a test has turned paying on.
 */
public class IapClient {
    private static <T> Task<T> failure(int code, Intent resolution) {
        return Task.failure(new IapApiException(new Status(code, resolution)));
    }

    /**
     * The failure that a test set for call, else 60050 with the sign-in screen while no account is
     * signed in, else null.
     */
    private static <T> Task<T> signInOrFailure(String call) {
        Integer code = HmsStandIn.takeFailure(call);
        if (code != null) {
            return failure(code, null);
        }
        return HmsStandIn.account == null ? IapClient.<T>failure(60050, new Intent(HmsStandIn.SIGN_IN_SCREEN)) : null;
    }

    /**
     * Ready only while an account is signed in; else 60050 with the sign-in screen.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        Task<IsEnvReadyResult> failed = signInOrFailure("isEnvReady");
        return failed != null ? failed : Task.success(new IsEnvReadyResult());
    }

    /**
     * Echoes the request as the payment data, with the pay screen as resolution; 60051 while the
     * product is owned and not consumed.
     */
    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        Task<PurchaseIntentResult> failed = signInOrFailure("createPurchaseIntentWithPrice");
        if (failed != null) {
            return failed;
        }
        JsonObject request = req.toJson();
        if (HmsStandIn.ownedProduct(request.getString("productId", "")) != null) {
            return failure(60051, null);
        }
        String data = request.toString();
        Intent payScreen = new Intent(HmsStandIn.PAY_SCREEN).putExtra("paymentData", data);
        return Task.success(new PurchaseIntentResult(new Status(0, payScreen), data, HmsStandIn.sign(data)));
    }

    /**
     * The pay screen's result: its return code (-1 when it has none) and the purchase it carries.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    /**
     * Every owned purchase is returned whatever the request's price type, unlike Huawei's client,
     * which returns only the purchases of that type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        OwnedPurchasesResult result = new OwnedPurchasesResult();
        for (HmsStandIn.Purchase purchase : HmsStandIn.owned) {
            result.getInAppPurchaseDataList().add(purchase.data);
            result.getInAppSignature().add(purchase.signature);
        }
        return Task.success(result);
    }

    /**
     * Removes the owned purchase of the request's token; 60052 when none is owned.
     */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (HmsStandIn.Purchase purchase : HmsStandIn.owned) {
            if (purchase.token.equals(req.getPurchaseToken())) {
                HmsStandIn.owned.remove(purchase);
                return Task.success(new ConsumeOwnedPurchaseResult());
            }
        }
        return failure(60052, null);
    }
}
