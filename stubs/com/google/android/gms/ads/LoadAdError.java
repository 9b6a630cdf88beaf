// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the error of an ad load that failed.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
