// Stand-in for the Google consent library: the update fails as it does offline, and the location is not in the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    /**
     * Always fails, unlike the library, which asks its server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo("Consent service not reachable");
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
