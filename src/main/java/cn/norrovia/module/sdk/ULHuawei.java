/*
 * Connects the game framework's events and activity lifecycle to HuaweiSdk for login, payment,
 * opening the app market and user-info queries. initModule passes config on, registers event
 * listeners and the sign-in and pay callbacks, and initializes the SDK. When auto login is enabled
 * and allowed, it then starts game SDK init. A successful sign-in leads to fetchPlayerInfo, which
 * caches the player in the static userInfo, sets the open id and reports the login. Payments are
 * gated by the static requestReady flag: startPay takes it, and it is released by any of the four
 * pay-result callbacks or by a 3-second timer.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModule;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.callback.ModuleCallback;
import cn.norrovia.utils.JsonUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

import framework.common.event.Event;
import framework.common.event.EventManager;
import framework.common.model.UserInfo;

/**
 * Passed as the ModuleCallback argument to HuaweiSdk.initModule; the callback hooks it implements
 * here are empty.
 */
public class ULHuawei extends ULModuleBaseSdk implements ModuleCallback {
    private static final String TAG = "ULHuawei";
    /**
     * Holds the order last given to startPay, as an object; an early cancel or failure is reported
     * against it.
     */
    private static JsonObject payInfo = null;
    /**
     * Set only by the eventOnUserLogin handler; its userData string is echoed in the login result.
     */
    private static JsonObject userLoginData;
    /**
     * Only when this is true does a successful player fetch also send /c/userLoginResult. It stays
     * false after an auto login, because only eventOnUserLogin sets it.
     */
    private static boolean fromGame;
    /**
     * Read from isStopDispatch and passed as the dispatch flag when startPay reports a result
     * itself.
     */
    private static boolean stopDispatch;
    /**
     * Created on the first successful player fetch and overwritten on later ones. While it is
     * still null, eventGetUserInfoMsg answers with code 0.
     */
    private static UserInfo userInfo;
    private static boolean autoLogin = true;
    // 防连点防重
    private static boolean requestReady = true;

