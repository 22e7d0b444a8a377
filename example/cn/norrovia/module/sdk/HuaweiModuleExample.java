/*
 * Walks the Huawei and email modules through one scripted game session under Robolectric.
 * startGame hands an activity and the config to NorroViaManager and initialises both modules. run
 * then drives sign-in, login, user info, pay, redelivery, the store, pause and resume, support
 * info and two mail commands. After each step it prints the messages the modules queued for the
 * game. answerScreen plays the user on a pending screen, and step drains the main looper before
 * printing and clearing NorroViaManager.messages, so each printed batch holds only its own step's
 * output. The test classes reuse config, startGame, answerScreen and the static fields.
 */
package cn.norrovia.module.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.server.EmailServer;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.support.account.AccountAuthManager;

import framework.common.event.EventManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: does the host's part (Robolectric is the Android host, the SDK core a stand-in), then
 * acts as the game and the user, and prints what each step reports to the game.
 * Run: mvn -q test -Dtest=HuaweiModuleExample
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiModuleExample {
    /**
     * startGame replaces all three fields, and the tests read them through static imports, so
     * after a restart every later call goes to the new activity and modules.
     */
    static Activity activity;
    static ULHuawei huawei;
    static ULModuleEmail email;

    /**
     * The path is relative to the working directory, so this must run from the project root. Each
     * call parses a new object, so callers can set keys on it without touching other runs.
     */
    static JsonObject config() throws IOException {
        return Json.parse(new String(Files.readAllBytes(Paths.get("example/config.json")), StandardCharsets.UTF_8)).asObject();
    }

    /**
     * The host's start of the game: its activity and config to the SDK core, then each module
     * created and initialised as the core does.
     */
    static void startGame(JsonObject config) {
        // setup takes the activity through create, start and resume before the core receives it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.start(activity, config.toString());
        huawei = new ULHuawei();
        email = new ULModuleEmail();
        // The modules are initialised only after NorroViaManager.start has the activity and
        // config. With the default config, huawei's init starts auto login, which leaves the
        // sign-in screen with request code 1002 pending.
        huawei.initModule();
        email.initModule();
    }

    /**
     * The user answers the screen that the module opened last; the game's activity hands the
     * result on to the module.
     */
    static Intent answerScreen(Intent result) {
        // Each call takes one pending screen off the shadow's queue, so a screen is answered once,
        // and a screen must be pending when this is called.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // A null result answers with the screen's own intent, which the tests use to finish a
        // purchase. The result code is always RESULT_OK, so a failure is carried inside the
        // intent, as with signInScreenFailure.
        huawei.onActivityResult(screen.requestCode, Activity.RESULT_OK, result == null ? screen.intent : result);
        return screen.intent;
    }

    private static void step(String name) {
        // Idling first runs any posted callbacks, so their messages land in this step's batch.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
        for (JsonObject message : NorroViaManager.messages) {
            System.out.println("   " + message);
        }
        // Clearing keeps the next step's print to its own messages; GameTest.last reads this same
        // list.
        NorroViaManager.messages.clear();
    }

    @Test
    public void run() throws IOException {
        // Port 0 lets the server pick a free port, and its url goes into the config so the email
        // module calls this server.
        EmailServer server = EmailServer.start(0);
        startGame(config().set("s_sdk_email_server_url", server.url()));
        step("start: auto login opens the sign-in screen");

        // This answers the sign-in screen that auto login opened during startGame.
        answerScreen(AccountAuthManager.signInScreenResult("小明", "union-001", "https://example.com/avatar.png"));
        step("the user signs in as 小明");

        EventManager.getInstance().dispatchEvent("eventOnUserLogin",
                new JsonObject().add("fromGame", true).add("userData", "login-1"));
        step("eventOnUserLogin from the game");

        EventManager.getInstance().dispatchEvent("eventGetUserInfoMsg", new JsonObject().add("userData", "info-1"));
        step("eventGetUserInfoMsg");

        EventManager.getInstance().dispatchEvent("eventShowChannelPay",
                new JsonObject().add("payId", "1001").add("userData", "pay-1").add("orderId", "game-order-1"));
        step("eventShowChannelPay for pay id 1001 (billing answers unpaid)");

        // An empty object is enough for eventSetVersion to start redelivery of purchases billing
        // still holds.
        EventManager.getInstance().dispatchEvent("eventSetVersion", new JsonObject());
        step("eventSetVersion: redelivery of owned purchases");

        huawei.openAppStore(new JsonObject().add("userData", "store-1"));
        step("openAppStore");

        // The buoy has no message to the game, so its state is read from HmsStandIn.buoyShown and
        // printed directly instead of through step.
        huawei.onPause();
        System.out.println("== onPause: buoy shown " + HmsStandIn.buoyShown);
        huawei.onResume();
        System.out.println("== onResume: buoy shown " + HmsStandIn.buoyShown);

        // Both modules fill the same object: huawei adds its pay info and email adds
        // isSupportULEmail.
        JsonObject support = new JsonObject();
        huawei.fillSupportInfo(support);
        email.fillSupportInfo(support);
        System.out.println("== fillSupportInfo\n   " + support);

        // A command arrives as one JSON string with cmd and data. userIds holds the union id
        // signed in above, so the /c/getUserEmail below finds this mail.
        email.handleCommand(new JsonObject().add("cmd", "/c/sendEmailToUser").add("data", new JsonObject()
                .add("title", "欢迎").add("content", "新手奖励").add("expiration", 7)
                .add("attachment", new JsonArray().add(new JsonObject().add("id", 1).add("count", 100)))
                .add("userIds", new JsonArray().add("union-001")).add("userData", "mail-1")).toString());
        step("/c/sendEmailToUser");

        email.handleCommand(new JsonObject().add("cmd", "/c/getUserEmail").add("data", new JsonObject()
                .add("userId", "union-001").add("userData", "mail-2")).toString());
        step("/c/getUserEmail");
        // The server is stopped only after both mail commands have used it.
        server.stop();
    }
}
