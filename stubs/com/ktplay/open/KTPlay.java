// Stand-in for the KTPlay community SDK, for building and running here; an app uses the real SDK.
// There is no community server here: the window, sharing, language and deeplinks do nothing but
// call the listeners the app registered, which are kept as the SDK keeps them.
package com.ktplay.open;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class KTPlay {

    /** The event id an interstitial listener gets when the message was shown to its end. */
    private static final int INTERSTITIAL_FINISHED = 1;
    private static final int INTERSTITIAL_NOT_LOADED = 2;

    public interface OnActivityStatusChangedListener {
        void onActivityChanged(boolean hasNewActivity);
    }

    public interface OnSoundStartListener {
        void onSoundStart();
    }

    public interface OnSoundStopListener {
        void onSoundStop();
    }

    public interface OnDeepLinkListener {
        void onDeepLink(String deeplink);
    }

    public interface OnAppearListener {
        void onAppear();
    }

    public interface OnDisappearListener {
        void onDisappear();
    }

    public interface OnDispatchRewardsListener {
        void onDispatchRewards(Reward reward);
    }

    public interface OnInterstitialNotificationEventListener {
        void onInterstitialNotificationEvent(String locationId, int eventId);
    }

    public static class Reward {
        public String gameUserId;
        public String ktUserId;
        public String messageId;
        public ArrayList<KTRewardItem> items = new ArrayList<KTRewardItem>();
    }

    public static OnActivityStatusChangedListener activityStatusChangedListener;
    public static OnSoundStartListener soundStartListener;
    public static OnSoundStopListener soundStopListener;
    public static OnDeepLinkListener deepLinkListener;
    public static OnAppearListener appearListener;
    public static OnDisappearListener disappearListener;
    public static OnDispatchRewardsListener dispatchRewardsListener;

    /** Set by startWithAppKey; a test may clear it to stand for an app that has not started the SDK. */
    public static boolean enabled;
    private static final Set<String> loadedInterstitials = new HashSet<String>();

    /**
     * The activity, key and secret are ignored and any values enable the stub, while the real SDK
     * starts its service with them.
     */
    public static void startWithAppKey(Activity activity, String appKey, String appSecret) {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void show() {
        if (appearListener != null) {
            appearListener.onAppear();
        }
    }

    public static void dismiss() {
        if (disappearListener != null) {
            disappearListener.onDisappear();
        }
    }

    /**
     * The location counts as loaded as soon as it is asked for, where the real SDK first has to
     * fetch the message from its server.
     */
    public static void requestInterstitialNotification(String locationId) {
        loadedInterstitials.add(locationId);
    }

    public static boolean hasInterstitialNotification(String locationId) {
        return loadedInterstitials.contains(locationId);
    }

    public static void showInterstitialNotification(String locationId, OnInterstitialNotificationEventListener listener) {
        boolean loaded = loadedInterstitials.remove(locationId);
        listener.onInterstitialNotificationEvent(locationId, loaded ? INTERSTITIAL_FINISHED : INTERSTITIAL_NOT_LOADED);
    }

    public static void setOnActivityStatusChangedListener(OnActivityStatusChangedListener listener) {
        activityStatusChangedListener = listener;
    }

    public static void setOnSoundStartListener(OnSoundStartListener listener) {
        soundStartListener = listener;
    }

    public static void setOnSoundStopListener(OnSoundStopListener listener) {
        soundStopListener = listener;
    }

    public static void setOnDeepLinkListener(OnDeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public static void setOnAppearListener(OnAppearListener listener) {
        appearListener = listener;
    }

    public static void setOnDisappearListener(OnDisappearListener listener) {
        disappearListener = listener;
    }

    public static void setOnDispatchRewardsListener(OnDispatchRewardsListener listener) {
        dispatchRewardsListener = listener;
    }

    public static void shareVideoToKT(String filePath, String title, String description) {
    }

    public static void shareImageToKT(String filePath, String title, String description) {
    }

    public static void setLanguage(String primaryLanguage, String secondaryLanguage) {
    }

    public static void openDeepLink(String deeplinkId) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
