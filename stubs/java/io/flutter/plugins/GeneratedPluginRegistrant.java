// Stand-in for the Flutter generated plugin registrant: no Flutter-package plugins exist here, so it registers none.
package io.flutter.plugins;

import io.flutter.embedding.engine.a_2;

public final class GeneratedPluginRegistrant {
    public static void registerWith(a_2 flutterEngine) {
    }
}
