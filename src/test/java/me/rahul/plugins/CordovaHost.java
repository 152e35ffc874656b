package me.rahul.plugins;

import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Xml;

import com.google.common.util.concurrent.MoreExecutors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

/**
 * The Cordova host as an app runs it: an activity, Cordova's own PluginManager with the plugins
 * registered in plugin.xml, and a web view that records the results and scripts it is given.
 */
public class CordovaHost {

    public final CordovaWebView webView = mock(CordovaWebView.class);
    private final PluginManager pluginManager;
    private int callbackId;

    public CordovaHost() throws Exception {
        // setup() takes the activity through create, start and resume, so the plugins start
        // against a running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigXmlParser config = new ConfigXmlParser();
        XmlPullParser xml = Xml.newPullParser();
        // The path is relative to the working directory, so tests must run from the project root.
        // Only the plugins registered in this file can be reached by exec.
        xml.setInput(new FileReader("plugin.xml"));
        config.parse(xml);
        pluginManager = new PluginManager(webView,
                new CordovaInterfaceImpl(activity, MoreExecutors.newDirectExecutorService()), config.getPluginEntries());
        pluginManager.init();
    }

    /** Calls an action as cordova.exec does and returns the results sent back for that call. */
    public List<PluginResult> exec(String service, String action, Object... args) {
        // Each call gets its own id, such as IronSource1 and then IronSource2, so results of
        // earlier calls are never counted again.
        String id = service + ++callbackId;
        pluginManager.exec(service, action, id, new JSONArray(Arrays.asList(args)).toString());
        // Runs the tasks the call posted with runOnUiThread, such as event scripts, before results
        // are collected.
        shadowOf(Looper.getMainLooper()).idle();
        ArgumentCaptor<PluginResult> results = ArgumentCaptor.forClass(PluginResult.class);
        // atLeast(0) lets verify capture without failing when nothing was sent. The list is then
        // empty.
        verify(webView, atLeast(0)).sendPluginResult(results.capture(), eq(id));
        return results.getAllValues();
    }

    /** Calls an action that answers once and returns that answer. */
    public PluginResult result(String service, String action, Object... args) {
        List<PluginResult> results = exec(service, action, args);
        if (results.size() != 1) {
            throw new AssertionError(action + " answered " + results.size() + " times");
        }
        return results.get(0);
    }

    /** The scripts the web view has been given to run, in order. */
    public List<String> scripts() {
        // Returns every script since the host was made, not only those of the last exec.
        shadowOf(Looper.getMainLooper()).idle();
        ArgumentCaptor<String> scripts = ArgumentCaptor.forClass(String.class);
        verify(webView, atLeast(0)).loadUrl(scripts.capture());
        return scripts.getAllValues();
    }
}
