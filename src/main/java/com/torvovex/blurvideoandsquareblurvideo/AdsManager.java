/*
 * Keeps at most one loaded interstitial in a static slot shared by all screens: loadAd fills the
 * slot on success and clears it on failure, and showAd consumes it. When the slot is empty, showAd
 * runs the continuation at once, so callers always get onClosed whether or not an ad is shown.
 * They must call loadAd again to have another ad ready.
 */
package com.torvovex.blurvideoandsquareblurvideo;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsManager {

    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static InterstitialAd interstitialAd;

    public static void loadAd(Activity activity) {
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    /** Shows a loaded interstitial and runs onClosed when it is closed, or at once when none has loaded. */
    public static void showAd(Activity activity, Runnable onClosed) {
        if (interstitialAd == null) {
            onClosed.run();
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onClosed.run();
            }
        });
        interstitialAd.show(activity);
        // Cleared right after show, so a second showAd before the next load goes straight to
        // onClosed.
        interstitialAd = null;
    }
}
