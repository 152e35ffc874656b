// Stand-in for the IronSource ad SDK, for building and running here; an app uses the real SDK.
// There is no ad network here: nothing is ever available or capped, and every show or credits
// request is answered through the listener's failure method.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static final int ERROR_NO_ADS = 509;

    /** The listeners the app registered, kept as the SDK keeps them. */
    public static RewardedVideoListener rewardedVideoListener;
    public static OfferwallListener offerwallListener;

    /**
     * This does nothing here, while the real SDK's init starts the SDK for the app key.
     */
    public static void init(Activity activity, String appKey) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static boolean isOfferwallAvailable() {
        return false;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        rewardedVideoListener.onRewardedVideoAdShowFailed(noAds(placementName));
    }

    public static void showOfferwall() {
        showOfferwall("DefaultOfferwall");
    }

    public static void showOfferwall(String placementName) {
        offerwallListener.onOfferwallShowFailed(noAds(placementName));
    }

    public static void getOfferwallCredits() {
        offerwallListener.onGetOfferwallCreditsFailed(new IronSourceError(ERROR_NO_ADS, "No ad network to ask for credits"));
    }

    private static IronSourceError noAds(String placementName) {
        return new IronSourceError(ERROR_NO_ADS, "No ads to show for placement " + placementName);
    }
}
