/*
 * Each test builds a CordovaHost from plugin.xml, calls actions under the "IronSource" service as
 * the page would, and checks the PluginResults and the javascript the web view is given. The
 * IronSource class these tests run against reports nothing as available or capped and fails every
 * show and credits request through its listener, so the expected events are those failures. SDK
 * callbacks are driven by calling the listeners straight from IronSource's public static fields.
 */
package me.rahul.plugins.ironsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;

import me.rahul.plugins.CordovaHost;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IronSourcePluginTest {

    /**
     * The error JSON for a failed show, without its end; each test appends the placement name and
     * the closing braces.
     */
    private static final String NO_ADS = "{\"data\": {\"code\":509,\"message\":\"No ads to show for placement ";

    private CordovaHost host;

    @Before
    public void startHost() throws Exception {
        // A new host for each test starts with no recorded results or scripts, so the lists that
        // scripts() returns belong to one test only.
        host = new CordovaHost();
    }

    private PluginResult call(String action, Object... args) {
        // Throws AssertionError unless the action sent exactly one result for this call.
        return host.result("IronSource", action, args);
    }

    private static void assertResult(PluginResult.Status status, String message, PluginResult result) {
        // getStatus gives an int, so the expected enum is compared by its ordinal.
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getMessage());
    }

    @Test
    public void initStartsTheSdkWithAnAppKeyOnly() {
        // success() with no argument sends the message "OK", which getMessage returns
        // JSON-encoded, so with its quotes.
        assertResult(PluginResult.Status.OK, "\"OK\"", call("init", "app-key"));
        assertResult(PluginResult.Status.ERROR, "\"Please enter valid app key\"", call("init", ""));
    }

    @Test
    public void availabilityIsTheSdksAnswer() {
        // A boolean result's message is the bare JSON literal, so "false" has no quotes.
        assertResult(PluginResult.Status.OK, "false", call("hasRewardedVideo"));
        assertResult(PluginResult.Status.OK, "false", call("hasOfferwall"));
    }

    @Test
    public void showAnswersSuccessThenTheShowFailureEvent() {
        // The call answers OK at once and the failure comes later as an event; the empty placement
        // name here ends in the expected script as DefaultRewardedVideo, while "Home" reaches the
        // offerwall unchanged.
        assertResult(PluginResult.Status.OK, "\"OK\"", call("showRewardedVideo", ""));
        assertResult(PluginResult.Status.OK, "\"OK\"", call("showOfferwall", "Home"));
        assertEquals(Arrays.asList(
                "javascript:cordova.fireDocumentEvent(\"rewardedVideoDidFailToShowWithError\", " + NO_ADS + "DefaultRewardedVideo\"}})",
                "javascript:cordova.fireDocumentEvent(\"offerwallDidFailToShowWithError\", " + NO_ADS + "Home\"}})"),
                host.scripts());
    }

    @Test
    public void cappedPlacementIsABoolean() {
        assertResult(PluginResult.Status.OK, "false", call("isRewardedVideoCappedForPlacement", "Home"));
    }

    @Test
    public void offerwallCreditsAreAskedForAndArriveAsAnEvent() {
        // The request itself succeeds; the only script is the credits failure event, with code 509
        // and no placement in its message.
        assertResult(PluginResult.Status.OK, "\"OK\"", call("userOfferwallCredits"));
        assertEquals(Arrays.asList("javascript:cordova.fireDocumentEvent(\"didFailToReceiveOfferwallCreditsWithError\", "
                + "{\"data\": {\"code\":509,\"message\":\"No ad network to ask for credits\"}})"), host.scripts());
    }

    @Test
    public void sdkCallbacksReachThePageAsDocumentEvents() {
        // Any action makes Cordova create the plugin if it does not exist yet, and its initialize
        // registers the listeners that the lines below call directly.
        call("hasRewardedVideo");
        Placement placement = new Placement("Home", "Coins", 5);
        IronSource.rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        IronSource.rewardedVideoListener.onRewardedVideoAdOpened();
        IronSource.rewardedVideoListener.onRewardedVideoAdStarted();
        IronSource.rewardedVideoListener.onRewardedVideoAdEnded();
        IronSource.rewardedVideoListener.onRewardedVideoAdRewarded(placement);
        IronSource.rewardedVideoListener.onRewardedVideoAdClicked(placement);
        IronSource.rewardedVideoListener.onRewardedVideoAdClosed();
        IronSource.offerwallListener.onOfferwallAvailable(false);
        IronSource.offerwallListener.onOfferwallOpened();
        // The credit callback must answer true, and the test checks that.
        assertTrue(IronSource.offerwallListener.onOfferwallAdCredited(10, 30, true));
        IronSource.offerwallListener.onOfferwallClosed();
        // Android's JSONObject keeps keys in insertion order, which is why whole JSON strings like
        // this one can be compared exactly.
        String reward = "{\"placementName\":\"Home\",\"rewardName\":\"Coins\",\"rewardAmount\":5}";
        // One script per callback, in the order the callbacks were made: plain messages arrive as
        // quoted strings, structured data as JSON objects.
        assertEquals(Arrays.asList(
                event("rewardedVideoHasChangedAvailability", "{\"available\":true}"),
                event("rewardedVideoDidOpen", "\"Rewarded video has been opened\""),
                event("rewardedVideoDidStart", "\"Rewarded video did start\""),
                event("rewardedVideoDidEnd", "\"Rewarded video did end\""),
                event("didReceiveRewardForPlacement", reward),
                event("didClickRewardedVideo", reward),
                event("rewardedVideoDidClose", "\"Rewarded video has been closed\""),
                event("offerwallHasChangedAvailability", "{\"available\":false}"),
                event("offerwallDidShow", "\"Offerwall successfully loaded\""),
                event("didReceiveOfferwallCredits", "{\"credits\":10,\"totalCredits\":30,\"totalCreditsFlag\":true}"),
                event("offerwallDidClose", "\"Offerwall closed\"")),
                host.scripts());
    }

    /**
     * Builds the same script the event emitter sends; the name is put in without escaping, so it
     * must be plain text.
     */
    private static String event(String name, String data) {
        return "javascript:cordova.fireDocumentEvent(\"" + name + "\", {\"data\": " + data + "})";
    }

    @Test
    public void missingArgumentsAndUnknownActionsAreRefused() {
        // These actions read a required argument, so calling them with none gets Cordova's JSON
        // error.
        assertResult(PluginResult.Status.JSON_EXCEPTION, "\"JSON error\"", call("showRewardedVideo"));
        assertResult(PluginResult.Status.JSON_EXCEPTION, "\"JSON error\"", call("showOfferwall"));
        assertResult(PluginResult.Status.JSON_EXCEPTION, "\"JSON error\"", call("isRewardedVideoCappedForPlacement"));
        // An unknown action makes execute return false, which Cordova answers as an invalid
        // action.
        assertResult(PluginResult.Status.INVALID_ACTION, "\"Invalid action\"", call("loadBanner"));
        // No script means no refused call reached the SDK, since a show that reached it would have
        // fired a failure event.
        assertTrue(host.scripts().isEmpty());
    }
}
