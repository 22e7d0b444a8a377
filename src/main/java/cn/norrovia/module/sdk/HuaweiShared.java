package cn.norrovia.module.sdk;

import cn.norrovia.base.ULModuleBaseSdk;

import com.eclipsesource.json.JsonObject;

/**
 * Settings that ULHuawei.initModule takes over from the SDK core for the whole module.
 */
final class HuaweiShared {
    /**
     * These are static, so each ULHuawei.initModule replaces them for every instance, including on
     * a restart with a new config.
     */
    private static JsonObject payConfig;
    private static ULModuleBaseSdk.ChannelConfig channelConfig;

    private HuaweiShared() {
    }

    static void setPayConfig(JsonObject config) {
        payConfig = config;
    }

    static void setChannelConfig(ULModuleBaseSdk.ChannelConfig config) {
        channelConfig = config;
    }
}
