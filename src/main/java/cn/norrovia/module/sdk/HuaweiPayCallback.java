package cn.norrovia.module.sdk;

import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Pay results that HuaweiSdk reports to the module, and the module's pay config.
 */
abstract class HuaweiPayCallback {
    public abstract void onPurchaseQueried(JsonValue value);

    public abstract void onPurchaseConsumed(JsonValue value);

    public abstract JsonObject getPayInfo(String extra);

    public abstract void onPayCancel(JsonObject extra, boolean isDispatch);

    public abstract void onPayFailed(JsonObject extra, boolean isDispatch);

    /**
     * Carries the order id that the game receives in /c/payResult; onPaySuccess carries none.
     */
    public abstract void onPaySuccessWithOrder(JsonObject extra, String orderId, boolean isDispatch);

    public abstract void onPaySuccess(JsonObject extra, boolean isDispatch);

    /**
     * The game config's JSON object under key, or null when it has none.
     */
    public JsonObject getJsonConfig(String key) {
        return ULTool.getJsonObject(ULConfig.getConfig(), key, null);
    }
}
