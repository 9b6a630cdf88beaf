// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the view a native ad's image or video is shown in, usable in layouts. The stand-in's ads have
// no media, so it stays empty.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
