// Stand-in for the AdMob SDK (Google Mobile Ads), which no registry here serves: no ad ever loads or shows.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
