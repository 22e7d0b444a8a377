/*
 * Tests the Huawei module end to end, starting a new game for each test. It covers start-up, login
 * on request, user info, paying and redelivery, the app store, support info and the buoy. It also
 * covers failure dialogs, compulsory update, anti-addiction, sign-out and moving an old pay cache
 * file. HmsStandIn plays the Huawei services: failNext makes the next call of a given name fail
 * with a code, and its fields expose owned purchases, the account and the buoy. Outcomes are read
 * from messages to the game, dialogs, toasts and whether the activity is finishing.
 */
package cn.norrovia.module.sdk;

import static cn.norrovia.module.sdk.HuaweiModuleExample.activity;
import static cn.norrovia.module.sdk.HuaweiModuleExample.huawei;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;
import com.huawei.hms.HmsStandIn;

import framework.common.event.EventManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HuaweiModuleTest extends GameTest {
    /**
     * fromGame true marks a login the game asked for. Only such a login ends in
     * /c/userLoginResult, as its absence after auto login in userInfoIsThePlayerOnceSignedIn
     * shows.
     */
    private static final JsonObject LOGIN = new JsonObject().add("fromGame", true).add("userData", "g1");

    @Test
    public void startInitsGameServicesThenRealNameCheckAndSignIn() {
        assertNotNull(last("/c/autoLogin"));
        assertNotNull(last("/c/startRealNameCheck"));
        assertTrue(HmsStandIn.buoyShown);
        // Auto login at start leaves the sign-in screen pending with request code 1002.
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void loginOnRequestGoesThroughTheSignInScreenToThePlayer() {
        // The listener is added before the dispatch so the single callback event is caught.
        List<Object> heard = hear("eventOnUserLoginCallback");
        EventManager.getInstance().dispatchEvent("eventOnUserLogin", LOGIN);
        answer(SIGN_IN_AS_ANN);
        JsonObject result = last("/c/userLoginResult");
        assertEquals(1, result.getInt("code", 0));
        assertEquals("g1", result.getString("userData", ""));
        assertEquals("union-ann", result.get("loginData").asObject().getString("openId", ""));
        assertEquals("succ", last("/c/loginStatus").getString("status", ""));
        assertEquals(1, heard.size());
    }

    @Test
    public void userInfoIsThePlayerOnceSignedIn() {
        EventManager.getInstance().dispatchEvent("eventGetUserInfoMsg", new JsonObject());
        // Before any sign-in, the user info request answers with code 0.
        assertEquals(0, lastCode("/c/getUserInfoMsgResult"));
        answer(SIGN_IN_AS_ANN);
        // The sign-in that auto login began was not asked for by the game, so no login result is
        // sent.
        assertNull(last("/c/userLoginResult"));
        EventManager.getInstance().dispatchEvent("eventGetUserInfoMsg", new JsonObject().add("userData", "i1"));
        JsonObject result = last("/c/getUserInfoMsgResult");
        assertEquals(1, result.getInt("code", 0));
        assertEquals("i1", result.getString("userData", ""));
        assertEquals("Ann", result.get("userInfo").asObject().getString("nickName", ""));
        assertEquals("https://example.com/ann.png", result.get("userInfo").asObject().getString("avatarUrl", ""));
    }

    @Test
    public void paidPurchaseIsVerifiedDeliveredAndConsumed() throws Exception {
        payingOnAndSignedIn();
        // The second pay comes inside the click lock set by the first, so it opens no screen.
        // answer(null) then completes the 1001 purchase with that screen's own data, which is why
        // payInfo names 1001.
        pay("1001");
        pay("1002");
        answer(null);
        assertEquals("paySuccess", lastPayResult());
        assertTrue(last("/c/payResult").getString("orderId", "").startsWith("order-"));
        assertEquals("1001", last("/c/payResult").get("payInfo").asObject().getString("payId", ""));
        // Delivery consumes the purchase and removes the cached order for 1001.
        assertTrue(HmsStandIn.owned.isEmpty());
        assertNull(HuaweiSdk.getInstance().getPayCache(activity, "1001"));
    }

    @Test
    public void eventSetVersionRedeliversAPurchaseThatTheGameDiedOn() throws Exception {
        JsonObject config = payingOnAndSignedIn();
        // The game restarts while the 1002 pay screen is still open. The purchase is already held
        // in HmsStandIn.owned, which is what redelivery below finds and consumes.
        pay("1002");
        start(config);
        // The listener is registered after the restart and before the dispatch, so its first task
        // is this redelivery.
        List<Object> tasks = hear("eventULAccountTask");
        EventManager.getInstance().dispatchEvent("eventSetVersion", null);
        JsonObject result = last("/c/prePayResult");
        assertEquals(1, result.getInt("code", 0));
        assertEquals("u-1002", result.getString("userData", ""));
        // The task event carries the price as 30.0, while the pay screen formats 1002 with two
        // decimals as 30.00 (see PayRulesTest).
        assertEquals("30.0", ((JsonObject) tasks.get(0)).getString("price", ""));
        assertTrue(HmsStandIn.owned.isEmpty());
    }

    @Test
    public void openAppStoreOpensAppGalleryOrToastsWhenItIsMissing() {
        huawei.openAppStore(new JsonObject().add("userData", "s1"));
        // No activity resolves the AppGallery intent yet, so the call answers code 0 and shows a
        // toast.
        assertEquals(0, lastCode("/c/openAppStoreResult"));
        assertEquals("未安装华为应用市场", ShadowToast.getTextOfLatestToast());

        // This registers a resolver for the exact intent the module starts: a market details view
        // for this package, pinned to the AppGallery package.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                .setPackage("com.huawei.appmarket");
        ResolveInfo appGallery = new ResolveInfo();
        appGallery.activityInfo = new ActivityInfo();
        appGallery.activityInfo.packageName = "com.huawei.appmarket";
        appGallery.activityInfo.name = "AppGallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, appGallery);
        huawei.openAppStore(new JsonObject().add("userData", "s2"));
        assertEquals(1, lastCode("/c/openAppStoreResult"));
        // The started intent is compared by its data, the market uri for this package.
        assertEquals(store.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void supportInfoAddsThePayInfoAndTheMailSwitch() {
        // The game's own entry under key 9 survives, and the module adds 1001 with the price
        // string 600.
        JsonObject info = new JsonObject().add("payInfo", new JsonObject().add("9", "game"));
        huawei.fillSupportInfo(info);
        HuaweiModuleExample.email.fillSupportInfo(info);
        JsonObject payInfo = info.get("payInfo").asObject();
        assertEquals("game", payInfo.getString("9", ""));
        assertEquals("600", payInfo.get("1001").asObject().getString("price", ""));
        assertTrue(info.getBoolean("isSupportULEmail", false));
    }

    @Test
    public void pauseHidesTheBuoyAndResumeShowsIt() {
        huawei.onPause();
        assertFalse(HmsStandIn.buoyShown);
        huawei.onResume();
        assertTrue(HmsStandIn.buoyShown);
    }

    @Test
    public void initFailuresRetryOrExit() {
        NorroViaManager.messages.clear();
        // An init failure with 907135003 does not stop the flow, and the real-name check still
        // starts.
        HmsStandIn.failNext("init", 907135003);
        EventManager.getInstance().dispatchEvent("eventOnUserLogin", LOGIN);
        assertNotNull(last("/c/startRealNameCheck"));

        // For 7002 and for 1, init failure holds the flow behind a dialog. Its positive button
        // retries, after which the real-name check starts.
        for (int code : new int[]{7002, 1}) {
            NorroViaManager.messages.clear();
            HmsStandIn.failNext("init", code);
            EventManager.getInstance().dispatchEvent("eventOnUserLogin", LOGIN);
            assertNull(last("/c/startRealNameCheck"));
            click(DialogInterface.BUTTON_POSITIVE);
            assertNotNull(last("/c/startRealNameCheck"));
        }
        // 7401 exits the game at once, with no dialog click.
        HmsStandIn.failNext("init", 7401);
        EventManager.getInstance().dispatchEvent("eventOnUserLogin", LOGIN);
        assertTrue(exited());
    }

    @Test
    public void playerInfoFailuresReInitRetryOrExit() {
        // A getGamePlayer failure with 7400 still leaves the signed-in union id as the open id.
        HmsStandIn.failNext("getGamePlayer", 7400);
        answer(SIGN_IN_AS_ANN);
        assertEquals("union-ann", NorroViaManager.getOpenId());

        NorroViaManager.messages.clear();
        // Code 1 holds back the login result until the positive button retries; in the next round,
        // the negative button exits.
        HmsStandIn.failNext("getGamePlayer", 1);
        EventManager.getInstance().dispatchEvent("eventOnUserLogin", LOGIN);
        assertNull(last("/c/userLoginResult"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lastCode("/c/userLoginResult"));

        HmsStandIn.failNext("getGamePlayer", 1);
        EventManager.getInstance().dispatchEvent("eventOnUserLogin", LOGIN);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exited());
    }

    @Test
    public void cancellingACompulsoryUpdateExits() throws Exception {
        // With store version 99 and compulsoryUpdate set, start shows the new-version dialog; its
        // negative button exits.
        HmsStandIn.storeVersionCode = 99;
        HmsStandIn.compulsoryUpdate = true;
        start(HuaweiModuleExample.config());
        assertEquals("新版本：99", dialogText());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exited());
    }

    @Test
    public void antiAddictionExitsOnlyWhenForced() throws Exception {
        // With the value "0", the anti-addiction exit callback leaves the game running; with the
        // default config, the same callback exits.
        start(HuaweiModuleExample.config().set("s_sdk_huawei_force_anti_addiction", "0"));
        HmsStandIn.antiAddiction.onExit();
        assertFalse(exited());
        start(HuaweiModuleExample.config());
        HmsStandIn.antiAddiction.onExit();
        assertTrue(exited());
    }

    @Test
    public void signOutForgetsTheAccountAndSignsInAgain() {
        answer(SIGN_IN_AS_ANN);
        // With true, sign-out clears the account and opens the sign-in screen again.
        HuaweiSdk.getInstance().signOut(activity, true);
        assertNull(HmsStandIn.account);
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void resendCachedPaymentsMovesUnpaidOrdersIntoPreferences() throws Exception {
        // The old file lives under the external files folder ULDownload/Huawei. Order 1001 has no
        // purchaseToken and 1002 has one. Only the tokenless order moves into preferences, stored
        // as its payDataStr string, and the file is then deleted.
        File legacy = new File(activity.getExternalFilesDir("ULDownload/Huawei"), "104000000_huawei_pay_cache.txt");
        Files.write(legacy.toPath(), ("[{\"requestId\":\"1001\",\"payDataStr\":{\"payId\":\"1001\"}},"
                + "{\"requestId\":\"1002\",\"purchaseToken\":\"t\",\"payDataStr\":{\"payId\":\"1002\"}}]").getBytes(StandardCharsets.UTF_8));
        HuaweiSdk.getInstance().resendCachedPayments(activity);
        assertEquals("{\"payId\":\"1001\"}", HuaweiSdk.getInstance().getPayCache(activity, "1001"));
        assertNull(HuaweiSdk.getInstance().getPayCache(activity, "1002"));
        assertFalse(legacy.exists());
    }
}
