/*
 * Launches one chosen activity under Robolectric with the microphone permission granted and a
 * fresh install time, and runs its main looper in step with real time. It then dumps the visible
 * view tree as text and renders the decor view into a PNG under target/. start() reads the system
 * properties screen, tuning and seconds, and print() walks the tree recursively, labelling views
 * through idName() and imageName(). For MainActivity it also samples the native engine's FFT data
 * on the engine's handler thread and prints the needle and the frequency and cent texts. For the
 * flutter screen a handler on the messenger prints each call the Java side sends to Dart, and one
 * Dart call is sent.
 */
package com.quavinix.proguitartuner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavinix.proguitartuner.flutter.FlutterSettingsActivity;
import com.quavinix.proguitartuner.settings.SettingsActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host the way Android does, lets it run, prints what the screen shows and
 * saves a picture of it to target/. Not a test: run it with `mvn -B test -Dtest=StartApp`
 * (-Dscreen=settings|flutter|web picks another entry screen, -Dtuning=N the chosen tuning, -Dseconds=N
 * the run time).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The permission and package-info edits below must be in place before any activity is
        // built, so they exist when setup() runs the activity's create and resume.
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the microphone when asked
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Installed now (the host would otherwise say 1970)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        // Any value other than settings, flutter or web, including a missing property, falls to
        // the default branch and starts MainActivity; the value also names the PNG, e.g.
        // -Dscreen=web writes screen-web.png.
        String screen = System.getProperty("screen", "main");
        // Long.getLong returns null when the property is absent or not a number, so the stored
        // tuning is written only for a valid -Dtuning; commit() writes synchronously, so the value
        // is stored before the activity starts.
        if (Long.getLong("tuning") != null) {
            // The tuning the user last chose, as the settings store it
            app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                    .putLong("flutter._currentTuningId", Long.getLong("tuning")).commit();
        }
        Activity activity;
        switch (screen) {
            case "settings":
                // As MainActivity.onActivityResult opens it
                Intent intent = new Intent(app, SettingsActivity.class)
                        .putExtra("selectedTab", 1).putExtra("isPremium", false).putExtra("isTablet", false);
                // setup() drives the activity through create, start, post-create, resume and
                // becoming visible, so the screen is laid out before the looper runs.
                activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
                break;
            case "flutter":
                // The /purchase route extra is what the Flutter host sends to Dart first on start,
                // as FlutterSettingsTest checks.
                FlutterSettingsActivity host = Robolectric.buildActivity(FlutterSettingsActivity.class,
                        new Intent(app, FlutterSettingsActivity.class).putExtra("route", "/purchase")).setup().get();
                // No Dart UI here: print what the Java side says to the Dart side, and ask it one thing
                BinaryMessenger messenger = host.flutterChannel.messenger;
                // Only calls the host makes after this handler is set are printed.
                messenger.setDartHandler((channel, method, arguments, result) ->
                        System.out.println("to Dart on " + channel + ": " + method + " " + arguments));
                // Sends the isPremium query as if Dart had called it; the answer comes through the
                // Result callbacks, possibly only once the looper runs below.
                messenger.sendFromDart("com.proguitar.tuner/iap", "iap/isPremium", null, new MethodChannel.Result() {
                    public void success(Object r) { System.out.println("iap/isPremium answers " + r); }
                    public void error(String code, String message, Object details) { System.out.println("iap/isPremium fails: " + code); }
                    public void notImplemented() { System.out.println("iap/isPremium not implemented"); }
                });
                activity = host;
                break;
            case "web":
                activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
                break;
            default:
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // Each round pairs 250 ms of real sleep, letting background threads progress, with 250 ms
        // of looper time, so both clocks advance together; the default 3 seconds gives 12 rounds.
        long seconds = Long.getLong("seconds", 3);
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        // A last 300 ms lets work posted during the final round run before the views are read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The decor view is the window's root, so the dump and the picture cover everything in the
        // window.
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root, "");
        if (activity instanceof MainActivity) {
            // Shown only with the premium settings on; printed either way
            MainActivity main = (MainActivity) activity;
            // What the engine hears, read on its own thread as the app reads it
            float[][] heard = new float[1][];
            CountDownLatch read = new CountDownLatch(1);
            NativeCore core = NativeCore.getInstance();
            // The read is posted only if the engine has a handler; post() returns false when that
            // handler's looper has quit, and then the latch is not awaited. The await gives up
            // after 2 s, leaving heard[0] null and skipping the microphone line.
            if (core.handler != null && core.handler.post(() -> { heard[0] = NativeCore.fetchFftData(); read.countDown(); })) {
                read.await(2, TimeUnit.SECONDS);
            }
            if (heard[0] != null && heard[0][4] > 27.2) {
                // Index 3 of the fetched array is printed as the detected frequency.
                System.out.printf("microphone: %.2f Hz%n", heard[0][3]);
            }
            float angle = main.needleView.getRotation();
            // The cent figure is derived from the rotation as 50·sin(angle): 30° prints 25 cents,
            // 90° prints 50, and a negative angle gives negative cents.
            System.out.printf("needle at %.1f degrees (%.0f cents)%n", angle, 50 * Math.sin(Math.toRadians(angle)));
            // isShown() is false when the view or any ancestor is hidden, so "(hidden)" also
            // covers a hidden parent.
            System.out.println("frequency \"" + main.frequencyView.getText() + "\"" + (main.frequencyView.isShown() ? "" : " (hidden)")
                    + ", cent \"" + main.centView.getText() + "\"" + (main.centView.isShown() ? "" : " (hidden)"));
        }
        // Opening the stream throws if target/ does not exist, which a Maven build creates before
        // tests run.
        File png = new File("target", "screen-" + screen + ".png");
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // yields a 1×1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /**
     * Prints one line for each shown view that has text, is an led_ view or is a named ImageView,
     * then recurses into children; a hidden view returns at once, so its whole subtree is skipped.
     * Children keep the same indent, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Only views with an id get a lookup; an id without a resource entry gives an empty name.
        String id = view.getId() != View.NO_ID ? idName(view) : "";
        // Non-empty text wins over the other cases, so a TextView whose id starts with led_ still
        // prints its text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (id.startsWith("led_")) {
            // Any alpha above 0 counts as lit; nothing else about the view is checked.
            System.out.println(indent + id + (view.getAlpha() > 0 ? " lit" : " dark"));
        } else if (view instanceof ImageView && !id.isEmpty()) {
            Drawable image = ((ImageView) view).getDrawable();
            // Only named ImageViews reach this point; a missing drawable, or one the shadow cannot
            // trace to a resource, leaves resId at or below 0 and the name is omitted.
            int resId = image != null ? shadowOf(image).getCreatedFromResId() : 0;
            System.out.println(indent + id + (view.getAlpha() > 0 ? " shown" : " dark")
                    + (resId > 0 ? ": " + imageName(view.getResources().getResourceEntryName(resId)) : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    // The note images note_a .. note_d_sharp hold the letters C D E F G A B
    private static String imageName(String name) {
        int letter = java.util.Arrays.asList("note_a", "note_a_sharp", "note_b", "note_c", "note_c_sharp",
                "note_d", "note_d_sharp").indexOf(name);
        // Unknown names pass through unchanged; for instance note_c is at index 3 and prints as
        // note_c (F).
        return letter < 0 ? name : name + " (" + "CDEFGAB".charAt(letter) + ")";
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids that
     * are not resources, such as those from View.generateViewId(); such views print with no name.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
