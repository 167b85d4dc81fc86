// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what AdmobAndroid calls.
// No network and no ad content; answers are posted to the main looper, as the real SDK answers later.
package com.google.android.gms.ads;

import android.content.Context;

/** The stand-in's banners take whatever size their layout gives them: no size is kept. */
public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
