package cn.qz.pastel.avatarpro.utils;

import android.content.Context;

import cn.qz.pastel.avatarpro.app.BaseApplication;

/**
 * The ads state shared by all activities: switches, counters, times and the device fields sent
 * with each report.
 */
public class GoogleAdMobleAdsUtils {

    // Switches
    public static boolean mNeedShowInterstitial = true;
    /**
     * Plain static fields, not saved anywhere: a new process starts again from these values, and
     * nothing here synchronizes access between threads.
     */
    public static boolean mNeedShowReward = true;
    // Non-personalized ads (set from the consent answer)
    public static boolean mNPA = false;
    public static String mMaxAdContentRating = "G";

    // Times (ms)
    public static long mShowAds = 0;
    public static long mClickedAdsTime = 0;
    public static long mGetRewardedFromAdsTime = 0;
    public static long mInterstitialLoadedAdsTime = 0;
    public static long mQPClickedAdsTime = 0;
    public static long mRewardClickedAdsTime = 0;

    // Counters
    public static int mGetRewardedFromAdsNumber = 0;
    public static int mDislayInterstitialNum = 0;
    public static int mDislayBannerNum = 0;
    public static int mSwitchInterstitialNum = 0;
    public static int mSwitchActNum = 0;
    public static boolean mOpenAdsFlag = false;

    // Per shown ad
    public static int mBanner1ShowClickedNum = 0;
    public static int mInterstitial1ShowClickedNum = 0;
    public static int mInterstitial1ShowLeftAPPNum = 0;
    public static int mNative1ShowClickedNum = 0;
    public static int mNative1ShowLeftAPPNum = 0;
    public static int mReward1ShowClickedNum = 0;

    // Rewarded loads retried until this many fail in a row
    public static int mVideoAdRequestFailNum = 0;
    public static int mVideoAdRequestFailMaxNum = 3;

    // Device fields
    public static String mDEVICE_ID_AndroidId;
    public static String mDEVICE_ID_AndroidId1;
    public static String mLANGUAGE_Language;
    /**
     * The zeros here mean the value has not been filled in yet.
     */
    public static int mWIDTH_Width = 0;
    public static int mHEIGHT_Height = 0;
    public static int mSDK_INIT_sdk_init = 0;
    public static String mMODEL_Model;
    public static String mBRAND_Brand;
    public static String mOS_NAME;
    public static String mPG_NAME_PackgeName;

    /**
     * True when no activity of the app is started (the app is not in front).
     */
    public static boolean isBackground(Context context) {
        // The context argument is not used; the answer comes from the application object.
        return !BaseApplication.context.hasStartedActivity();
    }

    /**
     * A text value as sent to the server: never null.
     */
    public static String processServerString(Context context, String servStr) {
        // The context is not used. Only null is replaced; an empty or blank string passes
        // unchanged.
        return servStr == null ? "" : servStr;
    }
}
