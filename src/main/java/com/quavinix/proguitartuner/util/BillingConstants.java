/*
 * Holds constants shared by the billing classes: a version flag of 0, a promotion end time
 * computed once when the class loads, and the listener interface for billing events.
 */
package com.quavinix.proguitartuner.util;

import java.util.Calendar;

public abstract class BillingConstants {

    public static final int VERSION_FLAG;

    public static final long promoEndMillis;

    static {
        VERSION_FLAG = 0;
        Calendar c = Calendar.getInstance();
        // The calendar is the device's default one, so the resulting instant depends on the local
        // time zone.
        c.set(2016, 7, 16, 23, 59, 59);
        promoEndMillis = c.getTimeInMillis();
    }

    public interface BillingListener {
        void onPurchasesChanged(boolean premiumPurchased);
        void onConnected();
        void onDisconnected();
    }


}
