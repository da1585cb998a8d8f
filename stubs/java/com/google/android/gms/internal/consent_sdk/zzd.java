// Stand-in for the consent SDK's entry point: consent information and form loading for an app.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import i6.b_2;
import i6.c_2;
import i6.d_2;
import i6.f_2;
import i6.g_2;

public class zzd {
    static final String PREFS = "consent_stand_in";
    static final String KEY_STATUS = "consent_status";

    final Context context;

    zzd(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static zzd zza(Context context) {
        return new zzd(context);
    }

    /**
     * Sets the app's consent status (0 unknown, 1 not required, 2 required, 3 obtained); a fresh
     * app is "not required".
     */
    public static void setConsentStatus(Context context, int status) {
        new zzd(context).prefs().edit().putInt(KEY_STATUS, status).apply();
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    int status() {
        return prefs().getInt(KEY_STATUS, 1);
    }

    /** The consent information. */
    public c_2 zzb() {
        return new c_2() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, d_2 params, c_2.b_2 onSuccess, c_2.a_2 onFailure) {
                // This always succeeds without any request and ignores params, whereas the real
                // SDK asks its server and may fail.
                new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public int getConsentStatus() {
                return status();
            }
        };
    }

    /** The form loader. */
    public FormLoader zzc() {
        return new FormLoader();
    }

    public class FormLoader {
        /** Loads the form and hands it to onLoaded from the main looper. */
        public void zza(g_2 onLoaded, f_2 onFailed) {
            new Handler(Looper.getMainLooper()).post(() -> onLoaded.onConsentFormLoadSuccess(new Form()));
        }
    }

    /** A form that, once shown, records consent as obtained and reports its dismissal. */
    public class Form implements b_2 {
        @Override
        public void show(Activity activity, b_2.a_2 onDismissed) {
            // Consent is recorded without any choice by the user.
            prefs().edit().putInt(KEY_STATUS, 3).apply();
            new Handler(Looper.getMainLooper()).post(() -> onDismissed.a(null));
        }
    }
}
