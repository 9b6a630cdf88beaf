// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the media (image or video) of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
