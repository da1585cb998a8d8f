/*
 * Bridges a Flutter method channel to a shared billing manager. Attaching to the engine opens the
 * channel. Attaching to an activity fetches the manager and keeps the activity that purchase flows
 * run against. Incoming calls are answered from that manager, and the billing listener pushes
 * connection and purchase events back to Dart on the same channel.
 */
package app.tuner.plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.n_2;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingManager;

import java.util.HashMap;

public class IapPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public MethodChannel channel;
    public BillingManager billing;
    public Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.messenger,
                "com.proguitar.tuner/iap");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
          channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(n_2 call, MethodChannel.Result result) {
        // billing is set only in onAttachedToActivity and cleared in onDetachedFromActivity, so
        // this guard answers calls made outside that window with an error.
        if(billing == null) {
            result.error("NOT INITIALIZED", null, null);
            return;
        }
        // Each request string is tested in its own if, and because the strings differ, at most one
        // branch runs. The purchase branches reply only from the callback when the flow finishes,
        // so the Dart future stays pending until then.
        if(call.a.equals("iap/purchase/onetime")) {
            billing.launchPurchaseFlow("pgt.premium.onetime", activity, new BillingManager.PurchaseCallback() {
                @Override
                public void onFlowFinished() {
                    result.success(true);
                }
            });
        }
        if(call.a.equals("iap/purchase/subscription")) {
            billing.launchPurchaseFlow("pgt.premium.subscription.3", activity, new BillingManager.PurchaseCallback() {
                @Override
                public void onFlowFinished() {
                    result.success(true);
                }
            });
        }
        if(call.a.equals("iap/details/onetime")) {
            // If no details are cached for that product id, get returns null, and that null is
            // passed on to skuDetailsToMap.
            HashMap<String, Object> details = BillingManager.skuDetailsToMap(billing.dataSource.skuDetailsMap.get("pgt.premium.onetime"));
            result.success(details);
        }
        if(call.a.equals("iap/details/subscription")) {
            HashMap<String, Object> details = BillingManager.skuDetailsToMap(billing.dataSource.skuDetailsMap.get("pgt.premium.subscription.3"));
            result.success(details);
        }
        if(call.a.equals("iap/isPremium")) {
          result.success(billing.hasPremium().booleanValue());
        }
        if(call.a.equals("iap/hasPlayServices")) {
            result.success(billing.dataSource.playServicesAvailable);
        }
        if(call.a.equals("iap/restore")) {
            // Restore hands off to the data source's resume.
            billing.dataSource.resume();
        }
    }
    
    public BillingConstants.BillingListener billingListener = new BillingConstants.BillingListener() {
        @Override
        public void onConnected() {
            if(channel != null) {
                // The listener may be called off the main thread, so the invocation is posted to
                // the main looper, where Flutter requires channel calls to run.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("iap/onInitialized", null, null);
                    }
                });
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onPurchasesChanged(boolean isPremium) {
            // The isPremium argument is not forwarded. Dart is only told that purchases changed
            // and can then ask iap/isPremium.
            if(channel != null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod("iap/onPurchase", null, null);
                    }
                });
            }
        }
    };

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Only the activity reference is refreshed here. billing is kept, because
        // onDetachedFromActivityForConfigChanges does not clear it.
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The manager is obtained with the application and this plugin's listener. If it already
        // reports connected, iap/onInitialized is sent right away, so Dart learns of an existing
        // connection without waiting for onConnected.
        billing = BillingManager.getInstance(activity.getApplication(), billingListener);
        if(billing.connected) {
            if(channel != null) {
                channel.invokeMethod("iap/onInitialized", null, null);
            }
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        // The listener is removed before billing is cleared. The channel stays open until
        // onDetachedFromEngine.
        billing.removeListener(billingListener);
        billing = null;
    }
}
