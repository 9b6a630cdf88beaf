// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// an ad request. The stand-in's ads need no targeting, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
