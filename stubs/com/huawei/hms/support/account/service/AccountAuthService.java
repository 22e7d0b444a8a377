package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.HmsStandIn;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei's sign-in service. Silent sign-in succeeds only for an account that signed
 * in before and has not signed out.
 */
public class AccountAuthService {
    public Task<AuthAccount> silentSignIn() {
        if (HmsStandIn.account == null) {
            return Task.failure(new ApiException(new Status(HmsStandIn.SIGN_IN_REQUIRED)));
        }
        return Task.success(HmsStandIn.account);
    }

    public Task<Void> signOut() {
        HmsStandIn.account = null;
        return Task.success(null);
    }

    public Intent getSignInIntent() {
        return new Intent(HmsStandIn.SIGN_IN_SCREEN);
    }
}
