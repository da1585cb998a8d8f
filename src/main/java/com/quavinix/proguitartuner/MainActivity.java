/*
 * Runs the guitar tuner's main screen. onCreate inflates a layout whose tag picks the phone,
 * tablet or landscape variant, and the lifecycle methods drive the shared NativeCore by posting
 * start, resume, pause and stop runnables to its handler under the core's lock. Readings are drawn
 * through updateDisplay, updateLedsForFrequency and rotateNeedle onto views looked up in onCreate
 * and updateLedViews. Once billing connects, onConnected either removes the banner for premium
 * users or enables ads and requests consent; initAds, when ads are enabled, builds the banner and
 * then shows an upgrade snackbar or an interstitial through loadInterstitialAd and
 * maybeShowInterstitial. The paused flag, set in onPause and cleared in onResume, keeps snackbars
 * and interstitials from appearing in the background, and a rate prompt shown in onStart also
 * holds back interstitials.
 */
package com.quavinix.proguitartuner;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.b0_2;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quavinix.proguitartuner.flutter.FlutterSettingsActivity;
import com.quavinix.proguitartuner.settings.SettingsActivity;
import com.quavinix.proguitartuner.util.BillingConstants;
import com.quavinix.proguitartuner.util.BillingManager;
import com.quavinix.proguitartuner.view.ViewContainer;

import app.listeners.ConsentFormFailureListener;
import app.listeners.ConsentFormLoadedListener;
import app.listeners.ConsentInfoListener;
import app.listeners.ConsentSuccessListener;
import app.listeners.NativeCoreResumeRunnable;
import app.listeners.NativeCorePauseRunnable;
import app.listeners.NativeCoreStartRunnable;
import app.listeners.NativeCoreStopRunnable;
import app.listeners.RateDialogListener;
import app.listeners.SnackbarActionListener;
import app.listeners.TuningUpdateListener;

import app.tuner.plugins.PreferenceStore;
import app.tuning.TuningLoadTask;

import dialogs.ErrorDialogFragment;
import c0.a_2;
import f.h_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import w5.g_2;

import model.Tuning;

/**
 * Implements ErrorDialogListener for error dialog buttons and BillingListener for billing
 * connection events; of the billing callbacks, only onConnected does any work here.
 */
