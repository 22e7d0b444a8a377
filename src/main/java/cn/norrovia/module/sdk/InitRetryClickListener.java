package cn.norrovia.module.sdk;

import android.content.DialogInterface;

/**
 * The "yes" button of the init-failure dialog; it retries game SDK init.
 */
class InitRetryClickListener implements DialogInterface.OnClickListener {
    final InitFailureListener owner;

    InitRetryClickListener(InitFailureListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        owner.sdk.initGameSdk(owner.activity);
    }
}
