/*
 * Robolectric tests of MainActivity's microphone permission flow and its error dialogs. The first
 * test follows a missing permission from the request, through a denial that shows an error dialog,
 * to a grant that creates the billing manager and starts the engine. The second shows error codes
 * through showErrorDialog and checks which codes open a second general error dialog after the
 * first is dismissed.
 */
package com.quavinix.proguitartuner;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        i8.a_2.g = null;
        // AsyncTask work runs inline so dialogs and setup results appear without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws InterruptedException {
        controller.pause().stop().destroy();
        // Waits at most 2 s for the engine's handler to go away before the next test.
        for (int i = 0; i < 100 && NativeCore.getInstance().handler != null; i++) Thread.sleep(20);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Fails unless the most recent alert dialog is showing and carries exactly this message, then
     * returns it so the caller can press its buttons.
     */
    private static AlertDialog shown(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    @Test
    public void askedWhenMissing_deniedShowsError_grantedStartsTuner() throws InterruptedException {
        // RECORD_AUDIO is not granted, so setup is expected to request it with request code 1.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, req.requestCode);
        assertArrayEquals(new String[] {RECORD_AUDIO}, req.requestedPermissions);
        // No billing manager exists while the permission is missing, and a denial does not create
        // one either.
        assertNull(a.billingManager);

        a.onRequestPermissionsResult(1, req.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        shown(text(R.string.pgt_microphone_access_denied));
        assertNull(a.billingManager);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        // The permission is granted in the shadow application as well as reported through the
        // callback, so the tuner can actually record once it starts.
        a.onRequestPermissionsResult(1, req.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(a.billingManager);
        // The engine starts asynchronously, so running is polled for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && !NativeCore.getInstance().running; i++) Thread.sleep(20);
        assertTrue(NativeCore.getInstance().running);
    }

    @Test
    public void errorCodes3And9ChainToGeneralError_othersChainNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        String general = text(R.string.pgt_general_error);
        // Codes 3 and 9 are expected to open a new general error dialog after OK is pressed; code
        // 5 is not.
        for (int code : new int[] {3, 9, 5}) {
            a.showErrorDialog(code, null);
            ShadowLooper.idleMainLooper();
            AlertDialog d = shown(general);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(d.isShowing());
            if (code == 5) {
                // No new dialog was shown, so the latest dialog is still the one just dismissed.
                assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
            } else {
                // The new dialog is checked for the general message and must be a different
                // instance from the dismissed one.
                assertNotSame(d, shown(general));
            }
        }
    }
}
