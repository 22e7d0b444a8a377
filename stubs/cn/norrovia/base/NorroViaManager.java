package cn.norrovia.base;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import framework.common.event.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK core's manager: the game's activity, the player's open id and the messages
 * that the SDK sends to the game.
 */
public final class NorroViaManager {
    /**
     * Every message to the game, oldest first, each {"cmd": ..., "data": ...}; the host reads them.
     */
    public static final List<JsonObject> messages = new ArrayList<>();
    private static Activity activity;
    private static String openId = "";

    private NorroViaManager() {
    }

    /**
     * The host's start of a game: its activity and config JSON, with no messages, listeners or
     * player yet. Modules are created and initialised after this.
     */
    public static void start(Activity gameActivity, String configJson) {
        activity = gameActivity;
        ULConfig.load(configJson);
        messages.clear();
        openId = "";
        EventManager.getInstance().removeAllListeners();
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void JsonRpcCall(String cmd, JsonValue data) {
        ULLog.info("NorroViaManager", "JsonRpcCall " + cmd + " " + data);
        messages.add(new JsonObject().add("cmd", cmd).add("data", data));
    }

    public static void exitGame() {
        ULLog.info("NorroViaManager", "exitGame");
        activity.finish();
    }

    public static void setOpenId(String id) {
        openId = id;
    }

    public static String getOpenId() {
        return openId;
    }
}
