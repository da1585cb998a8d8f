/*
 * Runs the Flutter side of the settings screen. configureFlutterEngine registers the generated
 * plugins unless the delegate reports an external engine, then adds the two app plugins and builds
 * the "com.proguitar.tuner" method channel. After that it forwards any non-root initial route to
 * Dart. If the embedding's own setup fails in onCreate, the activity returns result code 9991 and
 * finishes instead of letting the exception escape.
 */
package com.quavinix.proguitartuner.flutter;

import android.os.Bundle;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.plugins.GeneratedPluginRegistrant;

import io.flutter.embedding.engine.a_2;

import app.tuner.plugins.IapPlugin;
import app.tuner.plugins.SamplerPlugin;

public class FlutterSettingsActivity extends FlutterActivity {

    public MethodChannel flutterChannel;

    @Override
    public void configureFlutterEngine(a_2 flutterEngine) {
        if (!delegate.externalEngine) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }

        String initialRoute = getInitialRoute();

        flutterEngine.d.a(new IapPlugin());
        flutterEngine.d.a(new SamplerPlugin());

        flutterChannel = new MethodChannel(flutterEngine.c.d,
                "com.proguitar.tuner");

        // A route of "/tuner" becomes the call "route/tuner", sent with no arguments and no result
        // handler; a null route or "/" sends nothing.
        if(initialRoute != null && !initialRoute.equals("/"))
        {
            String routeMethod = "route" + initialRoute;
            flutterChannel.invokeMethod(routeMethod, null, null);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        }
        catch(Exception e){
            delegate = null;
            setResult(9991);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
