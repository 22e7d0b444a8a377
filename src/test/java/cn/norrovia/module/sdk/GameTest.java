package cn.norrovia.module.sdk;

import static cn.norrovia.module.sdk.HuaweiModuleExample.activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.support.account.AccountAuthManager;

import framework.common.event.EventManager;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test is a new game process, started as the example starts it (auto login opens the
 * sign-in screen); the Huawei services' stand-in starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    static final Intent SIGN_IN_AS_ANN = AccountAuthManager.signInScreenResult("Ann", "union-ann", "https://example.com/ann.png");

    @Before
    public void newProcess() throws Exception {
        HmsStandIn.reset();
        setStatic(HuaweiSdk.class, "INSTANCE", null);
        HuaweiSdk.payParams = null;
        HuaweiSdk.stopDispatch = false;
        setStatic(ULHuawei.class, "userInfo", null);
        setStatic(ULHuawei.class, "userLoginData", null);
        setStatic(ULHuawei.class, "fromGame", false);
        setStatic(ULHuawei.class, "requestReady", true);
        start(HuaweiModuleExample.config());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void start(JsonObject config) {
        HuaweiModuleExample.startGame(config);
        // Runs the posted init work, such as auto login and the sign-in screen, before the test
        // body.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the screen that the module opened last with result, or with the screen's own
     * intent when result is null.
     */
    static Intent answer(Intent result) {
        Intent screen = HuaweiModuleExample.answerScreen(result);
        idle();
        return screen;
    }

    /**
     * The data of each event of that name from now on.
     */
    static List<Object> hear(String event) {
        List<Object> heard = new ArrayList<>();
        // The listener is added at call time, so events sent before that are not heard.
        EventManager.getInstance().addListener(event, 0, e -> heard.add(e.data));
        return heard;
    }

    /**
     * The data of the last message to the game with that cmd, or null.
     */
    static JsonObject last(String cmd) {
        JsonObject data = null;
        // Scans every message and keeps the last match.
        for (JsonObject message : NorroViaManager.messages) {
            if (message.getString("cmd", "").equals(cmd)) {
                data = message.get("data").asObject();
            }
        }
        return data;
    }

    static int lastCode(String cmd) {
        // -99 tells a missing code apart from 0. Throws if no message with cmd was sent.
        return last(cmd).getInt("code", -99);
    }

    static String lastPayResult() {
        return last("/c/payResult").getString("result", "");
    }

    static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static boolean exited() {
        return activity.isFinishing();
    }

    /**
     * The test's own call that turns billing's paying on with a key pair that the test makes;
     * returns the public key (Base64).
     */
    static String payingOn() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        HmsStandIn.enablePaying(pair.getPrivate());
        // NO_WRAP gives a single-line key for the config.
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Paying on; the game restarts with the public key in its config (returned), and the user
     * signs in.
     */
    static JsonObject payingOnAndSignedIn() throws Exception {
        // The key only reaches the module through config, so the game restarts with it.
        JsonObject config = HuaweiModuleExample.config().set("s_sdk_pay_huawei_paypublickey", payingOn());
        start(config);
        answer(SIGN_IN_AS_ANN);
        return config;
    }

    static void pay(String payId) {
        // Cleared so that last() sees only this pay's results.
        NorroViaManager.messages.clear();
        EventManager.getInstance().dispatchEvent("eventShowChannelPay",
                new JsonObject().add("payId", payId).add("userData", "u-" + payId));
        idle();
    }
}
