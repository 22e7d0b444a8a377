/*
 * Wraps the Huawei HMS account, game and in-app purchase clients for this game's login, real-name,
 * update and payment flow. initModule must run first. It picks the auth parameters from config and
 * creates the auth, player and buoy clients that later calls use without a null check. initGameSdk
 * then initializes the game service and, on success, shows the buoy, checks for updates and starts
 * the real-name check with silent sign-in. A payment starts in startPay, which stores the request
 * in static fields shared with the listener classes and caches it under its payId; it ends in
 * handlePurchaseData, which verifies the signature, delivers through payCallback or the resend
 * report, clears the cache and consumes the purchase.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.FileHelper;
import cn.norrovia.utils.PrefsHelper;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import event.center.core.EventCenter;

import java.io.Serializable;

import org.json.JSONException;

/**
 * 调用华为SDK的工具类。实现登录购买等功能
 */
public class HuaweiSdk {
    /**
     * Config key passed to payCallback.getJsonConfig to fetch the product table, a JSON object
     * that maps each payId to its price (divided by 100 before use) and proName.
     */
    public static final String PAY_INFO_KEY = "o_sdk_pay_huawei_pay_info";
    /**
     * Name of the preferences store that holds one pending payment per key; savePayCache writes
     * the payParams JSON under the payId, and handlePurchaseData reads and removes it by product
     * id.
     */
    public static final String PAY_CACHE_NAME = "huawei_pay_cache_info";

    private static final String LOG_TAG = "ULHuaweiSdk";

    /**
     * Created on the first getInstance call; the listener classes reach the same object through
     * getInstance or through their stored owner reference.
     */
    private static HuaweiSdk INSTANCE;
    /**
     * Game-account sign-in parameters by default. initModule swaps in the non-game defaults when
     * s_sdk_pay_huawei_isgame is not "1", and initGameSdk passes whichever is current to the game
     * service, so initModule has to run before initGameSdk.
     */
    private static AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
    /**
     * Copied from isStopDispatch in payParams when the IAP environment check succeeds, then passed
     * unchanged to every payCallback call; it stays false until the first successful check.
     */
    static boolean stopDispatch;
    /**
     * Holds the s_sdk_pay_huawei_isgame config value; "1" makes buildPurchaseRequest use catalog
     * X6, and any other value uses X5.
     */
    static String isGameFlag = "0";
    /**
     * Public key read from s_sdk_pay_huawei_paypublickey; PaySignVerifier uses it both for the
     * purchase-intent check and for the delivery check. It stays empty until initModule runs.
     */
    static String payPublicKey = "";
    /**
     * Request of the payment in progress, set by startPay; a new startPay replaces it, so every
     * later callback reports against the latest request only.
     */
    static JsonObject payParams;
    // 当前是否已经执行过登录动作
    private boolean signedIn = false;
    // 当前是否需要实名制信息
    private boolean realNameRequired = true;

    /**
     * Read by the anti-addiction onExit callback; when false, the game keeps running after the
     * service asks it to exit.
     */
    private boolean antiAddictionExitEnabled = true;
    /**
     * Package-private so the purchase listener classes can report through it. Every payment path
     * calls it without a null check, so setPayCallback must run before startPay or
     * handlePayResult.
     */
    HuaweiPayCallback payCallback;
    /**
     * Created in initModule; signOut and silentSignIn call it directly, so both need initModule to
     * have run.
     */
    private AccountAuthService authService;
    private PlayersClient playersClient;
    private BuoyClient buoyClient;
    /**
     * Set by initModule; handlePurchaseData reads its pay info table to price the delivered
     * product.
     */
    private ULHuawei huaweiModule;
    private SignInCallback signInCallback;

