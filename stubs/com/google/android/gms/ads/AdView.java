// Stand-in for Google Mobile Ads: the banner view; the app only names it as a field type.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the library's AdView.
 */
public class AdView {
}
