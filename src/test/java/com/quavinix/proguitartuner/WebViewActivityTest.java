/*
 * Checks the lessons WebView end to end. MainActivity.startWebView starts WebViewActivity, which
 * loads the lessons page with JavaScript on. Its WebViewClient then handles each page start in one
 * of three ways: it stays in the WebView for listed hosts, sends other http and https addresses
 * out as an ACTION_VIEW intent, or finishes on the app's own lessons scheme.
 */
package com.quavinix.proguitartuner;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void lessonsOpenFromMainScreen_listedHostsStay_othersGoOutside_malformedCloses() {
        i8.a_2.g = null;
        // AsyncTasks run at once on the calling thread, so work MainActivity starts this way
        // completes within setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().startWebView(null);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is destroyed before the web screen is built, so only one activity is live
        // from here on.
        main.pause().stop().destroy();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("https://www.tunerapp.example/academy/lessons", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        for (String host : new String[] {"www.tunerapp.example", "forum.tunerapp.example",
                "accounts.tunerapp.example", "graph.facebook.com", "www.facebook.com", "m.facebook.com",
                "accounts.google.com"}) {
            client.onPageStarted(web.webView, "https://" + host + "/page?x=1", null);
            // No started activity means the page stayed in the WebView; the host string doubles as
            // the failure message.
            assertNull(host, shadowOf(web).getNextStartedActivity());
        }
        // A sibling subdomain and a plain-http host both leave the app, so matching goes by the
        // listed hosts, not by the domain as a whole.
        for (String url : new String[] {"https://shop.tunerapp.example/a", "http://example.org/b"}) {
            client.onPageStarted(web.webView, url, null);
            Intent out = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        // Checked first, so the finish below can come only from the custom scheme.
        assertFalse(web.isFinishing());
        client.onPageStarted(web.webView, "tunerapp-lessons://open", null);
        assertTrue(web.isFinishing());
    }
}
