// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what AdmobAndroid calls.
// No network and no ad content; answers are posted to the main looper, as the real SDK answers later.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A native ad: a plain frame in one solid colour. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(33, 150, 243));
    }

    public void setMediaView(MediaView mediaView) {}

    public void setNativeAd(NativeAd nativeAd) {}

    public void destroy() {}
}
