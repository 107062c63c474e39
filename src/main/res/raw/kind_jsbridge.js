// Bridge script, injected by BridgeTiny when a page finishes loading: gives the page
// window.WebViewJavascriptBridge. Page -> native goes through prompt("kindjsbridge://" + json),
// native -> page through WebViewJavascriptBridge._handleMessageFromNative(message).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var PREFIX = 'kindjsbridge://';
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function send(message) {
        window.prompt(PREFIX + JSON.stringify(message));
    }

    // Calls the native handler handlerName; responseCallback receives each of its answers (strings).
    function callHandler(handlerName, data, responseCallback) {
        if (typeof data === 'function') {
            responseCallback = data;
            data = null;
        }
        var message = {handlerName: handlerName, data: data === undefined ? null : data};
        if (typeof responseCallback === 'function') {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    // handler(data, responseCallback) answers native callHandler.
    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function handleMessageFromNative(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var responseCallback = function (responseData) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: responseData === undefined ? null : responseData});
            }
        };
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, responseCallback);
        } else {
            responseCallback(JSON.stringify({code: 201, message: 'no handler: ' + message.handlerName}));
        }
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        registerHandler: registerHandler,
        _handleMessageFromNative: handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
