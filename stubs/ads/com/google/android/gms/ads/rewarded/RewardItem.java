// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only what AdmobAndroid calls.
// No network and no ad content; answers are posted to the main looper, as the real SDK answers later.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
