// Stand-in for the AdMob SDK (Google Mobile Ads), which no registry here serves: no ad ever loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, unlike AdMob once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
