/*
 * Runs once IAP reports the payment environment ready and starts the real purchase. It looks up
 * the product by payId in the table returned for PAY_INFO_KEY, converts the price, sets
 * stopDispatch and caches the request. It then asks IAP for a purchase intent, whose outcome goes
 * to PurchaseIntentSuccessListener or PurchaseFailureListener.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;

import java.text.DecimalFormat;

class PurchaseEnvReadyListener implements OnSuccessListener<IsEnvReadyResult> {
    final HuaweiSdk sdk;
    final Activity activity;

    PurchaseEnvReadyListener(HuaweiSdk huaweiSdk, Activity activity) {
        sdk = huaweiSdk;
        this.activity = activity;
    }

    @Override
    public void onSuccess(IsEnvReadyResult result) {
        ULTool.showToast(activity, "调起支付可能稍慢，请耐心等待");
        String payId = ULTool.getString(HuaweiSdk.payParams, "payId", "");
        JsonObject productInfo = ULTool.getJsonObject(sdk.payCallback.getJsonConfig(HuaweiSdk.PAY_INFO_KEY), payId, null);
        String priceStr = ULTool.getString(productInfo, "price", "0");
        // The table price is divided by 100, so "600" gives 6.0.
        float priceFloat = Float.parseFloat(priceStr) / 100F;
        String proName = ULTool.getString(productInfo, "proName", "");
        // A price of zero or less, such as the "0" default, is sent as 0.01; 6.0 is formatted as
        // "6.00".
        String proPrice = new DecimalFormat("######0.00").format(priceFloat <= 0f ? 0.01f : priceFloat);
        HuaweiSdk.stopDispatch = ULTool.getBoolean(HuaweiSdk.payParams, "isStopDispatch", false);
        // Cached under payId before the intent is created, because handlePurchaseData looks it up
        // by product id, which buildPurchaseRequest sets to this same payId.
        sdk.savePayCache(activity, payId, HuaweiSdk.payParams.toString());
        PurchaseIntentWithPriceReq req = HuaweiSdk.getInstance().buildPurchaseRequest(payId, proName, proPrice, HuaweiSdk.isGameFlag);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new PurchaseIntentSuccessListener(this))
                .addOnFailureListener(new PurchaseFailureListener(this));
    }
}
