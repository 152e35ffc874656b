/*
 * Bridges Cordova JavaScript calls to the KTPlay SDK for login, user profiles, the community
 * window, sharing, language, deep links and interstitial messages. execute matches the action name
 * without regard to case and hands it to a private handler. Each handler runs its SDK call on
 * Cordova's thread pool, on the UI thread or directly, then answers through the CallbackContext,
 * usually with a user JSON object built by getUserDataInDictionary. Once initKTPlaySdk succeeds,
 * startListeners registers the SDK event listeners. Those events reach the page through fireEvent
 * as window.plugins.ktplay.executeCallback(name, value) calls, independent of any pending
 * callback. Activity pause and resume are passed on to the SDK.
 */
package me.rahul.plugins.ktplay;

import android.util.Log;

import com.ktplay.open.KTAccountManager;
import com.ktplay.open.KTError;
import com.ktplay.open.KTPlay;
import com.ktplay.open.KTRewardItem;
import com.ktplay.open.KTUser;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaKTPlay extends CordovaPlugin {

    /**
     * Tag used by every Log.d and LOG.d call in this class.
     */
    private String LOGTAG = "KTPlayPlugin";
    /**
     * Object path put in front of every executeCallback script, so the page must define
     * executeCallback on this object for listener events to arrive.
     */
    private String NAMESPACE = "window.plugins.ktplay";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

    }

    /**
     * Returns false only for unmatched action names, which Cordova reports as an invalid action.
     * True means the action was accepted even if the handler later sends an error. A missing
     * argument makes args.getString throw JSONException straight out of this method.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        boolean validAction = true;

        // Matching ignores case, so "INITKTPLAYSDK" selects this branch as well.
        if (action.equalsIgnoreCase("initKTPlaySdk")) {
            String apikey = args.getString(0);
            String secretkey = args.getString(1);
            initSdk(apikey, secretkey, callbackContext);
        } else if (action.equalsIgnoreCase("showLoginView")) {
            showLoginView(callbackContext);
        } else if (action.equalsIgnoreCase("customCommunityLogin")) {
            // Only an empty string reaches this error. A missing index has already thrown from
            // getString.
            if (args.getString(0).length() <= 0) {
                callbackContext.error("Please provide valid gamer id");
            } else {
                customCommunityLogin(args, callbackContext);
            }
        } else if (action.equalsIgnoreCase("logoutUser")) {
            // Logout runs on the pool, and callbackContext is not used for this action, so the JS
            // side gets neither success nor error.
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    KTAccountManager.logout();
                }
            });
        } else if (action.equalsIgnoreCase("getUserProfile")) {
            if (args.getString(0).length() <= 0) {
                callbackContext.error("Please provide valid user id");
            } else {
                String userID = args.getString(0);
                getUserProfile(userID, callbackContext);
            }
        } else if (action.equalsIgnoreCase("updateUserProfile")) {
            updateUserProfile(args, callbackContext);
        } else if (action.equalsIgnoreCase("getCurrentLoggedInUser")) {
            getCurrentLoggedInUser(callbackContext);
        } else if (action.equalsIgnoreCase("getUserLoginStatus")) {
            getUserLoginStatus(callbackContext);
        } else if (action.equalsIgnoreCase("openDeeplink")) {
            if (args.getString(0).length() <= 0) {
                callbackContext.error("Please enter valid deeplink Id");
            } else {
                String deeplink = args.getString(0);
                openDeeplink(deeplink, callbackContext);
            }
        } else if (action.equalsIgnoreCase("showCommunityWindow")) {
            showCommunityWindow(callbackContext);
        } else if (action.equalsIgnoreCase("hideCommunityWindow")) {
            hideCommunityWindow(callbackContext);
        } else if (action.equalsIgnoreCase("postToCommunity")) {
            postToCommunity(args, callbackContext);
        } else if (action.equalsIgnoreCase("setCommunityLanguage")) {
            setCommunityLanguage(args, callbackContext);
        } else if (action.equalsIgnoreCase("preloadInterstitialMessage")) {
            if (args.getString(0).length() <= 0) {
                callbackContext.error("Please enter valid location Id");
            } else {
                String locationID = args.getString(0);
                preloadInterstitialMessage(locationID, callbackContext);
            }
        } else if (action.equalsIgnoreCase("showInterstitialMessage")) {
            if (args.getString(0).length() <= 0) {
                callbackContext.error("Please enter valid location Id");
            } else {
                String locationID = args.getString(0);
                showInterstitialMessage(locationID, callbackContext);
            }
        } else {
            // Any other action name falls through here and leaves the callback untouched.
            validAction = false;
        }

        return validAction;
    }

    /**
     * Empty key or secret is rejected at once on the calling thread. Otherwise the SDK starts on a
     * pool thread, success is sent, and then the listeners are installed. Listeners are registered
     * only on this path, so no events are forwarded before a successful init.
     */
    private void initSdk(final String apiKey, final String apiSecret, final CallbackContext callbackContext) {

        Log.d(LOGTAG, "Api key = " + apiKey);

        if (apiKey.length() == 0 || apiSecret.length() == 0) {
            callbackContext.error("Please enter valid api key or secret");
        } else {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    Log.d(LOGTAG, "Inside Run");
                    // Success is sent as soon as startWithAppKey returns, without waiting on any
                    // further SDK work.
                    KTPlay.startWithAppKey(cordova.getActivity(), apiKey, apiSecret);
                    callbackContext.success("SDK Initialized");

                    // Start all listeners once the SDK is initialized
                    startListeners();
                }
            });
        }
    }

    /**
     * Runs on the UI thread because the SDK presents a view. The listener answers with the user
     * JSON on success or the SDK error description on failure.
     */
    private void showLoginView(final CallbackContext callbackContext) {

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                KTAccountManager.showLoginView(true, new KTAccountManager.KTLoginListener() {
                    @Override
                    public void onLoginResult(boolean success, KTUser account, KTError error) {

                        if (success) {
                            // getUserDataInDictionary returns null if building the object fails,
                            // and that null then becomes the OK payload.
                            JSONObject userData = getUserDataInDictionary(account);
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, userData);
                            callbackContext.sendPluginResult(pluginResult);
                        } else {
                            callbackContext.error(error.description);
                        }
                    }
                });
            }
        });
    }

    /**
     * The gamer id is read again inside the pool task. That getString runs after execute has
     * returned, so its JSONException is caught here and reported through the callback instead of
     * being thrown.
     */
    private void customCommunityLogin(final JSONArray args, final CallbackContext callbackContext) {

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    KTAccountManager.loginWithGameUser(args.getString(0), new KTAccountManager.KTGameUserLoginListener() {
                        @Override
                        public void onLoginResult(boolean success, String gameUserId, KTUser account, KTError error) {
                            if (success) {
                                JSONObject userData = getUserDataInDictionary(account);
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, userData);
                                callbackContext.sendPluginResult(pluginResult);
                            } else {
                                callbackContext.error(error.description);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Prints the trace and then reports the message, so a failed read still ends
                    // the JS call with an error.
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
        });
    }

    /**
     * The id is already checked as non-empty by execute. The listener answers with the requested
     * user's JSON or the SDK error description.
     */
    private void getUserProfile(final String userId, final CallbackContext callbackContext) {

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                KTAccountManager.OnGetUserInfoListener onGetUserInfoListener = new KTAccountManager.OnGetUserInfoListener() {
                    @Override
                    public void onGetUserInfoResult(boolean isSuccess, String resultUserId, KTUser account, KTError error) {

                        if (isSuccess) {
                            JSONObject userData = getUserDataInDictionary(account);
                            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, userData);
                            callbackContext.sendPluginResult(pluginResult);
                        } else {
                            callbackContext.error(error.description);
                        }
                    }
                };

                // The listener is built first and then passed to userProfile, which invokes it
                // with the result.
                KTAccountManager.userProfile(userId, onGetUserInfoListener);
            }
        });
    }

    /**
     * Expects args 0 and 1 as strings and arg 2 as an int. A non-numeric third value makes getInt
     * throw, which is caught and sent back as an error.
     */
    private void updateUserProfile(final JSONArray args, final CallbackContext callbackContext) {

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                try {
                    // On success the reply carries the updated account as returned by the SDK,
                    // converted through getUserDataInDictionary.
                    KTAccountManager.updateProfile(args.getString(0), args.getString(1), args.getInt(2), new KTAccountManager.OnUpdateProfileListener() {
                        @Override
                        public void onUpdateProfileResult(boolean success, KTUser account, KTError error) {

                            if (success) {
                                JSONObject userData = getUserDataInDictionary(account);
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, userData);
                                callbackContext.sendPluginResult(pluginResult);
                            } else {

                                callbackContext.error(error.description);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
        });

    }

    /**
     * Reports an error when currentAccount returns no user, since there is no user data to send.
     */
    private void getCurrentLoggedInUser(final CallbackContext callbackContext) {

        // The current account is read on a pool thread so the calling thread is not blocked.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                KTUser account = KTAccountManager.currentAccount();
                if (account == null) {
                    callbackContext.error("No user logged in");
                } else {
                    JSONObject userData = getUserDataInDictionary(account);
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, userData);
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
    }

    /**
     * Always replies OK, with a JSON boolean as the payload, true when a user is logged in.
     */
    private void getUserLoginStatus(final CallbackContext callbackContext) {

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                boolean status = KTAccountManager.isLoggedIn();
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, status);
                callbackContext.sendPluginResult(pluginResult);
            }
        });
    }

    /**
     * Sends NO_RESULT rather than success, so neither JS callback fires for this call.
     */
    private void openDeeplink(final String deeplinkId, final CallbackContext callbackContext) {

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                KTPlay.openDeepLink(deeplinkId);
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
            }
        });
    }

    /**
     * isEnabled is checked on the calling thread before any UI work. If it is false, the error is
     * sent at once and nothing is posted.
     */
    private void showCommunityWindow(final CallbackContext callbackContext) {

        if (KTPlay.isEnabled()) {

            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    KTPlay.show();
                    callbackContext.success("Community Window Launched");
                }
            });
        } else {
            callbackContext.error("SDK not initialized using initSDK call or Community window disabled in KTPlay dashboard");
        }
    }

    /**
     * Dismisses on the UI thread and replies with an empty success whether or not a window was
     * showing.
     */
    private void hideCommunityWindow(final CallbackContext callbackContext) {

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                KTPlay.dismiss();
                callbackContext.success();
            }
        });
    }

    /**
     * All four arguments are read before the type is checked, so a call missing any of them fails
     * with a JSONException error even when the type is invalid. The type is matched without regard
     * to case, so "Video" and "IMAGE" are accepted.
     */
    private void postToCommunity(final JSONArray args, final CallbackContext callbackContext) {

        try {
            final String type = args.getString(0);
            final String filePath = args.getString(1);
            final String title = args.getString(2);
            final String description = args.getString(3);

            if (type.equalsIgnoreCase("video")) {

                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        // OK is sent right after the share call returns. The SDK gives no result
                        // here that could be checked.
                        KTPlay.shareVideoToKT(filePath, title, description);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Video Shared"));
                    }
                });
            } else if (type.equalsIgnoreCase("image")) {

                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        KTPlay.shareImageToKT(filePath, title, description);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Image Shared"));
                    }
                });
            } else {
                // An unknown type is answered with an explicit ERROR result and no pool task is
                // started.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Invalid Type. Only Image and Video allowed"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Runs on whatever thread execute was called on. Only the primary language must be non-empty;
     * the secondary one is passed on as given, even when it is empty.
     */
    private void setCommunityLanguage(final JSONArray args, final CallbackContext callbackContext) {

        try {
            final String primaryLanguage = args.getString(0);
            final String secondaryLanguage = args.getString(1);

            if (primaryLanguage.length() == 0) {
                callbackContext.error("Primary Language cannot be empty");
            } else {
                KTPlay.setLanguage(primaryLanguage, secondaryLanguage);
                callbackContext.success("Language Set Successfully");
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * If a message is already available for the location, it replies with an error and makes no
     * new request. Otherwise it requests one and replies success without waiting for it to load.
     */
    private void preloadInterstitialMessage(final String locationID, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                boolean messageLoaded = KTPlay.hasInterstitialNotification(locationID);

                if (messageLoaded) {
                    callbackContext.error("Interstitial Message Already Loaded");
                } else {
                    KTPlay.requestInterstitialNotification(locationID);
                    callbackContext.success();
                }
            }
        });
    }

    /**
     * The outcome is delivered only through fireEvent, so this callbackContext never receives a
     * reply. The listener ignores events for other location ids.
     */
    private void showInterstitialMessage(final String locationID, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {

                KTPlay.OnInterstitialNotificationEventListener eventListener = new KTPlay.OnInterstitialNotificationEventListener() {
                    @Override
                    public void onInterstitialNotificationEvent(String eventLocationId, int eventId) {
                        if (locationID.equals(eventLocationId)) {
                            // eventId 1 is reported as 'finished'. Any other value, such as 0 or
                            // 2, is reported as 'cancelled'.
                            if (eventId == 1) {

                                String js = NAMESPACE + ".executeCallback('interstitial', 'finished')";
                                fireEvent(js);
                            } else {

                                String js = NAMESPACE + ".executeCallback('interstitial', 'cancelled')";
                                fireEvent(js);
                            }
                        }
                    }
                };

                KTPlay.showInterstitialNotification(locationID, eventListener);
            }
        });
    }

    /**
     * Called from the pool thread in initSdk. communityMessage and rewardDispatch register through
     * another pool task, while the rest register directly on this thread.
     */
    private void startListeners() {
        communityMessage();
        startSoundListener();
        handleDeepLinks();
        communityWindowEvent();
        rewardDispatch();
        userLoggedIn();
    }

    private void communityMessage() {
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                KTPlay.setOnActivityStatusChangedListener(new KTPlay.OnActivityStatusChangedListener() {
                    @Override
                    public void onActivityChanged(boolean hasNewActivity) {
                        // The flag reaches executeCallback as a JS boolean literal, true or false.
                        if (hasNewActivity) {
                            String js = NAMESPACE + ".executeCallback('message', true)";
                            fireEvent(js);
                        } else {

                            String js = NAMESPACE + ".executeCallback('message', false)";
                            fireEvent(js);
                        }
                    }
                });
            }
        });
    }


    private void startSoundListener() {

        // Start and stop are reported under the same 'sound' event name, as true and false.
        KTPlay.setOnSoundStartListener(new KTPlay.OnSoundStartListener() {

            @Override
            public void onSoundStart() {
                String js = NAMESPACE + ".executeCallback('sound', true)";
                fireEvent(js);
            }

        });

        KTPlay.setOnSoundStopListener(new KTPlay.OnSoundStopListener() {

            @Override
            public void onSoundStop() {
                String js = NAMESPACE + ".executeCallback('sound', false)";
                fireEvent(js);
            }
        });

    }

    private void handleDeepLinks() {

        // Each deep link the SDK reports is forwarded, including ones opened through openDeeplink.
        KTPlay.setOnDeepLinkListener(new KTPlay.OnDeepLinkListener() {

            @Override
            public void onDeepLink(String deeplink) {
                // Quoted as a JS string literal so the link text cannot break out of the call
                String js = NAMESPACE + ".executeCallback('deeplink', " + JSONObject.quote(deeplink) + ")";
                fireEvent(js);
            }
        });

    }

    private void communityWindowEvent() {

        // Appear and disappear share the 'communitywindow' event name, as true and false.
        KTPlay.setOnAppearListener(new KTPlay.OnAppearListener() {

            @Override
            public void onAppear() {
                String js = NAMESPACE + ".executeCallback('communitywindow', true)";
                fireEvent(js);
            }
        });

        KTPlay.setOnDisappearListener(new KTPlay.OnDisappearListener() {

            @Override
            public void onDisappear() {
                String js = NAMESPACE + ".executeCallback('communitywindow', false)";
                fireEvent(js);
            }
        });
    }

    private void rewardDispatch() {

        cordova.getThreadPool().execute(new Runnable() {
            public void run() {

                // Builds {gameUserId, ktUserId, messageId, items:[{typeId, id, name, value,
                // icon}]} for each reward dispatch.
                KTPlay.setOnDispatchRewardsListener(new KTPlay.OnDispatchRewardsListener() {

                    @Override
                    public void onDispatchRewards(KTPlay.Reward reward) {

                        try {
                            JSONObject rewards = new JSONObject();
                            rewards.put("gameUserId", reward.gameUserId);
                            rewards.put("ktUserId", reward.ktUserId);
                            rewards.put("messageId", reward.messageId);

                            JSONArray itemsArray = new JSONArray();

                            // An empty items collection produces an empty "items" array, not a
                            // missing key.
                            for (KTRewardItem item : reward.items) {
                                JSONObject itemsObject = new JSONObject();
                                itemsObject.put("typeId", item.getTypeId());
                                itemsObject.put("id", item.getId());
                                itemsObject.put("name", item.getName());
                                itemsObject.put("value", item.getValue());
                                itemsObject.put("icon", item.getIcon());

                                itemsArray.put(itemsObject);
                            }
                            rewards.put("items", itemsArray);
                            // The JSON text is passed as a quoted JS string literal
                            String js = NAMESPACE + ".executeCallback('rewards', " + JSONObject.quote(rewards.toString()) + ")";
                            fireEvent(js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If building the JSON fails, the page gets false instead of a string,
                            // so JS handlers must expect either type.
                            String js = NAMESPACE + ".executeCallback('rewards', false)";
                            fireEvent(js);
                        }
                    }
                });
            }
        });
    }

    private void userLoggedIn() {

        // Login and logout are both reported under 'logoutlogin', as true after login and false
        // after logout. The account argument is not forwarded.
        KTAccountManager.OnLoginStatusChangedListener onloginstatuschangedListener = new KTAccountManager.OnLoginStatusChangedListener() {

            @Override
            public void onLoginStatusChanged(boolean isLoggedIn, KTUser account) {
                if (isLoggedIn) {
                    String js = NAMESPACE + ".executeCallback('logoutlogin', true)";
                    fireEvent(js);
                } else {
                    String js = NAMESPACE + ".executeCallback('logoutlogin', false)";
                    fireEvent(js);
                }
            }

        };
        KTAccountManager.setLoginStatusChangedListener(onloginstatuschangedListener);
    }

    /**
     * Callers may be on SDK callback or pool threads. loadUrl is posted to the UI thread because
     * the WebView must be used from there. Each call runs the script as a javascript: URL in the
     * page.
     */
    private void fireEvent(final String js) {
        Log.d(LOGTAG, "FireEvent" + js);
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + js);
            }
        });
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Forwards the pause to the SDK after Cordova's own handling, using the current activity.
        KTPlay.onPause(cordova.getActivity());
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Forwards the resume to the SDK after Cordova's own handling, mirroring onPause.
        KTPlay.onResume(cordova.getActivity());
    }

    protected JSONObject getUserDataInDictionary(KTUser account) {

        try {
            JSONObject data = new JSONObject();

            data.put("userID", account.getUserId());
            data.put("avatar", account.getHeaderUrl());
            data.put("nickname", account.getNickname());
            data.put("score", account.getScore());
            data.put("loginType", account.getLoginType());
            data.put("city", account.getCity());
            data.put("gameUserId", account.getGameUserId());
            data.put("snsUserId", account.getSnsUserId());
            data.put("scoreTag", account.getScoreTag());

            int gender = account.getGender();

            // 0 maps to "Not Set" and 1 to "Male". Every other value, for example 2 or -1, maps to
            // "Female".
            if (gender == 0) {
                data.put("gender", "Not Set");
            } else if (gender == 1) {
                data.put("gender", "Male");
            } else {
                data.put("gender", "Female");
            }

            data.put("autoGeneratedNickName", account.getNeedPresentNickname());
            data.put("rank", account.getRank());
            data.put("leaderboardScore", account.getOriginScore());

            // Logs the whole user object, including ids and nickname, at debug level.
            LOG.d(LOGTAG, "User Data = " + data);

            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
