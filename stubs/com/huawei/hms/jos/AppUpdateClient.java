package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hms.HmsStandIn;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Stand-in for Huawei's app update: the installed version against the store's (HmsStandIn), and a
 * plain update dialog.
 */
public class AppUpdateClient {
    private CheckUpdateCallBack callBack;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        this.callBack = callBack;
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onUpdateStoreError(-1);
            return;
        }
        // A negative store version code means the store has nothing newer, so the status is 3
        // rather than 7. The real client asks the store; this one reads HmsStandIn.
        int store = HmsStandIn.storeVersionCode < 0 ? installed : HmsStandIn.storeVersionCode;
        Intent info = new Intent().putExtra("status", store > installed ? 7 : 3)
                .putExtra("updatesdk_update_info", new ApkUpgradeInfo(installed, store, HmsStandIn.compulsoryUpdate ? 1 : 0));
        callBack.onUpdateInfo(info);
    }

    /**
     * Cancelling a compulsory update reports compulsoryUpdateCancel to the check's callback.
     */
    public void showUpdateDialog(Context context, final ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("新版本：" + info.getVersionCode_())
                .setPositiveButton("更新", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (info.getIsCompulsoryUpdate_() == 1) {
                            callBack.onUpdateInfo(new Intent().putExtra("compulsoryUpdateCancel", true));
                        }
                    }
                }).show();
    }
}
