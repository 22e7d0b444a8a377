/*
 * Handles a failed purchase-intent request by IAP status code. 60051 (already owned) queries owned
 * purchases so the pending one is delivered through payCallback. 60050 (not signed in) and 60055
 * (agreement not accepted) report failure, then start the IAP resolution with request codes 1002
 * and 1003. Other codes report failure with the code in the event, and an exception that is not
 * IapApiException reaches no callback.
 */
package cn.norrovia.module.sdk;

import android.content.IntentSender;

import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULTool;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.support.api.client.Status;

import event.center.core.EventCenter;

class PurchaseFailureListener implements OnFailureListener {
    final PurchaseEnvReadyListener owner;

    PurchaseFailureListener(PurchaseEnvReadyListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;
            int returnCode = iapApiException.getStatusCode();
            Status status = iapApiException.getStatus();
            ULLog.info("ULHuaweiSdk", "支付失败：" + iapApiException.getStatusCode());
            switch (returnCode) {
                case 60051: {
                    ULLog.info("ULHuaweiSdk", "商品已拥有");
                    // Consume the product and deliver the product.
                    owner.sdk.queryOwnedPurchases(false, owner.activity);
                    break;
                }
                case 60050:
                    ULLog.info("ULHuaweiSdk", "用户未登录");
                    ULTool.showToast(owner.activity, "请登录之后再请求支付");
                    EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "NOT LOGIN");
                    // The failure is reported before the login screen opens, and this listener
                    // does nothing more once it is shown.
                    owner.sdk.payCallback.onPayFailed(HuaweiSdk.payParams, HuaweiSdk.stopDispatch);
                    // Start the Huawei ID authorization page for users to log in.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(owner.activity, 1002);
                        } catch (IntentSender.SendIntentException exp) {
                            exp.printStackTrace();
                        }
                    }
                    break;
                case 60055:
                    ULLog.info("ULHuaweiSdk", "用户未同意支付协议");
                    owner.sdk.payCallback.onPayFailed(HuaweiSdk.payParams, HuaweiSdk.stopDispatch);
                    EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "NOT ACCEPT AGREEMENT");
                    // Prompts the user to agree to the in-app purchase agreement.
                    if (status.hasResolution()) {
                        try {
                            // Request code 1003 keeps the agreement screen apart from the login
                            // screen, which uses 1002.
                            status.startResolutionForResult(owner.activity, 1003);
                        } catch (IntentSender.SendIntentException exp) {
                            exp.printStackTrace();
                        }
                    }
                    break;
                default:
                    owner.sdk.payCallback.onPayFailed(HuaweiSdk.payParams, HuaweiSdk.stopDispatch);
                    EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "statusCode=" + iapApiException.getStatusCode());
                    break;
            }
        }
    }
}
