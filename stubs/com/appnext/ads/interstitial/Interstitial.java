// Stand-in for the Appnext SDK, which no registry here serves: no ad ever loads or shows.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {
    public Interstitial(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }
}
