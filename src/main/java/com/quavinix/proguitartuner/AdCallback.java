/*
 * Mutes the music stream while a full-screen ad is on screen and unmutes it when the ad is
 * dismissed or fails to show. It also clears the activity's interstitialAd once the ad has shown
 * or failed, and stores the time of display under "iAdLastShown". On dismissal it sets the
 * activity's showUpgradeSnackbar flag.
 */
package com.quavinix.proguitartuner;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdCallback extends FullScreenContentCallback {
    public final MainActivity.AdController owner;

    public AdCallback(MainActivity.AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.activity.showUpgradeSnackbar = true;
        AudioManager audioManager = (AudioManager) owner.activity.getSystemService(Context.AUDIO_SERVICE);
        // Undoes the mute applied in onAdShowedFullScreenContent.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "The ad failed to show.");
        AudioManager audioManager = (AudioManager) owner.activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        owner.activity.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clears the activity's reference as soon as the ad is displayed.
        owner.activity.interstitialAd = null;

        // Without prefs the timestamp is not written, but muting still happens.
        if (owner.activity.prefs != null)
            owner.activity.prefs.edit().putLong("iAdLastShown", System.currentTimeMillis()).apply();

        AudioManager audioManager = (AudioManager) owner.activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
}
