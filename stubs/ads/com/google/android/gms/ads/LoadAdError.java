// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what AdmobAndroid calls.
// No network and no ad content; answers are posted to the main looper, as the real SDK answers later.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
