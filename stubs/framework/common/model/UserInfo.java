package framework.common.model;

/**
 * Stand-in for the SDK core's bean of the signed-in player.
 */
public class UserInfo {
    private String unionId;
    private String nickName;
    private int gender;
    private String avatarUrl;

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return "UserInfo{unionId=" + unionId + ", nickName=" + nickName + ", gender=" + gender + ", avatarUrl=" + avatarUrl + "}";
    }
}
