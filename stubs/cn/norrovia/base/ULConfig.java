package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the SDK core's config: the game's config JSON, which the host loads.
 */
public final class ULConfig {
    private static JsonObject config = new JsonObject();

    private ULConfig() {
    }

    /**
     * Called by the host with the game's config JSON text.
     */
    public static void load(String json) {
        config = Json.parse(json).asObject();
    }

    public static JsonObject getConfig() {
        return config;
    }

    public static String getGameId() {
        return ULTool.getConfigString("s_sdk_game_id", "");
    }

    public static String getServerGameId() {
        return ULTool.getConfigString("s_sdk_server_game_id", "");
    }
}
