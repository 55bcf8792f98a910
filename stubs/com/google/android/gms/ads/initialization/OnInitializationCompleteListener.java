// Stand-in for Google Mobile Ads: the initialization callback (the stand-in SDK never calls it).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
