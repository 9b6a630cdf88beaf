// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// a banner ad view, usable in layouts. Each load succeeds and shows a placeholder banner reading
// "Ad", set on the main thread as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No ad size or unit id is needed here; the real AdView requires both before loading.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView banner = new TextView(getContext());
            banner.setText("Ad");
            removeAllViews();
            addView(banner);
        });
    }
}
