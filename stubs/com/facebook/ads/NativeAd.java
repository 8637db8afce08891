// Stand-in for the Facebook Audience Network SDK's native ad, which no registry here serves:
// there is no ad service, so loadAd() reports a failure to the listener and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) { }
    public void setAdListener(NativeAdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (listener != null) listener.onError(this, new AdError(1000, "No ad service"));
    }

    public void unregisterView() { }
    public void destroy() { listener = null; }
    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickables) { }
    public String getAdvertiserName() { return null; }
    public String getAdBodyText() { return null; }
    public String getAdSocialContext() { return null; }
    public boolean hasCallToAction() { return false; }
    public String getAdCallToAction() { return null; }
    public String getSponsoredTranslation() { return null; }
}
