// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the outcome of the SDK's set-up. The stand-in has no mediation adapters to report on.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
