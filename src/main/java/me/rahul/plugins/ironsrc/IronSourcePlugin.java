/*
 * Cordova calls initialize once, before any execute, and it registers both ad handlers as the
 * SDK's listeners, so callbacks that follow the page's init always have a receiver. execute
 * answers init itself and sends any other known action to the matching handler method. Each
 * handler method returns a PluginResult, which is sent here unless it is null. onPause and
 * onResume pass the activity's lifecycle on to the SDK.
 */
package me.rahul.plugins.ironsrc;

import com.ironsource.mediationsdk.IronSource;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin for the IronSource service: starts the SDK and hands the rewarded video and
 * offerwall actions to RewardedVideoAd and OfferwallAd, which are the SDK's listeners.
 */
public class IronSourcePlugin extends CordovaPlugin {

    RewardedVideoAd rewardedVideoAd;
    OfferwallAd offerwallAd;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        rewardedVideoAd = new RewardedVideoAd(this);
        offerwallAd = new OfferwallAd(this);
        IronSource.setRewardedVideoListener(rewardedVideoAd);
        IronSource.setOfferwallListener(offerwallAd);
    }

    /**
     * Returns false only for an unknown action name, which Cordova reports as an invalid action.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginResult result;
        if (action.equals("init")) {
            // A call with no argument makes getString throw JSONException, which Cordova reports
            // to the page as a JSON error.
            String appKey = args.getString(0);
            // Only the empty string is refused; any other key, even blanks, is passed to the SDK
            // unchecked.
            if (appKey.length() == 0) {
                callbackContext.error("Please enter valid app key");
            } else {
                IronSource.init(cordova.getActivity(), appKey);
                callbackContext.success();
            }
            // This branch has already answered through callbackContext, so it returns here and
            // skips the shared send below.
            return true;
        } else if (action.equals("hasRewardedVideo")) {
            result = rewardedVideoAd.hasRewardedVideo(args, callbackContext);
        } else if (action.equals("showRewardedVideo")) {
            result = rewardedVideoAd.showRewardedVideo(args, callbackContext);
        } else if (action.equals("isRewardedVideoCappedForPlacement")) {
            result = rewardedVideoAd.isRewardedVideoCappedForPlacement(args, callbackContext);
        } else if (action.equals("hasOfferwall")) {
            result = offerwallAd.hasOfferwall(args, callbackContext);
        } else if (action.equals("showOfferwall")) {
            result = offerwallAd.showOfferwall(args, callbackContext);
        } else if (action.equals("userOfferwallCredits")) {
            result = offerwallAd.userOfferwallCredits(args, callbackContext);
        } else {
            return false;
        }
        // A handler that returns null gets nothing sent here, so any answer for that call must go
        // through the callbackContext it was given.
        if (result != null) {
            callbackContext.sendPluginResult(result);
        }
        return true;
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Cordova's own pause handling runs first, then the SDK is told about the same activity.
        IronSource.onPause(cordova.getActivity());
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        IronSource.onResume(cordova.getActivity());
    }
}
