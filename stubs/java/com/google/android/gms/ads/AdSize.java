// Stand-in for Google Mobile Ads' AdSize: a banner size in dp, adaptive height from the width.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An anchored banner as wide as given: 50 dp high below 468 dp, 60 dp below 728 dp, 90 dp from there. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // These are fixed steps, whereas Mobile Ads derives adaptive height from the screen.
        int height = widthDp < 468 ? 50 : widthDp < 728 ? 60 : 90;
        return new AdSize(widthDp, height);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, heightDp);
    }

    int getWidthInPixels(Context context) {
        return toPixels(context, widthDp);
    }

    static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
