package com.huawei.hms.support.account.result;

/**
 * Stand-in for a signed-in Huawei account.
 */
public class AuthAccount {
    private final String displayName;
    private final String unionId;
    private final String avatarUriString;

    public AuthAccount(String displayName, String unionId, String avatarUriString) {
        this.displayName = displayName;
        this.unionId = unionId;
        this.avatarUriString = avatarUriString;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    @Override
    public String toString() {
        return "AuthAccount{displayName=" + displayName + ", unionId=" + unionId + "}";
    }
}
