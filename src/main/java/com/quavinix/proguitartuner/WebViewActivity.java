/*
 * Shows a fixed lessons page in a WebView with JavaScript turned on. A WebViewClient checks the
 * host of every page that starts loading. The listed hosts stay in the WebView. Any other host has
 * its load stopped, and its URL is handed to the system through an ACTION_VIEW intent. A URL that
 * cannot be parsed closes the activity.
 */
package com.quavinix.proguitartuner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends Activity {
    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        webView = findViewById(R.id.webview_id);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://www.tunerapp.example/academy/lessons");

        WebViewClient client = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                URL loadUrl;
                try {
                    loadUrl = new URL(url);
                }
                catch (MalformedURLException ignored) {
                    // An unparseable URL ends the whole activity instead of opening anything.
                    finish();
                    return;
                }

                // The hosts must match exactly, so a subdomain or bare domain that is not listed,
                // such as facebook.com, is opened outside the app.
                if (    loadUrl.getHost().equals("www.tunerapp.example") ||
                        loadUrl.getHost().equals("forum.tunerapp.example") ||
                        loadUrl.getHost().equals("accounts.tunerapp.example") ||
                        loadUrl.getHost().equals("graph.facebook.com") ||
                        loadUrl.getHost().equals("www.facebook.com") ||
                        loadUrl.getHost().equals("m.facebook.com") ||
                        loadUrl.getHost().equals("accounts.google.com"))
                    return;

                // Loading is stopped before the URL is passed on, so the page does not also open
                // inside the WebView.
                view.stopLoading();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        };

        webView.setWebViewClient(client);
    }
}
