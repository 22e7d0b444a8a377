package com.huawei.hms.jos.games.buoy;

import com.huawei.hms.HmsStandIn;

/**
 * Stand-in for Huawei game services' floating buoy: whether it shows is kept in HmsStandIn.
 */
public class BuoyClient {
    public void showFloatWindow() {
        HmsStandIn.buoyShown = true;
    }

    public void hideFloatWindow() {
        HmsStandIn.buoyShown = false;
    }
}
