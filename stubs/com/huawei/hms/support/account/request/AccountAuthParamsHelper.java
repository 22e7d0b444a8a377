package com.huawei.hms.support.account.request;

/**
 * Stand-in for Huawei's builder of sign-in parameters.
 */
public class AccountAuthParamsHelper {
    private final boolean game;
    private boolean authorizationCode;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        game = params.game;
        authorizationCode = params.authorizationCode;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(game, authorizationCode);
    }
}
