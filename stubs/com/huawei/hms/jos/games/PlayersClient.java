package com.huawei.hms.jos.games;

import android.net.Uri;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei game services' players: the signed-in account's player, whose icon is the
 * account's avatar.
 */
public class PlayersClient {
    public Task<Player> getGamePlayer() {
        Integer code = HmsStandIn.takeFailure("getGamePlayer");
        AuthAccount account = HmsStandIn.account;
        if (code != null || account == null) {
            return Task.failure(new ApiException(new Status(code != null ? code : HmsStandIn.SIGN_IN_REQUIRED)));
        }
        String avatar = account.getAvatarUriString();
        return Task.success(new Player(account.getDisplayName(), account.getUnionId(), null, avatar == null ? null : Uri.parse(avatar)));
    }
}