public class MainActivity 
        extends h_2
        implements ErrorDialogFragment.ErrorDialogListener, BillingConstants.BillingListener {
    // General
    public static final float CENT_DOWN_RATIO = (float)Math.pow(2,  -0.01 );
    /**
     * 2 raised to 0.01 is about 1.00696, a step of 12 cents (0.01 × 1200); CENT_DOWN_RATIO above
     * is its reciprocal, about 0.99309, so multiplying a frequency by one and then the other gives
     * it back.
     */
    public static final float CENT_UP_RATIO = (float)Math.pow( 2,  0.01 );
    /**
     * Reduces to 0.01 × 12 / 0.5 = 0.24, because log(2^0.01) / log(2) is just 0.01; the logarithms
     * cancel and leave a fixed constant.
     */
    public static final double SEMITONE_CENT_STEP = ( Math.log( Math.pow( 2, 0.01 ) ) / Math.log( 2 ) ) * 12.0 / 0.5;
    /**
     * Root view inflated in onCreate; its tag selects the layout variant, and onDestroy recycles
     * it and sets this field to null.
     */
    public ViewContainer viewContainer;
    /**
     * Only read in this class, in onResume to build the analytics event; while it is null that
     * event is skipped.
     */
    public Tuning currentTuning;

    /**
     * Created lazily in startTuning once the mic permission is held; onDestroy removes this
     * activity as its listener and drops the reference.
     */
    public BillingManager billingManager;
    /**
     * Set when an interstitial finishes loading and cleared in maybeShowInterstitial once it is
     * four hours old; non-null makes initAds try to show rather than load.
     */
    public InterstitialAd interstitialAd;
    /**
     * Only one countdown runs at a time: maybeShowInterstitial cancels the previous timer before
     * starting another, and onPause cancels it too.
     */
    public CountDownTimer adCountdownTimer;
    /**
     * Built once in initAds and added to adContainer; destroyBannerAd removes it and sets it back
     * to null.
     */
    public AdView bannerAdView;
    /** FirebaseAnalytics instance */
    public FirebaseAnalytics analytics;
    /** General tuning preferences */
    public SharedPreferences prefs;

    /**
     * Shown or hidden in onResume according to the stored showFrequency preference; its italic
     * font is set in onCreate.
     */
    public TextView frequencyView;
    public TextView centView;
    public boolean showFrequency;
    /**
     * Copied from PreferenceStore on each resume, so these initial values only matter before the
     * first onResume.
     */
    public boolean showCent = false;
    public boolean showNote = false;

    // Layout variants
    public boolean isTablet;
    /**
     * Both flags come from the inflated layout's tag in onCreate, so they follow the resource
     * variant the system picked rather than a measured screen size.
     */
    public boolean isLandscape;

    // Note icons
    public Drawable[] octaveDrawables;
    /**
     * Cleared and set to null in onDestroy, so nothing may use it after the activity is destroyed.
     */
    public ArrayList<Button> buttonList = new ArrayList();
    /**
     * Null until updateLedViews fills it; sharp LEDs occupy the first half and flat LEDs the
     * second, an order updateLedsForFrequency relies on.
     */
    public View[] ledViews = null;

    /**
     * Eleven string icons indexed 0 to 10, matched by position with iconHighlightIds, so entry i
     * of both arrays belongs to the same string.
     */
    public final int[] iconIds = {R.drawable.string_0, R.drawable.string_1, R.drawable.string_2, R.drawable.string_3,
            R.drawable.string_4, R.drawable.string_5, R.drawable.string_6, R.drawable.string_7, R.drawable.string_8,
            R.drawable.string_9, R.drawable.string_10};
    public final int[] iconHighlightIds = {R.drawable.string_0_highlight, R.drawable.string_1_highlight,
            R.drawable.string_2_highlight, R.drawable.string_3_highlight, R.drawable.string_4_highlight,
            R.drawable.string_5_highlight, R.drawable.string_6_highlight, R.drawable.string_7_highlight,
            R.drawable.string_8_highlight, R.drawable.string_9_highlight, R.drawable.string_10_highlight};

    // Whether the rate dialog was shown on this start
    public boolean rateDialogShown = false;
    /**
     * When true, the next unpaused initAds call shows the upgrade snackbar instead of an
     * interstitial and then resets this to false.
     */
    public boolean showUpgradeSnackbar = false;
    /**
     * Set only in onConnected from the premium check; it is false until billing connects, so
     * initAds and maybeShowInterstitial do nothing before then.
     */
    public boolean adsEnabled = false;
    /**
     * Makes the SDK setup and banner creation in initAds run once per activity instance.
     */
    public boolean adsInitialized = false;
    public boolean consentRequested;

    // Height of the banner ad, used to lay out the tuner views
    public int bannerHeight = 0;
    /**
     * Kept across recreation through the saved instance state key rewardDialog_key.
     */
    public boolean rewardDialogShown = false;

    /**
     * Counts open error dialogs: showErrorDialog increments it to give each dialog its own tag,
     * and onErrorDialogAction decrements it.
     */
    public int dialogCount = 0;
    // Orientation at creation, saved to detect a rotation
    public int initialOrientation = -1;
    /**
     * True when onCreate sees an orientation different from the one saved before recreation;
     * onStart then skips the rate prompt and onResume skips analytics.
     */
    public boolean orientationChanged;
    /**
     * Written under this activity's lock in onPause, and the interstitial timer's onFinish reads
     * it under the same lock, so no ad is shown once onPause has set it.
     */
    public boolean paused = false;
    // Set while the mic permission request is showing
    public boolean micPermissionRequested = false;
    /**
     * Mirrors PreferenceStore.isSharp; onResume compares the two to decide whether the note, wheel
     * and sign drawables must be reloaded.
     */
    public boolean useAlternateIcons;

    /**
     * Filled in onConnected, when ads are enabled, just before the consent info update is
     * requested.
     */
    public i6.c_2 consentInformation;
    // Line image
    public ImageView needleView;

    /**
     * The note, sign and octave views are made visible by updateDisplay and set back to
     * transparent by hideLeds.
     */
    public ImageView noteDisplayView;
    public ImageView signDisplayView;
    public ImageView octaveDisplayView;
    public ImageView ledDisplayView;

    /** Receives the native core's readings for this activity */
    public class TunerListener implements NativeCore.Listener {
        /**
         * Holds the enclosing activity explicitly, so code that only has the listener can reach
         * the activity through this field.
         */
        public MainActivity activity = MainActivity.this;
    }
    /** Loads the interstitial for this activity */
    public class AdController extends InterstitialAdLoadCallback {
        public MainActivity activity = MainActivity.this;
    }
    /** Heights of the string buttons, spaces and strings and the tuning text size, -1 until taken */
    public static class ViewHeights {
        public int tuneButtonHeight = -1;
        public int spaceHeight = -1;
        public int stringHeight = -1;
        public float tuningTextSize = -1;
    }
    public ViewHeights baseHeights = new ViewHeights();
    public boolean useAltStringDrawables;
    // Set while a loaded consent form waits to be shown
    public boolean pendingConsent;

    /**
     * Attached to NativeCore at the end of onResume and detached in onStop, so native readings
     * reach the activity only between those calls.
     */
    public NativeCore.Listener nativeListener = new TunerListener() {

    };
    /**
     * Last string, fret and note shown
     */
    public class TuningCounters {
        public int lastString;
        public int lastFret;
        public int lastNote;

        /**
         * -1 in all three counters means nothing has been shown yet, so any real index of zero or
         * more differs from the stored value.
         */
        public TuningCounters() {
            lastString = -1;
            lastFret = -1;
            lastNote = -1;
        }
    }

    public TuningCounters lastCounters = new TuningCounters();

    static {
        Uri.parse(  "android-app://com.quavinix.proguitartuner/https://www.music-site.example/app" );
        Uri.parse(  "https://www.music-site.example/app" );
    }

    /**
     * Both listeners receive the activity, so their callbacks can act on it when the consent form
     * loads or fails to load.
     */
    public static void loadConsentForm(MainActivity activity) {
        ConsentFormLoadedListener formLoadedListener = new ConsentFormLoadedListener(activity);
        ConsentFormFailureListener formFailureListener = new ConsentFormFailureListener(activity);
        zzd.zza(activity).zzc().zza(formLoadedListener, formFailureListener);
    }
    /**
     * Set up the banner ad once and then show either the upgrade snackbar or an interstitial */
    public static void initAds(MainActivity activity) {
        // Premium users, and activities whose billing has not connected yet, have adsEnabled
        // false, so nothing at all happens for them.
        if(activity.adsEnabled) {
            if(!activity.adsInitialized) {
                activity.adsInitialized = true;
                // SDK initialization and banner creation happen once; later calls go straight to
                // the snackbar-or-interstitial step below.
                MobileAds.initialize(activity);
                AppLovinSdk.initializeSdk(activity);
                // A leftover banner is destroyed first, so two AdViews are never attached to
                // adContainer together.
                if(activity.bannerAdView != null) activity.destroyBannerAd();
                activity.bannerAdView = new AdView(activity);
                WindowManager manager = activity.getWindowManager();
                Display display = manager.getDefaultDisplay();
                // Adaptive size for the current display width; getAdSize shows the pixel to dp
                // conversion.
                AdSize bannerSize = getAdSize(activity, display);
                activity.bannerAdView.setAdUnitId(activity.getString(R.string.dfp_phone_banner));
                activity.bannerAdView.setAdSize(bannerSize);
                ImageView logoView = activity.findViewById(R.id.logo);
                // The logo stays visible on landscape and tablet layouts and is hidden on phone
                // portrait; destroyBannerAd makes it visible again when ads go away.
                if (activity.isLandscape || activity.isTablet) {
                    if (logoView != null) {
                        logoView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (logoView != null) logoView.setVisibility(View.GONE);
                }
                RelativeLayout adContainer = activity.findViewById(R.id.adContainer);
                if(adContainer != null) {
                    // WRAP_CONTENT lets the container take the banner's height once the banner is
                    // added.
                    ViewGroup.LayoutParams adContainerParams = adContainer.getLayoutParams();
                    adContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    adContainer.setLayoutParams(adContainerParams);
                    adContainer.addView(activity.bannerAdView);
                }
                // Read after addView, because the RelativeLayout container assigns
                // RelativeLayout.LayoutParams only then; if adContainer was missing the params are
                // null and centring is skipped.
                RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) activity.bannerAdView.getLayoutParams();
                if(adParams != null) {
                    // Centres the banner across the width.
                    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    activity.bannerAdView.setLayoutParams(adParams);
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                activity.bannerAdView.loadAd(adRequest);
                // Only landscape relays out the tuner views with the banner height here; portrait
                // keeps the height measured in onCreate.
                if (activity.isLandscape) {
                    activity.bannerHeight = getAdSize(activity,
                            activity.getWindowManager().getDefaultDisplay()).getHeightInPixels(activity);
                    if(activity.isLandscape && !activity.adsEnabled) {
                        activity.bannerHeight = 0;
                    }
                    ViewContainer viewContainer = activity.viewContainer;
                    if(viewContainer != null) {
                        viewContainer.layoutTunerViews(activity.bannerHeight, activity.isLandscape, activity.isTablet);
                    }
                }
            }
            // Both branches are skipped while paused, so a call that arrives in the background
            // neither shows the snackbar nor starts an interstitial.
            if(!activity.paused) {
                if (activity.showUpgradeSnackbar) {
                    // don't show snackbar when paused, window manager will crash
                    if (!activity.paused) {
                        View parentView = activity.findViewById(R.id.container); // The view that the snackbar will be attached to
                        String title = activity.getString(R.string.upgradeToRemoveAds);
                        // Find the coordinator layout or content frame to attach the snackbar to
                        ViewGroup parentGroup = null;
                        // Walks up from the container through its parents and stops at the first
                        // CoordinatorLayout or at the window's content frame; the last other
                        // FrameLayout met is the fallback when the walk reaches the top without
                        // finding either.
                        do {
                            if (parentView instanceof CoordinatorLayout) {
                                parentGroup = (ViewGroup) parentView;
                                break;
                            }
                            if (parentView instanceof FrameLayout) {
                                if (parentView.getId() == android.R.id.content) {
                                    parentGroup = (ViewGroup) parentView;
                                    break;
                                }
                                parentGroup = (ViewGroup) parentView;
                            }
                            if (parentView != null) {
                                ViewParent parent = parentView.getParent();
                                if (parent instanceof View) {
                                    parentView = (View) parent;
                                } else {
                                    parentView = null;
                                }
                            }
                        } while (parentView != null);
                        // Reached only when neither a CoordinatorLayout nor any FrameLayout lies
                        // above the container, leaving the snackbar nowhere to attach.
                        if (parentGroup == null) {
                            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                        }
                        Context context = parentGroup.getContext();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // The two resource ids read from these attributes choose the layout: when
                        // both resolve, the material snackbar layout is inflated, otherwise the
                        // design one; the array is recycled right after reading.
                        TypedArray attributes = context.obtainStyledAttributes(Snackbar.t);
                        int layoutResId = attributes.getResourceId(0, -1);
                        int styleResId = attributes.getResourceId(1, -1);
                        attributes.recycle();
                        SnackbarContentLayout contentLayout = (SnackbarContentLayout) inflater.inflate(
                                layoutResId != -1 && styleResId != -1
                                        ? R.layout.mtrl_layout_snackbar_include
                                        : R.layout.design_layout_snackbar_include, parentGroup, false);
                        Snackbar snack = new Snackbar(context, parentGroup, contentLayout, contentLayout);
                        ((SnackbarContentLayout) snack.c.getChildAt(0)).getMessageView().setText(title);
                        snack.e = 0;
                        SnackbarActionListener actionListener = new SnackbarActionListener(activity, snack);
                        CharSequence text = context.getText(R.string.upgrade);
                        TextView actionView = ((SnackbarContentLayout) snack.c.getChildAt(0)).getActionView();
                        // The action button appears only when the upgrade label text is not empty;
                        // otherwise its click listener is removed as well.
                        if (!TextUtils.isEmpty(text)) {
                            snack.s = true;
                            actionView.setVisibility(View.VISIBLE);
                            actionView.setText(text);
                            actionView.setOnClickListener(new g_2(snack, actionListener));
                        } else {
                            actionView.setVisibility(View.GONE);
                            actionView.setOnClickListener(null);
                            snack.s = false;
                        }
                        com.google.android.material.snackbar.i_2 manager = com.google.android.material.snackbar.i_2.b();
                        int duration = snack.i();
                        com.google.android.material.snackbar.i_2.b_2 callback = snack.m;
                        synchronized (manager.a) {
                            if (manager.c(callback)) {
                                // Already showing: restart its timeout with the new duration
                                com.google.android.material.snackbar.i_2.c_2 current = manager.c;
                                current.b = duration;
                                manager.b.removeCallbacksAndMessages(current);
                                manager.g(manager.c);
                            } else {
                                if (manager.d(callback)) {
                                    manager.d.b = duration;
                                } else {
                                    manager.d = new com.google.android.material.snackbar.i_2.c_2(duration, callback);
                                }
                                com.google.android.material.snackbar.i_2.c_2 current = manager.c;
                                if (current == null || !manager.a(current, 4)) {
                                    manager.c = null;
                                    manager.h();
                                }
                            }
                        }
                        // Cleared after showing, so the snackbar appears once per request and the
                        // next initAds call goes to the interstitial branch.
                        activity.showUpgradeSnackbar = false;
                    }
                } else {
                    // A ready interstitial goes through maybeShowInterstitial's timing checks;
                    // otherwise one is loaded, and its onAdLoaded callback calls
                    // maybeShowInterstitial itself.
                    if (activity.interstitialAd != null) {
                        activity.maybeShowInterstitial();
                    } else {
                        activity.loadInterstitialAd();
                    }
                }
            }
        }
    }
    /**
     * Get correct ad size display */
    public static AdSize getAdSize(Context context, Display display) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are converted to dp by dividing by density, for example 1080 px at density 2.75
        // gives 392 dp after truncation, and the adaptive banner height for the current
        // orientation follows from that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int)(widthPixels / density));
    }
    /**
     * Update LED related views */
    public final void updateLedViews() {
        // Tablet portrait has eight LEDs per side and every other layout seven; right views go
        // first and left views second, the order updateLedsForFrequency expects.
        if (isTablet && !isLandscape) {
            View led_r1 = findViewById(R.id.led_r1);
            View led_r2 = findViewById(R.id.led_r2);
            View led_r3 = findViewById(R.id.led_r3);
            View led_r4 = findViewById(R.id.led_r4);
            View led_r5 = findViewById(R.id.led_r5);
            View led_r6 = findViewById(R.id.led_r6);
            View led_r7 = findViewById(R.id.led_r7);
            View led_r8 = findViewById(R.id.led_r8);
            View led_l1 = findViewById(R.id.led_l1);
            View led_l2 = findViewById(R.id.led_l2);
            View led_l3 = findViewById(R.id.led_l3);
            View led_l4 = findViewById(R.id.led_l4);
            View led_l5 = findViewById( R.id.led_l5 );
            View led_l6 = findViewById( R.id.led_l6 );
            View led_l7 = findViewById( R.id.led_l7 );
            View led_l8 = findViewById(R.id.led_l8);
            this.ledViews = new View[]{ led_r1, led_r2, led_r3, led_r4, led_r5, led_r6, led_r7, led_r8, // right leds (sharp)
                    led_l1, led_l2, led_l3, led_l4, led_l5, led_l6, led_l7, led_l8 }; // left leds (flat)
        } else {
            View led_r1 = findViewById(R.id.led_r1);
            View led_r2 = findViewById(R.id.led_r2);
            View led_r3 = findViewById(R.id.led_r3);
            View led_r4 = findViewById(R.id.led_r4);
            View led_r5 = findViewById(R.id.led_r5);
            View led_r6 = findViewById(R.id.led_r6);
            View led_r7 = findViewById(R.id.led_r7);
            View led_l1 = findViewById(R.id.led_l1);
            View led_l2 = findViewById(R.id.led_l2);
            View led_l3 = findViewById(R.id.led_l3);
            View led_l4 = findViewById(R.id.led_l4);
            View led_l5 = findViewById( R.id.led_l5 );
            View led_l6 = findViewById( R.id.led_l6 );
            View led_l7 = findViewById( R.id.led_l7 );
            this.ledViews = new View[]{ led_r1, led_r2, led_r3, led_r4, led_r5, led_r6, led_r7, // right leds (sharp)
                    led_l1, led_l2, led_l3, led_l4, led_l5, led_l6, led_l7 }; // left leds (flat)
        }
        // Duration and interpolator set on a view's animator are reused by later animate() calls
        // on that view, so fadeOut animates each LED linearly over 250 ms.
        for(View ledView : ledViews) {
            ledView.animate().setDuration(250).setInterpolator(new LinearInterpolator());
        }
    }
    public boolean interstitialLoading = false;
    /**
     * Load an interstitial ad and try to show it once loaded
     */
    public final void loadInterstitialAd() {
        // The loading flag and the null check together keep a second load from starting while one
        // is in flight or an ad is already held.
        if(!interstitialLoading && interstitialAd == null) {
            interstitialLoading = true;
            // Tablets and phones use separate ad unit ids taken from string resources.
            String unitId = isTablet ?
                    getString(R.string.dfp_interstitial_tablet) :
                    getString(R.string.dfp_interstitial);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAdLoadCallback callback = new AdController() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                    // Clearing the flag on failure lets the next initAds call try again.
                    interstitialLoading = false;
                }
                @Override
                public void onAdLoaded(Object o) {
                    InterstitialAd ad = (InterstitialAd)o;
                    super.onAdLoaded(ad);
                    interstitialAd = ad;
                    interstitialLoading = false;
                    if(prefs != null) {
                        // The load time feeds the four-hour age check in maybeShowInterstitial.
                        prefs.edit().putLong("iAdLoaded", System.currentTimeMillis()).apply();
                    }
                    interstitialAd.setFullScreenContentCallback(new AdCallback(this));
                    // A freshly loaded ad goes through the same timing checks as a held one, so it
                    // may be kept without being shown.
                    maybeShowInterstitial();
                   }
            };
            InterstitialAd.load(this, unitId, adRequest, callback);
        }
    }
    /**
     * Turn LEDs off */
    public final void hideLeds() {
        // The display views go transparent at once while the LEDs fade through fadeOut; the null
        // checks let this run before the views have been found.
        if(noteDisplayView != null) noteDisplayView.setAlpha(0.0f);
        if(signDisplayView != null) signDisplayView.setAlpha(0.0f);
        if(octaveDisplayView != null) octaveDisplayView.setAlpha(0.0f);
        if( ledViews != null ) {
            for( View ledView : ledViews ) {
                fadeOut(ledView);
            }
        }
    }
    /**
     * The logo is made visible even when no banner existed, restoring the layout used without ads.
     */
    public final void destroyBannerAd() {
        if(bannerAdView != null) {
            bannerAdView.destroy();
            RelativeLayout adContainer = findViewById(R.id.adContainer);
            if( adContainer != null ) adContainer.removeView(bannerAdView);
            bannerAdView = null;
        }
        ImageView logoView = findViewById(R.id.logo);
        if (logoView != null) logoView.setVisibility(View.VISIBLE);
    }
    /**
     * @param category  the grouping of events eg (tuning type)
     * @param action    the name of action eg (tuning mode)
     * @param label     additional data eg (tuning name)
     */
    public final void trackEvent(String category, String action, String label) {
        // Does nothing while analytics is null; otherwise the three strings go into one bundle
        // under the keys action, label and category and are passed on with the name ga_event.
        if(analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putString("category", category);
            analytics.a.zzx("ga_event", bundle);
        }
    }
    public boolean needleRotated = false;
    /**
     * Rotate the needle, only the first time this is called
     * @param degrees   rotation degrees
     * @param animate   should animate?
     */
    public void rotateNeedle( float degrees, boolean animate ) {
        // Only the first call takes effect. In the normal start order onResume's unanimated call
        // comes first, so the needle is set to -83.9 degrees without animation, and later calls
        // from onPause and onResume change nothing while needleRotated stays true.
        if( !needleRotated ) {
            needleRotated = true;
            if( animate ) needleView.animate().withLayer().rotation( degrees ).start();
            else needleView.setRotation( degrees );
        }
    }
    /** Note drawables, indexed by pitch class - 1 */
    public Drawable[] noteDrawables;
    /** Load the note drawables, with the alternate set when useAlternateIcons is on */
    public final void loadNoteDrawables(boolean reload) {
        // A reload rebuilds all twelve entries so a change of useAlternateIcons takes effect;
        // without one, the array is built only when missing.
        if(reload || this.noteDrawables == null) {
            noteDrawables = new Drawable[12];
            noteDrawables[0] = a_2.c( MainActivity.this, R.drawable.note_a);
            // In alternate mode slots 1, 3, 6, 8 and 10 reuse the drawable of the slot before
            // them; updateDisplay lights the sign view for exactly those pitch classes, 2, 4, 7, 9
            // and 11.
            noteDrawables[1] =  a_2.c( MainActivity.this, !useAlternateIcons ? R.drawable.note_a_sharp : R.drawable.note_a);
            noteDrawables[2] = a_2.c( MainActivity.this, R.drawable.note_a_sharp);
            noteDrawables[3] = a_2.c( MainActivity.this, !useAlternateIcons ? R.drawable.note_b : R.drawable.note_a_sharp);
            noteDrawables[4] = a_2.c( MainActivity.this, R.drawable.note_b);
            noteDrawables[5] = a_2.c( MainActivity.this, R.drawable.note_c);
            noteDrawables[6] = a_2.c( MainActivity.this, !useAlternateIcons ? R.drawable.note_c_sharp : R.drawable.note_c);
            noteDrawables[7] = a_2.c( MainActivity.this, R.drawable.note_c_sharp);
            noteDrawables[8] = a_2.c( MainActivity.this, !useAlternateIcons ? R.drawable.note_d : R.drawable.note_c_sharp);
            noteDrawables[9] = a_2.c( MainActivity.this, R.drawable.note_d);
            noteDrawables[10] = a_2.c( MainActivity.this, !useAlternateIcons ? R.drawable.note_d_sharp : R.drawable.note_d);
            noteDrawables[11] = a_2.c( MainActivity.this, R.drawable.note_d_sharp);
        }
    }
    public final void loadOctaveDrawables(boolean reload) {
        // Built only while the array is null, with nine entries for octave indexes 0 to 8.
        if(this.octaveDrawables == null) {
            octaveDrawables = new Drawable[ 9 ];
            octaveDrawables[0] = a_2.c( MainActivity.this, R.drawable.display_no_octave);
            octaveDrawables[1] = a_2.c( MainActivity.this, R.drawable.display_octave_one);
            octaveDrawables[2] = a_2.c( MainActivity.this, R.drawable.display_octave_two);
            octaveDrawables[3] = a_2.c( MainActivity.this, R.drawable.display_octave_three);
            octaveDrawables[4] = a_2.c( MainActivity.this, R.drawable.display_octave_four);
            octaveDrawables[5] = a_2.c( MainActivity.this, R.drawable.display_octave_five);
            octaveDrawables[6] = a_2.c( MainActivity.this, R.drawable.display_octave_six);
            octaveDrawables[7] = a_2.c( MainActivity.this, R.drawable.display_octave_seven);
            octaveDrawables[8] = a_2.c( MainActivity.this, R.drawable.display_octave_eight);
        }
    }
    /** Show an error dialog for the given error code */
    public final void showErrorDialog(int errorCode, String detail) {
        String errorString;
        // Code 1 gets the microphone message and every other code, 9999 included, gets the general
        // error text; the code itself is also passed so onErrorDialogAction can act on it.
        switch(errorCode) {
            case 1:
                errorString = getResources().getString( R.string.pgt_microphone_access_denied );
                break;
            default:
                errorString = getResources().getString( R.string.pgt_general_error );
                break;
        }
        // Incrementing first gives each dialog its own tag, for example dialog_error2 for the
        // second one open, so tags do not collide while several dialogs are shown.
        ++dialogCount;
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("errorMessage", errorString);
        args.putInt("errorCode", errorCode);
        dialog.setArguments(args);
        b0_2 fragmentManager = q();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.e( 0, dialog,"dialog_error" + Integer.toString(dialogCount), 1);
        transaction.g();
    }

    /**
     * Show the loaded interstitial after a countdown, but only when the app was installed
     * more than a day ago, this is not the first run, no interstitial was shown in the
     * last 24 hours and the rate dialog was not shown.
     * A loaded ad older than four hours is dropped and loaded again.
     */
    public final void maybeShowInterstitial() {
        // A missing last-shown time defaults to 48 hours ago (172800000 ms), so a fresh install is
        // not treated as having shown an ad recently.
        long iAdLastShown = prefs.getLong("iAdLastShown", System.currentTimeMillis() - 172800000L);
        // If the package lookup fails, an install time of one millisecond past a day after the
        // epoch leaves installedOverADay true.
        long installTime = 86400001L;
        try {
            installTime = getPackageManager().
                    getPackageInfo("com.quavinix.proguitartuner", 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {}
        boolean installedOverADay = System.currentTimeMillis()-installTime > 86400000L;
        SharedPreferences sp = getSharedPreferences("localPreferences", MODE_PRIVATE);
        // The flag is cleared on the first call, so that call returns early and later ones pass;
        // because it is written before the other checks, any call clears it.
        boolean isFirstRun = sp.getBoolean("isFirstRun", true);
        if(isFirstRun) {
            sp.edit().putBoolean("isFirstRun", false).apply();
        }
        // An ad shown within 86400000 ms, that is 24 hours, counts as recent.
        boolean iAdShownRecently = System.currentTimeMillis()-iAdLastShown <= 86400000L;
        // All four conditions must hold, for example an install two days old, a later run, no ad
        // during the last day and no rate dialog on this start.
        if(!(installedOverADay
                && !isFirstRun
                && !iAdShownRecently
                && !rateDialogShown)) {
            return;
        }
        if(!adsEnabled) {
            return;
        }
        if(prefs != null) {
            // A missing load time defaults to now, an age of zero, so the ad is kept; after
            // 14400000 ms (four hours) the held ad is dropped and a new one requested, whose
            // onAdLoaded calls back here.
            long iAdLoaded = prefs.getLong("iAdLoaded", System.currentTimeMillis());
            if (System.currentTimeMillis() - iAdLoaded >= 14400000L) {
                interstitialAd = null;
                loadInterstitialAd();
                return;
            }
        }
        final LinearLayout countdownLayout = findViewById(R.id.interstitial_ad_countdown);
        final ProgressBar progressBar = findViewById(R.id.interstitial_ad_progress);
        if(adCountdownTimer != null) {
            adCountdownTimer.cancel();
        }
        // The timer runs 5100 ms with a tick every 75 ms; nothing shows for the first 2100 ms,
        // then the countdown bar fills during the last 3000 ms.
        final long TOTAL_TIME = 5100;
        final long INTERVAL = 75;
        final long COUNTDOWN_TIME = 3000;
        adCountdownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(countdownLayout != null && progressBar != null) {
                    if(millisUntilFinished - COUNTDOWN_TIME <= 0) {
                        boolean visible = countdownLayout.isShown();
                        if (!visible)
                            countdownLayout.setVisibility(View.VISIBLE);
                        // Progress is the share of the last 3000 ms already elapsed, for example
                        // 1500 ms remaining gives (3000 - 1500) / 3000 × 100 = 50.
                        int progress = (int) ((COUNTDOWN_TIME - millisUntilFinished) / (float) COUNTDOWN_TIME * 100);
                        progressBar.setProgress(progress);
                    }
                }
            }
            @Override
            public void onFinish() {
                if(countdownLayout != null) {
                    countdownLayout.setVisibility(View.GONE);
                }
                // Synchronized on the activity to match onPause, so the paused flag is read
                // consistently and no ad is shown once the activity has paused.
                synchronized(MainActivity.this) {
                    if(!paused && interstitialAd != null) {
                        interstitialAd.show(MainActivity.this);
                    }
                }
            }
        }.start();
    }
    /**
     * Start the tuner once the mic permission is granted, requesting it if needed */
    public void startTuning() {
        boolean havePermission = false;
        if (!micPermissionRequested) {
            // Skip the check while a permission request is already pending
            havePermission =
                    a_2.a( this, Manifest.permission.RECORD_AUDIO ) ==
                            PackageManager.PERMISSION_GRANTED;
            // Request code 1 is the one onRequestPermissionsResult handles; setting the flag keeps
            // onStart from showing the rate prompt and keeps repeated starts from stacking
            // requests.
            if( !havePermission ) {
                micPermissionRequested = true;
                b0.a_2.d(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1 );
            }
        }
        // Without permission nothing more happens here; a grant arrives in
        // onRequestPermissionsResult, which calls this method again.
        if( havePermission ) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
            double refFrequency = preferenceStore.refFrequency;
            NativeCore nativeCore = NativeCore.getInstance();
            float frequency = (float) refFrequency;
            // Starting the audio thread and posting the start runnable share the core's lock with
            // the pause, resume and stop posts, so these lifecycle messages are queued in call
            // order.
            synchronized (nativeCore) {
                nativeCore.startAudioThread();
                if (nativeCore.handler != null) {
                    nativeCore.handler.post(new NativeCoreStartRunnable(nativeCore, frequency));
                }
            }
            // The billing manager is created on first need; if it is already connected,
            // onConnected is called directly here.
            if(billingManager == null)
                billingManager = BillingManager.getInstance(getApplication(), this);
            if(billingManager.connected) {
                onConnected();
            }
        }
    }

    // Note wheel variables
    public float wheelOffsetX;
    public float wheelOffsetY;

    /** Note wheel animation duration */
    public int wheelAnimDuration;
    public ImageView noteWheelView;

    /**
     * Request code 9990 marks this launch, and the purchase route is added only when the upgrade
     * page should open first; a 9991 result is handled in onActivityResult.
     */
    public final void openFlutterSettings(View view, boolean upgradeInitialPage) {
        Intent intent = new Intent(MainActivity.this, FlutterSettingsActivity.class)
                .putExtra("destroy_engine_with_activity", true);
        if(upgradeInitialPage) {
            intent.putExtra("route", "/purchase");
        }
        startActivityForResult(intent, 9990);
    }

    /**
     * Light the LED for the frequency ratio: right LEDs for sharp, left LEDs for flat,
     * each side spread over 2 to 50 cents. All LEDs go off within 2 cents of in tune.
     * @param freq - ratio of the played frequency to the target frequency
     */
    public final void updateLedsForFrequency(float freq) {
        // Nothing is updated until updateLedViews has filled the LED array.
        if(this.ledViews != null) {
            double ratio = freq;
            // 2 to the power of plus or minus 1/600 are the ratios for plus or minus 2 cents,
            // about 1.001156 and 0.998845; a ratio between them switches every LED off.
            double topModifier = Math.pow( 2, 1.0 / 600.0);
            double bottomModifier = Math.pow( 2, -1.0 / 600.0 );
            if( ratio <= topModifier && ratio >= bottomModifier) {
                // Turn off all LEDs
                for( View ledView : this.ledViews ) {
                    fadeOut(ledView);
                }
                return;
            }
            // Each side spreads 48 cents, from 2 to 50, over its LEDs: seven per side gives about
            // 6.857 cents per LED, and eight per side on tablet portrait gives 6.
            double ledsPerSide = this.ledViews.length / 2;
            double ledStep = 48.0 / ledsPerSide;
            double lowerCents = 2.0;
            for( int i = 0; i < this.ledViews.length; i++) {
                // The cent window restarts at 2 when the loop crosses into the flat half.
                if( i == this.ledViews.length / 2 ) {
                    lowerCents = 2.0;
                }
                double upperCents = lowerCents + ledStep;
                // On tablet portrait a ratio of 2^(10/1200), 10 cents sharp, misses the (2, 8]
                // window at index 0 and falls in (8, 14] at index 1, so only the second sharp LED
                // lights; beyond 50 cents either way none light.
                if( i < this.ledViews.length / 2 ) {
                    if (ratio > Math.pow( 2, lowerCents / 1200.0 ) &&
                            ratio <= Math.pow( 2, upperCents / 1200.0 )) {
                        // A matching LED jumps to full alpha without animation while the others
                        // fade, so the lit one appears at once.
                        this.ledViews[i].setAlpha( 1.0f );
                    } else {
                        // Turn off this LED
                        fadeOut(this.ledViews[i]);
                    }
                } else {
                    if (ratio < Math.pow( 2, -lowerCents / 1200.0 ) &&
                            ratio >= Math.pow( 2, -upperCents / 1200.0)) {
                        this.ledViews[i].setAlpha( 1.0f );
                    } else {
                        // Turn off this LED
                        fadeOut(this.ledViews[i]);
                    }
                }
                lowerCents = upperCents;
            }
        }
    }
    /**
     * Update note and octave displays
     * @param pitchClass pitch class, from 1 to 12
     * @param octave     index into the octave drawables
     */
    public final void updateDisplay( int pitchClass, int octave ) {
        // pitchClass must be 1 to 12 and octave 0 to 8, or the array lookups go out of range;
        // pitch classes 2, 4, 7, 9 and 11 show the sign view over the note image.
        if( pitchClass == 2 || pitchClass == 4 || pitchClass == 7 ||
                pitchClass == 9 || pitchClass == 11 ) {
            if(signDisplayView != null) {
                signDisplayView.setAlpha(1.0f);
            }
        } else {
            if(signDisplayView != null) {
                signDisplayView.setAlpha(0.0f);
            }
        }
        if(noteDisplayView != null) {
            // The drawables come from loadNoteDrawables and loadOctaveDrawables in onResume; until
            // then the note and octave views keep their current image and alpha.
            if (noteDrawables != null) {
                noteDisplayView.setImageDrawable( noteDrawables[pitchClass - 1]);
                noteDisplayView.setAlpha(1.0f);
            }
        }
        if(octaveDisplayView != null) {
            if(octaveDrawables != null) {
                octaveDisplayView.setImageDrawable(octaveDrawables[octave]);
                octaveDisplayView.setAlpha(1.0f);
            }
        }
    }
    /**
     * Hide ads for premium users, otherwise request a consent info update
     */
    @Override
    public void onConnected() {
        // The work is posted with runOnUiThread because it touches views and ad state; it is
        // skipped if the activity is finishing or onDestroy has dropped the manager.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingManager != null && !isFinishing()) {
                    // Premium turns ads off and removes the banner; otherwise ads are enabled and
                    // a consent info update is requested with ConsentInfoListener and
                    // ConsentSuccessListener, both built with the activity.
                    if (billingManager != null && billingManager.hasPremium()) {
                        adsEnabled = false;
                        destroyBannerAd();
                    } else {
                        adsEnabled = true;
                        i6.d_2.a_2 paramsBuilder = new i6.d_2.a_2();
                        paramsBuilder.a = false;
                        i6.d_2 params = new i6.d_2(paramsBuilder);
                        consentInformation = zzd.zza(MainActivity.this).zzb();
                        consentInformation.requestConsentInfoUpdate(MainActivity.this, params, new ConsentInfoListener(MainActivity.this), new ConsentSuccessListener(MainActivity.this));
                    }
                }
            }
        });
    }
    @Override
    public void onDisconnected() {

    }
    @Override
    public void onPurchasesChanged(boolean hasPremium) {

    }
    @Override
    public void onErrorDialogAction(ErrorDialogFragment fragment) {
        // Decremented first to balance the increment in showErrorDialog.
        --dialogCount;
        // Codes 1, 2 and 9999 end the process; codes 3 and 9 open a follow-up dialog with code
        // 9999, which carries the general error text and ends the process when acted on. A denied
        // microphone (code 1) therefore exits at once, and other codes only close.
        switch(fragment.errorCode) {
            case 1:
            case 2:
                System.exit(0);
                break;
            case 3:
                showErrorDialog(9999, null);
                break;
            case 9:
                showErrorDialog(9999, null);
                break;
            case 9999:
                System.exit(0);
                break;
            default:
                break;
        }
    }
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }
    /**
     * A 9991 result opens the native settings on its second tab */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result 9991 opens SettingsActivity on tab index 1 whatever the request code; isPremium
        // is sent as !adsEnabled, so it is true until onConnected has enabled ads. Other results
        // go to the superclass.
        if(resultCode == 9991) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    intent.putExtra("selectedTab", 1);
                    intent.putExtra("isPremium", !adsEnabled);
                    intent.putExtra("isTablet", isTablet);
                    startActivity(intent);
                }
            });
        } else super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        LayoutInflater inflater = this.getLayoutInflater();
        viewContainer = (ViewContainer) inflater.inflate(R.layout.main_view, null );
        // The layout's tag decides both flags, for example land_sw600dp gives a landscape tablet,
        // sw600dp a portrait tablet, land a landscape phone and any other tag a portrait phone;
        // the tag must not be null.
        this.isTablet = viewContainer.getTag().equals("sw600dp") || viewContainer.getTag().equals("land_sw600dp");
        this.isLandscape = viewContainer.getTag().equals("land") || viewContainer.getTag().equals("land_sw600dp");
        // The banner height is measured before any ad exists, so the tuner views leave room for it
        // from the start.
        this.bannerHeight = getAdSize(MainActivity.this, this.getWindowManager().getDefaultDisplay()).getHeightInPixels(MainActivity.this);
        viewContainer.layoutTunerViews(this.bannerHeight, this.isLandscape, this.isTablet);
        this.setContentView(viewContainer);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.initialOrientation = this.getResources().getConfiguration().orientation;
        // Comparing with the orientation saved in onSaveInstanceState detects a rotation; a first
        // launch has no saved state and counts as unchanged.
        if (savedInstanceState != null) {
            this.orientationChanged = this.initialOrientation !=
                    savedInstanceState.getInt("orientation_state", -1);
            this.rewardDialogShown = savedInstanceState.getBoolean("rewardDialog_key", false);
            this.micPermissionRequested =
                    savedInstanceState.getBoolean("mic_permission_state", false);
        } else {
            this.orientationChanged = false;
        }
        View stringsContainerView = findViewById(R.id.string_container);
        View textBackground = findViewById(R.id.fretboard_text_bg);
        stringsContainerView.setAlpha(0.0f);
        textBackground.setAlpha(0.0f);
        // Text views to interact with
        this.frequencyView = findViewById(R.id.frequency);
        this.frequencyView.setTypeface( d0.f_2.b(this, R.font.roboto_italic ));
        this.centView = findViewById(R.id.cent);
        this.centView.setTypeface( d0.f_2.b(this, R.font.roboto_italic ));
        Context context = this.getApplicationContext();
        // The same preferences file holds the iAdLoaded and iAdLastShown times used for
        // interstitials.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Line image
        if(this.needleView == null) {
            this.needleView  = findViewById(R.id.needle_img);
            this.needleView.animate().setDuration(250).setInterpolator(new LinearInterpolator());
        }
        // Display fragment(s)
        this.noteDisplayView = findViewById(R.id.display_note);
        this.signDisplayView = findViewById(R.id.display_sign);
        this.octaveDisplayView = findViewById(R.id.display_octave);
        this.ledDisplayView = findViewById(R.id.display_led);
        this.ledDisplayView.animate().setDuration(250).setInterpolator(new LinearInterpolator());
        // Note wheel variables
        if( this.noteWheelView == null ) {
            this.noteWheelView = findViewById(R.id.note_wheel);
            this.wheelAnimDuration = 250;
            this.noteWheelView.animate().setInterpolator(new LinearInterpolator());
            // Wheel offsets depend on the layout variant: 847 on tablets and landscape, 619 on
            // phone portrait, and 144 vertically in every case.
            if( this.isTablet || this.isLandscape) this.wheelOffsetX = 847;
            else this.wheelOffsetX = 619;
            this.wheelOffsetY = 144;
        }
        // Called last, after setContentView, because it looks up the LED views in the inflated
        // layout.
        this.updateLedViews();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.main, menu);
        return super.onCreateOptionsMenu( menu);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Billing is detached first, so this activity is no longer registered for its callbacks.
        if(this.billingManager != null) {
            billingManager.removeListener(this);
            billingManager = null;
        }
        // Remove ads
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        // Dropping the drawable arrays and clearing the button lists lets their memory go with the
        // activity; buttonList becomes null, so nothing may use it afterwards.
        this.noteDrawables = null;
        this.octaveDrawables = null;
        buttonList.clear();
        buttonList = null;
        // The container is recycled and its selected button cleared before the reference is
        // dropped.
        this.viewContainer.recycleView(viewContainer);
        if (this.viewContainer.noteButtons != null) {
            this.viewContainer.noteButtons.clear();
            this.viewContainer.noteButtons = null;
        }
        this.viewContainer.selectedButton = null;
        this.viewContainer = null;
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled;
        switch( item.getItemId() ) {
            // The settings item opens the Flutter settings without the purchase route; other items
            // go to the superclass.
            case R.id.action_settings:
                this.startSettingsActivity(null );
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected( item);
                break;
        }
        return handled;
    }
    @Override
    public void onPause() {
        super.onPause();
        NativeCore nativeCore = NativeCore.getInstance();
        synchronized (nativeCore) {
            if (nativeCore.handler != null) {
                // Removing every pending message first drops any queued start, resume or poll
                // runnable, so the pause runnable is the last message the core handles before the
                // next resume.
                nativeCore.handler.removeCallbacksAndMessages(null);
                nativeCore.handler.post(new NativeCorePauseRunnable(nativeCore));
            }
        }
        // The LEDs and display go dark, and the countdown overlay is hidden below so it does not
        // stay on screen while paused.
        this.hideLeds();
        this.rotateNeedle( -83.9f, true );
                // Set under the activity lock that the interstitial timer's onFinish also takes.
                synchronized(this) {
                    paused = true;
                }
                if(adCountdownTimer != null) {
                    adCountdownTimer.cancel();
                    LinearLayout countdownLayout = findViewById(R.id.interstitial_ad_countdown);
                    if(countdownLayout != null) {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }
                if(this.bannerAdView != null) {
                    this.bannerAdView.pause();
                }
                Window window = this.getWindow();
                // Clears the keep-screen-on flag that onResume adds, so the screen can turn off
                // while the tuner is in the background.
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults ) {
                // Cleared first so the startTuning call below checks the permission again instead
                // of skipping the check.
                micPermissionRequested = false;
                switch( requestCode ) {
                    case 1:
                        // If request is cancelled, the result arrays are empty.
                        if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                            this.startTuning();
                        } else {
                            this.showErrorDialog(1, null);
                        }
                        break;
                    default:
                        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
                        break;
                }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Cleared without the lock, before any ad work, so initAds calls from here on can show ads
        // again.
        this.paused = false;
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this);
        this.showFrequency = preferenceStore.showFrequency;
        this.showCent = preferenceStore.showCent;
        this.showNote = preferenceStore.highlightCourse;
        if (showFrequency) {
            frequencyView.setVisibility(View.VISIBLE);
        } else {
                frequencyView.setVisibility(View.GONE);
        }
        if (showCent) {
            centView.setVisibility(View.VISIBLE);
        } else {
            centView.setVisibility(View.GONE);
        }
        // Icons reload when the sharp preference differs from the last value seen;
        // useAlternateIcons starts false, so a first resume with isSharp true also reloads.
        boolean reloadIcons = false;
        if( this.useAlternateIcons != PreferenceStore.getInstance(this).isSharp) {
            reloadIcons = true;
        }
        this.useAlternateIcons = PreferenceStore.getInstance(this).isSharp;
        int tuningKey = PreferenceStore.getInstance(this).tuningId;
        boolean isSharp = PreferenceStore.getInstance(this).isSharp;
        final TuningLoadTask.TaskParams params = new TuningLoadTask.TaskParams(3, isSharp, -1, tuningKey);
        // The stored tuning id and sharp setting are handed to TuningLoadTask, with
        // TuningUpdateListener receiving its result.
        new TuningLoadTask(this, new TuningUpdateListener(this)).execute(params);
        // The wheel drawable is replaced only when icons changed or none is set, choosing between
        // tablet and phone art and between alternate and normal art.
        if( noteWheelView != null && (reloadIcons || noteWheelView.getDrawable() == null)) {
            Drawable drawable;
            if (useAlternateIcons) {
                drawable = a_2.c( this, this.isTablet ? R.drawable.note_wheel_alt_tablet : R.drawable.note_wheel_alt );
            } else {
                drawable = a_2.c( this, this.isTablet ? R.drawable.note_wheel_tablet : R.drawable.note_wheel );
            }
            if (drawable != null) {
                noteWheelView.setImageDrawable( drawable );
            }
        }
        if(signDisplayView.getDrawable() == null || reloadIcons) {
            Drawable drawable;
            if (useAlternateIcons) {
                drawable = a_2.c( this, R.drawable.display_sign_sharp_alt );
            } else {
                drawable = a_2.c( this, R.drawable.display_sign_sharp );
            }
            if(signDisplayView != null) {
                signDisplayView.setImageDrawable(drawable);
            }
        }
        // Note drawables reload when the preference changed; octave drawables load only the first
        // time.
        this.loadNoteDrawables(reloadIcons);
        this.loadOctaveDrawables(reloadIcons);
        this.rotateNeedle( -83.9f, false );
        this.showNote = PreferenceStore.getInstance(this).highlightCourse;
        Window window = this.getWindow();
        // Keeps the screen on while the tuner is visible; onPause clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(this.bannerAdView != null) {
            this.bannerAdView.resume();
        }
        // Analytics stuff
        if( !this.orientationChanged && currentTuning != null) {
            // Skipped after a rotation and while no tuning is set; for a tuning named X with id 4
            // the action is "X #4", and the label pairs the category name and id the same way.
            String tuningLabel = currentTuning.name + " #" + Integer.toString(currentTuning.id);
            String categoryLabel = currentTuning.categoryName + " #" + Integer.toString(currentTuning.categoryId);
            this.trackEvent(getString(R.string.analytics_category_tuning), tuningLabel, categoryLabel);
        }
        // The billing data source is resumed only when the manager exists and is connected.
        if(billingManager != null && billingManager.connected) {
            billingManager.dataSource.resume();
        }
        NativeCore nativeCore = NativeCore.getInstance();
        // The resume runnable is always posted, so it runs after a stop still queued by onPause and
        // decides there whether to start recording. The poll runnable is always scheduled 250 ms
        // after resume.
        synchronized (nativeCore) {
            if(nativeCore.handler != null) {
                nativeCore.handler.post(new NativeCoreResumeRunnable(nativeCore));
            }
        }
        TunerPollRunnable pollRunnable = new TunerPollRunnable(nativeCore);
        if(nativeCore.handler != null) {
            nativeCore.handler.postDelayed(pollRunnable, 250);
        }
        // The listener is attached last, after the resume and poll posts; onStop sets it back to
        // null.
        NativeCore.getInstance().listener = nativeListener;
    }
    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // All three values are read back in onCreate: the permission flag keeps a pending request
        // from being repeated, and the orientation lets the next instance detect a rotation.
        outState.putBoolean("mic_permission_state", this.micPermissionRequested);
        outState.putBoolean("rewardDialog_key", this.rewardDialogShown);
        outState.putInt("orientation_state", this.initialOrientation);
        super.onSaveInstanceState( outState);
    }
    @Override
    public void onStart() {
        super.onStart();
        // After a rotation the launch counting and rate prompt are skipped, so a rotation does not
        // count as a launch; tuning starts either way.
        if(!this.orientationChanged) {
            // Double-checked creation of the shared rater, built with this activity; later
            // activities reuse that instance and the context it holds.
            if (i8.a_2.g == null) {
                synchronized (i8.a_2.class) {
                    if (i8.a_2.g == null) {
                        i8.a_2.g = new i8.a_2(this);
                    }
                }
            }
            // Rate dialog after 12 days and 15 launches, reminding every 5 days
            i8.a_2 appRater = i8.a_2.g;
            appRater.c = 12;
            appRater.d = 15;
            appRater.e = 5;
            i8.e_2 dialogOptions = appRater.b;
            dialogOptions.a = true;
            appRater.f = false;
            RateDialogListener rateListener = new RateDialogListener(this);
            dialogOptions.b = new WeakReference<>(rateListener);
            Context rateContext = appRater.a;
            // A stored install date of 0 means none was recorded, so the current time is saved
            // once, on the first counted start.
            if (rateContext.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).getLong("android_rate_install_date", 0L) == 0L) {
                SharedPreferences.Editor installEditor = rateContext.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).edit();
                installEditor.putLong("android_rate_install_date", new Date().getTime());
                installEditor.apply();
            }
            // The count rises by one on each counted start and is saved before the prompt check
            // reads it, so with a threshold of 15 the fifteenth counted start is the first that
            // can pass.
            int launchTimes = rateContext.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).getInt("android_rate_launch_times", 0) + 1;
            SharedPreferences.Editor launchEditor = rateContext.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).edit();
            launchEditor.putInt("android_rate_launch_times", launchTimes);
            launchEditor.apply();
            // The prompt is not considered while a mic permission request is pending or once it
            // has been shown on this start.
            if (!this.rateDialogShown && !this.micPermissionRequested) {
                i8.a_2 rater = i8.a_2.g;
                // The first operand is the field set to false just above; the rest requires the
                // agree flag (default true), a launch count at or above the threshold, and the two
                // checks on the install date and the remind interval.
                boolean shown = rater.f
                        || (rater.a.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE)
                                .getBoolean("android_rate_is_agree_show_dialog", true)
                        && rater.a.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE)
                                .getInt("android_rate_launch_times", 0) >= rater.d
                        && i8.a_2.a(rater.a.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE)
                                .getLong("android_rate_install_date", 0L), rater.c)
                        && i8.a_2.a(rater.a.getSharedPreferences("android_rate_pref_file", MODE_PRIVATE)
                                .getLong("android_rate_remind_interval", 0L), rater.e));
                if (shown && !isFinishing()) {
                    i8.e_2 options = i8.a_2.g.b;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // API 21 and 22 use a custom dialog style; other versions pass 0 for the
                    // default theme.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,
                            (sdkInt == Build.VERSION_CODES.LOLLIPOP || sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) ? R.style.CustomLollipopDialogStyle : 0);
                    builder.setMessage(getString(R.string.rate_dialog_message));
                    builder.setTitle(getString(R.string.rate_dialog_title));
                    builder.setCancelable(false);
                    Reference<i8.f_2> listenerReference = options.b;
                    // The weak reference may have been cleared, so the button handlers can receive
                    // null.
                    i8.f_2 buttonListener = listenerReference != null ? listenerReference.get() : null;
                    builder.setPositiveButton(getString(R.string.rate_dialog_ok),
                            new i8.b_2(options, this, buttonListener));
                    // The neutral button is added because that option was set true above.
                    if (options.a) {
                        builder.setNeutralButton(getString(R.string.rate_dialog_cancel),
                                new i8.c_2(this, buttonListener));
                    }
                    builder.setNegativeButton(getString(R.string.rate_dialog_no),
                            new i8.d_2(this, buttonListener));
                    builder.create().show();
                }
                // Recording the result also holds back maybeShowInterstitial for the rest of this
                // instance, since it checks rateDialogShown.
                this.rateDialogShown = shown;
            }
        }
        // Called on every start, including after a rotation, so tuning restarts whenever the
        // activity becomes visible.
        this.startTuning();
    }
    @Override
    public void onStop() {
        super.onStop();
        NativeCore nativeCore = NativeCore.getInstance();
        synchronized (nativeCore) {
            if(nativeCore.handler != null) {
                // The stop runnable is queued behind any pending messages, and the listener is
                // then detached so readings stop reaching this activity until onResume attaches it
                // again.
                nativeCore.handler.post(new NativeCoreStopRunnable(nativeCore));
            }
        }
        NativeCore.getInstance().listener = null;
    }
    /**
     * Opens the settings screen */
    public void startSettingsActivity(View view) {
        // Opens settings on their default page; the purchase route is not requested from here.
        this.openFlutterSettings(view, false);
    }
    public void startWebView(View view) {
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        this.startActivity(intent);
    }
    /**
     * Smoothly fade out an LED */
    public final void fadeOut(View view) {
        // Runs with a hardware layer during the fade; a duration and interpolator already set on
        // the view's animator, such as the 250 ms linear timing for LEDs, apply.
        view.animate().withLayer().alpha(0.0f).start();
    }
}
