/*
 * Exposes the IronSource offerwall to Cordova JavaScript through three action methods and a set of
 * SDK listener callbacks. Each action method queues its SDK call on the activity's UI thread and
 * replies later through the given CallbackContext. Offerwall state, show results and credit
 * results reach JavaScript as named events with JSON or string payloads, sent with the inherited
 * fireEvent. A credits request only starts the query, and its outcome arrives later at
 * onOfferwallAdCredited or onGetOfferwallCreditsFailed.
 */
package me.rahul.plugins.ironsrc;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferwallAd extends CordovaEventEmitter implements OfferwallListener {

    /**
     * Kept so the action methods can reach the Cordova interface and its activity.
     */
    IronSourcePlugin ironSourcePlugin;

    public OfferwallAd(IronSourcePlugin ironSourcePlugin){
        super(ironSourcePlugin);
        this.ironSourcePlugin = ironSourcePlugin;
    }

    public PluginResult hasOfferwall(JSONArray args, final CallbackContext callbackContext){
        CordovaInterface cordova = ironSourcePlugin.cordova;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isOfferwallAvailable = IronSource.isOfferwallAvailable();
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, isOfferwallAvailable));
            }
        });
        // The answer is sent from the queued Runnable, so no result exists when this method
        // returns.
        return null;
    }

    public PluginResult showOfferwall(JSONArray args, final CallbackContext callbackContext) throws JSONException{
        CordovaInterface cordova = ironSourcePlugin.cordova;
        // Throws JSONException if no argument is passed. An empty string means no placement, so
        // showOfferwall() is called without a name.
        final String placementName = args.getString(0);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(placementName.length() > 0)
                    IronSource.showOfferwall(placementName);
                else
                    IronSource.showOfferwall();
                // Success is sent as soon as the show call is made, not when the offerwall opens.
                // Opening and failure are reported by the events in onOfferwallOpened and
                // onOfferwallShowFailed.
                callbackContext.success();
            }
        });
        return null;
    }

    public PluginResult userOfferwallCredits(JSONArray args, final CallbackContext callbackContext){
        CordovaInterface cordova = ironSourcePlugin.cordova;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.getOfferwallCredits();
                // This only confirms that the request was made, and no credit data is returned
                // here.
                callbackContext.success();
            }
        });
        return null;
    }

    @Override
    public void onOfferwallAvailable(boolean available) {
        try{
            JSONObject object = new JSONObject();
            object.put("available",available);
            fireEvent("offerwallHasChangedAvailability", object);
        }catch (JSONException e){
            // If building the payload fails, no availability event is fired.
            e.printStackTrace();
        }

    }

    @Override
    public void onOfferwallOpened() {
        fireEvent("offerwallDidShow","Offerwall successfully loaded");
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
        JSONObject error = getJSONError(ironSourceError);
        fireEvent("offerwallDidFailToShowWithError", error);
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        try{
            JSONObject object = new JSONObject();
            object.put("credits",credits);
            object.put("totalCredits",totalCredits);
            object.put("totalCreditsFlag",totalCreditsFlag);
            fireEvent("didReceiveOfferwallCredits", object);
            // Acknowledges the credits once they are passed on, so the SDK does not deliver them again.
            return true;
        }catch (JSONException e){
            e.printStackTrace();
        }
        // This is reached only when building the payload failed, so the credits are left
        // unacknowledged.
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        JSONObject error = getJSONError(ironSourceError);
        fireEvent("didFailToReceiveOfferwallCreditsWithError", error);
    }

    @Override
    public void onOfferwallClosed() {
        fireEvent("offerwallDidClose","Offerwall closed");
    }
}
