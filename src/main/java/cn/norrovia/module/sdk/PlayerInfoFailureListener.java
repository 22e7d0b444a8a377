/*
 * Handles a failed player-info request made after sign-in. An ApiException with status 7400 or
 * 7018 makes it restart game SDK initialization. Any other ApiException shows an exit-or-retry
 * dialog, and the retry re-runs fetchPlayerInfo with the module, activity and account held here.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;

class PlayerInfoFailureListener implements OnFailureListener {
    final ULHuawei huawei;
    final Activity activity;
    /**
     * These fields are package-visible so that the dialog's click listeners can read them back
     * through this object.
     */
    final AuthAccount account;

    PlayerInfoFailureListener(ULHuawei huawei, Activity activity, AuthAccount account) {
        this.huawei = huawei;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onFailure(Exception e) {
        // Failures that are not ApiException fall through and are neither logged nor shown.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            ULLog.warn("ULHuawei", "getPlayerInfo:onFailure:code:" + apiException.getStatusCode());
            if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                HuaweiSdk.getInstance().initGameSdk(NorroViaManager.getActivity());
            } else {
                String tip = "未获取到用户防沉迷信息，是否重新获取？";

                DialogInterface.OnClickListener exitClick = new ExitClickListener(this);
                DialogInterface.OnClickListener clickRetry = new RetryLoginClickListener(this);
                ULTool.showDialog(NorroViaManager.getActivity(), "提示", tip, "退出", "是", exitClick, clickRetry);
            }
        }
    }
}
