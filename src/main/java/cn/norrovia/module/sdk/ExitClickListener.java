package cn.norrovia.module.sdk;

import android.content.DialogInterface;

import cn.norrovia.base.NorroViaManager;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * The "exit" button of the init and player-info failure dialogs; it exits the game.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    final OnFailureListener owner;

    ExitClickListener(OnFailureListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exits on whichever button carries this listener; dialog and which are not read.
        NorroViaManager.exitGame();
    }
}
