// Stand-in for the KTPlay community SDK's user account, for building and running here.
// KTAccountManager's in-memory store creates and changes these.
package com.ktplay.open;

public class KTUser {

    String userId;
    String headerUrl;
    String nickname;
    long score;
    String loginType;
    String city;
    String gameUserId;
    String snsUserId;
    String scoreTag;
    int gender;
    boolean needPresentNickname;
    long rank;
    long originScore;

    public String getUserId() {
        return userId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public long getScore() {
        return score;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getCity() {
        return city;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getSnsUserId() {
        return snsUserId;
    }

    public String getScoreTag() {
        return scoreTag;
    }

    public int getGender() {
        return gender;
    }

    public boolean getNeedPresentNickname() {
        return needPresentNickname;
    }

    public long getRank() {
        return rank;
    }

    public long getOriginScore() {
        return originScore;
    }
}