    /**
     * Offers a retry: the first button runs silentSignIn again, and the second only dismisses the
     * dialog.
     */
    private void showAntiAddictionDialog() {
        ULTool.showConfirmDialog(NorroViaManager.getActivity(), "温馨提示", "未获取到您的防沉迷信息是否继续等待或重新登录", "重新登录", "继续等待", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                silentSignIn(NorroViaManager.getActivity());
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private ConsumeOwnedPurchaseReq buildConsumeRequest(final String purchaseToken) {
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        // Every consume request carries the same fixed developer challenge, "testConsume".
        consumeOwnedPurchaseReq.setDeveloperChallenge("testConsume");
        return consumeOwnedPurchaseReq;
    }


    /**
     * Delivers one purchase reported by IAP. With isResend false, every failure goes to
     * payCallback and success calls onPaySuccessWithOrder. With isResend true, the result is reported
     * through /c/prePayResult and an account-task event, and payCallback is not touched.
     */
    private void handlePurchaseData(final Activity activity, final boolean isResend, final String inAppPurchaseData, final String signature) {
        final InAppPurchaseData inAppPurchaseDataBean;
        // On a parse failure the method returns without consuming, so IAP still reports the
        // purchase as owned.
        try {
            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
        } catch (final JSONException e) {
            e.printStackTrace();
            if (!isResend) {
                payCallback.onPayFailed(payParams, stopDispatch);
                EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "支付数据解析失败");
            }
            return;
        }
        // IAP reports state 0 for a completed purchase; any other state ends here, and in resend
        // mode nothing at all is reported.
        if (inAppPurchaseDataBean.getPurchaseState() != 0) {
            if (!isResend) {
                payCallback.onPayFailed(payParams, stopDispatch);
                EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "未购买");
            }
            return;
        }
        final String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();

        // 发放商品
        String productId = inAppPurchaseDataBean.getProductId();
        // The product id equals the payId, because buildPurchaseRequest sets the product id to the
        // payId that PurchaseEnvReadyListener used as the cache key. With no entry, the purchase
        // is neither delivered nor consumed.
        String payDataStrFromCache = getPayCache(activity, productId);
        if (payDataStrFromCache == null) {
            if (!isResend) {
                payCallback.onPayFailed(payParams, stopDispatch);
            }
            return;
        }
        JsonObject payDataFromCache = null;
        try {
            payDataFromCache = JsonObject.readFrom(payDataStrFromCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // readFrom failures are only printed, so a corrupt entry takes the same path as a missing
        // one and stays in the store.
        if (payDataFromCache == null) {
            if (!isResend) {
                payCallback.onPayFailed(payParams, stopDispatch);
            }
            return;
        }
        ULLog.info(LOG_TAG, "支付数据：" + payDataFromCache.toString());
        String payId = ULTool.getString(payDataFromCache, "payId", "");
        String userData = ULTool.getString(payDataFromCache, "userData", "");

        // The table price is divided by 100, so "600" becomes 6.0 and the default "0" gives 0.0;
        // this value only feeds the account-task events.
        JsonObject productInfo = ULTool.getJsonObject(huaweiModule.getPayInfoConfig(), payId, null);
        String priceStr = ULTool.getString(productInfo, "price", "0");
        float priceFloat = Float.parseFloat(priceStr) / 100F;

        String redirectOrderId = ULTool.getString(payDataFromCache, "orderId", "");
        // Delivery happens only when the signed purchase data checks out against payPublicKey;
        // otherwise the cache entry is kept and the purchase is not consumed.
        if (PaySignVerifier.verify(inAppPurchaseData, signature, payPublicKey)) {
            ULLog.info(LOG_TAG, "验签成功");
            if (isResend) {
                ULLog.info(LOG_TAG, "进行补单");
                JsonObject objectResult = new JsonObject();
                objectResult.add("userData", userData);
                objectResult.add("payId", payId);
                objectResult.add("code", 1);
                objectResult.add("msg", "补发成功");
                ULLog.debug(LOG_TAG, "补发成功");
                // Resend mode reports to /c/prePayResult with code 1. It also posts an
                // account-task event whose first field is "2" and which carries the price, payId,
                // IAP order id and cached orderId.
                NorroViaManager.JsonRpcCall("/c/prePayResult", objectResult);

                EventCenter.getInstance().postEvent("eventULAccountTask", ULTool.buildAccountTaskData(String.valueOf(2),
                        ULHuawei.class.getSimpleName(), "", String.valueOf(priceFloat),
                        ULModuleBaseSdk.PayStatus.success.name(), payId, inAppPurchaseDataBean.getOrderID(), redirectOrderId)
                );
            } else {
                ULLog.info(LOG_TAG, "直接发奖");
                payCallback.onPaySuccessWithOrder(payParams, inAppPurchaseDataBean.getOrderID(), stopDispatch);
            }
            // The cache entry is removed and the purchase consumed only after a verified delivery.
            // Consuming is asynchronous, and its result is only logged.
            removePayCache(activity, productId);
            HuaweiSdk.getInstance().consumePurchase(activity, purchaseToken);
        } else {
            ULLog.info(LOG_TAG, "验签失败");
            if (isResend) {
                JsonObject objectResult = new JsonObject();
                objectResult.add("userData", userData);
                objectResult.add("payId", payId);
                objectResult.add("code", -1);
                objectResult.add("msg", "补发失败");
                ULLog.debug(LOG_TAG, "补发失败");
                // A failed verification in resend mode reports code -1 and a failed account-task
                // event, but leaves both the cache entry and the purchase in place.
                NorroViaManager.JsonRpcCall("/c/prePayResult", objectResult);
                EventCenter.getInstance().postEvent("eventULAccountTask", ULTool.buildAccountTaskData(String.valueOf(2),
                        ULHuawei.class.getSimpleName(), "", String.valueOf(priceFloat),
                        ULModuleBaseSdk.PayStatus.failed.name(), payId, inAppPurchaseDataBean.getOrderID(), redirectOrderId)
                );
            } else {
                payCallback.onPayFailed(payParams, stopDispatch);
            }
        }
    }

    public static HuaweiSdk getInstance() {
        // Creates the shared instance on first use, without locking.
        if (INSTANCE == null) {
            INSTANCE = new HuaweiSdk();
        }
        return INSTANCE;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Asks IAP whether the current account and region allow payments; both listeners are attached
     * to the same task and receive its outcome.
     */
    public void checkEnvReady(Activity activity, OnSuccessListener<IsEnvReadyResult> onSuccessListener, OnFailureListener onFailureListener) {
        Iap.getIapClient(activity)
                .isEnvReady()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }

    /**
     * When real-name checking is needed, the check is started and silent sign-in follows.
     * Otherwise a "skip" status is posted on eventOnCheckRealNameResult, and no sign-in starts
     * here.
     */
    public void checkRealNameAndSignIn(Activity activity) {
        if (ULModuleBaseSdk.isRealNameCheckNeeded()) {
            ULModuleBaseSdk.startRealNameCheck();
            silentSignIn(activity);
        } else {
            // 无需实名信息直接跳过实名制
            reportRealNameStatus("skip");
        }
    }

    public void signOut(Activity activity, final boolean signInAfter) {
        Task<Void> signOutTask = authService.signOut();
        // The listener runs on completion, whether sign-out succeeded or failed, so signInAfter
        // starts silent sign-in in both cases.
        signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                ULLog.info(LOG_TAG, "logout:onComplete");
                if (signInAfter) {
                    HuaweiSdk.this.silentSignIn(activity);
                }
            }
        });
    }

