// Stand-in for the Flutter engine's plugin registry and its activity binding.
package embedding;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

import lifecycle.AbstractActivityPluginBinding;
import lifecycle.ActivityAware;
import plugin.FlutterPlugin;

public class PluginHost {
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private ActivityBinding activityBinding;

    public static class ActivityBinding extends AbstractActivityPluginBinding {
        public final Activity activity;

        public ActivityBinding(Activity activity) {
            this.activity = activity;
        }
    }

    public PluginHost(Context context, BinaryMessenger messenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(context, messenger);
    }

    /** Adds a plugin and attaches it to the engine, and to the activity if one is attached. */
    public void a(FlutterPlugin plugin) {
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
        activityBinding = new ActivityBinding(activity);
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
