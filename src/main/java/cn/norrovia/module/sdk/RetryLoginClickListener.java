package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class RetryLoginClickListener implements DialogInterface.OnClickListener {
    final PlayerInfoFailureListener failureListener;

    RetryLoginClickListener(PlayerInfoFailureListener failureListener) {
        this.failureListener = failureListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PlayerInfoFailureListener listener = this.failureListener;
        listener.huawei.fetchPlayerInfo(listener.activity, listener.account);
    }
}
