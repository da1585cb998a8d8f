/*
 * Exposes tone playback to Flutter. While attached to the engine, it keeps the engine's context
 * and answers calls on its channel by passing the midiIds argument to the audio engine singleton.
 */
package app.tuner.plugins;

import android.content.Context;

import androidx.appcompat.widget.n_2;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import audio.TunerEngine;

public class SamplerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  public Context context;
  public MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    context = binding.context;
    channel = new MethodChannel(binding.messenger, "com.proguitar.tuner/sampler");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // With context cleared, a later playTones call returns early instead of touching the engine.
    context = null;
    channel.setMethodCallHandler(null);
    channel = null;

  }

  @Override
  public void onMethodCall(n_2 call, MethodChannel.Result result) {
    // This is the only request handled; any other gets notImplemented. Success is sent after
    // playTones returns.
    if(call.a.equals("sampler/playTones")) {
      if(context == null) {
        return;
      }
      int[] midiIds = call.a("midiIds");
      TunerEngine engine = TunerEngine.getInstance(context);
      engine.playTones(midiIds);
      result.success(true);
      return;
    }

    result.notImplemented();
  }
}
