/*
 * Chooses what follows a failed game-service initialization from the ApiException status code. A
 * network error (7002) offers a retry alert, 907135003 reinitializes at once, 7401 exits the game,
 * and any other code asks whether to retry or exit. Exceptions that are not ApiException are only
 * logged.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;

class InitFailureListener implements OnFailureListener {
    final HuaweiSdk sdk;
    final Activity activity;

    InitFailureListener(HuaweiSdk huaweiSdk, Activity activity) {
        sdk = huaweiSdk;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        ULLog.info("ULHuaweiSdk", "initTask:onFailure:" + e.getMessage());
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            switch (statusCode) {
                case 7002://网络异常,接口调用失败
                    ULTool.showAlertDialog(activity, "提示", "网络异常", "确定", new NetworkRetryClickListener(this));
                    break;
                case 907135003://重新初始化
                    // Calls initGameSdk directly, with no dialog and no retry count; a new failure
                    // comes back to a new listener of this class.
                    sdk.initGameSdk(activity);
                    break;
                case 7401://版本过期,sdk过期
                    NorroViaManager.exitGame();
                    break;
                default:
                    //初始化失败，重试
                    ULTool.showConfirmDialog(activity, "提示", "华为游戏服务初始化失败,是否重试？", "退出", "是", new ExitClickListener(this), new InitRetryClickListener(this));
                    break;
            }
        }
    }
}
