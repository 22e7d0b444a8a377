/*
 * Checks the payment data signed by IAP against payPublicKey before opening the payment screen.
 * Only a valid signature with a resolution leads to the screen, started with request code 4001. A
 * bad signature, a missing resolution or a failure to start the screen each report onPayFailed and
 * post the reason on eventOpenHuaweiPayCallBack.
 */
package cn.norrovia.module.sdk;

import android.content.IntentSender;

import cn.norrovia.base.ULLog;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import event.center.core.EventCenter;

class PurchaseIntentSuccessListener implements OnSuccessListener<PurchaseIntentResult> {
    final PurchaseEnvReadyListener owner;

    PurchaseIntentSuccessListener(PurchaseEnvReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(PurchaseIntentResult result) {
        if (PaySignVerifier.verify(result.getPaymentData(), result.getPaymentSignature(), HuaweiSdk.payPublicKey)) {
            ULLog.info("ULHuaweiSdk", "验签成功");
            Status status = result.getStatus();
            if (status.hasResolution()) {
                // Open the in-app payment authorization screen.
                try {
                    // Request code 4001 tags the payment screen's result, apart from 1002 and
                    // 1003, which are used for login and the agreement.
                    status.startResolutionForResult(owner.activity, 4001);
                } catch (IntentSender.SendIntentException exp) {
                    exp.printStackTrace();
                    owner.sdk.payCallback.onPayFailed(HuaweiSdk.payParams, HuaweiSdk.stopDispatch);
                    EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "启动支付页面失败");
                }
            } else {
                // A successful intent with no resolution has no screen to open, so it counts as a
                // failed payment.
                owner.sdk.payCallback.onPayFailed(HuaweiSdk.payParams, HuaweiSdk.stopDispatch);
                EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "启动支付页面失败");
            }
        } else {
            ULLog.info("ULHuaweiSdk", "未验签成功");
            owner.sdk.payCallback.onPayFailed(HuaweiSdk.payParams, HuaweiSdk.stopDispatch);
            EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "支付初始验签失败");
        }
    }
}
