/*
 * Base screen class for the app: it prepares the app's file folders and the shared asset image
 * map, remembers the first-install time, collects device facts, and closes the screen when Home is
 * pressed. Most of its code drives a single interstitial ad. loadInterstitial creates and requests
 * the ad. showInterstitial123 checks how long it has been since earlier ads, clicks and rewards
 * before showing it. execSameAction then runs the pending navigation or listener, either when the
 * ad is skipped or when it closes. Ad callbacks write timestamps into fields, counters into
 * GoogleAdMobleAdsUtils statics and AdsRecordClicked rows into the database, which the
 * click-scoring methods read back. Events go to a stats server through submitAdsInfo or
 * submitAdsInvalidClickedInfo, and to Firebase through callFirebaseAds.
 */
package cn.qz.pastel.avatarpro.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.app.DensityHelper;
import cn.qz.pastel.avatarpro.bean.AdsRecordClicked;
import cn.qz.pastel.avatarpro.interfaces.MyAdListener;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_ads_warning;
import cn.qz.pastel.avatarpro.utils.AssetUtils;
import cn.qz.pastel.avatarpro.utils.FirebaseLogUtils;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import cn.qz.pastel.avatarpro.utils.Utils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created and registered in onCreate, unregistered in onDestroy; stays null until
     * registerReceiver runs.
     */
    private HomeWatcherReceiver mHomeWatcherReceiver = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sent as OP_ACT with every server report, so a subclass that assigns its own name here tags
     * its events with it.
     */
    public String mSonActivityName = "BaseActivity";

    /**
     * These initializers run when the object is constructed, before onCreate, so
     * BaseApplication.context must already be set; the package manager and package name come from
     * the application context, not from this activity.
     */
    Context context123456 = BaseApplication.context;
    PackageManager pm123456 = context123456.getPackageManager();
    String packname123456 = context123456.getPackageName();

    /**
     * After onCreate, rootPath is the files directory plus "/myFace" and iconPath is the files
     * directory plus "/icon".
     */
    private String rootPath;
    private String iconPath;
    protected AssetUtils assetUtils123456;

    /**
     * Opened in onCreate and again in initContent with a null name and MODE_PRIVATE.
     */
    protected SharedPreferences sp123456;

    /**
     * Epoch milliseconds of the first launch, read from preferences; 0 means it has not been read
     * or stored yet.
     */
    protected long mFirstInstallMs = 0;

    protected boolean mShowBanner123 = true;
    protected boolean mShowInterstitial123 = true;

    public long mActCreateTime = 0;

    /**
     * Banner event times in epoch milliseconds; 0 means the event has not happened. callServerAds
     * and callFirebaseAds report them as they are.
     */
    public long mBannerShowAdsTime = 0;
    public long mBannerClickedAdsTime = 0;
    public long mBannerLoadedTime = 0;

    /**
     * Interstitial event times, reset to 0 in onAdLoaded so reports about a new ad never carry the
     * previous ad's times.
     */
    public long mQPLoadedTime = 0;
    public long mQPShowAdsTime = 0;
    public long mQPClickedAdsTime = 0;
    public long mQPClosedAdsTime = 0;
    /**
     * Rewarded and native times are only read here, by callServerAds and callFirebaseAds, and are
     * reported with whatever values they hold.
     */
    public long mRewardedLoadedTime = 0;

    public long mRewardedOpenedAdsTime = 0;
    public long mRewardedGetRewardedTime = 0;
    public long mRewardedStartedShowAdsTime = 0;
    public long mRewardedCompletedShowAdstime = 0;

    public long mRewardedClickedAdsTime = 0;
    public long mRewardedClosedAdsTime = 0;

    public long mNativeLoadedTime = 0;
    public long mNativeShowAdsTime = 0;
    public long mNativeClickedAdsTime = 0;
    public long mNativeClosedAdsTime = 0;

    /**
     * One saved row per displayed ad, holding load time, click count, leave-app count and invalid
     * flag. The interstitial row is created in onAdOpened and updated by the click and leave
     * callbacks.
     */
    protected AdsRecordClicked mBannerAdsRecItem;
    protected AdsRecordClicked mNativeAdsRecItem;
    protected AdsRecordClicked mQPAdsRecItem;
    protected AdsRecordClicked mRewardedAdsRecItem;

    /**
     * -8888 marks "no request code": execSameAction then uses startActivity instead of
     * startActivityForResult.
     */
    private int requestCodes = -8888;

    /**
     * Navigation waiting behind the interstitial; execSameAction starts it once and clears it.
     */
    private Intent intents;
    /**
     * Notified once through onAdClosed by execSameAction, then cleared.
     */
    private MyAdListener mAdListener;
    /**
     * Replaced by a new object on every loadInterstitial call.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;

    /**
     * When true, showInterstitial123 ignores all of its time gates.
     */
    public static final Boolean isTest = false;

    /**
     * Ad type codes. They select branches throughout this class and are stored as mAdtype in the
     * saved click rows.
     */
    public static final int mNoAds = 0;
    public static final int mBannerFlag = 1;
    public static final int mQPFlag = 2;
    public static final int mRewardedFlag = 3;
    public static final int mNativeFlag = 4;

    //Clicked Flag
    public static final int INVAILD_CLICK0 = 0;
    /**
     * Invalid-click levels; a higher value is a stronger penalty. Flag 1 comes only from
     * OneAdsOneClicked, flags 2, 3 and 6 come from OneAdsMulClicked, and any flag of 2 or more
     * triggers processAdsInvaildClicked's warning path.
     */
    public static final int INVAILD_CLICK1 = 1;
    public static final int INVAILD_CLICK2 = 2;
    public static final int INVAILD_CLICK3 = 3;
    public static final int INVAILD_CLICK4 = 4;
    public static final int INVAILD_CLICK5 = 5;
    public static final int INVAILD_CLICK6 = 6;
    public static final int INVAILD_CLICK7 = 7;
    public static final int INVAILD_CLICK8 = 8;
    public static final int INVAILD_CLICK9 = 9;
    public static final int INVAILD_CLICKF = 15;

    /**
     * Looks at the saved rows for one ad type whose load time falls at or after 24 hours before
     * the current ad's load time, and counts the rows that recorded at least one leave-app event.
     * Three or more such rows are reported to the server, and INVAILD_CLICK1 is returned.
     */
    protected synchronized int OneAdsOneClicked(int tmpAdsType){

        int mFlag = INVAILD_CLICK0;

        // Used as the anchor when the type is unknown or has no current row.
        long mAdLoadTime = System.currentTimeMillis();

        if(tmpAdsType == mQPFlag) {
            if(mQPAdsRecItem != null){
                mAdLoadTime = mQPAdsRecItem.getmAdLoadTime();
            }
        }else if(tmpAdsType == mRewardedFlag){
            if(mRewardedAdsRecItem != null){
                mAdLoadTime = mRewardedAdsRecItem.getmAdLoadTime();
            }
        }else if(tmpAdsType == mBannerFlag){
            if(mBannerAdsRecItem != null){
                mAdLoadTime = mBannerAdsRecItem.getmAdLoadTime();
            }
        }else if(tmpAdsType == mNativeFlag){
            if(mNativeAdsRecItem != null){
                mAdLoadTime = mNativeAdsRecItem.getmAdLoadTime();
            }
        }

        // The lower bound is the anchor minus 86,400,000 ms; for an anchor of 100,000,000 the
        // bound is 13,600,000. Both query arguments are passed as strings, and there is no upper
        // bound, so rows loaded after the anchor also match.
        List<AdsRecordClicked> tmpData = DataSupport.where("mAdLoadTime >= ? AND mAdtype = ?", (mAdLoadTime - 1000 * 60 * 60 *24)+"",tmpAdsType+"").find(AdsRecordClicked.class);
        int totalAdsClicked = 0;
        int totalLeftAPP = 0;
        for(int i = 0;i<tmpData.size();i++){

            // Only rows that recorded a leave-app event count as clicked; their leave counts are
            // summed into totalLeftAPP.
            if(tmpData.get(i).getmAdLeftNum()>0){
                totalAdsClicked ++;
                totalLeftAPP += tmpData.get(i).getmAdLeftNum();
            }
        }

        // Example: three rows that each left the app once give totalAdsClicked 3 and totalLeftAPP
        // 3. These are reported with the row total and without exiting the app, and flag 1 is
        // returned.
        if(totalAdsClicked >= 3){
            callServerAdsInvalidClicked000One(tmpAdsType,"","",false,INVAILD_CLICK1,mAdLoadTime,totalAdsClicked,totalLeftAPP,tmpData.size());
            mFlag = INVAILD_CLICK1;
        }

        return mFlag;
    }

    /**
     * Scores clicks on the ad currently on screen, using the static per-display counters. It saves
     * the flag into that ad's row, then raises the flag further using the app-wide status left by
     * earlier offences.
     */
    protected synchronized int OneAdsMulClicked(int tmpAdsType){

        int mFlag = INVAILD_CLICK0;

        if(tmpAdsType == mQPFlag) {
            // The branches are tried in order. With 2 clicks and 1 leave the flag is 2. With 3
            // clicks and 2 leaves it is 3. With 1 click and 2 leaves the first two tests fail, but
            // leaves above 0 give 6.
            if((GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum <= 2) && (GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum <= 1)){
                mFlag = INVAILD_CLICK2;
            }else if((GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum > 2) && (GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum <= 2)){
                mFlag = INVAILD_CLICK3;
            }else if((GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum > 3) || (GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum > 0)){
                mFlag = INVAILD_CLICK6;
            }
            // The row is saved even when the flag stays 0, overwriting any earlier flag on it.
            if(mQPAdsRecItem != null){
                mQPAdsRecItem.setmAdInvalidFlag(mFlag);
                mQPAdsRecItem.save();
            }
        }else if(tmpAdsType == mRewardedFlag){
            // Rewarded: 2 clicks give 3, 3 or more give 6, and 0 or 1 click leaves the flag at 0.
            if((GoogleAdMobleAdsUtils.mReward1ShowClickedNum >= 2) && (GoogleAdMobleAdsUtils.mReward1ShowClickedNum < 3)){
                mFlag = INVAILD_CLICK3;
            }else if(GoogleAdMobleAdsUtils.mReward1ShowClickedNum >= 3){
                mFlag = INVAILD_CLICK6;
            }
            if(mRewardedAdsRecItem != null){
                mRewardedAdsRecItem.setmAdInvalidFlag(mFlag);
                mRewardedAdsRecItem.save();
            }
        }else if(tmpAdsType == mBannerFlag){
            // Banner: exactly 1 click gives 2, 2 clicks give 3, and 3 or more give 6.
            if(GoogleAdMobleAdsUtils.mBanner1ShowClickedNum == 1){
                mFlag = INVAILD_CLICK2;
            }else if(GoogleAdMobleAdsUtils.mBanner1ShowClickedNum == 2){
                mFlag = INVAILD_CLICK3;
            }else if(GoogleAdMobleAdsUtils.mBanner1ShowClickedNum >= 3){
                mFlag = INVAILD_CLICK6;
            }
            if(mBannerAdsRecItem != null){
                mBannerAdsRecItem.setmAdInvalidFlag(mFlag);
                mBannerAdsRecItem.save();
            }
        }else if(tmpAdsType == mNativeFlag){
            // Native: 1 click with no leave gives 2, 3 clicks with 2 leaves give 3, and 4 or more
            // clicks that fail the first two tests give 6.
            if((GoogleAdMobleAdsUtils.mNative1ShowClickedNum <= 2) && (GoogleAdMobleAdsUtils.mNative1ShowLeftAPPNum <= 1)){
                mFlag = INVAILD_CLICK2;
            }else if((GoogleAdMobleAdsUtils.mNative1ShowClickedNum <= 3) && (GoogleAdMobleAdsUtils.mNative1ShowLeftAPPNum <= 2)){
                mFlag = INVAILD_CLICK3;
            }else if(GoogleAdMobleAdsUtils.mNative1ShowClickedNum >= 4){
                mFlag = INVAILD_CLICK6;
            }
            if(mNativeAdsRecItem != null){
                mNativeAdsRecItem.setmAdInvalidFlag(mFlag);
                mNativeAdsRecItem.save();
            }
        }

        // Escalation by earlier offences: a stored status of 3 or more turns any flag of 2 or more
        // into 6, and a stored status of 2 turns a fresh 2 into 3.
        if(mFlag >= INVAILD_CLICK2){
            int tmpState = BaseApplication.context.getAdsInvaildClickedStatus();
            if(tmpState >= INVAILD_CLICK3) {
                mFlag = INVAILD_CLICK6;
            }else if((tmpState >= INVAILD_CLICK2) && (mFlag == INVAILD_CLICK2)){
                mFlag = INVAILD_CLICK3;
            }
        }

        return mFlag;
    }
    /**
     * When the click score is 2 or more, this warns the user with a toast, stores the level
     * app-wide and marks the ads dialog as needed. A first-level banner or native offence only
     * shows the warning dialog and reports. Every other offence sends the user to the home screen
     * and reports with exit requested.
     */
    protected synchronized void processAdsInvaildClicked(int tmpAdsType){

        int mFlag = OneAdsMulClicked(tmpAdsType);

        if(mFlag >= INVAILD_CLICK2){

            Toast.makeText(this,"Please don't click the same advertisement repeately\uff0cotherwise you can't unlock items through rewarded ads. Thank you for you cooperation.", Toast.LENGTH_LONG).show();
            // OneAdsMulClicked reads this stored level on the next offence, so repeated offences
            // escalate.
            BaseApplication.context.setAdsInvaildClickedStatus(mFlag);
            BaseApplication.context.setNeedShowAdsDiaStatus(1);
            if(((tmpAdsType == mBannerFlag) || (tmpAdsType == mNativeFlag)) && (mFlag == INVAILD_CLICK2)){
                if((tmpAdsType == mBannerFlag) || (tmpAdsType == mNativeFlag)){
                    showAdsWarningDia();
                }
                callServerAdsInvalidClicked(tmpAdsType,"","",false,mFlag);
            }else{
                // The HOME intent moves the app to the background. The report then passes
                // tmpExitApp true, so the HTTP callback calls exitAPP whether the request succeeds
                // or fails.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                callServerAdsInvalidClicked(tmpAdsType,"","",true,mFlag);
            }
        }
    }
    /**
     * The dialog cannot be dismissed by touching outside it; its clicks go to
     * ShowAdsWarningListener.
     */
    protected void showAdsWarningDia(){
        Dia_ads_warning dia_tipDialog = new Dia_ads_warning(this);
        dia_tipDialog.setOnClickListener(new ShowAdsWarningListener());
        dia_tipDialog.setCanceledOnTouchOutside(false);
        dia_tipDialog.show();
    }
    protected class ShowAdsWarningListener implements View.OnClickListener {
        public ShowAdsWarningListener() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }

    }

    /**
     * Report built from OneAdsOneClicked's 24-hour aggregates. ADS_INVALID_RATE carries the number
     * of matched rows and ADS_INVALID_RATE_APP carries the flag.
     */
    public void callServerAdsInvalidClicked000One(int tmpAdsType, String tmpOp_Name, String tmpOp_Detail, boolean tmpExitApp, int invaild_App,long tmpLoadTime,int tmpClicked,int tmpLeftApp,int tmpTotal) {

        Map<String, String> params = new HashMap<>();
        params.put("OP_ACT", processServerString("" + this.mSonActivityName));
        params.put("OP_NAME", processServerString("" + tmpOp_Name));
        params.put("OP_DETAIL", processServerString("" + tmpOp_Detail));
        // The type name is passed through processServerString; an unknown type is sent as an empty
        // string without that processing.
        if(tmpAdsType == mBannerFlag) {
            params.put("ADS_TYPE", processServerString("" + "Banner"));
        }else if(tmpAdsType == mQPFlag) {
            params.put("ADS_TYPE", processServerString("" + "Interstitial"));
        }else if(tmpAdsType == mRewardedFlag) {
            params.put("ADS_TYPE", processServerString("" + "Rewarded"));
        }else if(tmpAdsType == mNativeFlag) {
            params.put("ADS_TYPE", processServerString("" + "Native"));
        }else{
            params.put("ADS_TYPE", "");
        }
        params.put("ADS_LOADED_TIME", "" + tmpLoadTime);
        params.put("ADS_CLICKED_NUM", "" + tmpClicked);
        params.put("ADS_LEFTAPP_NUM", "" + tmpLeftApp);
        params.put("ADS_INVALID_RATE", ""+tmpTotal);
        params.put("ADS_INVALID_RATE_APP", ""+invaild_App);

        submitAdsInvalidClickedInfo(params, tmpExitApp, "https://stats.example/app/AdsOneAction.php");
    }

    /**
     * Same header as the one-row report, but the load time, counts and flag come from the current
     * row of the given type. Those four keys are sent empty when there is no row.
     */
    public void callServerAdsInvalidClicked(int tmpAdsType,String tmpOp_Name,String tmpOp_Detail,boolean tmpExitApp,int invaild_App) {

        Map<String, String> params = new HashMap<>();
        params.put("OP_ACT",processServerString(""+ this.mSonActivityName));
        params.put("OP_NAME", processServerString("" + tmpOp_Name));
        params.put("OP_DETAIL", processServerString("" + tmpOp_Detail));
        AdsRecordClicked recordClicked = null;
        if(tmpAdsType == mBannerFlag) {
            params.put("ADS_TYPE", processServerString("" + "Banner"));
            recordClicked = mBannerAdsRecItem;
        }else if(tmpAdsType == mQPFlag) {
            params.put("ADS_TYPE", processServerString("" + "Interstitial"));
            recordClicked = mQPAdsRecItem;
        }else if(tmpAdsType == mRewardedFlag) {
            params.put("ADS_TYPE", processServerString("" + "Rewarded"));
            recordClicked = mRewardedAdsRecItem;
        }else if(tmpAdsType == mNativeFlag) {
            params.put("ADS_TYPE", processServerString("" + "Native"));
            recordClicked = mNativeAdsRecItem;
        }else{
            params.put("ADS_TYPE", "");
        }
        if(recordClicked != null){
            params.put("ADS_LOADED_TIME",""+recordClicked.getmAdLoadTime());
            params.put("ADS_CLICKED_NUM",""+recordClicked.getmAdClickedNum());
            params.put("ADS_LEFTAPP_NUM",""+recordClicked.getmAdLeftNum());
            params.put("ADS_INVALID_RATE",""+recordClicked.getmAdInvalidFlag());
        }else{
            params.put("ADS_LOADED_TIME","");
            params.put("ADS_CLICKED_NUM","");
            params.put("ADS_LEFTAPP_NUM","");
            params.put("ADS_INVALID_RATE","");
        }
        params.put("ADS_INVALID_RATE_APP",""+invaild_App);

        submitAdsInvalidClickedInfo(params,tmpExitApp,"https://stats.example/app/AdsAction.php");
    }
    /**
     * Builds the shared device header, adds the caller's parameters over it (the caller wins on a
     * duplicate key) and posts asynchronously.
     */
    public void submitAdsInvalidClickedInfo(Map<String, String> params,boolean tmpExitApp,String updateUrl){
        // The lock covers only building and enqueuing the request; the callbacks run later,
        // outside it.
        synchronized (this){

            Map<String, String> params0 = new HashMap<>();
            // Falls back to the ANDROID_ID read in initGetDeviceInfo when the primary id is null
            // or empty.
            if(TextUtils.isEmpty(GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId)){
                params0.put("DEVICE_ID", processServerString("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1));
            }else{
                params0.put("DEVICE_ID", processServerString("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId));
            }
            params0.put("LANGUAGE", processServerString("" + GoogleAdMobleAdsUtils.mLANGUAGE_Language));
            params0.put("WIDTH", "" + GoogleAdMobleAdsUtils.mWIDTH_Width);
            params0.put("HEIGHT", "" + GoogleAdMobleAdsUtils.mHEIGHT_Height);
            params0.put("SDK_INIT", "" + GoogleAdMobleAdsUtils.mSDK_INIT_sdk_init);
            params0.put("MODEL", processServerString("" + GoogleAdMobleAdsUtils.mMODEL_Model));
            params0.put("BRAND", processServerString("" + GoogleAdMobleAdsUtils.mBRAND_Brand));
            params0.put("OS_NAME", processServerString(GoogleAdMobleAdsUtils.mOS_NAME));
            params0.put("PG_NAME", processServerString("" + GoogleAdMobleAdsUtils.mPG_NAME_PackgeName));
            // OP_TIME is the send time in epoch milliseconds, processed like the other text
            // fields.
            params0.put("OP_TIME",processServerString(""+System.currentTimeMillis()));

            params0.putAll(params);

            OkHttpUtils
                    .post()
                    .params(params0)
                    .url(updateUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // Exiting happens on both the error and the response path, so exit
                            // waits for the request to finish either way but does not depend on
                            // its result.
                            if (tmpExitApp == true) {
                                BaseApplication.context.exitAPP();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            if (tmpExitApp == true) {
                                BaseApplication.context.exitAPP();
                            }
                        }
                    });

        }
    }

    /**
     * Reloads only when interstitials are wanted, ads are not disabled, an ad object already
     * exists, and it is neither loaded nor loading. The reload carries no navigation intent.
     */
    public void loadInterstialAgain(Activity act) {

        if (GoogleAdMobleAdsUtils.mNeedShowInterstitial == true) {

            if(BaseApplication.mDisabledAds == true) {
                return;
            }

            if (mInterstitialAd != null) {
                if(!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()){
                    loadInterstitial(act);
                }
            }
        }
    }

    /**
     * The listener is attached before loadAd, so load callbacks reach it. The unit id comes from
     * string resources.
     */
    private InterstitialAd newInterstitialAd(Context context, AdListener tmpListener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(tmpListener);
        return interstitialAd;
    }

    /**
     * Resets the request code to the -8888 marker, so the pending intent is started without a
     * result.
     */
    public void showInterstitial(final Activity act, final Intent intent) {
        requestCodes = -8888;
        showInterstitial(act, intent, requestCodes);
    }
    public void showInterstitial(final Activity activity, final Intent intent, final int requestCode) {
        showInterstitial(activity, intent, requestCode, null);
    }
    /**
     * Default multipliers: 1.3 for the general gaps and 2.1 for the gaps after a listener request
     * or a click.
     */
    public void showInterstitial(final Activity activity, final Intent intent, final int requestCode,MyAdListener myAdListener) {
        double adsDisabledTimes = 1.3;
        double adsAdTimes = 2.1;
        showInterstitial123(activity, intent, requestCode, adsDisabledTimes, adsAdTimes,myAdListener);
    }

    /**
     * Stores the intent, request code and listener first. They are consumed by execSameAction,
     * either at once when the ad is skipped or from onAdClosed after the ad is shown.
     */
    public void showInterstitial123(final Activity activity, final Intent intent, final int requestCode,double adsDisabledTimes,double adsAdTimes,MyAdListener myAdListener) {

        intents = intent;
        requestCodes = requestCode;
        mAdListener = myAdListener;

        // Multipliers below 1 are replaced, so no gate can shrink below its base length.
        if (adsDisabledTimes < 1) {
            adsDisabledTimes = 1.3;
        }

        if (adsAdTimes < 1) {
            adsAdTimes = 2.0;
        }

        boolean tmpValid = true;
        // The base gap is 120,000 ms times the multiplier; with 1.3 no ad shows within 156,000 ms
        // of the last shown ad.
        if ((System.currentTimeMillis() - GoogleAdMobleAdsUtils.mShowAds) <= (60 * 1000 * 2) * adsDisabledTimes) {
            tmpValid = false;
        }
        // With a listener, the gap since the last shown ad becomes 120,000 × 2.1 = 252,000 ms.
        if ((mAdListener != null) && ((System.currentTimeMillis() - GoogleAdMobleAdsUtils.mShowAds) <= (60 * 1000 * 2) * adsAdTimes)) {
            tmpValid = false;
        }
        // After a recorded ad click, which onAdLeftApplication stamps, no ad shows for 180,000 ×
        // 2.1 = 378,000 ms.
        if ((System.currentTimeMillis() - GoogleAdMobleAdsUtils.mClickedAdsTime) <= (60 * 1000 * 3) * adsAdTimes) {
            tmpValid = false;
        }
        // After six or more rewards, no ad shows within 60,000 × 2.1 = 126,000 ms of the last
        // reward.
        if ((GoogleAdMobleAdsUtils.mGetRewardedFromAdsNumber >= 6) && ((System.currentTimeMillis() - GoogleAdMobleAdsUtils.mGetRewardedFromAdsTime) <= 60 * 1000 * adsAdTimes)) {
            tmpValid = false;
        }
        // With any non-negative reward count, no ad shows within 60,000 × 1.3 = 78,000 ms of the
        // last reward.
        if ((GoogleAdMobleAdsUtils.mGetRewardedFromAdsNumber >= 0) && ((System.currentTimeMillis() - GoogleAdMobleAdsUtils.mGetRewardedFromAdsTime) <= 60 * 1000 * adsDisabledTimes)) {
            tmpValid = false;
        }

        if(isTest){
            tmpValid = true;
        }

        // In the background nothing runs, and the stored intent and listener wait for a later
        // call.
        if (GoogleAdMobleAdsUtils.isBackground(activity)) {
            return;
        }

        // A blocked ad does not block navigation: the pending action runs immediately.
        if (tmpValid == false) {
            execSameAction(activity);
            return;
        }

        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                // Checked again just before show, because the app may have gone to the background
                // since the first check.
                if (GoogleAdMobleAdsUtils.isBackground(activity)) {
                    return;
                }

                // Navigation now waits for onAdClosed, which calls execSameAction.
                mInterstitialAd.show();
            } else {
                // The ad is not ready, so the user moves on without one.
                execSameAction(activity);
            }
        } else {
            execSameAction(activity);
        }

    }

    /**
     * Loads with the tracking listener bound to this activity and no intent to navigate to.
     */
    public void loadInterstitial(Activity activity) {
        loadInterstitial(activity,(Intent)null);
    }

    public void loadInterstitial(Context act, AdListener tmpListener) {
        loadInterstitial(act, tmpListener, "android_studio:ad_template");
    }

    /**
     * Creates a fresh ad object on every call. The max content rating is always sent, and "npa" =
     * "1" is added when mNPA is set; both go as AdMob network extras.
     */
    public void loadInterstitial(Context act, AdListener tmpListener, String agent) {
        mInterstitialAd = newInterstitialAd(act, tmpListener);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", GoogleAdMobleAdsUtils.mMaxAdContentRating);
        if (GoogleAdMobleAdsUtils.mNPA == true) {
            extras.putString("npa", "1");
        }
        // The request registers a test device and tags itself with the given request agent.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2CBC1ACA1726E8891412E1493653B6FC")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .setRequestAgent(agent)
                .build();
        if(!mInterstitialAd.isLoading()) {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void loadInterstitial(final Activity activity, Class tclass) {
        loadInterstitial(activity,new Intent(activity,tclass));
    }
    /**
     * The listener records each stage of the interstitial's life into the fields, the static
     * counters and the database row, and reports each stage.
     */
    public void loadInterstitial(final Activity activity, final Intent intent) {

        loadInterstitial(activity, new AdListener() {
            public void onAdLoaded() {

                // A fresh load clears the previous ad's show, click and close times.
                mQPLoadedTime = System.currentTimeMillis();
                mQPShowAdsTime = 0;
                mQPClickedAdsTime = 0;
                mQPClosedAdsTime = 0;

                GoogleAdMobleAdsUtils.mInterstitialLoadedAdsTime = mQPLoadedTime;

                callServerAds(mQPFlag, "AdsInterstitial_onAdLoaded", "");
            }

            // Failures are ignored. showInterstitial123 then finds the ad not loaded and navigates
            // without it.
            public void onAdFailedToLoad(int errorCode) {
            }

            // Closing records and reports, runs the pending navigation, and clears the global open
            // flag so later leave-app events no longer stamp mClickedAdsTime.
            public void onAdClosed() {

                mQPClosedAdsTime = System.currentTimeMillis();
                callServerAds(mQPFlag, "AdsInterstitial_onAdClosed", "");
                callFirebaseAds(mQPFlag, "int_onadclose", null);
                execSameAction(activity);
                GoogleAdMobleAdsUtils.mOpenAdsFlag = false;
            }

            @Override
            public void onAdOpened() {

                // A new row is saved for each opening, anchored to the load time that
                // OneAdsOneClicked uses as its window anchor.
                mQPAdsRecItem = new AdsRecordClicked();
                mQPAdsRecItem.setmAdClickedNum(0);
                mQPAdsRecItem.setmAdLeftNum(0);
                mQPAdsRecItem.setmAdLoadFlag(1);
                mQPAdsRecItem.setmAdLoadTime(mQPLoadedTime);
                mQPAdsRecItem.setmAdtype(mQPFlag);
                mQPAdsRecItem.setmAdInvalidFlag(INVAILD_CLICK0);
                mQPAdsRecItem.save();

                // The per-display counters are reset so OneAdsMulClicked scores only this display.
                GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum = 0;
                GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum = 0;

                // mShowAds is the point the 156,000 ms show gate measures from.
                GoogleAdMobleAdsUtils.mShowAds = System.currentTimeMillis();
                GoogleAdMobleAdsUtils.mOpenAdsFlag = true;

                mQPShowAdsTime = System.currentTimeMillis();

                GoogleAdMobleAdsUtils.mDislayInterstitialNum = GoogleAdMobleAdsUtils.mDislayInterstitialNum + 1;
                callServerAds(mQPFlag, "AdsInterstitial_onAdOpened", "");
            }

            @Override
            public void onAdLeftApplication() {
                // Each leave-app event counts as a click on this display. While the ad is open it
                // also stamps mClickedAdsTime, which starts the 378,000 ms gate.
                if(mQPAdsRecItem != null){
                    mQPAdsRecItem.setmAdLeftNum(mQPAdsRecItem.getmAdLeftNum()+1);
                    mQPAdsRecItem.save();
                }
                GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum = GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum + 1;
                if(GoogleAdMobleAdsUtils.mOpenAdsFlag == true){
                    GoogleAdMobleAdsUtils.mClickedAdsTime = System.currentTimeMillis();
                }
                // The stamp lets a later onAdClicked see a non-zero time and run the invalid-click
                // check.
                mQPClickedAdsTime = System.currentTimeMillis();
                GoogleAdMobleAdsUtils.mQPClickedAdsTime = mQPClickedAdsTime;
                callFirebaseAds(mQPFlag, "int_onadleftapplication", null);
            }

            @Override
            public void onAdClicked() {

                // Both the row and the static counter are incremented before the check below reads
                // them.
                if(mQPAdsRecItem != null){
                    mQPAdsRecItem.setmAdClickedNum(mQPAdsRecItem.getmAdClickedNum()+1);
                    mQPAdsRecItem.save();
                }
                GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum = GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum + 1;
                // The check runs only when an earlier click or leave already stamped a time since
                // the last load, and there are more than 2 clicks or any leave. Example: a leave
                // and then a click give 1 leave and a non-zero time, so the check runs; a first
                // click with no leave does not run it.
                if((mQPClickedAdsTime > 0) && ((GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum > 2) || (GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum > 0))){
                    processAdsInvaildClicked(mQPFlag);
                }
                // The stamp is taken after the check, so one click on its own never triggers it.
                mQPClickedAdsTime = System.currentTimeMillis();
                GoogleAdMobleAdsUtils.mQPClickedAdsTime = mQPClickedAdsTime;
                callServerAds(mQPFlag, "AdsInterstitial_onAdClicked", "");
                callFirebaseAds(mQPFlag, "int_onadclicked", null);
            }
        });
    }

    /**
     * Does nothing in the background. Otherwise it notifies the stored listener once, then starts
     * the stored intent once, for a result unless the code is -8888. Both are cleared, so repeated
     * calls cannot navigate twice.
     */
    private void execSameAction(Activity act) {

        if (GoogleAdMobleAdsUtils.isBackground(act)) {
            return;
        }

        if (mAdListener != null) {
            mAdListener.onAdClosed();
            mAdListener = null;
        }

        if (intents != null) {
            if (requestCodes != -8888) {
                act.startActivityForResult(intents, requestCodes);
            } else {
                act.startActivity(intents);
            }
            intents = null;
            requestCodes = -8888;
        }
    }

    /**
     * Delegates to GoogleAdMobleAdsUtils with this activity as the context.
     */
    public String processServerString(String servStr) {
        return GoogleAdMobleAdsUtils.processServerString(this, servStr);
    }

    /**
     * Sends the same device header as submitAdsInvalidClickedInfo to a fixed endpoint; both the
     * error and the response are ignored.
     */
    public void submitAdsInfo(Map<String, String> params) {

        synchronized (this){

            Map<String, String> params0 = new HashMap<>();
            if(TextUtils.isEmpty(GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId)){
                params0.put("DEVICE_ID", processServerString("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1));
            }else{
                params0.put("DEVICE_ID", processServerString("" + GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId));
            }
            params0.put("LANGUAGE", processServerString("" + GoogleAdMobleAdsUtils.mLANGUAGE_Language));
            params0.put("WIDTH", "" + GoogleAdMobleAdsUtils.mWIDTH_Width);
            params0.put("HEIGHT", "" + GoogleAdMobleAdsUtils.mHEIGHT_Height);
            params0.put("SDK_INIT", "" + GoogleAdMobleAdsUtils.mSDK_INIT_sdk_init);
            params0.put("MODEL", processServerString("" + GoogleAdMobleAdsUtils.mMODEL_Model));
            params0.put("BRAND", processServerString("" + GoogleAdMobleAdsUtils.mBRAND_Brand));
            params0.put("OS_NAME", processServerString(GoogleAdMobleAdsUtils.mOS_NAME));
            params0.put("PG_NAME", processServerString("" + GoogleAdMobleAdsUtils.mPG_NAME_PackgeName));
            params0.put("OP_TIME",processServerString(""+System.currentTimeMillis()));

            params0.putAll(params);

            OkHttpUtils
                    .post()
                    .params(params0)
                    .url("https://stats.example/app/AppAction.php")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                        }
                    });
        }
    }



    /**
     * Fills the given bundle, or a new one, with the timestamps of the chosen ad type, overwriting
     * any keys of the same name. An unknown type gets only op_time before the event is logged
     * under tValue.
     */
    public void callFirebaseAds(int mFlag,String tValue,@Nullable Bundle bundle) {

        if(bundle == null){
            bundle = new Bundle();
        }
        if(mFlag == BaseActivity.mBannerFlag) {
            bundle.putString("ads_type", "banner");
            bundle.putLong("ad_load_time", mBannerLoadedTime);
            bundle.putLong("ad_open_time", mBannerShowAdsTime);
            bundle.putLong("ad_click_time", mBannerClickedAdsTime);
        }else if(mFlag == BaseActivity.mQPFlag){
            bundle.putString("ads_type", "interstitial");
            bundle.putLong("ad_load_time", mQPLoadedTime);
            bundle.putLong("ad_open_time", mQPShowAdsTime);
            bundle.putLong("ad_click_time", mQPClickedAdsTime);
            bundle.putLong("ad_close_time", mQPClosedAdsTime);
        }else if(mFlag == BaseActivity.mRewardedFlag){
            bundle.putString("ads_type", "rewarded");
            bundle.putLong("ad_load_time", mRewardedLoadedTime);
            bundle.putLong("ad_open_time", mRewardedOpenedAdsTime);

            bundle.putLong("ad_r_started_time", mRewardedStartedShowAdsTime);
            bundle.putLong("ad_r_get_time", mRewardedGetRewardedTime);
            bundle.putLong("ad_r_completed_time", mRewardedCompletedShowAdstime);

            bundle.putLong("ad_click_time", mRewardedClickedAdsTime);
            bundle.putLong("ad_close_time", mRewardedClosedAdsTime);
        }else if(mFlag == BaseActivity.mNativeFlag){
            bundle.putString("ads_type", "native");
            bundle.putLong("ad_load_time", mNativeLoadedTime);
            bundle.putLong("ad_open_time", mNativeShowAdsTime);
            bundle.putLong("ad_click_time", mNativeClickedAdsTime);
            bundle.putLong("ad_close_time", mNativeClosedAdsTime);
        }

        bundle.putLong("op_time", System.currentTimeMillis());

        FirebaseLogUtils.LogEvent(tValue, bundle);
    }

    /**
     * Every branch fills the same eight ad keys, sending empty strings for fields that do not
     * apply, so the server always receives one fixed set of keys.
     */
    public void callServerAds(int mFlag,String tOp_Name,String tOp_Detail) {

        Map<String, String> params = new HashMap<>();
        params.put("OP_ACT", processServerString("" + this.mSonActivityName));
        params.put("OP_NAME", processServerString("" + tOp_Name));
        params.put("OP_DETAIL", processServerString("" + tOp_Detail));
        if(mFlag == mBannerFlag) {
            params.put("ADS_TYPE", processServerString("" + "Banner"));
            params.put("ADS_LOADED_TIME", "" + mBannerLoadedTime);
            params.put("ADS_SHOW_TIME", "" + mBannerShowAdsTime);

            params.put("ADS_REWARDED_STARTED_TIME", "");
            params.put("ADS_REWARDED_GET_REWARDED_TIME", "");
            params.put("ADS_REWARDED_COMPLETED_TIME", "");

            params.put("ADS_CLICKED_TIME", "" + mBannerClickedAdsTime);
            params.put("ADS_CLOSE_TIME", "");
        }else if(mFlag == mQPFlag) {
            params.put("ADS_TYPE", processServerString("" + "Interstitial"));
            params.put("ADS_LOADED_TIME", "" + mQPLoadedTime);
            params.put("ADS_SHOW_TIME", "" + mQPShowAdsTime);

            params.put("ADS_REWARDED_STARTED_TIME", "");
            params.put("ADS_REWARDED_GET_REWARDED_TIME", "");
            params.put("ADS_REWARDED_COMPLETED_TIME", "");

            params.put("ADS_CLICKED_TIME", "" + mQPClickedAdsTime);
            params.put("ADS_CLOSE_TIME", "" + mQPClosedAdsTime);
        }else if(mFlag == mRewardedFlag){
            params.put("ADS_TYPE", processServerString("" + "Rewarded"));
            params.put("ADS_LOADED_TIME", "" + mRewardedLoadedTime);
            params.put("ADS_SHOW_TIME", "" + mRewardedOpenedAdsTime);

            params.put("ADS_REWARDED_STARTED_TIME", "" + mRewardedStartedShowAdsTime);
            params.put("ADS_REWARDED_GET_REWARDED_TIME", "" + mRewardedGetRewardedTime);
            params.put("ADS_REWARDED_COMPLETED_TIME", "" + mRewardedCompletedShowAdstime);

            params.put("ADS_CLICKED_TIME", "" + mRewardedClickedAdsTime);
            params.put("ADS_CLOSE_TIME", "" + mRewardedClosedAdsTime);
        }else if(mFlag == mNativeFlag){
            params.put("ADS_TYPE", processServerString("" + "Native"));
            params.put("ADS_LOADED_TIME", "" + mNativeLoadedTime);
            params.put("ADS_SHOW_TIME", "" + mNativeShowAdsTime);

            params.put("ADS_REWARDED_STARTED_TIME", "");
            params.put("ADS_REWARDED_GET_REWARDED_TIME", "");
            params.put("ADS_REWARDED_COMPLETED_TIME", "");

            params.put("ADS_CLICKED_TIME", "" + mNativeClickedAdsTime);
            params.put("ADS_CLOSE_TIME", "" + mNativeClosedAdsTime);
        }else{
            params.put("ADS_TYPE", "");
            params.put("ADS_LOADED_TIME", "");
            params.put("ADS_SHOW_TIME", "");
            params.put("ADS_REWARDED_STARTED_TIME", "");
            params.put("ADS_REWARDED_GET_REWARDED_TIME", "");
            params.put("ADS_REWARDED_COMPLETED_TIME", "");
            params.put("ADS_CLICKED_TIME", "");
            params.put("ADS_CLOSE_TIME", "");
        }

        submitAdsInfo(params);
    }


    /**
     * The order matters: folder paths are built before AssetUtils is created, and AssetUtils must
     * exist before initContent reads assets through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        rootPath = Utils.getFilesDirPath(this.getApplicationContext());
        iconPath = rootPath + "/icon";
        // iconPath is taken before rootPath is extended; reversing these lines would put icon
        // inside myFace.
        rootPath = rootPath + "/myFace";

        File file = new File(rootPath);
        // Only the myFace folder is created here.
        if (!file.exists()){
            file.mkdirs();
        }

        assetUtils123456 = new AssetUtils(this.getApplicationContext(), iconPath);

        sp123456 = getSharedPreferences((String) null, MODE_PRIVATE);
        mFirstInstallMs  = sp123456.getLong("FirstInstalledTime", 0);
        // Written once with commit, which is synchronous, so later activities read the same
        // install time.
        if(mFirstInstallMs == 0) {
            mFirstInstallMs = System.currentTimeMillis();
            sp123456.edit().putLong("FirstInstalledTime", mFirstInstallMs).commit();
        }

        // The density helper uses a 1080 design width. It and the asset map run only while the
        // static map is empty, so the first screen does the work and later screens skip it.
        if (AssetUtils.getImgInfos() == null || AssetUtils.getImgInfos().isEmpty()) {
            new DensityHelper(getApplication(), 1080.0F).activate();
            initContent();
        }

        // Each activity instance registers its own receiver.
        registerReceiver();
    }

    /**
     * The system sends ACTION_CLOSE_SYSTEM_DIALOGS for Home presses as well as other causes; the
     * receiver's reason check picks out Home.
     */
    private void registerReceiver() {

        mHomeWatcherReceiver = new HomeWatcherReceiver();
        // 创建IntentFilter
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 注册BroadcastReceiver
        registerReceiver(mHomeWatcherReceiver, homeFilter);

    }

    /**
     * 按下Home键时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home presses are also caught by HomeWatcherReceiver through the system broadcast.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请权限后的回调结果，交给MPermissionUtils处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissionUtils handles the result first, then the base class passes it on to
        // fragments.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Device facts are gathered whenever any cached size or SDK value is 0, which is the case
        // at least on the first resume in a process; that also resets the display counters.
        if(GoogleAdMobleAdsUtils.mWIDTH_Width == 0 || GoogleAdMobleAdsUtils.mHEIGHT_Height == 0 || GoogleAdMobleAdsUtils.mSDK_INIT_sdk_init == 0) {
            initGetDeviceInfo();
        }
        // Retries the asset load when the map is still empty, for example after initImgInfoMap
        // caught an exception.
        if (AssetUtils.getImgInfos() == null || AssetUtils.getImgInfos().isEmpty()) {
            initContent();
        }
        // Re-reads the install time if it is still 0 and preferences are open.
        if(mFirstInstallMs == 0) {
            if(sp123456 != null) {
                mFirstInstallMs = sp123456.getLong("FirstInstalledTime", 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // printed.
        super.onDestroy();
        if (mHomeWatcherReceiver != null) {
            try {
                unregisterReceiver(mHomeWatcherReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The "reason" extra equal to "homekey" separates a short Home press from other reasons the
     * system gives for closing dialogs.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Every registered screen finishes on Home, not just the top one.
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // 短按Home键
                    finish();
                }
            }
        }
    }

    /**
     * ****************************** 常用Activity跳转封装  START   ***************************************************
     **/

    /*
     * 查找控件
     */
    protected <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) findViewById(id);
    }

    /**
     * 文本控件赋值
     */
    protected <T extends View> T $(int id, int ResId) {
        View view = $(id);
        // Views that are not TextViews are returned unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(getText(ResId));
        }
        return (T) view;
    }

    /**
     * 文本控件赋值
     */
    protected <T extends View> T $(int id, String text) {
        View view = $(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return (T) view;
    }

    /**
     * onclick 监听设置
     */
    protected <T extends View> T $(int id, Boolean isClick) {
        View view = $(id);
        // A listener is set only when the subclass implements View.OnClickListener; a null isClick
        // throws on unboxing.
        if (isClick && this instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return (T) view;
    }
    /**
     * 在Fragment中查找控件
     */
    protected <T extends View> T $(int id, Fragment fragment) {
        // The fragment's view must already exist, or getView returns null.
        return (T) fragment.getView().findViewById(id);
    }

    /**
     * 检查Activity是否存在，是否能被调用
     */
    public static void startActivityIntentSafe(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Starts the intent only if some activity resolves it; otherwise nothing happens and no
        // error is raised.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            context.startActivity(intent);
        }
    }
    /**
     * 跳转Activity带参数(可以直接传递基本数据类型)For Result
     */
    public static void toNextActivityForResult(Activity context, Class<?> cls, String[][] params, int requestCode) {
        Intent intent = new Intent(context, cls);
        // Each pair is key then value; a pair with fewer than two entries throws
        // ArrayIndexOutOfBoundsException.
        for (String[] pair : params) {
            intent.putExtra(pair[0], pair[1]);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转Activity不带参数(可以直接传递基本数据类型)For Result
     */
    public static void toNextActivityForResult(Activity context, Class<?> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转Activity不带参数
     */
    public static void toNextActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * 跳转Activity带参数(可以直接传递基本数据类型)
     */
    public static void toNextActivity(Context context, Class<?> cls, String[][] params) {
        Intent intent = new Intent(context, cls);
        for (String[] pair : params) {
            intent.putExtra(pair[0], pair[1]);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转Activity带参数(可以直接传递基本数据类型)以及Bundle对象
     */
    public static void toNextActivity(Context context, Class<?> cls, String[][] params, Bundle bd) {
        Intent intent = new Intent(context, cls);
        if (bd != null) {
            // The bundle goes under the key "data"; the string pairs are added afterwards.
            intent.putExtra("data", bd);
        }
        for (String[] pair : params) {
            intent.putExtra(pair[0], pair[1]);
        }
        context.startActivity(intent);
    }

    /**
     * 关闭Activity
     */
    public static void finish(Activity context) {
        context.finish();
    }

    /**
     * 关闭Activity带resultcode
     */
    public static void finish(Activity context, int resultCode) {
        // The result is set before finish so the calling activity receives it.
        context.setResult(resultCode);
        context.finish();
    }

    /**
     * 关闭Activity带resultcode以及intent数据传递
     */
    public static void finish(Activity context, Intent intent, int resultCode) {
        context.setResult(resultCode, intent);
        context.finish();
    }

    /**
     * ****************************** 常用Activity跳转封装  END ***************************************************
     **/

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏图标文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Reads a vendor-specific window flag by reflection. Any failure, such as the fields not
        // existing on the device, is swallowed and gives false, so the return value also shows
        // whether that vendor API is present.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // OR sets the dark-icon bit and AND NOT clears it; other bits are kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Reflective lookup of a vendor window class. setExtraFlags takes a value and a
                // mask, so passing 0 with the mask clears the dark-mode bit.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static void initSystemBar(Activity activity) {
        // Translucent status bars need API 19 or later; below that nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is changed; the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Reopens preferences and loads the asset image map into AssetUtils' static store.
     */
    public void initContent() {

        sp123456 = getSharedPreferences((String) null, MODE_PRIVATE);

        initImgInfoMap();
    }

    public void initImgInfoMap() {
        try {
            long startTime = System.currentTimeMillis();

            // Parses config1.txt from assets into the static map and prints the elapsed
            // milliseconds. Exceptions leave the map empty, so onResume tries again.
            AssetUtils.setImgInfoMap(assetUtils123456.getArrayMapFromAssets(this, "config1.txt"));
            long endTime = System.currentTimeMillis();
            System.out.println(endTime - startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the display counters and fills the static device fields that every server report
     * header reads; OS_NAME is fixed to "Android".
     */
    public void initGetDeviceInfo() {

        GoogleAdMobleAdsUtils.mDislayInterstitialNum = 0;
        GoogleAdMobleAdsUtils.mDislayBannerNum = 0;
        GoogleAdMobleAdsUtils.mSwitchInterstitialNum = 0;
        GoogleAdMobleAdsUtils.mSwitchActNum = 0;

        GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1 = AndroidId();
        // Example: language "en", country "US" and version code 7 give "en_US_7"; for zh-CN the
        // value is "Simplified Chinese_CN_7".
        GoogleAdMobleAdsUtils.mLANGUAGE_Language = Language() + "_" + Country() + "_" + VersionCode();
        GoogleAdMobleAdsUtils.mWIDTH_Width = Width();
        GoogleAdMobleAdsUtils.mHEIGHT_Height = Height();
        GoogleAdMobleAdsUtils.mSDK_INIT_sdk_init = sdk_init();
        GoogleAdMobleAdsUtils.mMODEL_Model = Model();
        GoogleAdMobleAdsUtils.mBRAND_Brand = Brand();
        GoogleAdMobleAdsUtils.mOS_NAME = "Android";
        GoogleAdMobleAdsUtils.mPG_NAME_PackgeName = PackgeName();

    }


    public String AndroidId() {

        // Read from the application context's content resolver.
        String androidID = Settings.Secure.getString(context123456.getContentResolver(), Settings.Secure.ANDROID_ID);

        return androidID;
    }

    public Drawable AppIcon() { // 得到应用程序的图标
        Drawable mAppIcon = null;
        // Returns null when the package lookup fails.
        try {
            // 获取指定包名的程序的图标
            mAppIcon = pm123456.getApplicationInfo(context123456.getPackageName(), 0).loadIcon(pm123456);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mAppIcon;
    }

    public String[] AppPremission() {
        String[] permissions = null;
        // null when the lookup fails or the package requests no permissions.
        try {
            // 获取当前应用程序的所有权限
            permissions = pm123456.getPackageInfo(packname123456, PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    public String AppName() {  // 名称
        String mAppName = "";
        try {
            // 获取程序的名称
            mAppName = pm123456.getApplicationInfo(packname123456, 0).loadLabel(pm123456).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup returns the label "No Search" instead of an empty string.
            mAppName = "No Search";
        }
        return mAppName;
    }

    public int VersionCode() {// 获取应用程序版本号

        int versionCode = 0;
        try {
            // Uses the int versionCode field; 0 is returned when the lookup fails.
            versionCode = context123456.getPackageManager().getPackageInfo(context123456.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String VersionName() { // 版本

        // Returned unchanged as "unknow" when the lookup fails.
        String versionName = "unknow";

        try {
            PackageManager pm = context123456.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context123456.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public String PackgeName() {

        // Returned unchanged as "unknow" when the lookup fails.
        String packageNames = "unknow";
        try {
            PackageManager pm = context123456.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context123456.getPackageName(), 0);
            packageNames = packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageNames;
    }

    public String Brand() {

        String brand = Build.BRAND;

        return brand;
    }

    public String Model() {
        String model = Build.MODEL;
        return model;
    }

    public String Country() {
        String country = context123456.getResources().getConfiguration().locale.getCountry();
        return country;
    }

    public String Language() { //语言

        // Chinese is split by country: only CN maps to Simplified, and every other country,
        // including an empty one, maps to Traditional. All other languages keep their code.
        String country = context123456.getResources().getConfiguration().locale.getCountry();
        String language = context123456.getResources().getConfiguration().locale.getLanguage();
        if (language.equals("zh") == true) {
            if (country.equals("CN") == true) {
                language = "Simplified Chinese";
            } else {
                language = "Traditional Chinese";
            }
        }
        return language;
    }

    public int Height() { //高度
        // Pixel sizes from the application resources, measured in the orientation active at the
        // time of the call.
        DisplayMetrics dm = context123456.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int Width() {  //宽度
        DisplayMetrics dm = context123456.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int sdk_init() { //系统版本
        // The platform API level, sent as SDK_INIT; 0 in the cache means it has not been read yet.
        return Build.VERSION.SDK_INT;
    }

}
