// Stand-in for the ads SDK (ad services are not rebuilt here): nothing goes to a network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The app ID is ignored, whereas the SDK would start its ad services with it.
     */
    public static void initialize(Context context, String appId) {
    }
}
