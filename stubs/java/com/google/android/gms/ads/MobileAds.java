// Stand-in for Google Mobile Ads' MobileAds: SDK initialisation, recorded and logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }
}
