// Stand-in for Google Mobile Ads: the initialization status type.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
