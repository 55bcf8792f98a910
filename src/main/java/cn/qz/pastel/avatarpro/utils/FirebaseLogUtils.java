/*
 * Sends screen views, events and the non-personalized-ads user property to Firebase Analytics.
 */
package cn.qz.pastel.avatarpro.utils;

import android.app.Activity;
import android.os.Bundle;

import cn.qz.pastel.avatarpro.app.BaseApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics calls of the app, in one place.
 */
public class FirebaseLogUtils {

    public static void LogCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // setCurrentScreen needs the activity itself.
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, screenClassOverride);
    }

    public static void LogEvent(String name, Bundle params) {
        // The application context from BaseApplication lets events be logged without an activity
        // at hand.
        FirebaseAnalytics.getInstance(BaseApplication.context).logEvent(name, params);
    }

    /**
     * Whether ads are non-personalized, as a user property.
     */
    public static void LogSetUserAdsNPAProperty(boolean npa) {
        // The value goes out as the string "true" or "false".
        FirebaseAnalytics.getInstance(BaseApplication.context).setUserProperty("ads_npa", String.valueOf(npa));
    }
}
