// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the video options of a native ad request. The stand-in's ads carry no video, so they carry
// nothing.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
