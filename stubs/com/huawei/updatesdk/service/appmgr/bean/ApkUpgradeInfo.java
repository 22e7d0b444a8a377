package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Stand-in for Huawei app update's version info: the installed version code, the store's, and
 * whether the update is compulsory (1).
 */
public class ApkUpgradeInfo implements Serializable {
    private final int oldVersionCode_;
    private final int versionCode_;
    private final int isCompulsoryUpdate_;

    public ApkUpgradeInfo(int oldVersionCode, int versionCode, int isCompulsoryUpdate) {
        oldVersionCode_ = oldVersionCode;
        versionCode_ = versionCode;
        isCompulsoryUpdate_ = isCompulsoryUpdate;
    }

    public int getOldVersionCode_() {
        return oldVersionCode_;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }
}
