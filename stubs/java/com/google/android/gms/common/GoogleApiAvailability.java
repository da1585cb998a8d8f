// Stand-in for Google Play services' GoogleApiAvailability: this machine has no Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    /**
     * This defaults to missing on whatever device it runs on.
     */
    private static volatile int availability = ConnectionResult.SERVICE_MISSING;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Lets a test say Play services are there (SUCCESS) or give another ConnectionResult code. */
    public static void setAvailability(int connectionResult) {
        availability = connectionResult;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
