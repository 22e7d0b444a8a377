/*
 * Fixes the pay rules: signature checking, the sign-in and three-second click lock, amount
 * formatting, and environment and purchase-intent failures. It also covers pay-screen result
 * codes, already-owned products, rejected purchase data and redelivery under a changed key. Pay
 * screens are answered by calling huawei.onActivityResult directly with request code 4001. The
 * intent carries returnCode, inAppPurchaseData and inAppDataSignature, and each answer first
 * clears the messages so lastPayResult sees only its outcome.
 */
package cn.norrovia.module.sdk;

import static cn.norrovia.module.sdk.HuaweiModuleExample.activity;
import static cn.norrovia.module.sdk.HuaweiModuleExample.huawei;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.huawei.hms.HmsStandIn;

import framework.common.event.EventManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayRulesTest extends GameTest {
    /**
     * Moves the looper clock past the lock that refuses a pay within three seconds of the previous
     * one.
     */
    private static void waitOutTheClickLock() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Intent payScreenResult(int code, String data, String signature) {
        return new Intent().putExtra("returnCode", code).putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature);
    }

    /**
     * The module handles request code 4001 as the pay screen; messages are cleared so the next
     * check sees only this answer's result.
     */
    private static void payScreenAnswers(Intent result) {
        NorroViaManager.messages.clear();
        huawei.onActivityResult(4001, Activity.RESULT_OK, result);
    }

    @Test
    public void signatureVerifiesOnlyWithTheKeysSignatureOfTheContent() throws Exception {
        String key = payingOn();
        // HmsStandIn.sign uses the private key that payingOn installed, so only key verifies it.
        String signature = HmsStandIn.sign("data");
        assertTrue(PaySignVerifier.verify("data", signature, key));
        assertFalse(PaySignVerifier.verify("datA", signature, key));
        assertFalse(PaySignVerifier.verify("data", "", key));
        assertFalse(PaySignVerifier.verify("data", signature, ""));
        // A key that is not valid Base64 X.509 makes verify throw internally, which it reports as
        // false.
        assertFalse(PaySignVerifier.verify("data", signature, "not a key"));
    }

    @Test
    public void payNeedsSignInAndRefusesASecondClickForThreeSeconds() {
        // Not signed in, the first pay fails with a sign-in toast. The second, within three
        // seconds, is refused as payCancel. After the lock has passed, it fails on sign-in again.
        pay("1001");
        assertEquals("payFailed", lastPayResult());
        assertEquals("支付前需要登录", ShadowToast.getTextOfLatestToast());
        pay("1001");
        assertEquals("payCancel", lastPayResult());
        waitOutTheClickLock();
        pay("1001");
        assertEquals("payFailed", lastPayResult());
    }

    @Test
    public void priceIsInHundredthsWithAMinimumOf001() throws Exception {
        payingOnAndSignedIn();
        // 1003 comes out at the minimum amount 0.01, and 1002 as 30.00, always with two decimals.
        pay("1003");
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("0.01", Json.parse(screen.getStringExtra("paymentData")).asObject().getString("amount", ""));
        // The lock spans pay ids, so the pay for 1002 must wait until the lock set by 1003 has
        // passed.
        waitOutTheClickLock();
        pay("1002");
        screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("30.00", Json.parse(screen.getStringExtra("paymentData")).asObject().getString("amount", ""));
    }

    @Test
    public void envAndPurchaseIntentFailuresReportPayFailed() throws Exception {
        payingOnAndSignedIn();
        List<Object> payEvents = hear("eventOpenHuaweiPayCallBack");
        // Each injected failure affects only the next call, ends the pay as payFailed and sends
        // one eventOpenHuaweiPayCallBack. The list asserted below holds those events in this
        // order: 60054, 60050, 60055, 1, then not signed in.
        HmsStandIn.failNext("isEnvReady", 60054);
        pay("1001");
        assertEquals("payFailed", lastPayResult());
        for (int code : new int[]{60050, 60055, 1}) {
            HmsStandIn.failNext("createPurchaseIntentWithPrice", code);
            pay("1001");
            assertEquals("payFailed", lastPayResult());
        }
        // With false, sign-out opens no screen here; the pay that follows fails and opens the
        // sign-in screen.
        HuaweiSdk.getInstance().signOut(activity, false);
        pay("1001");
        assertEquals("payFailed", lastPayResult());
        assertEquals(HmsStandIn.SIGN_IN_SCREEN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals("[账号区域不支持支付, NOT LOGIN, NOT ACCEPT AGREEMENT, statusCode=1, not login]", payEvents.toString());
        // None of these failures leaves a purchase owned.
        assertTrue(HmsStandIn.owned.isEmpty());
    }

    @Test
    public void payScreenResultsOtherThanPaidReportCancelOrFailure() throws Exception {
        payingOnAndSignedIn();
        pay("1001");
        // A null intent fails, 60000 cancels, and code 1 fails.
        payScreenAnswers(null);
        assertEquals("payFailed", lastPayResult());
        payScreenAnswers(payScreenResult(60000, null, null));
        assertEquals("payCancel", lastPayResult());
        payScreenAnswers(payScreenResult(1, null, null));
        assertEquals("payFailed", lastPayResult());
    }

    @Test
    public void alreadyOwnedProductIsDelivered() throws Exception {
        payingOnAndSignedIn();
        pay("1001");
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 60051 with the screen's own data and signature counts as already owned: it is verified,
        // delivered and consumed.
        payScreenAnswers(payScreenResult(60051, screen.getStringExtra("inAppPurchaseData"), screen.getStringExtra("inAppDataSignature")));
        assertEquals("paySuccess", lastPayResult());
        assertTrue(HmsStandIn.owned.isEmpty());

        // The first 1002 pay falls inside the lock set by 1001's pay. The second, after the wait,
        // reports paySuccess without any screen answer and leaves nothing owned.
        pay("1002");
        waitOutTheClickLock();
        pay("1002");
        assertEquals("paySuccess", lastPayResult());
        assertTrue(HmsStandIn.owned.isEmpty());
    }

    @Test
    public void purchaseDataThatIsNotAVerifiedPaidCachedOrderIsNotDelivered() throws Exception {
        payingOnAndSignedIn();
        List<Object> payEvents = hear("eventOpenHuaweiPayCallBack");
        pay("1001");
        String data = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("inAppPurchaseData");
        // The four cases are built from the real purchase data: unparseable JSON, purchaseState
        // set to 1, a productId with no cached order, and real data signed over other text.
        String notPaid = data.replace("\"purchaseState\":0", "\"purchaseState\":1");
        String notCached = data.replace("\"productId\":\"1001\"", "\"productId\":\"1009\"");
        String[][] cases = {{"{", "x"}, {notPaid, HmsStandIn.sign(notPaid)}, {notCached, HmsStandIn.sign(notCached)}, {data, HmsStandIn.sign("other")}};
        for (String[] purchase : cases) {
            payScreenAnswers(payScreenResult(0, purchase[0], purchase[1]));
            assertEquals("payFailed", lastPayResult());
        }
        // Only two of the four failures send a pay event. The real purchase stays owned because
        // none of the cases is delivered.
        assertEquals("[支付数据解析失败, 未购买]", payEvents.toString());
        assertEquals(1, HmsStandIn.owned.size());
    }

    @Test
    public void redeliveryWithABadSignatureReportsMinusOneAndKeepsThePurchase() throws Exception {
        JsonObject config = payingOnAndSignedIn();
        pay("1001");
        // The restart brings a new key pair, and the purchase held from before was signed with the
        // old key. Redelivery therefore reports -1 and leaves the purchase owned.
        start(config.set("s_sdk_pay_huawei_paypublickey", payingOn()));
        EventManager.getInstance().dispatchEvent("eventSetVersion", null);
        assertEquals(-1, lastCode("/c/prePayResult"));
        assertEquals(1, HmsStandIn.owned.size());
    }
}
