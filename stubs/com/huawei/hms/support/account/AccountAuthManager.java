package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei account sign-in. The sign-in screen answers with the account that the user
 * chose (signInScreenResult) or a failure code (signInScreenFailure); that account is then signed
 * in.
 */
public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    /**
     * The sign-in screen's result when the user chose an account.
     */
    public static Intent signInScreenResult(String displayName, String unionId, String avatarUri) {
        return new Intent().putExtra("displayName", displayName).putExtra("unionId", unionId).putExtra("avatarUri", avatarUri);
    }

    /**
     * The sign-in screen's result when sign-in failed with code.
     */
    public static Intent signInScreenFailure(int code) {
        return new Intent().putExtra("errorCode", code);
    }

    /**
     * A screen result that carries no account and no code was closed by the user: 2012.
     */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String unionId = data.getStringExtra("unionId");
        int code = data.getIntExtra("errorCode", unionId == null ? 2012 : 0);
        if (code != 0) {
            return Task.failure(new ApiException(new Status(code)));
        }
        HmsStandIn.account = new AuthAccount(data.getStringExtra("displayName"), unionId, data.getStringExtra("avatarUri"));
        return Task.success(HmsStandIn.account);
    }
}
