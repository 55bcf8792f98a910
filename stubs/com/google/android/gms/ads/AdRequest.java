// Stand-in for Google Mobile Ads: an ad request; the builder takes the options and keeps none.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /**
     * Options are dropped; the real builder keeps them.
     */
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder setRequestAgent(String agent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
