// Stand-in for the Flutter binary messenger: carries method calls between Java channels and a Dart-side handler.
package io.flutter.plugin.common;

import android.util.Log;

import androidx.appcompat.widget.n_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {

    /** The Dart side: receives what Java channels invoke. */
    public interface DartHandler {
        void onMethodCall(String channel, String method, Object arguments, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Object[]> pending = new ArrayList<>();
    private DartHandler dartHandler;

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    };

    public synchronized void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Sets the Dart side; calls sent before there was one are delivered now, in order. */
    public void setDartHandler(DartHandler handler) {
        List<Object[]> queued;
        synchronized (this) {
            dartHandler = handler;
            if (handler == null) {
                return;
            }
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] m : queued) {
            handler.onMethodCall((String) m[0], (String) m[1], m[2], (MethodChannel.Result) m[3]);
        }
    }

    /** Java to Dart: held until a Dart-side handler is set. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : NO_REPLY;
        DartHandler handler;
        synchronized (this) {
            handler = dartHandler;
            if (handler == null) {
                pending.add(new Object[] {channel, method, arguments, reply});
                return;
            }
        }
        handler.onMethodCall(channel, method, arguments, reply);
    }

    /**
     * Dart to Java: delivers the call to the channel's handler; a channel without one answers
     * notImplemented, and a handler that throws answers the error "error", as a channel does.
     */
    public void sendFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : NO_REPLY;
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new n_2(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            // The details stay null here; Flutter's MethodChannel puts the exception's stack trace
            // in this error.
            reply.error("error", e.getMessage(), null);
        }
    }
}
