// The object CordovaKTPlay pushes SDK events into: window.plugins.ktplay.executeCallback(event, data).
// The page sets a handler per event name in callbacks, e.g.
// window.plugins.ktplay.callbacks.logoutlogin = function (loggedIn) { ... };
// Event names: message, sound, deeplink, communitywindow, rewards, logoutlogin, interstitial.
var ktplay = {
    callbacks: {},

    executeCallback: function (event, data) {
        var handler = ktplay.callbacks[event];
        if (handler) {
            handler(data);
        }
    }
};

module.exports = ktplay;