    /**
     * Moves entries from the file cache into the preferences store, then deletes the file. An
     * entry is copied, keyed by its requestId, only when it has a non-empty requestId, no
     * purchaseToken and a payDataStr object; the rest are gone once the file is deleted.
     */
    public void resendCachedPayments(Activity activity) {
        JsonArray objects = readPayCache(activity);
        ULLog.info(LOG_TAG, objects.toString());
        for (int i = 0; i < objects.size(); i++) {
            JsonObject object = objects.get(i).asObject();
            String orderId = ULTool.getString(object, "requestId", "");
            if (!TextUtils.isEmpty(orderId)) {
                String purchaseToken = ULTool.getString(object, "purchaseToken", "");
                if (TextUtils.isEmpty(purchaseToken)) {
                    // payDataStr is read as a JSON object and stored as its serialized text, the
                    // form handlePurchaseData parses with JsonObject.readFrom.
                    JsonValue payData = ULTool.getJsonObject(object, "payDataStr", null);
                    if (payData != null) {
                        savePayCache(activity, orderId, payData.toString());
                    }
                }
            }
        }
        // Same path that readPayCache reads: the configured app id plus "_huawei_pay_cache.txt",
        // under ULDownload/Huawei in the app's external files directory.
        String payFileName = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_appid", "") + "_huawei_pay_cache.txt";
        String payCachePath = activity.getExternalFilesDir("ULDownload/Huawei") + "/" + payFileName;
        FileHelper.deleteFile(payCachePath);
    }

