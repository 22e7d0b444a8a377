package com.huawei.hms.jos;

/**
 * Stand-in for Huawei game services' anti-addiction callback: the service calls onExit when the
 * player must stop playing.
 */
public interface AntiAddictionCallback {
    void onExit();
}
