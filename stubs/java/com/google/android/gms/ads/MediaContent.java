// Plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is
// not served here.
// The media of a stand-in native ad: it has no image or video.
package com.google.android.gms.ads;

public interface MediaContent {
}
