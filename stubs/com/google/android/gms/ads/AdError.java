// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// an error reported by an ad.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    /**
     * Code and domain are dropped here; the real AdError keeps and returns them.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
