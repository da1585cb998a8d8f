// Stand-in for the Flutter engine: holds the binary messenger (c.d) and the plugin registry (d).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public class a_2 {
    public final DartExecutor c;
    public final FlutterEngineConnectionRegistry d;

    public a_2(Context context) {
        c = new DartExecutor(new BinaryMessenger());
        d = new FlutterEngineConnectionRegistry(context, c.d);
    }

    /** The Dart side of the engine; only its messenger is used. */
    public static class DartExecutor {
        public final BinaryMessenger d;

        public DartExecutor(BinaryMessenger messenger) {
            d = messenger;
        }
    }
}
