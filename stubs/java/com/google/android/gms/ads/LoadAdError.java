// Plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is
// not served here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Error code of a request the SDK cannot serve (here: a malformed ad unit id). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The stand-in's answer to an ad unit id it cannot serve. */
    public static LoadAdError invalidAdUnit(String adUnitId) {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId,
                MobileAds.class.getPackage().getName());
    }
}
