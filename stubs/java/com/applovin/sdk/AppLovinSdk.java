// Stand-in for the AppLovin SDK: initialisation, recorded and logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    public static volatile boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
        Log.i("AppLovinSdk", "initialized for " + context.getPackageName());
    }
}
