// Stand-in for the Flutter MethodChannel: a named channel on the engine's binary messenger.
package io.flutter.plugin.common;

import androidx.appcompat.widget.n_2;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public interface MethodCallHandler {
        void onMethodCall(n_2 call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Arguments pass as plain objects without encoding; the real channel encodes them with its
        // codec.
        messenger.send(name, method, arguments, callback);
    }
}
