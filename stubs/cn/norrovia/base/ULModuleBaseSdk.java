package cn.norrovia.base;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Stand-in for the SDK core's base of channel modules: pay and login rules from the config, and
 * the pay results that a channel reports to the game.
 */
public abstract class ULModuleBaseSdk extends ULModule {
    public enum PayResult {payCancel, payFailed, paySuccess}

    public enum PayStatus {success, failed}

    public enum UserEvent {}

    public static class ChannelConfig {
    }

    public static ChannelConfig channelConfig;
    /**
     * The channel's pay info per pay id, from the config under getPayInfoKey().
     */
    protected static JsonObject payConfig;

    protected ULModuleBaseSdk() {
        payConfig = getPayInfoConfig();
        channelConfig = getChannelConfig();
    }

    public abstract void startPay(JsonValue value);

    public abstract void onPayStatus(PayResult status);

    public abstract String getPayInfoKey();

    public abstract ChannelConfig getChannelConfig();

    protected abstract void openAppStore(JsonValue value);

    public abstract void onUserEvent(UserEvent event);

    public static boolean isRealNameCheckNeeded() {
        return ULTool.getConfigInt("i_sdk_real_name_check", 1) == 1;
    }

    public static void startRealNameCheck() {
        NorroViaManager.JsonRpcCall("/c/startRealNameCheck", new JsonObject());
    }

    public static JsonObject getPayInfoById(String payId) {
        return ULTool.getJsonObject(payConfig, payId, null);
    }

    public JsonObject getPayInfoConfig() {
        return ULTool.getJsonObject(ULConfig.getConfig(), getPayInfoKey(), null);
    }

    public boolean needForceLogin() {
        return ULTool.getConfigInt("i_sdk_force_login", 1) == 1;
    }

    public void notifyPayResult(PayResult result, JsonObject payInfo, boolean stopDispatch) {
        notifyPayResultWithOrder(result, payInfo, "", stopDispatch);
    }

    /**
     * Reports the result of the order payInfo to the game, then to the module's onPayStatus.
     */
    public void notifyPayResultWithOrder(PayResult result, JsonObject payInfo, String orderId, boolean stopDispatch) {
        JsonObject data = new JsonObject().add("result", result.name()).add("payInfo", payInfo)
                .add("orderId", orderId).add("isStopDispatch", stopDispatch);
        NorroViaManager.JsonRpcCall("/c/payResult", data);
        onPayStatus(result);
    }

    public void showLoginRetryDialog(Activity activity, DialogInterface.OnClickListener retry, DialogInterface.OnClickListener exit) {
        ULTool.showDialog(activity, "提示", "登录失败，是否重试？", "退出", "重试", exit, retry);
    }
}
