/*
 * Handles the dialog's retry button by calling fetchPlayerInfo again with the module, activity and
 * account stored in the failure listener that created this handler.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class RetryLoginClickListener implements DialogInterface.OnClickListener {
    final PlayerInfoFailureListener failureListener;

    RetryLoginClickListener(PlayerInfoFailureListener failureListener) {
        this.failureListener = failureListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        failureListener.huawei.fetchPlayerInfo(failureListener.activity, failureListener.account);
    }
}
