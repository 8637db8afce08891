// Stand-in for the Google Mobile Ads SDK's interstitial ad, which no registry here serves:
// there is no ad service, so no ad ever loads and isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) { }
    public void setAdUnitId(String adUnitId) { }
    public void setAdListener(AdListener listener) { }
    public void loadAd(AdRequest request) { }
    public boolean isLoaded() { return false; }
    public void show() { }
}
