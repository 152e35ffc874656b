// Stand-in for the KTPlay community SDK's account manager, for building and running here; an app
// uses the real SDK. Accounts live in memory; there is no login screen, so showLoginView signs in
// a new account.
package com.ktplay.open;

import java.util.ArrayList;
import java.util.List;

public class KTAccountManager {

    public interface KTLoginListener {
        void onLoginResult(boolean success, KTUser account, KTError error);
    }

    public interface KTGameUserLoginListener {
        void onLoginResult(boolean success, String gameUserId, KTUser account, KTError error);
    }

    public interface OnGetUserInfoListener {
        void onGetUserInfoResult(boolean isSuccess, String userId, KTUser account, KTError error);
    }

    public interface OnUpdateProfileListener {
        void onUpdateProfileResult(boolean success, KTUser account, KTError error);
    }

    public interface OnLoginStatusChangedListener {
        void onLoginStatusChanged(boolean isLoggedIn, KTUser account);
    }

    private static final List<KTUser> accounts = new ArrayList<KTUser>();
    private static KTUser current;
    private static OnLoginStatusChangedListener loginStatusChangedListener;

    public static void setLoginStatusChangedListener(OnLoginStatusChangedListener listener) {
        loginStatusChangedListener = listener;
    }

    public static void showLoginView(boolean closeable, KTLoginListener listener) {
        KTUser account = newAccount("ktplay", null);
        signIn(account);
        listener.onLoginResult(true, account, null);
    }

    public static void loginWithGameUser(String gameUserId, KTGameUserLoginListener listener) {
        KTUser account = null;
        for (KTUser user : accounts) {
            if (gameUserId.equals(user.gameUserId)) {
                account = user;
            }
        }
        if (account == null) {
            account = newAccount("game", gameUserId);
        }
        signIn(account);
        listener.onLoginResult(true, gameUserId, account, null);
    }

    public static void logout() {
        signIn(null);
    }

    public static KTUser currentAccount() {
        return current;
    }

    public static boolean isLoggedIn() {
        return current != null;
    }

    /**
     * Only accounts made in this run are found, so any other id fails here; the real SDK asks its
     * server for the profile.
     */
    public static void userProfile(String userId, OnGetUserInfoListener listener) {
        for (KTUser user : accounts) {
            if (userId.equals(user.userId)) {
                listener.onGetUserInfoResult(true, userId, user, null);
                return;
            }
        }
        listener.onGetUserInfoResult(false, userId, null, new KTError("No user with id " + userId));
    }

    public static void updateProfile(String nickname, String avatarPath, int gender, OnUpdateProfileListener listener) {
        if (current == null) {
            listener.onUpdateProfileResult(false, null, new KTError("No user is logged in"));
            return;
        }
        current.nickname = nickname;
        current.headerUrl = avatarPath;
        current.gender = gender;
        current.needPresentNickname = false;
        listener.onUpdateProfileResult(true, current, null);
    }

    private static KTUser newAccount(String loginType, String gameUserId) {
        KTUser account = new KTUser();
        account.userId = String.valueOf(accounts.size() + 1);
        account.nickname = "Player" + account.userId;
        account.needPresentNickname = true;
        account.loginType = loginType;
        account.gameUserId = gameUserId;
        accounts.add(account);
        return account;
    }

    /** Makes account the signed-in one (null: nobody) and tells the login-status listener. */
    private static void signIn(KTUser account) {
        current = account;
        if (loginStatusChangedListener != null) {
            loginStatusChangedListener.onLoginStatusChanged(account != null, account);
        }
    }
}