    protected void reportRealNameStatus(String status) {
        JsonObject realNameResult = new JsonObject();
        realNameResult.set("realNameStatus", status);
        EventCenter.getInstance().postEvent("eventOnCheckRealNameResult", realNameResult);
    }

    public void startPay(final Activity activity, JsonObject payInfoJson) {
        // Stored before the environment check, because PurchaseEnvReadyListener and every failure
        // callback read the request from this static field.
        payParams = payInfoJson;
        // On success, PurchaseEnvReadyListener prices the product, caches the request and asks IAP
        // to open the payment screen.
        getInstance().checkEnvReady(activity, new PurchaseEnvReadyListener(this, activity), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    switch (status.getStatusCode()) {
                        // 60050 means no signed-in account; when IAP supplies a resolution, the
                        // login screen starts with request code 1002.
                        case 60050: {
                            // 用户未登录，是否需要拉起登录界面。
                            ULLog.debug(LOG_TAG, "用户未登录,不支持支付");
                            EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "not login");
                            if (status.hasResolution()) {
                                try {
                                    // 需要在Activity中引导用户登录IAP
                                    status.startResolutionForResult(activity, 1002);
                                } catch (IntentSender.SendIntentException exp) {
                                    exp.printStackTrace();
                                }
                            }
                            break;
                        }
                        case 60054: {
                            ULLog.debug(LOG_TAG, "账号区域不支持支付");
                            EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "账号区域不支持支付");
                            break;
                        }
                        default:
                            ULLog.debug(LOG_TAG, "其它错误，状态码:" + status.getStatusCode());
                            EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "其它错误，状态码:" + status.getStatusCode());
                            break;
                    }
                }
                // Every failure of the check ends in one onPayFailed, including exceptions that
                // are not IapApiException, which post no event.
                payCallback.onPayFailed(payParams, stopDispatch);
            }
        });
    }

    /**
     * Returns the parsed file cache, or an empty array when the file does not exist, in which case
     * resendCachedPayments loops zero times.
     */
    public JsonArray readPayCache(Activity activity) {
        String payFileName = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_appid", "") + "_huawei_pay_cache.txt";
        String payCachePath = activity.getExternalFilesDir("ULDownload/Huawei") + "/" + payFileName;
        if (FileHelper.exists(payCachePath)) {
            return JsonArray.readFrom(FileHelper.readText(payCachePath));
        }
        ULLog.debug(LOG_TAG, "旧版支付缓存不存在！！！！");
        return new JsonArray();
    }

    public void removePayCache(Activity activity, String requestId) {
        PrefsHelper.getInstance().remove(activity, HuaweiSdk.PAY_CACHE_NAME, requestId);
    }

    public void savePayCache(Activity activity, String requestId, String requestStr) {
        PrefsHelper.getInstance().putString(activity, HuaweiSdk.PAY_CACHE_NAME, requestId, requestStr);
    }

    public void setAntiAddictionExitEnabled(boolean antiAddictionExitEnabled) {
        this.antiAddictionExitEnabled = antiAddictionExitEnabled;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setSignInCallback(SignInCallback signInCallback) {
        this.signInCallback = signInCallback;
    }

    public void setPayCallback(HuaweiPayCallback callback) {
        this.payCallback = callback;
    }

    /**
     * The buoy client exists only after initModule; before that, showBuoy and hideBuoy do nothing.
     */
    public void showBuoy() {
        if (buoyClient != null)
            buoyClient.showFloatWindow();
    }

    /**
     * The "退出" button posts a "fail" real-name status and exits the game; "确定" runs silent sign-in
     * again, which opens the sign-in screen if it fails.
     */
    public void showRealNameFailDialog(final Activity activity) {
        ULTool.showConfirmDialog(
                NorroViaManager.getActivity(),
                "提示",
                "实名认证失败，请点击确定后进行实名认证," + "成功实名后才能进入游戏",

                "退出",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportRealNameStatus("fail");
                        NorroViaManager.exitGame();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HuaweiSdk.this.silentSignIn(activity);
                    }
                }
        );
    }

    /**
     * On success, marks the instance signed in and notifies signInCallback if one is set. An
     * ApiException failure opens the interactive sign-in screen with request code 1002.
     */
    public void silentSignIn(final Activity activity) {
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                ULLog.info(LOG_TAG, "silentSignIn success");
                HuaweiSdk.this.setSignedIn(true);
                if (HuaweiSdk.this.signInCallback != null)
                    HuaweiSdk.this.signInCallback.onSignInSuccess(authAccount);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures that are not ApiException are dropped: no screen opens and no callback
                // runs.
                if (e instanceof ApiException) {
                    ULLog.debug(LOG_TAG, "silentSignIn failed:" + ((ApiException) e).getStatusCode());
                    activity.startActivityForResult(authService.getSignInIntent(), 1002);
                }
            }
        });
    }

    public void checkAppUpdate(final Activity activity) {
        final AppUpdateClient updateClient = JosApps.getAppUpdateClient(activity);
        updateClient.checkAppUpdate(activity, new CheckUpdateCallBack() {

            @Override
            public void onUpdateInfo(Intent intent) {
                ULLog.info(LOG_TAG, "checkUpdate:onUpdateInfo");
                if (intent != null) {
                    // A missing extra gives -99 for both status and failcause; these values are
                    // only logged.
                    int status = intent.getIntExtra("status", -99);
                    int rtnCode = intent.getIntExtra("failcause", -99);
                    ULLog.info(LOG_TAG, "checkUpdate:statsu=" + status + ";rtnCode=" + rtnCode);
                    String rtnMessage = intent.getStringExtra("failreason");
                    ULLog.debug(LOG_TAG, "checkUpdate:fail reason:" + rtnMessage);
                    // compulsoryUpdateCancel is checked after the upgrade branch, so the game
                    // exits even when an update dialog was just shown.
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    ULLog.info(LOG_TAG, "checkUpdate:" + info);
                    if (info instanceof ApkUpgradeInfo) {
                        // Callback after a successful update check
                        ULLog.info(LOG_TAG, "checkUpdate:检查更新成功");
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        // the old version code
                        int oldVersionCode = upgradeInfo.getOldVersionCode_();
                        // the latest version code
                        int newVersionCode = upgradeInfo.getVersionCode_();
                        ULLog.info(LOG_TAG, "checkUpdate:old version:" + oldVersionCode + ";new version:" + newVersionCode);
                        // The dialog appears only for a strictly higher version code, for example
                        // old 10 and new 11, not 10 and 10.
                        if (newVersionCode > oldVersionCode) {
                            // Show the update dialog box
                            updateClient.showUpdateDialog(activity, upgradeInfo, false);
                        }
                    }

                    if (isExit) {
                        NorroViaManager.exitGame();
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                ULLog.info(LOG_TAG, "onMarketInstallInfo");
            }

            @Override
            public void onMarketStoreError(int i) {
                ULLog.info(LOG_TAG, "onMarketStoreError");
            }

            @Override
            public void onUpdateStoreError(int i) {
                ULLog.info(LOG_TAG, "onUpdateStoreError");
            }
        });
    }

    /**
     * Success and failure are only logged, and nothing waits on the task.
     */
    public void consumePurchase(Activity activity, String purchaseToken) {
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(buildConsumeRequest(purchaseToken));
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                ULLog.info(LOG_TAG, "consumeOwnedPurchase success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String logStr;
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    logStr = "consumeOwnedPurchase fail, IapApiException returnCode: " + apiException.getStatusCode();
                } else {
                    logStr = e.getMessage();
                }
                ULLog.debug(LOG_TAG, logStr);
            }
        });
    }

    /**
     * Builds a CNY price request for country CN with price type 0, the fixed payload "payload" and
     * SDK channel "1". proId is the payId, and proPrice is a decimal string such as "6.00".
     */
    public PurchaseIntentWithPriceReq buildPurchaseRequest(String proId, String proName, String proPrice, String isGame) {
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        req.setDeveloperPayload("payload");
        req.setPriceType(0);
        req.setSdkChannel("1");

        req.setProductName(proName);
        req.setAmount(proPrice);
        req.setProductId(proId);

        ULLog.info(LOG_TAG, "proName;" + proName);
        ULLog.info(LOG_TAG, "proPrice:" + proPrice);

        // "1" selects catalog X6; any other value, including null, selects X5.
        req.setServiceCatalog("1".equals(isGame) ? "X6" : "X5");
        req.setCountry("CN");
        return req;
    }

    public SignInCallback getSignInCallback() {
        return signInCallback;
    }

    /**
     * Fetches purchases that IAP still reports as owned, with price type 0, and runs each through
     * handlePurchaseData; isResend chooses between the resend report and payCallback. A failed
     * query is only logged.
     */
    public void queryOwnedPurchases(final boolean isResend, final Activity activity) {
        IapClient iapClient = Iap.getIapClient(activity);
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);

        Task<OwnedPurchasesResult> task = iapClient.obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    ULLog.info(LOG_TAG, "请求未发商品订单成功:" + result.getInAppPurchaseDataList().size());
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The data list and the signature list are read at the same index, which
                        // pairs each purchase with its signature.
                        String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                        handlePurchaseData(activity, isResend, inAppPurchaseData, inAppPurchaseDataSignature);
                    }
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ULLog.info(LOG_TAG, "请求未发放商品失败");
            }
        });
    }

    /**
     * Returns null when no pending payment is stored under the key.
     */
    public String getPayCache(Activity activity, String payId) {
        return PrefsHelper.getInstance().getString(activity, HuaweiSdk.PAY_CACHE_NAME, payId, null);
    }

    public HuaweiPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Needs initModule to have run, because that is where playersClient is created.
     */
    public void getGamePlayer(OnSuccessListener<Player> successListener, OnFailureListener failureListener) {
        playersClient.getGamePlayer()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * A null Intent reports failure at once. Code 60000 (cancel) and any unlisted code report
     * through payCallback and stop. Codes 0 (paid) and 60051 (already owned) both continue to
     * handlePurchaseData with the data carried in the Intent.
     */
    public void handlePayResult(Activity activity, Intent data) {
        if (data == null) {
            ULLog.info(LOG_TAG, "pay result is null");
            payCallback.onPayFailed(payParams, stopDispatch);
            return;
        }
        IapClient iapClient = Iap.getIapClient(activity);
        PurchaseResultInfo purchaseIntentResult = iapClient.parsePurchaseResultInfoFromIntent(data);
        ULLog.info(LOG_TAG, "Purchase Return Code:" + purchaseIntentResult.getReturnCode());
        switch (purchaseIntentResult.getReturnCode()) {
            case 60000:
                // 用户取消支付
                ULLog.info(LOG_TAG, "支付取消");
                EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "支付取消");
                payCallback.onPayCancel(payParams, stopDispatch);
                return;
            case 0:
                ULLog.info(LOG_TAG, "支付成功");
                break;
            case 60051:
                ULLog.info(LOG_TAG, "商品已拥有，未发放");
                EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "商品已拥有");
                break;
            default:
                ULLog.info(LOG_TAG, "支付失败");
                EventCenter.getInstance().postEvent("eventOpenHuaweiPayCallBack", "支付失败");
                payCallback.onPayFailed(payParams, stopDispatch);
                return;
        }
        handlePurchaseData(activity, false, purchaseIntentResult.getInAppPurchaseData(), purchaseIntentResult.getInAppDataSignature());


    }

    /**
     * A null Intent reports failure without a toast. On success, the instance is marked signed in.
     * On failure, the status code chooses the toast, and every path except a real-name failure
     * while real name is required ends in onSignInFailed.
     */
    public void handleSignInResult(final Activity activity, Intent data) {
        if (data == null) {
            ULLog.debug(LOG_TAG, "signIn intent is null");
            if (signInCallback != null) {
                signInCallback.onSignInFailed("signIn intent is null");
            }
            return;
        }
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                ULLog.info(LOG_TAG, "handleSignInResult:sign in success:" + authAccount.toString());
                HuaweiSdk.this.setSignedIn(true);
                if (signInCallback != null) {
                    signInCallback.onSignInSuccess(authAccount);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ULLog.debug(LOG_TAG, "sign in failed:parseAuthResultFromIntent failed:" + e.getMessage());
                boolean showSignLoginFailed = true;
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case 2005://网络不可用
                            ULTool.showToast(activity, "登录失败，请检查网络");
                            showSignLoginFailed = false;
                            break;
                        case 2012://用户取消登录
                            ULTool.showToast(activity, "登录取消");
                            showSignLoginFailed = false;
                            break;
                        // 7021 while real name is required shows the retry dialog and returns
                        // before onSignInFailed; when real name is not required, it skips the
                        // toast but still calls onSignInFailed.
                        case 7021://实名认证失败
                            if (HuaweiSdk.this.isRealNameRequired()) {
                                HuaweiSdk.this.showRealNameFailDialog(activity);
                                return;
                            }
                            showSignLoginFailed = false;
                            break;
                    }
                }
                if (showSignLoginFailed) {
                    ULTool.showToast(activity, "登录失败");
                }
                if (signInCallback != null)
                    signInCallback.onSignInFailed("sign in failed:parseAuthResultFromIntent:" + e.getMessage());
            }
        });
    }

    public void hideBuoy() {
        if (buoyClient != null)
            buoyClient.hideFloatWindow();
    }

    /**
     * Must run before initGameSdk and before any sign-in, buoy or player call, because it sets
     * authParams and creates the clients those calls use. It also keeps the module, used for the
     * pay info table, and reads the pay public key.
     */
    public void initModule(Activity activity, ULHuawei module) {
        huaweiModule = module;
        // A missing config value yields "1", which keeps the game-account parameters.
        isGameFlag = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_isgame", "1");
        if (!"1".equals(isGameFlag)) {
            authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
        }
        authService = AccountAuthManager.getService(activity, new AccountAuthParamsHelper(authParams).setAuthorizationCode().createParams());
        playersClient = Games.getPlayersClient(activity);
        buoyClient = Games.getBuoyClient(activity);
        payPublicKey = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_paypublickey", "");
    }

    public void initGameSdk(final Activity activity) {
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                ULLog.info(LOG_TAG, "AntiAddictionCallback:onExit");
                // The service's exit request is honored only while antiAddictionExitEnabled is
                // true.
                if (isAntiAddictionExitEnabled()) {
                    NorroViaManager.exitGame();
                }
            }
        }))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // These three steps run in this order, and only after initialization
                        // succeeds.
                        ULLog.info(LOG_TAG, "initTask:onSuccess");
                        HuaweiSdk.this.showBuoy();
                        HuaweiSdk.this.checkAppUpdate(activity);
                        HuaweiSdk.this.checkRealNameAndSignIn(activity);
                    }
                })
                .addOnFailureListener(new InitFailureListener(this, activity));
    }

    public boolean isAntiAddictionExitEnabled() {
        return antiAddictionExitEnabled;
    }

    /**
     * Implemented by whoever calls setSignInCallback; onSignInSuccess receives the signed-in
     * account, and onSignInFailed receives a message text.
     */
    interface SignInCallback {
        void onSignInSuccess(AuthAccount authAccount);

        void onSignInFailed(String errorMsg);
    }
}
