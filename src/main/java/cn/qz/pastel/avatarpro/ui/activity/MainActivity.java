/*
 * Home screen that starts AdMob, asks for the user's ad-consent status and shows a coin balance
 * with a once-a-day login reward. Consent results go into the static flag
 * GoogleAdMobleAdsUtils.mNPA, which other classes also read, and each result is logged to
 * Firebase. The create button and the floating button both build an intent for MengActivity. Each
 * hands that intent to the inherited showInterstitial instead of starting the activity directly.
 * Coins and per-day login flags live in one private SharedPreferences instance. onResume grants
 * the daily reward before it redraws the balance. An interstitial is preloaded two seconds after
 * creation.
 */
package cn.qz.pastel.avatarpro.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.base.BaseActivity;
import cn.qz.pastel.avatarpro.base.MPermissionUtils;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_login_coin;
import cn.qz.pastel.avatarpro.utils.AssetUtils;
import cn.qz.pastel.avatarpro.utils.FirebaseLogUtils;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import cn.qz.pastel.avatarpro.utils.Utils;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends BaseActivity implements MPermissionUtils.TipsDialogOnClickListener, View.OnClickListener {
    protected static final String TAG = "TAG";
    //窗口尺寸
    private int winW = 0;
    private int winH = 0;
    private String rootPath;

    /**
     * Holds the "Coins" int and one boolean per day key from Utils.getStatetime.
     */
    private SharedPreferences sp;
    /**
     * Cached copy of the stored balance, re-read from sp before each display or update.
     */
    private int coinNum = 0;//金币计数
    private ImageView topIcon;
    private ImageView create;
    private TextView score;

    private String iconPath;
    private FloatingActionButton fab;
    private AssetUtils assetUtils;
    /**
     * Kept as a field so the update callbacks can ask whether the request came from the EEA or an
     * unknown location.
     */
    private ConsentInformation consentInformation;

    /**
     * Shared by the fab and the create-button paths; each click overwrites it before use.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sp = getSharedPreferences((String) null, MODE_PRIVATE);

        //初始化AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        Boolean gdprExec = true;


        if(gdprExec){
            String[] mPublisherIds = {"ca-app-pub-0000000000000000"};
            consentInformation = ConsentInformation.getInstance(MainActivity.this);
            consentInformation.requestConsentInfoUpdate(mPublisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Outside the EEA this branch is skipped, so mNPA keeps whatever value it
                        // had and nothing is logged.
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            if (consentStatus == ConsentStatus.PERSONALIZED){
                                GoogleAdMobleAdsUtils.mNPA = false;
                            } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                GoogleAdMobleAdsUtils.mNPA = true;
                            } else if (consentStatus == ConsentStatus.UNKNOWN) {
                                // UNKNOWN falls back to non-personalized ads first, then opens the
                                // consent form, whose close callback overwrites the flag with the
                                // user's choice.
                                GoogleAdMobleAdsUtils.mNPA = true;
                                execGooglerenderedConsentForm();
                            }
                            FirebaseLogUtils.LogSetUserAdsNPAProperty( GoogleAdMobleAdsUtils.mNPA );
                        }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // If the update fails, EEA or unknown users get non-personalized ads and
                    // others get personalized ones. Any exception is swallowed, which leaves mNPA
                    // unchanged.
                    try {
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        GoogleAdMobleAdsUtils.mNPA = true;
                    } else {
                        GoogleAdMobleAdsUtils.mNPA = false;
                    }
                    FirebaseLogUtils.LogSetUserAdsNPAProperty( GoogleAdMobleAdsUtils.mNPA );
                    }catch (Exception e){
                    }
                }
            });

        }

        //初始化控件
        topIcon = $(R.id.topIcon, true);
        score = $(R.id.score, true);
        create = $(R.id.create, true);
        fab = $(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and extra as the create button in onClick, but without the click
                // sound.
                intent = new Intent(MainActivity.this, MengActivity.class);
                intent.putExtra("key", "create");

                // The payload is the activity's creation time and the click time in milliseconds,
                // joined by a comma.
                callServerAds(0, "mainCreateGotoMeng", mActCreateTime + "," + System.currentTimeMillis() );

                showInterstitial(MainActivity.this, intent);

            }
        });


        // checkPermission also runs initContent before the permission request.
        checkPermission();

        checkNeedShowAdsDia();

        // Set before onCreate returns, so the click handlers and onDestroy, which run later on the
        // main thread, always see a creation time.
        mActCreateTime = System.currentTimeMillis();
        mSonActivityName = this.getLocalClassName();
        //Ad
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread about 2000 ms after onCreate, because the Runnable is
                // posted through the fab view.
                callAdsIntLoad() ;
            }
        }, 2000);



    }

    //需要时弹出广告警告窗口
    private void checkNeedShowAdsDia() {
        // Both counters are read from the application object, which keeps this state across
        // activities.
        int mCount = BaseApplication.context.getAdsInvaildClickedStatus();
        int mNeedShowAds = BaseApplication.context.getNeedShowAdsDiaStatus();
        if(mCount>=0){
            // The warning shows only while the flag is positive, and the flag is reset to 0 first,
            // so each time it is set the dialog appears once.
            if(mNeedShowAds>0){
                //说明已经告知过一次了，重新置为0，避免以后再弹出
                BaseApplication.context.setNeedShowAdsDiaStatus(0);
                this.showAdsWarningDia();
            }
        }
    }

    private void callAdsIntLoad() {
        // Loads only when the global interstitial switch is on and ads have not been disabled for
        // the app.
        if(GoogleAdMobleAdsUtils.mNeedShowInterstitial){//广告开关
            if(!BaseApplication.mDisabledAds){
                this.loadInterstitial(this);
            }
        }
    }

    /**
     * Builds a consent form that offers both personalized and non-personalized ads, then loads it.
     * The form is shown only after loading finishes.
     */
    private void execGooglerenderedConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policies.google.com/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Stored in a field because the listener's onConsentFormLoaded calls form.show() later on
        // this same object.
        form = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Every result except PERSONALIZED ends in non-personalized ads. The
                        // userPrefersAdFree argument is not read.
                        if(consentStatus == ConsentStatus.PERSONALIZED){
                            GoogleAdMobleAdsUtils.mNPA = false;
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                            GoogleAdMobleAdsUtils.mNPA = true;
                        } else if (consentStatus == ConsentStatus.UNKNOWN){
                            GoogleAdMobleAdsUtils.mNPA = true;
                        } else {
                            GoogleAdMobleAdsUtils.mNPA = true;
                        }
                        FirebaseLogUtils.LogSetUserAdsNPAProperty( GoogleAdMobleAdsUtils.mNPA );
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // If the form fails, non-personalized ads are used.
                        GoogleAdMobleAdsUtils.mNPA = true;
                        FirebaseLogUtils.LogSetUserAdsNPAProperty( GoogleAdMobleAdsUtils.mNPA );
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();

    }

    @Override
    protected void onResume() {
        super.onResume();


        FirebaseLogUtils.LogCurrentScreen(this, MainActivity.class.getSimpleName(), "onResume()");

        // The daily reward check runs before the balance is redrawn. The reward itself is added
        // only when the dialog is clicked, and that click handler updates score on its own.
        showLoginCoin();

        //金币
        coinNum = sp.getInt("Coins", 0);
        score.setText(coinNum + "");
    }

    private ConsentForm form;
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Reports the creation and destroy times to the server and to Firebase before the
        // superclass teardown runs.
        callServerAds(0, "onDestroy", mActCreateTime + "," + System.currentTimeMillis() );
        Bundle bundle = new Bundle();
        bundle.putLong("op_time", System.currentTimeMillis());
        callFirebaseAds(0, "on_destroy0", bundle);

        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    public void onClick(View v) {
        // The chime plays for every click routed here, including the close icon. Each player
        // releases itself when playback completes.
        MediaPlayer ding = MediaPlayer.create(MainActivity.this, R.raw.ding);
        ding.setOnCompletionListener(MediaPlayer::release);
        ding.start();
        intent = new Intent(MainActivity.this, MengActivity.class);

        switch (v.getId()) {
            case R.id.create:
                intent.putExtra("key", "create");
                callServerAds(0, "mainCreateBtnGotoMeng", mActCreateTime + "," + System.currentTimeMillis() );

                // The MengActivity intent goes through the interstitial helper rather than being
                // started directly.
                showInterstitial(MainActivity.this, intent);

                break;
            case R.id.topIcon:
                // The top icon finishes this activity instead of opening MengActivity.
                finish();
                break;
        }

    }

    //申请权限
    private void checkPermission() {
        initContent();
        // Asks for storage and camera with request code 1. Both result callbacks are empty, so the
        // outcome does not change what this screen does.
        MPermissionUtils.requestPermissionsResult(this, 1
                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                });
    }

    //权限回调
    @Override
    public void OnClickOk() {
    }

    @Override
    public void OnClickCancel() {
    }

    private void showLoginCoin() {
        //判断今天是否已经登陆过，如果登录过，就不提示，也不会获得金币，如果没登录过就会提示
        if (!sp.getBoolean(Utils.getStatetime(0), false)) {
            // The key for offset 0 is marked before the dialog appears. If the dialog is dismissed
            // without a click, no coins are added and the reward does not come back until a new
            // key applies.
            sp.edit().putBoolean(Utils.getStatetime(0), true).commit();
            //声音提示
            MediaPlayer coin = MediaPlayer.create(MainActivity.this, R.raw.login_coin);
            coin.setOnCompletionListener(MediaPlayer::release);
            coin.start();
            // The streak is computed once, before the dialog, so the background image and the coin
            // amount always agree.
            final Boolean isLogin6Days = isLogin6Days();
            Dia_login_coin dia_login_coin = new Dia_login_coin(MainActivity.this);
            dia_login_coin.setResId(isLogin6Days? R.mipmap.login_coin_bg_50 : R.mipmap.login_coin_bg);
            dia_login_coin.setCanceledOnTouchOutside(false);
            dia_login_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored balance is re-read before adding, so the new total builds on what
                    // was saved rather than on the field.
                    coinNum = sp.getInt("Coins", 0);
                    // For example, a stored 120 becomes 170 with a six-day streak and 130 without
                    // one.
                    coinNum = coinNum + (isLogin6Days ? 50 : 10);
                    sp.edit().putInt("Coins", coinNum).commit();
                    score.setText(coinNum + "");
                }
            });
            dia_login_coin.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dia_login_coin.show();

        }
    }
    /*
     * 连续登陆6天则奖励50金币  return false未连续登陆6天；true为连续登陆达6天
     * */
    private Boolean isLogin6Days() {
        int count = 0;
        Boolean isLogin6Days = false;
        // Checks the six keys for offsets -1 through -6, leaving out offset 0. Exactly six keys
        // are tested, so count >= 6 means all of them are set. If offsets -1 to -5 are set but -6
        // is not, count is 5 and the result is false.
        for (int i = -1; i > -7; i--) {
            if (sp.getBoolean(Utils.getStatetime(i), false)) {
                count++;
            }
        }
        if (count >= 6) {
            isLogin6Days = true;
        }
        return isLogin6Days;
    }


}
