/*
 * Dialog button that restarts game-service initialization with the sdk and activity stored in the
 * failure listener that created it.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class InitRetryClickListener implements DialogInterface.OnClickListener {
    final InitFailureListener owner;

    InitRetryClickListener(InitFailureListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sdk.initGameSdk(owner.activity);
    }
}
