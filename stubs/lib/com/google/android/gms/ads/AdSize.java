// Stand-in for Google Mobile Ads' AdSize: only the smart banner, the screen's width by 50 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        // Fixed at 50 dp here, unlike the library's smart banner, which is 32, 50 or 90 dp
        // depending on screen height.
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
