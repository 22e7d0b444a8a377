package cn.norrovia.base;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the SDK core's module base: what the core calls on every module, and the login
 * reports that modules send to the game.
 */
public abstract class ULModule {
    public abstract void initModule();

    public abstract void disposeModule();

    public abstract JsonObject fillSupportInfo(JsonObject object);

    public abstract String getConfigValue(String key);

    public abstract String handleCommand(String command);

    public static void reportLoginStatus(String status) {
        NorroViaManager.JsonRpcCall("/c/loginStatus", new JsonObject().add("status", status));
    }

    public static void onAutoLogin() {
        NorroViaManager.JsonRpcCall("/c/autoLogin", new JsonObject());
    }

    /**
     * A module may log in by itself only while the game's activity is up.
     */
    public boolean canAutoLogin(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
