// Stand-in for the ads SDK (ad services are not rebuilt here).
package com.google.android.gms.ads;

/**
 * Unlike the SDK's listener, only onAdClosed exists here, with no load or click callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
