package me.rahul.plugins.ironsrc;

import com.ironsource.mediationsdk.logger.IronSourceError;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes named events into the page as Cordova document events, with the payload under "data".
 */
public class CordovaEventEmitter {

    private CordovaPlugin plugin;

    public CordovaEventEmitter(CordovaPlugin plugin){
        this.plugin = plugin;
    }

    public void fireEvent(String eventName, String data){
        // A null string becomes the page value null. Any other string is quoted and escaped, so it
        // reaches the page as one string literal.
        fire(eventName, data == null ? "null" : JSONObject.quote(data));
    }

    public void fireEvent(String eventName, JSONObject data){
        // String.valueOf gives "null" for a null object, so the page then sees data as null.
        fire(eventName, String.valueOf(data));
    }

    /**
     * loadUrl has to run on the UI thread, so SDK callbacks from any thread can go through here.
     */
    private void fire(String eventName, String dataJSON){
        // The event name is quoted here. dataJSON must already be a valid JavaScript expression.
        final String js = "cordova.fireDocumentEvent(" + JSONObject.quote(eventName) + ", {\"data\": " + dataJSON + "})";
        plugin.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                plugin.webView.loadUrl("javascript:" + js);
            }
        });
    }

    public JSONObject getJSONError(IronSourceError ironSourceError){
        JSONObject error = new JSONObject();
        try{
            error.put("code", ironSourceError.getErrorCode());
            error.put("message", ironSourceError.getErrorMessage());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return error;
    }
}
