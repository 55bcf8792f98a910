// Stand-in for Google Mobile Ads: a rewarded video that never fills; loadAd reports a failure to load on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Always fails; the real ad can load and report loaded.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        final RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 3: no fill
                l.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    // Never loaded, so there is nothing to show.
    public void show() {
    }
}
