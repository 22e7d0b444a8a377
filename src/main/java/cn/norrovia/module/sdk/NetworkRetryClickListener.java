/*
 * Confirms the network-error alert by running game-service initialization again, with the sdk and
 * activity of the owning failure listener.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class NetworkRetryClickListener implements DialogInterface.OnClickListener {
    final InitFailureListener owner;

    NetworkRetryClickListener(InitFailureListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sdk.initGameSdk(owner.activity);
    }
}
