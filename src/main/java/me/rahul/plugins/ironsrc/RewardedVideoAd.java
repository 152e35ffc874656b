package me.rahul.plugins.ironsrc;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges rewarded video calls from JavaScript to IronSource and forwards the SDK's rewarded video
 * listener callbacks to JavaScript as named events.
 */
public class RewardedVideoAd extends CordovaEventEmitter implements RewardedVideoListener{

    IronSourcePlugin ironSourcePlugin;

    public RewardedVideoAd(IronSourcePlugin ironSourcePlugin){
        super(ironSourcePlugin);
        this.ironSourcePlugin = ironSourcePlugin;
    }

    /**
     * Calls to check is RewardedVideo is available for show or not
     * @param args arguments from javascript call
     * @param callbackContext for sending callback for this call
     * @return null, as callback of this API is indirect.
     */
    public PluginResult hasRewardedVideo(JSONArray args, final CallbackContext callbackContext){
        final CordovaInterface cordova = ironSourcePlugin.cordova;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; the result is sent as a boolean plugin result rather than
                // through success().
                boolean isAvailable = IronSource.isRewardedVideoAvailable();
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,isAvailable));
            }
        });

        return null;
    }

    /**
     * Calls to show RewardedVideo.
     * @param args arguments from javascript call
     * @param callbackContext for sending callback for this call
     * @return null, as callback of this API is indirect.
     */
    public PluginResult showRewardedVideo(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        final CordovaInterface cordova = ironSourcePlugin.cordova;
        // Throws JSONException to the caller when args has no first element, before any UI work is
        // queued; an empty string falls back to the default placement.
        final String placementName = args.getString(0);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(placementName.length() > 0)
                    IronSource.showRewardedVideo(placementName);
                else
                    IronSource.showRewardedVideo();
                // Success means only that show was requested; the outcome comes through
                // rewardedVideoDidOpen or rewardedVideoDidFailToShowWithError.
                callbackContext.success();
            }
        });
        return null;
    }

    /**
     * Calls to check is RewardedVideo for a placement is capped or not.
     * @param args arguments from javascript call for placement name
     * @param callbackContext for sending callback for this call
     * @return null, as callback of this API is indirect.
     */
    public PluginResult isRewardedVideoCappedForPlacement(JSONArray args, final CallbackContext callbackContext) throws JSONException {
        final CordovaInterface cordova = ironSourcePlugin.cordova;
        // The placement name is passed through unchanged, including an empty string.
        final String placementName = args.getString(0);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isCapped = IronSource.isRewardedVideoPlacementCapped(placementName);
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,isCapped));
            }
        });
        return null;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        fireEvent("rewardedVideoDidOpen","Rewarded video has been opened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        fireEvent("rewardedVideoDidClose","Rewarded video has been closed");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        try{
            JSONObject object = new JSONObject();
            object.put("available",available);
            fireEvent("rewardedVideoHasChangedAvailability", object);
        }catch (JSONException e){
            // On failure the availability event is dropped rather than sent without a payload.
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        fireEvent("rewardedVideoDidStart","Rewarded video did start");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        fireEvent("rewardedVideoDidEnd","Rewarded video did end");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The reward event carries placementName, rewardName and rewardAmount, and is fired
        // separately from the open, close, start and end events.
        fireEvent("didReceiveRewardForPlacement",getPlacementJSON(placement));
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        JSONObject error = getJSONError(ironSourceError);
        fireEvent("rewardedVideoDidFailToShowWithError", error);
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        fireEvent("didClickRewardedVideo",getPlacementJSON(placement));
    }

    /**
     * Builds the payload shared by the reward and click events. Returns null if a put fails, so
     * those events can then be fired with a null payload.
     */
    private JSONObject getPlacementJSON(Placement placement){
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("placementName", placement.getPlacementName());
            object.put("rewardName", placement.getRewardName());
            object.put("rewardAmount", placement.getRewardAmount());
        }catch (JSONException e){
                e.printStackTrace();
                object = null;
        }
        return object;
    }
}
