// Plain stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is
// not served here. It only lets the app's ad code run: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public final class MobileAds {
    private MobileAds() {
    }

    /** Reports on the main looper that the stand-in SDK (its only adapter) is ready. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> map = new HashMap<>();
            map.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY));
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus(map));
            }
        });
    }
}
