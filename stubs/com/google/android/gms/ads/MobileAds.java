// Stand-in for the ads service's SDK entry point: the real SDK cannot be had here. It serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
