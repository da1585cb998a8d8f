// Stand-in for the Flutter engine's plugin registry and its activity binding.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterEngineConnectionRegistry {
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private FlutterEngineActivityPluginBinding activityBinding;

    public static class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
        public final Activity activity;

        public FlutterEngineActivityPluginBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    public FlutterEngineConnectionRegistry(Context context, BinaryMessenger messenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(context, messenger);
    }

    /** Adds a plugin and attaches it to the engine, and to the activity if one is attached. */
    public void a(FlutterPlugin plugin) {
        // Duplicates are matched by instance, so another instance of the same class is still
        // added; the real registry keys plugins by class and skips it.
        if (plugins.contains(plugin)) {
            return;
        }
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        // Attaching again never calls onDetachedFromActivity for the old binding, which the real
        // registry sends first.
        activityBinding = new FlutterEngineActivityPluginBinding(activity);
        for (FlutterPlugin p : new ArrayList<>(plugins)) {
            if (p instanceof ActivityAware) {
                ((ActivityAware) p).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        activityBinding = null;
        for (FlutterPlugin p : new ArrayList<>(plugins)) {
            if (p instanceof ActivityAware) {
                ((ActivityAware) p).onDetachedFromActivity();
            }
        }
    }

    /** Detaches every plugin from the engine and forgets them. */
    public void removeAll() {
        detachFromActivity();
        List<FlutterPlugin> all = new ArrayList<>(plugins);
        plugins.clear();
        for (FlutterPlugin p : all) {
            p.onDetachedFromEngine(binding);
        }
    }
}