    // 请求返回时，标注请求解除
    private void resetRequestLock() {
        // Clears the flag and cancels the pending timeout. Setting handler to null makes the next
        // tryAcquireRequest post a fresh timer.
        ULHuawei.requestReady = true;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    /**
     * Non-null only while a release timer is pending.
     */
    private Handler handler = null;

    /**
     * Returns false with a toast while a request is outstanding; otherwise it takes the flag and
     * schedules a release after 3000 ms. For example, a tap at t=0 succeeds, a tap at t=1s is
     * rejected, and the timer frees the flag at t=3s even if no pay callback has arrived.
     */
    private boolean tryAcquireRequest() {
        if (!ULHuawei.requestReady) {
            ULTool.showToast(NorroViaManager.getActivity(), "请求太频繁，请稍后再试");
            return false;
        }
        ULHuawei.requestReady = false;
        // The handler is null after each reset, so every successful acquisition posts its own
        // timer. The timer's runnable also calls resetRequestLock, which cancels itself and nulls
        // the handler.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ULHuawei.this.resetRequestLock();
                }
            }, 3 * 1000);
        }

        return true;
    }

    @Override
    public void initModule() {
        ULLog.info(TAG, "onInitModule");
        // Pay and channel config are handed to HuaweiShared before any callback or SDK setup runs.
        HuaweiShared.setPayConfig(payConfig);
        HuaweiShared.setChannelConfig(ULModuleBaseSdk.channelConfig);

        registerEventListeners();
        // Only the string "1" enables this flag, and a missing key defaults to "1". The
        // anti-addiction flag below follows the same rule.
        boolean forceReal = ULTool.getConfigString("s_sdk_huawei_force_check_real_name", "1").equals("1");
        HuaweiSdk.getInstance().setRealNameRequired(forceReal);
        ULLog.info(TAG, "强制实名:" + forceReal);
        boolean forceAntiAddiction = ULTool.getConfigString("s_sdk_huawei_force_anti_addiction", "1").equals("1");
        HuaweiSdk.getInstance().setAntiAddictionExitEnabled(forceAntiAddiction);
        ULLog.info(TAG, "强制防沉迷:" + forceAntiAddiction);
        // Both callbacks are installed before HuaweiSdk.initModule, so results arriving after
        // initialization find them in place.
        registerPayCallback();
        registerLoginCallback();
        HuaweiSdk.getInstance().initModule(NorroViaManager.getActivity(), this);
        // Any value other than 1 disables auto login. In that case initModule returns here, and
        // login waits for eventOnUserLogin.
        autoLogin = ULTool.getConfigInt("i_sdk_common_auto_login", 1) == 1;
        if (!autoLogin) {
            return;
        }

        // Auto login also requires canAutoLogin to pass for the current activity. onAutoLogin is
        // reported before game SDK init starts.
        if (canAutoLogin(NorroViaManager.getActivity())) {
            ULModule.onAutoLogin();
            HuaweiSdk.getInstance().initGameSdk(NorroViaManager.getActivity());
        }
    }

    /**
     * All listeners register with the same -1 argument. Both pay events route to startPay, and the
     * login event stores its request before starting login.
     */
    private void registerEventListeners() {
        EventManager.getInstance().addListener("eventShowChannelPay", -1, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                // The event is consumed before handling. event.data must be a JsonValue, or the
                // cast throws.
                event.consume();
                startPay((JsonValue) event.data);
            }
        });
        EventManager.getInstance().addListener("eventOpenHuaweiPay", -1, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                event.consume();
                startPay((JsonValue) event.data);
            }
        });

        EventManager.getInstance().addListener("eventSetVersion", -1, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                // Unlike the other handlers, this one does not consume the event; it re-queries
                // owned purchases with the flag true.
                HuaweiSdk.getInstance().queryOwnedPurchases(true, NorroViaManager.getActivity());
            }
        });

        EventManager.getInstance().addListener("eventOnUserLogin", -1, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                event.consume();
                // event.data must be a JSON object for this cast. fromGame defaults to false when
                // the key is absent.
                userLoginData = (JsonObject) event.data;
                fromGame = ULTool.getJsonBoolean(userLoginData, "fromGame", false);
                startLogin();
            }
        });

        EventManager.getInstance().addListener("eventGetUserInfoMsg", -1, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                // 在eventOnUserLoginCallback.code == 1的时候，才能调用本接口获取用户信息,code == 0说明华为授权失败
                event.consume();
                // userData defaults to an empty string when absent and is echoed unchanged in the
                // reply.
                String userData = ULTool.getJsonString(ULTool.toJsonObject((JsonValue) event.data, null), "userData", "");
                JsonObject param = new JsonObject();
                param.set("userData", userData);

                // Answers from the cached player only, without a new request. Gender comes out as
                // "0" because fetchPlayerInfo always stores 0.
                if (userInfo != null) {
                    param.set("code", 1);
                    param.set("msg", "华为用户授权成功");
                    JsonObject userInfoJson = new JsonObject();
                    userInfoJson.set("nickName", userInfo.getNickName());
                    userInfoJson.set("gender", String.valueOf(userInfo.getGender()));
                    userInfoJson.set("avatarUrl", userInfo.getAvatarUrl());
                    param.set("userInfo", userInfoJson);
                } else {
                    param.set("code", 0);
                    param.set("msg", "华为用户授权失败");
                }

                NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", param);
            }
        });
    }

    @Override
    public void disposeModule() {
        ULLog.warn(TAG, "onDisposeModule");
    }

    /**
     * Builds the same /c/getUserInfoMsgResult payload as the eventGetUserInfoMsg handler. The
     * userInfo block is added only when code is 1.
     */
    private void sendUserInfoResult(int code, String msg, String userData, String nickName, String gender, String avatarUrl) {
        JsonObject param = new JsonObject();
        param.set("code", code);
        param.set("msg", msg);
        param.set("userData", userData);
        if (code == 1) {
            JsonObject userInfoJson = new JsonObject();
            userInfoJson.set("nickName", nickName);
            userInfoJson.set("gender", gender);
            userInfoJson.set("avatarUrl", avatarUrl);
            param.set("userInfo", userInfoJson);
        }
        NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", param);
    }

    private void registerPayCallback() {
        // The query and consume hooks are empty. Each of the four result hooks notifies the
        // framework first and then releases the request lock.
        HuaweiPayCallback callback = new HuaweiPayCallback() {
            @Override
            public void onPurchaseQueried(JsonValue value) {

            }

            @Override
            public void onPurchaseConsumed(JsonValue value) {

            }

            @Override
            public JsonObject getPayInfo(String extra) {
                // The extra string is used as the id to look up the stored pay info.
                return ULModuleBaseSdk.getPayInfoById(extra);
            }

            @Override
            public void onPayCancel(JsonObject extra, boolean isDispatch) {
                notifyPayResult(ULModuleBaseSdk.PayResult.payCancel, extra, isDispatch);
                resetRequestLock();
            }

            @Override
            public void onPayFailed(JsonObject extra, boolean isDispatch) {
                notifyPayResult(ULModuleBaseSdk.PayResult.payFailed, extra, isDispatch);
                resetRequestLock();
            }

            @Override
            public void onPaySuccessWithOrder(JsonObject extra, String orderId, boolean isDispatch) {
                notifyPayResultWithOrder(ULModuleBaseSdk.PayResult.paySuccess, extra, orderId, isDispatch);
                resetRequestLock();
            }

            @Override
            public void onPaySuccess(JsonObject extra, boolean isDispatch) {
                notifyPayResult(ULModuleBaseSdk.PayResult.paySuccess, extra, isDispatch);
                resetRequestLock();
            }
        };
        HuaweiSdk.getInstance().setPayCallback(callback);
    }

    @Override
    public void startPay(JsonValue value) {
        // asObject throws if the value is not a JSON object. payInfo is replaced on every call,
        // even one that is then rejected.
        payInfo = value.asObject();
        stopDispatch = ULTool.getJsonBoolean(payInfo, "isStopDispatch", false);

        // A rejected attempt is reported as a cancel and leaves the existing lock and timer
        // untouched.
        if (!tryAcquireRequest()) {
            notifyPayResult(PayResult.payCancel, payInfo, stopDispatch);
            return;
        }

        // Without a sign-in, this triggers a silent sign-in and reports failure. No pay callback
        // runs, so the lock is held until the 3-second timer. For example, a second attempt one
        // second later is reported as a cancel.
        if (!HuaweiSdk.getInstance().isSignedIn()) {
            HuaweiSdk.getInstance().silentSignIn(NorroViaManager.getActivity());
            ULTool.showToast(NorroViaManager.getActivity(), "支付前需要登录");
            notifyPayResult(PayResult.payFailed, payInfo, stopDispatch);
            return;
        }
        // From here, the lock is released by one of the pay-result callbacks or by the timer.
        HuaweiSdk.getInstance().startPay(NorroViaManager.getActivity(), payInfo);
    }

    @Override
    public void onPayStatus(PayResult status) {

    }

    @Override
    public JsonObject fillSupportInfo(JsonObject object) {
        // Merges the configured pay info into any payInfo already in the object, or uses the
        // config alone. The object is left untouched when neither exists. The result goes into the
        // object, and null is returned on every path.
        JsonObject payInfo = ULTool.getJsonObject(object, "payInfo", null);
        if (payInfo != null) {
            payInfo = ULTool.mergeJson(payInfo, getPayInfoConfig(), false);
        } else {
            if (getPayInfoConfig() == null) {
                return null;
            }
            payInfo = getPayInfoConfig();
        }
        object.set("payInfo", payInfo);
        return null;
    }

    @Override
    public String getPayInfoKey() {
        return HuaweiSdk.PAY_INFO_KEY;
    }

    @Override
    public ULModuleBaseSdk.ChannelConfig getChannelConfig() {
        return null;
    }

    @Override
    protected void openAppStore(JsonValue value) {
        ULLog.info(TAG, "openAppStore:" + value);
        // A missing or empty id falls back to this app's own package name. The result carries the
        // caller's userData.
        JsonObject data = JsonUtils.asObject(value, null);
        String userData = JsonUtils.getString(data, "userData", null);
        String id = JsonUtils.getString(data, "id", "");
        if (TextUtils.isEmpty(id)) {
            id = ULTool.getPackageName(NorroVia.getApplication());
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("market://details?id=" + id);
        intent.setData(content_url);
        // Restricting the intent to the market's package means resolveActivity fails when that app
        // is absent.
        intent.setPackage("com.huawei.appmarket");
        // The intent is started from the Application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JsonObject result = new JsonObject();
        result.set("userData", userData);
        if (intent.resolveActivity(NorroVia.getApplication().getPackageManager()) != null) {
            NorroVia.getApplication().startActivity(intent);
            result.set("code", 1);
            result.set("msg", "打开应用详情页");
        } else {
            ULTool.showToast(NorroViaManager.getActivity(), "未安装华为应用市场");
            result.set("code", 0);
            result.set("msg", "未安装华为应用市场");
        }

        // The same result object is sent both as a local event and as a JSON-RPC call.
        EventManager.getInstance().dispatchEvent("eventOpenAppStoreCallback", result);
        NorroViaManager.JsonRpcCall("/c/openAppStoreResult", result);
    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public String handleCommand(String block) {
        return null;
    }

    @Override
    public String getConfigValue(String block) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理登录帐号及支付结果
        switch (requestCode) {
            case 1002:
                // deal with status of login
                HuaweiSdk.getInstance().handleSignInResult(NorroViaManager.getActivity(), data);
                break;
            case 4001:
                // deal with status of pay
                HuaweiSdk.getInstance().handlePayResult(NorroViaManager.getActivity(), data);
                break;
            default:
                // Results for any other request code are only logged.
                ULLog.info(TAG, "unknown requestCode in onActivityResult:" + requestCode);
        }
    }

    @Override
    public void onCallback(JsonValue value) {

    }

    @Override
    public void onMessage(JsonValue value) {

    }

    @Override
    public void onCreate() {

    }

    /**
     * Explicit login uses the same call as auto login; its outcome reaches the sign-in callback.
     */
    private void startLogin() {
        HuaweiSdk.getInstance().initGameSdk(NorroViaManager.getActivity());
    }

    public void registerLoginCallback() {
        HuaweiSdk.SignInCallback callback = new HuaweiSdk.SignInCallback() {
            @Override
            public void onSignInFailed(String errorMessage) {
                ULLog.warn(TAG, "Login Failed:" + errorMessage);
                // When needForceLogin is false, a failure is reported as "skip" and no dialog is
                // shown.
                if (!needForceLogin()) {
                    ULModule.reportLoginStatus("skip");
                    return;
                }

                DialogInterface.OnClickListener retryClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying calls silentSignIn, whose outcome comes back to this same
                        // callback, so the dialog can appear again.
                        HuaweiSdk.getInstance().silentSignIn(NorroViaManager.getActivity());
                    }
                };

                DialogInterface.OnClickListener exitClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ULModule.reportLoginStatus("fail");
                        NorroViaManager.exitGame();
                    }
                };

                showLoginRetryDialog(NorroViaManager.getActivity(), retryClick, exitClick);
            }

            @Override
            public void onSignInSuccess(AuthAccount authAccount) {
                ULLog.info(TAG, "Login Success");
                // Uses the current activity rather than one bound when the callback was created.
                fetchPlayerInfo(NorroViaManager.getActivity(), authAccount);
            }
        };
        HuaweiSdk.getInstance().setSignInCallback(callback);
    }

    /**
     * Package-visible and final so that the retry dialog can call it again. The activity parameter
     * is only handed to the failure listener.
     */
    final void fetchPlayerInfo(final Activity activity, final AuthAccount account) {
        HuaweiSdk.getInstance().getGamePlayer(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                ULLog.info(TAG, "getPlayerInfo:onSuccess:" + player.getDisplayName());
                ULLog.info(TAG, "unionId:" + player.getUnionId());
                // The same UserInfo instance is reused across logins, and its fields are
                // overwritten.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setUnionId(player.getUnionId());
                userInfo.setNickName(player.getDisplayName());
                userInfo.setGender(0);
                // Avatar priority is the high-resolution image, then the icon, then the account's
                // own avatar URI.
                if (player.hasHiResImage()) {
                    userInfo.setAvatarUrl(player.getHiResImageUri().toString());
                } else if (player.hasIconImage()) {
                    userInfo.setAvatarUrl(player.getIconImageUri().toString());
                } else {
                    userInfo.setAvatarUrl(account.getAvatarUriString());
                }
                ULLog.info(TAG, userInfo.toString());
                // The union id becomes the open id, and loginData reads it back from
                // NorroViaManager below.
                NorroViaManager.setOpenId(player.getUnionId());
                HuaweiSdk.getInstance().showBuoy();
                ULModule.reportLoginStatus("succ");
                // After an auto login, userLoginData has not been set by any event.
                String userData = ULTool.getJsonString(userLoginData, "userData", "");
                JsonObject param = new JsonObject();
                param.set("userData", userData);
                param.set("code", 1);
                param.set("msg", "登录成功");
                {
                    JsonObject loginData = new JsonObject();
                    loginData.set("gameId", ULConfig.getGameId());
                    loginData.set("channel", "huawei");
                    loginData.set("openId", NorroViaManager.getOpenId());
                    param.set("loginData", loginData);
                }

                // The event is always dispatched, but the JSON-RPC reply goes only to logins that
                // came from the game.
                EventManager.getInstance().dispatchEvent("eventOnUserLoginCallback", param);
                if (!fromGame) return;
                NorroViaManager.JsonRpcCall("/c/userLoginResult", param);
            }
        }, new PlayerInfoFailureListener(this, activity, account));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // The floating buoy is shown on resume and hidden on pause.
        HuaweiSdk.getInstance().showBuoy();
    }

    @Override
    public void onPause() {
        HuaweiSdk.getInstance().hideBuoy();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

}
