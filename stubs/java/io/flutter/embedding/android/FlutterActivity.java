// Stand-in for the Flutter host activity: builds an engine, lets the subclass configure it, attaches plugins; draws no Dart UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.a_2;

public class FlutterActivity extends Activity {

    /** Holds the engine this activity runs; null before onCreate and after a failed start. */
    public Delegate delegate;

    public static class Delegate {
        /** True when the engine was supplied from outside; this host always builds its own. */
        public boolean externalEngine;
        public a_2 engine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        delegate = new Delegate();
        delegate.externalEngine = false;
        delegate.engine = new a_2(getApplicationContext());
        configureFlutterEngine(delegate.engine);
        delegate.engine.d.attachToActivity(this);
    }

    /**
     * Empty here; Flutter's FlutterActivity registers the generated plugins in this method by
     * default.
     */
    public void configureFlutterEngine(a_2 flutterEngine) {
    }

    public String getInitialRoute() {
        return getIntent() == null ? null : getIntent().getStringExtra("route");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null && delegate.engine != null) {
            delegate.engine.d.detachFromActivity();
            delegate.engine.d.removeAll();
        }
    }
}
