/*
 * Releases the cached data of the tuning database helper when the system reports low memory,
 * before running the base handling.
 */
package com.quavinix.proguitartuner;

import app.tuning.TuningDatabaseHelper;

public class PGTApplication extends b1.b_2 {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        TuningDatabaseHelper databaseHelper = TuningDatabaseHelper.getInstance(this);
        databaseHelper.clearCache();

        super.onLowMemory();
    }
}
