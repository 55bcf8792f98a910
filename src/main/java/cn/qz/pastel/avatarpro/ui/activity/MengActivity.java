/*
 * Runs an avatar editor. The user builds a layered picture by picking parts in tabbed grids, then
 * recolours and drags them, and can save, share or set the result as wallpaper. At start the tab
 * definitions and each tab's item list are read from asset JSON. A grid pick goes through
 * onItemClick into addSences or setColor, which update both the shared FaceChangView and the
 * static list of PeopleInfo records that mirrors what it draws. Before each pick that list is
 * cloned onto an undo stack, and undo and redo rebuild the drawing from a snapshot. Designs are
 * stored through PropertiesConfig under a key equal to the saved JPEG path, and a rewarded video
 * or ten coins unlock a locked item.
 */
package cn.qz.pastel.avatarpro.ui.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.base.BaseActivity;
import cn.qz.pastel.avatarpro.bean.AdsRecordClicked;
import cn.qz.pastel.avatarpro.bean.UnLockDataSupport;
import cn.qz.pastel.avatarpro.data.ImageInfo;
import cn.qz.pastel.avatarpro.data.LayoutNode;
import cn.qz.pastel.avatarpro.data.PeopleInfo;
import cn.qz.pastel.avatarpro.data.PeopleText;
import cn.qz.pastel.avatarpro.event.ItemSelectEvent;
import cn.qz.pastel.avatarpro.gson.ConfigImageFromData;
import cn.qz.pastel.avatarpro.gson.ConfigTabFromData;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.interfaces.MyAdListener;
import cn.qz.pastel.avatarpro.interfaces.OnSelectColorChange;
import cn.qz.pastel.avatarpro.listeber.BouncyGestureListener;
import cn.qz.pastel.avatarpro.ui.adapter.PuzzleViewAdapter;
import cn.qz.pastel.avatarpro.ui.adapter.ViewPageAdapter;
import cn.qz.pastel.avatarpro.ui.common.Direction;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_UnLock_ADS;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_UnLock_Select;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_col;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_save;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_saveEdit;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewFragment;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewTxtFragment;
import cn.qz.pastel.avatarpro.ui.updater.MultiScrapUpdater;
import cn.qz.pastel.avatarpro.ui.updater.WaveAnimUpdater;
import cn.qz.pastel.avatarpro.ui.view.FaceChangView;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;
import cn.qz.pastel.avatarpro.utils.AssetUtils;
import cn.qz.pastel.avatarpro.utils.CmecyTools;
import cn.qz.pastel.avatarpro.utils.DisplayUtil;
import cn.qz.pastel.avatarpro.utils.FileUtils;
import cn.qz.pastel.avatarpro.utils.FirebaseLogUtils;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import cn.qz.pastel.avatarpro.utils.L;
import cn.qz.pastel.avatarpro.utils.PropertiesConfig;
import cn.qz.pastel.avatarpro.utils.Utils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.gplibs.magicsurfaceview.MagicMultiSurface;
import com.gplibs.magicsurfaceview.MagicSurface;
import com.gplibs.magicsurfaceview.MagicSurfaceView;
import com.gplibs.magicsurfaceview.MagicUpdaterListener;
import com.hss01248.image.interfaces.ILoader;
import com.plattysoft.leonids.ParticleSystem;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is itself the listener for rewarded ads, pager, grid, click, touch, palette and
 * drawer events, so every view wired with this routes its events into the handlers below.
 */
public class MengActivity extends BaseActivity implements RewardedVideoAdListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, OnSelectColorChange, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static so that the static text methods below can reach it; it is assigned only in initView.
     */
    private static FaceChangView face;
    public static final String AddIconString = "my_wp_add1";
    public static final int CROPCODE = 2;
    public static final int EDITCODE = 1;
    /**
     * Request codes passed to the image selector: 11 for picks from the gallery list and 12 for a
     * single camera result.
     */
    private static final int REQUEST_CODE_AVATAR = 11;
    private static final int REQUEST_CODE_CAMERA = 12;
    private static ImageView faceView;
    /**
     * Mirrors the layers now drawn, one PeopleInfo per scene position, because addImage updates an
     * existing entry instead of adding a second one. It is static, is replaced as a whole by
     * addEditPeople and doNextOrPre, and is emptied in onDestroy.
     */
    private static ArrayList<PeopleInfo> list = new ArrayList<>();
    private AdaptScreenUtils ads;
    private ImageView arcItemView;
    private MediaPlayer bgMp3;
    private DrawerLayout drawer;
    private float endX;
    private float endY;
    private RelativeLayout faceBG;
    private LinearLayout ggLayout;
    private HorizontalScrollView horizontalScrollView;
    private ImageView[] ivs;
    private LinearLayout linearLayout;
    private GestureDetector mGestureDetector;
    private MagicSurfaceView mSurfaceView;
    private MenuItem menuItem;
    private NavigationView navigationView;
    private ImageView redo;
    private RelativeLayout relativeLayout;
    private RewardedVideoAd rewardedVideoAd;
    private String rootPath;
    private TextView score;
    private int soundId;
    private int soundIdUnLocked;
    private SoundPool soundPool;
    private SharedPreferences sp;
    private float startX;
    private float startY;
    private ImageView undo;
    private ImageView vPreIcon;
    private View vPreLine;
    private ViewPager viewPage;
    private ViewPageAdapter viewPageAdapter;
    /**
     * True after a saved design was loaded. saveBtn then offers overwrite or save-as instead of
     * saving at once, and photoPath holds the key of that design.
     */
    private Boolean photoIsEdit = false;
    private String photoPath = null;
    /**
     * Scene position from the latest addSences call or from the page focused by moveFocus;
     * getColorValue looks it up in list.
     */
    private int posSences = -1;
    /**
     * True while the design has changed since it was last saved as a new photo; saveBtn writes a
     * new file only while it is true.
     */
    private Boolean isEdited = true;
    /**
     * Time of the last onPause; onResume compares the current time against it.
     */
    private long mPauseMs = 0;
    private long mTmpMs = 0;
    /**
     * Index of the tab whose title contains "text", or -1 when there is none; every text-layer
     * step checks textTab > 0.
     */
    private int textTab = -1;
    private ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList = new ArrayList<>();
    private ArrayList<LayoutNode> layoutList = new ArrayList<>();
    private int selectItem = 0;
    /**
     * Set by a tab-icon click just before setCurrentItem, so onPageSelected leaves the tab strip
     * where it is for that one change.
     */
    private Boolean isCilikItem = false;
    private Boolean bgIsSong = false;
    /**
     * Bases for the toolbar ids (1000) and the tab icon ids (3000); the code itself uses the
     * literal values.
     */
    private final int IdTopStart = 1000;
    private Boolean fromMain = false;
    private final int IdTabStart = 3000;
    private Random random = new Random();
    /**
     * Index of the page shown in the pager, updated in onPageSelected; grid picks and drags act on
     * this tab.
     */
    private int pageSelectedIndex = 0;
    /**
     * Parallel with randomTabList: entry i is the item list of tab randomTabList.get(i). Both are
     * filled in getLayoutList and read by randomBtn123.
     */
    private ArrayList<ArrayList<DataNode>> randomList = new ArrayList<>();
    private ArrayList<Integer> randomTabList = new ArrayList<>();
    /**
     * Item last tapped in a grid. showUnLock, unLock, showUnLockAlert and getSenceValue all read
     * it.
     */
    private DataNode dataCru = null;
    /**
     * Undo stack of list snapshots; listActionPres is the redo stack. listTexts and listTextPres
     * hold text-layer snapshots, pushed alongside the others only while textTab > 0.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActions = new ArrayList<>();
    private ArrayList<ArrayList<PeopleInfo>> listActionPres = new ArrayList<>();
    private ArrayList<PeopleText> listTexts = new ArrayList<>();
    private ArrayList<PeopleText> listTextPres = new ArrayList<>();
    private Integer coinNum = 0;
    /**
     * Set by onRewarded and cleared by every new load; onRewardedVideoAdClosed unlocks the item
     * only while it is true.
     */
    private Boolean rewardedVideoAdState = false;
    private int rewardedVideoAdFaildNumber = 0;

    /**
     * Click handler for the unlock dialog: one button plays a rewarded video, the other spends
     * coins.
     */
    private class UnLockSelect implements View.OnClickListener {
        private UnLockSelect() {
        }

        public void onClick(View v) {
            MengActivity.this.soundPool.play(MengActivity.this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            switch (v.getId()) {
                case R.id.ads:
                    MengActivity.this.showRewardedVideo();
                    return;
                case R.id.key:
                    // Reads the balance fresh from the shared store, so coins earned elsewhere
                    // count here.
                    MengActivity.this.coinNum = MengActivity.this.sp.getInt("Coins", 0);
                    // Spending needs at least 10 coins. With 25 stored, the balance becomes 15 and
                    // the item unlocks; with 9, nothing further happens.
                    if (MengActivity.this.coinNum.intValue() >= 10) {
                        MengActivity.this.coinNum = MengActivity.this.coinNum.intValue() - 10;
                        // Writes the balance synchronously before the unlock is recorded.
                        MengActivity.this.sp.edit().putInt("Coins", MengActivity.this.coinNum.intValue()).commit();
                        MengActivity.this.unLock();
                        MengActivity.this.showUnLockAlert(R.mipmap.dialog_ads_key_tips);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Forward text-layer changes to the shared renderer. Each of these is a no-op while face is
     * still null, which is the case until initView has run.
     */
    public static void setTextContent(int val, int TabPos, Bitmap image) {
        if (face != null) {
            face.setSenceText(TabPos, val, image);
        }
    }

    public static void addTextContent(int val, int TabPos, Bitmap image) {
        if (face != null) {
            face.addSenceText(TabPos, val, image);
        }
    }

    public static void delTextContent(int val, int TabPos) {
        if (face != null) {
            face.delSenceText(TabPos, val);
        }
    }

    /**
     * Order matters here. sp must be set before initView reads the coin count, and initView must
     * create the pager and tab strip before initViewPage fills them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_meng);
        L.e("" + getClass().toString(), "onCreate");
        EventBus.getDefault().register(this);
        this.rootPath = Utils.getFilesDirPath(getApplicationContext());
        this.rootPath += "/myFace";
        // Pool for the short click and unlock sounds; up to four can play at once.
        this.soundPool = new SoundPool(4, 3, 2);
        this.soundId = this.soundPool.load(this, R.raw.ding, 1);
        this.soundIdUnLocked = this.soundPool.load(this, R.raw.unlock, 1);
        // Music on or off is kept in this activity's own preferences, separate from the coin store
        // sp.
        this.bgIsSong = getPreferences(MODE_PRIVATE).getBoolean("bgIsSong", true);
        this.bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
        this.bgMp3.setLooping(true);
        this.sp = getSharedPreferences((String) null, MODE_PRIVATE);
        initView();
        initViewPage();
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
        // A rewarded video is preloaded only when the shared ad flags allow it, so it can be ready
        // by the time a locked item is tapped.
        if (GoogleAdMobleAdsUtils.mNeedShowReward && !BaseApplication.mDisabledAds) {
            loadRewardedVideoAd();
        }
        // Resets the shared failure count, so the retry limit in onRewardedVideoAdFailedToLoad
        // starts from zero on this screen.
        GoogleAdMobleAdsUtils.mVideoAdRequestFailNum = 0;
        this.mActCreateTime = System.currentTimeMillis();
        this.mSonActivityName = getLocalClassName();
        if (GoogleAdMobleAdsUtils.mNeedShowInterstitial && !BaseApplication.mDisabledAds) {
            loadInterstitial(this);
        }
    }

    /**
     * Logs each down, move and up event, and on each finger lift shows a burst of star particles
     * at the raw screen point. The event goes to the window's views first and reaches onTouchEvent
     * only when none of them consumes it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            L.e("ACTION_DOWN==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            L.e("ACTION_MOVE==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            L.e("ACTION_UP==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            // Up to 1000 star images, each living 300 ms, thrown in every direction from 0 to 360
            // degrees and emitted at the lift point for 200 ms.
            ParticleSystem ps2 = new ParticleSystem(this, 1000, R.mipmap.star_pink, 300);
            ps2.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360).setRotationSpeed(30.0f).setAcceleration(0.0f, 90).emit((int) ev.getRawX(), (int) ev.getRawY(), 200, 200);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    public void onPause() {
        super.onPause();
        L.e("" + getClass().toString(), "onPause");
        // Music pauses with the screen; onResume starts it again only while the sound setting is
        // on.
        this.mPauseMs = System.currentTimeMillis();
        this.bgMp3.pause();
    }

    public void onResume() {
        L.e("" + getClass().toString(), "onResume");
        this.mTmpMs = System.currentTimeMillis();
        // When more than 600000 ms, which is ten minutes, have passed since the last pause,
        // mPauseMs is moved up to now.
        if (this.mTmpMs - this.mPauseMs > 600000L) {
            this.mPauseMs = this.mTmpMs;
        }
        // setPhotoBtnState returns at once when given a null view.
        setPhotoBtnState(this.arcItemView);
        if (this.bgIsSong.booleanValue()) {
            this.bgMp3.start();
        }
        FirebaseLogUtils.LogCurrentScreen(this, MengActivity.class.getSimpleName(), "onResume()");
        super.onResume();
        loadInterstialAgain(this);
    }

    /**
     * Back closes the drawer first when it is open; only the next press leaves the screen.
     */
    public void onBackPressed() {
        if (this.drawer != null && this.drawer.isDrawerOpen(Gravity.START)) {
            this.drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the AssetUtils image-info map from the key and value lists written in
     * onSaveInstanceState, but only when the map is empty, and then replays the design stored
     * under "temp".
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.e(getClass().toString(), "onRestoreInstanceState:11111111111111");
        if (AssetUtils.getImgInfos().size() == 0) {
            ArrayList<ImageInfo> imgInfo = savedInstanceState.getParcelableArrayList("imgInfo");
            ArrayList<String> imgInfoKey = savedInstanceState.getStringArrayList("imgInfoKey");
            ArrayMap imgInfos = AssetUtils.getImgInfos();
            // Pairs are matched by index: imgInfoKey.get(i) is the key for imgInfo.get(i).
            for (int i = 0; i < imgInfo.size(); i++) {
                imgInfos.put(imgInfoKey.get(i), imgInfo.get(i));
            }
        }
        // Restoring runs in two delayed passes. At 500 ms the first tab and the "temp" layers
        // saved in onStop are loaded; at 700 ms the page that the pager held here is selected
        // again.
        this.relativeLayout.postDelayed(new Runnable() {
            public void run() {
                MengActivity.this.ivs[0].performClick();
                MengActivity.this.moveFocus(0);
                MengActivity.this.addEditPeople("temp");
            }
        }, 500);
        // Read now, before the 500 ms pass clicks tab 0, so the later pass can return to the page
        // held at this moment.
        final int restoredPage = this.viewPage.getCurrentItem();
        this.relativeLayout.postDelayed(new Runnable() {
            public void run() {
                MengActivity.this.ivs[restoredPage].performClick();
                MengActivity.this.moveFocus(restoredPage);
            }
        }, 700);
        if (AssetUtils.getImgInfos().size() == 0) {
            this.layoutList.addAll(savedInstanceState.getParcelableArrayList("layer"));
        }
        getSupportFragmentManager().getFragments().clear();
    }

    /**
     * Flattens the image-info map into two lists filled in one pass over the keys, so
     * onRestoreInstanceState can pair them by index. The layout list is saved as it stands.
     */
    public void onSaveInstanceState(Bundle outState) {
        L.e(getClass().toString(), "onSaveInstanceState:11111111111111");
        ArrayList<ImageInfo> imgInfo = new ArrayList<>();
        ArrayList<String> imgInfoKey = new ArrayList<>();
        for (String key : AssetUtils.getImgInfos().keySet()) {
            imgInfo.add((ImageInfo) AssetUtils.getImgInfos().get(key));
            imgInfoKey.add(key);
        }
        outState.putParcelableArrayList("imgInfo", imgInfo);
        outState.putStringArrayList("imgInfoKey", imgInfoKey);
        outState.putParcelableArrayList("layer", this.layoutList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Captures drag offsets into list and writes it under the "temp" key, which
     * onRestoreInstanceState loads again; a failed write is only logged.
     */
    public void onStop() {
        L.e("" + getClass().toString(), "onStop");
        if (this.bgIsSong.booleanValue() && this.bgMp3.isPlaying()) {
            this.bgMp3.pause();
        }
        try {
            face.getMoveInfo(list);
            PropertiesConfig.getInstance(getApplicationContext()).write("temp", list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Ad bookkeeping and reports run first. After super.onDestroy the bus is unregistered, the
     * players are released and the static list and renderer are emptied; because both are static,
     * this empties them for any other instance as well.
     */
    public void onDestroy() {
        if (!BaseApplication.mDisabledAds) {
            OneAdsOneClicked(1);
            OneAdsOneClicked(3);
        }
        callServerAds(0, "onDestroy", this.mActCreateTime + "," + System.currentTimeMillis());
        Bundle mMyBundle01 = new Bundle();
        mMyBundle01.putLong("op_time", System.currentTimeMillis());
        callFirebaseAds(0, "on_destroy1", mMyBundle01);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        L.e("" + getClass().toString(), "onDestroy");
        list.clear();
        this.bgMp3.release();
        this.soundPool.release();
        faceView.setImageBitmap(null);
        face.clear();
    }

    /**
     * Every drawer item plays the click sound, and the drawer closes afterwards whichever item was
     * chosen.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        this.soundPool.play(this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        if (id == R.id.nav_reset) {
            resetBtn((View) null);
        } else if (id == R.id.nav_setWal) {
            wallpaperBtn();
        } else if (id == R.id.nav_history) {
            photoBtn((View) null);
        } else if (id == R.id.nav_sound) {
            // Toggles the setting by writing its inverse and reading it back, so the field, the
            // menu icon and playback all follow the stored value.
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putBoolean("bgIsSong", !this.bgIsSong.booleanValue());
            editor.commit();
            this.bgIsSong = getPreferences(MODE_PRIVATE).getBoolean("bgIsSong", true);
            item.setIcon(this.bgIsSong.booleanValue() ? R.mipmap.pbtn_sound : R.mipmap.pbtn_unsound);
            if (this.bgIsSong.booleanValue()) {
                this.bgMp3.start();
            } else if (this.bgMp3.isPlaying()) {
                this.bgMp3.pause();
            }
        } else if (id == R.id.nav_share) {
            // The share itself runs only in the listener's onAdClosed.
            showInterstitial(this, null, 200, new MyAdListener() {
                public void onAdClosed() {
                    MengActivity.this.shareBtn(null);
                }
            });
        } else if (id == R.id.nav_rate) {
            Utils.toRating(this);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the navigation view.
        return true;
    }

    /**
     * Codes 11 and 12 come from the image selector. Code 11 returns a list of paths, each added in
     * turn as a background; code 12 returns a single camera path. EDITCODE and CROPCODE are
     * checked separately afterwards.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
            Iterator it = data.getStringArrayListExtra("result").iterator();
            while (it.hasNext()) {
                replaseBackground((String) it.next());
            }
        } else if (requestCode == 12 && resultCode == RESULT_OK && data != null) {
            replaseBackground(data.getStringExtra("result"));
        }
        // Any EDITCODE result that carries data is used whatever its result code. A "key" extra of
        // "random" starts a random design; otherwise the design saved under the "Key" extra is
        // loaded 20 ms later.
        if (requestCode == EDITCODE) {
            if (data != null) {
                final String key = data.getExtras().getString("Key");
                final String random = data.getStringExtra("key");
                faceView.postDelayed(new Runnable() {
                    public void run() {
                        if ("random".equals(random)) {
                            MengActivity.this.randomBtn((View) null);
                        } else {
                            MengActivity.this.addEditPeople(key);
                        }
                    }
                }, 20);
            }
        } else if (requestCode == CROPCODE && resultCode == RESULT_OK) {
            Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
            final String fromPath = data.getExtras().getString("path");
            Toast.makeText(this, "Photo:" + fromPath, Toast.LENGTH_LONG).show();
            faceView.postDelayed(new Runnable() {
                public void run() {
                    MengActivity.this.replaseBackground(fromPath);
                }
            }, 20);
            Log.d("Activity", "Crop Uri in path: data");
        }
    }

    /**
     * Same handling as an EDITCODE result, but both values come from getKey. A key equal to
     * "random" starts a random design and any other key loads that saved design. ThreadMode.MAIN
     * delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemSelectEvent itemSelectEvent) {
        final String key = itemSelectEvent.getKey();
        final String random = itemSelectEvent.getKey();
        faceView.postDelayed(new Runnable() {
            public void run() {
                if ("random".equals(random)) {
                    MengActivity.this.randomBtn((View) null);
                } else {
                    MengActivity.this.addEditPeople(key);
                }
            }
        }, 20);
    }

    /**
     * Loads a saved design: clears both history stacks, the mirror list and the renderer, then
     * reads the stored layers under key and draws them again. Any read failure falls back to the
     * default design.
     */
    private void addEditPeople(final String key) {
        this.listActionPres.clear();
        this.listActions.clear();
        this.listTextPres.clear();
        this.listTexts.clear();
        face.clear();
        resetImage();
        L.e("addEditPeople0", ":" + key);
        try {
            this.photoIsEdit = true;
            this.photoPath = key;
            // The stored object replaces the static list; a missing or unreadable entry lands in
            // one of the catch blocks below.
            MengActivity.list = (ArrayList) PropertiesConfig.getInstance(getApplicationContext()).read(key);
            // One time value is shared by every layer added in this pass.
            long time = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                PeopleInfo peopleInfo = list.get(i);
                L.e("addEditPeople1", i + "," + peopleInfo.sencePos + "," + (peopleInfo.colorFrom != null) + "," + peopleInfo.movedX + "," + peopleInfo.movedY + "," + peopleInfo.Filename);
                if (peopleInfo.colorTo != null) {
                    L.e("addEditPeople2", i + "," + peopleInfo.sencePos + "," + (peopleInfo.colorTo != null) + "," + (peopleInfo.sences != null) + "," + peopleInfo.tabPos + "," + peopleInfo.Filename);
                }
                addSences(peopleInfo.Filename, peopleInfo.colorFrom, peopleInfo.sencePos, peopleInfo.tabPos, time);
            }
            // Offsets are restored only after all layers exist, and colours only after that in a
            // second loop, because setColor skips scenes the renderer does not yet contain.
            face.setMoveInfo(list);
            for (int i = 0; i < list.size(); i++) {
                PeopleInfo peopleInfo = list.get(i);
                L.e("addEditPeople3", i + "," + peopleInfo.sencePos + "," + (peopleInfo.colorTo != null) + "," + (peopleInfo.sences != null) + "," + peopleInfo.tabPos + "," + peopleInfo.Filename);
                // Only entries that carry both a target colour and the scene list it applies to
                // are recoloured.
                if (!(peopleInfo.colorTo == null || peopleInfo.sences == null)) {
                    setColor(peopleInfo.colorTo, peopleInfo.colorTos, peopleInfo.colorFile, peopleInfo.sences, peopleInfo.sencePos, peopleInfo.tabPos);
                }
            }
            // The text layer sits under the same key with "Text" appended, as written by savePath.
            if (this.textTab > 0) {
                Object peopleText = PropertiesConfig.getInstance(getApplicationContext()).read(key + "Text");
                if (peopleText != null) {
                    initTextFragment((PeopleText) peopleText);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            list = new ArrayList<>();
            resetBtn((View) null);
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            list = new ArrayList<>();
            resetBtn((View) null);
        } catch (NullPointerException e3) {
            e3.printStackTrace();
            list = new ArrayList<>();
            resetBtn((View) null);
        }
        // Refocuses the current page and marks the loaded items as selected in the grids; this
        // also runs after a failed load.
        moveFocus(this.viewPage.getCurrentItem());
        this.viewPageAdapter.setSelecteds(list);
    }

    /**
     * Copies a saved text state into the text tab's fragment, redraws it there and passes its
     * position to the renderer. Nothing happens when the adapter has no fragment for textTab.
     */
    private void initTextFragment(PeopleText info) {
        ImageViewTxtFragment fragment = (ImageViewTxtFragment) this.viewPageAdapter.getItem(this.textTab);
        L.e("saveBtn", "fragment:" + (fragment != null));
        if (fragment != null) {
            L.e("saveBtn", "fragment:" + info.getShow());
            L.e("saveBtn", "fragment:" + info.getTextContent());
            L.e("saveBtn", "fragment:" + info.getTypePos());
            L.e("saveBtn", "fragment:" + info.getSeekPath());
            L.e("saveBtn", "fragment:" + info.getMovedX());
            L.e("saveBtn", "fragment:" + info.getMovedY());
            L.e("saveBtn", "fragment:" + info.getColor());
            fragment.setShow(info.getShow());
            fragment.setTextContent(info.getTextContent());
            fragment.setTypePos(info.getTypePos());
            fragment.setSeekPath(info.getSeekPath());
            fragment.setColorTo(info.getColor());
            fragment.initShow(getApplicationContext());
            face.setTextMoveInfo(info, this.textTab);
        }
    }

    /**
     * Copies the picked image into the backgrounds folder as bg<millis>.jpg, draws that copy as
     * scene 0 of the current tab, and adds it to the adapter, so it appears in the grid as the
     * files found by getAddedBgList do.
     */
    private void replaseBackground(String path) {
        String path1 = Utils.getMyBgPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        FileUtils.copyFile(new File(path1), new File(path));
        long time = System.currentTimeMillis();
        addSences(path1, null, 0, this.pageSelectedIndex, time);
        this.viewPageAdapter.addBgData(path1);
    }

    /**
     * Builds the screen in code inside the inflated layout: a top bar, the face area with the
     * animation surface under the touchable face image, the toolbar buttons, and the pager with
     * its tab strip. The four-value arrays given to ads.addView share one frame in which the face
     * area starts at 60 and the pager takes what is left of 800.
     */
    public void initView() {
        setContentView((int) R.layout.activity_meng);
        this.drawer = $(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawer.addDrawerListener(toggle);
        toggle.syncState();
        this.navigationView = $(R.id.nav_view);
        Utils.setNavigationMenuLineStyle(this.navigationView, Utils.getColor(getBaseContext(), R.color.colorNavigationViewLineColor), 2);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.navigationView.setItemIconTintList(null);
        this.menuItem = this.navigationView.getMenu().getItem(2);
        this.score = this.navigationView.getHeaderView(0).findViewById(R.id.score);
        // Needs sp, which onCreate sets before it calls this method.
        int coins = this.sp.getInt("Coins", 0);
        this.score.setText("" + coins);
        LinearLayout layout_progressbar_main = $(R.id.LinearLayout01);
        this.relativeLayout = new RelativeLayout(this);
        this.relativeLayout.setBackgroundColor(-1);
        this.ads = new AdaptScreenUtils(this);
        // A resource flag that swaps the second and third toolbar buttons between redo and undo
        // (ids 1012 and 1013) and share and save (ids 1002 and 1003); onClick dispatches on these
        // ids.
        Boolean hasUndo = getResources().getBoolean(R.bool.hasUndo);
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.colorMengTop));
        this.ads.addView(layout, new int[]{480, 60, 0, 0}, this.relativeLayout);
        // This reduces to getW() * 800 / getH(), truncated to an int. With 1080 and 1920 it gives
        // 450, so the face area is 450 high at 60 and the pager below gets 800 - 450 = 350 at 510.
        int height = (int) (((((double) this.ads.getW()) * 1.0d) * 480.0d) / 480.0d * 800.0d / ((double) this.ads.getH()));
        this.faceBG = new RelativeLayout(this);
        this.ads.addView(this.faceBG, new int[]{480, height, 0, 60}, this.relativeLayout);
        this.faceBG.setBackgroundResource(R.mipmap.bj);
        this.mSurfaceView = new MagicSurfaceView(this);
        // -1 is MATCH_PARENT, so the surface and the face image both fill faceBG, with the image
        // added on top.
        this.faceBG.addView(this.mSurfaceView, new RelativeLayout.LayoutParams(-1, -1));
        faceView = new ImageView(this);
        faceView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Drags move the layer of the current tab by the last move point minus the down point: a
        // down at (100, 200) and a move to (130, 180) send (30, -20). The lift reports that same
        // offset as the end, taken from the last move rather than the lift point. Returning true
        // keeps the whole gesture on this view.
        faceView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println("---action down-----");
                        L.e("起始位置为：(" + event.getX() + " , " + event.getY() + ")");
                        MengActivity.this.startX = event.getX();
                        MengActivity.this.startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        System.out.println("---action up-----");
                        L.e("最后位置为：(" + event.getX() + " , " + event.getY() + ")");
                        MengActivity.face.setLcationEnd(MengActivity.this.layoutList.get(MengActivity.this.pageSelectedIndex).getTips(), MengActivity.this.pageSelectedIndex, MengActivity.this.endX - MengActivity.this.startX, MengActivity.this.endY - MengActivity.this.startY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        System.out.println("---action move-----");
                        L.e("移动中坐标为：(" + event.getX() + " , " + event.getY() + ")");
                        MengActivity.this.endX = event.getX();
                        MengActivity.this.endY = event.getY();
                        MengActivity.face.setLcationMove(MengActivity.this.layoutList.get(MengActivity.this.pageSelectedIndex).getTips(), MengActivity.this.pageSelectedIndex, MengActivity.this.endX - MengActivity.this.startX, MengActivity.this.endY - MengActivity.this.startY);
                        break;
                }
                return true;
            }
        });
        this.faceBG.addView(faceView, new RelativeLayout.LayoutParams(-1, -1));
        // The renderer draws into faceView and is built with the application context.
        face = new FaceChangView(getApplicationContext());
        face.setShowView(faceView);
        ImageView pbtn_menu = createImage(1001, R.mipmap.pbtn_menu, this);
        ImageView pbtn_redo = createImage((hasUndo.booleanValue() ? 12 : 2) + 1000, hasUndo.booleanValue() ? R.mipmap.pbtn_redo : R.mipmap.pbtn_share, this);
        ImageView pbtn_undo = createImage((hasUndo.booleanValue() ? 13 : 3) + 1000, hasUndo.booleanValue() ? R.mipmap.pbtn_undo : R.mipmap.pbtn_save, this);
        ImageView pbtn_random = createImage(1004, R.mipmap.pbtn_random, this);
        ImageView pbtn_add = createImage(1005, R.mipmap.pbtn_save, this);
        createImage(1006, R.mipmap.pbtn_shop, this);
        this.ads.addView(pbtn_menu, new int[]{50, 50, 10, 35}, this.relativeLayout);
        this.ads.addView(pbtn_redo, new int[]{50, 50, 290, 35}, this.relativeLayout);
        this.ads.addView(pbtn_undo, new int[]{50, 50, 355, 35}, this.relativeLayout);
        this.ads.addView(pbtn_random, new int[]{50, 50, 420, 35}, this.relativeLayout);
        this.ads.addViewWidth(pbtn_add, new int[]{50, 50, 420, 455}, this.relativeLayout);
        this.redo = pbtn_redo;
        this.undo = pbtn_undo;
        // Both history stacks are empty here, so both icons start disabled.
        undoRedoState();
        LayoutInflater mLi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ggLayout = new LinearLayout(this);
        this.ads.addView(this.ggLayout, new int[]{480, 50, 0, 0}, this.relativeLayout);
        File photoPathFile = new File(this.rootPath);
        Boolean hasPhto = false;
        if (photoPathFile.list() != null) {
            hasPhto = photoPathFile.list().length > 0;
        }
        DisplayUtil.dip2px(this, 30.0f);
        View basemView = mLi.inflate(R.layout.viewpage_select, null);
        this.viewPage = basemView.findViewById(R.id.viewPager);
        this.horizontalScrollView = basemView.findViewById(R.id.horizontalScrollView1);
        this.linearLayout = basemView.findViewById(R.id.linearLayout1);
        this.ads.addView(basemView, new int[]{480, 800 - height, 0, height + 60}, this.relativeLayout);
        // Non-tap touches on the pager go through onTouch to this detector, which drives the tab
        // strip.
        this.mGestureDetector = new GestureDetector(this, new BouncyGestureListener(this.horizontalScrollView));
        this.viewPage.setOnTouchListener(this);
        layout_progressbar_main.addView(this.relativeLayout);
    }

    /**
     * Creates a toolbar image with a fixed id and the given click handler; the caller decides
     * where it is placed.
     */
    private ImageView createImage(int id, int res, View.OnClickListener onclick) {
        ImageView imageView = new ImageView(this);
        imageView.setId(id);
        imageView.setOnClickListener(onclick);
        imageView.setImageResource(res);
        return imageView;
    }

    /**
     * Reads the tab config, adds one icon per tab to the strip with id 3000 + index, and builds
     * the pager adapter with the names of unlocked items. After 150 ms it highlights tab 0 and
     * chooses how the first design is built.
     */
    private void initViewPage() {
        this.layoutList = getLayoutList("config1ZY.json");
        this.ivs = new ImageView[this.layoutList.size()];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < this.layoutList.size(); i++) {
            View view = inflater.inflate(R.layout.layer_button, null);
            view.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            ImageView imageView = view.findViewById(R.id.imageView1);
            imageView.setId(i + 3000);
            // Each tab icon is the asset named by the tab's log value.
            imageView.setImageBitmap(CmecyTools.readBitmapFromAsset(this, this.layoutList.get(i).getLog()));
            this.ivs[i] = imageView;
            imageView.setOnClickListener(this);
            this.linearLayout.addView(view);
            if (i == 0) {
                this.vPreLine = view;
                this.vPreIcon = imageView;
            }
        }
        ArrayList<String> listUnLock = new ArrayList<>();
        // Unlock records saved by unLock, newest first; only their names reach the adapter.
        List<UnLockDataSupport> UnLockDataSupports = UnLockDataSupport.order("unLockTime desc").find(UnLockDataSupport.class);
        for (int i = 0; i < UnLockDataSupports.size(); i++) {
            listUnLock.add(UnLockDataSupports.get(i).getName());
        }
        this.viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, this.layoutList);
        this.viewPageAdapter.setListUnLock(listUnLock);
        this.viewPage.setOnPageChangeListener(this);
        this.viewPage.setAdapter(this.viewPageAdapter);
        final Intent intent = getIntent();
        this.fromMain = intent.getBooleanExtra("fromMain", false);
        // vPreLine is null when the config gave no tabs, and then no starting design is built.
        if (this.vPreLine != null) {
            this.vPreLine.postDelayed(new Runnable() {
                public void run() {
                    // The highlighted form of an icon is the same asset with _p before .png, so
                    // a.png becomes a_p.png.
                    MengActivity.this.vPreIcon.setImageBitmap(CmecyTools.readBitmapFromAsset(MengActivity.this, MengActivity.this.layoutList.get(0).getLog().replace(".png", "_p.png")));
                    // Without fromMain, the "key" extra chooses between a random design and the
                    // defaults. With fromMain, "create" builds the defaults, "random" builds a
                    // random design, and otherwise the design under the "Key" extra is loaded.
                    if (!MengActivity.this.fromMain.booleanValue()) {
                        if ("random".equals(intent.getStringExtra("key"))) {
                            MengActivity.this.randomBtn((View) null);
                        } else {
                            MengActivity.this.resetBtn((View) null);
                        }
                    } else if ("create".equals(intent.getStringExtra("create"))) {
                        MengActivity.this.resetBtn((View) null);
                    } else if ("random".equals(intent.getStringExtra("random"))) {
                        MengActivity.this.randomBtn((View) null);
                    } else {
                        MengActivity.this.addEditPeople(intent.getExtras().getString("Key"));
                    }
                }
            }, 150);
        }
    }

    /**
     * Rebuilds the default design. It clears both stacks, the mirror list and the renderer, adds
     * each default entry from the tab config and its child items under one time value, draws once,
     * and marks the defaults as selected in the grids.
     */
    public void resetBtn(View v) {
        this.listActionPres.clear();
        this.listActions.clear();
        this.listTextPres.clear();
        this.listTexts.clear();
        this.photoIsEdit = false;
        resetImage();
        face.clear();
        undoRedoState();
        long time = System.currentTimeMillis();
        for (int i = 0; i < this.defList.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean defBean = this.defList.get(i);
            // A default's tab is stored as a string and parsed here; a value that is not a number
            // throws NumberFormatException.
            int tabPos = Integer.parseInt(defBean.getTab());
            addSences(defBean.getIcon(), defBean.getColor(), defBean.getTips(), tabPos, time);
            ArrayList<ConfigTabFromData.ItemsBean.DefBean.ItemBean> dataList = (ArrayList) defBean.getItem();
            if (dataList != null && dataList.size() > 0) {
                for (int j = 0; j < dataList.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean dataNode = dataList.get(j);
                    addSences(dataNode.getIcon(), dataNode.getColor(), dataNode.getTips(), tabPos, time);
                }
            }
        }
        face.Draw();
        this.viewPageAdapter.setSelecteds(list);
    }

    /**
     * rootPath has no trailing slash, so the shared image is written beside the myFace folder as
     * myFaceimage.jpg rather than inside it, and the saved-photo count is unchanged.
     */
    public void shareBtn(View v) {
        String mPhoto = this.rootPath + "image.jpg";
        Utils.saveImageJPEG(face.getBitmap(), mPhoto);
        Utils.sharePhoto(mPhoto, this);
    }

    public void randomBtn(View v) {
        long time = System.currentTimeMillis();
        if (System.currentTimeMillis() > 100 + time) {
            faceView.setVisibility(View.INVISIBLE);
            show(2);
        }
        // The actual rebuild is in randomBtn123.
        randomBtn123(v);
    }

    /**
     * Builds a random design: after history and layers are cleared, one item is drawn for each tab
     * in randomList and added with all its child layers, all under one time value.
     */
    public void randomBtn123(View v) {
        L.e("getIconArray11", "randomBtn:0");
        this.isEdited = true;
        this.listActionPres.clear();
        this.listActions.clear();
        this.listTextPres.clear();
        this.listTexts.clear();
        this.photoIsEdit = false;
        face.clear();
        resetImage();
        undoRedoState();
        long time = System.currentTimeMillis();
        for (int i = 0; i < this.randomList.size(); i++) {
            ArrayList<DataNode> arrayList = this.randomList.get(i);
            // The draw is uniform over the tab's items, so with 6 items the index is 0 to 5. On
            // the background tab, item 0 is the add-photo entry with tips 0, so a draw of 0
            // becomes 1 and the picker does not open.
            int index = this.random.nextInt(arrayList.size());
            int tabPos = this.randomTabList.get(i);
            if (index == 0 && arrayList.get(0).getTips() == 0) {
                index = 1;
            }
            DataNode dataNode = arrayList.get(index);
            addSences(dataNode.getIcon(), dataNode.getColorNode(), dataNode.getTips(), tabPos, time);
            ArrayList dataList = dataNode.getDataNode();
            if (dataList != null && dataList.size() > 0) {
                for (int j = 0; j < dataList.size(); j++) {
                    DataNode dataNode2 = (DataNode) dataList.get(j);
                    addSences(dataNode2.getIcon(), dataNode2.getColorNode(), dataNode2.getTips(), tabPos, time);
                    L.e("onItemClick4", j + "," + dataNode2.toString());
                }
            }
        }
        // Marks the drawn items as selected in each grid.
        this.viewPageAdapter.setSelecteds(list);
    }

    /**
     * Pops the newest redo snapshot and pushes a clone of the current layers, with drag offsets
     * captured first, onto the undo stack. The matching text snapshot moves across too, and the
     * drawing is rebuilt from the popped snapshot.
     */
    public void redoBtn(View v) {
        L.e("ActionUndo1", this.listActionPres.size() + "," + this.listActions.size());
        int size = this.listActionPres.size();
        if (size > 0) {
            ArrayList<PeopleInfo> objs = this.listActionPres.remove(size - 1);
            ArrayList<PeopleInfo> nums = new ArrayList<>();
            face.getMoveInfo(list);
            for (int i = 0; i < list.size(); i++) {
                nums.add(list.get(i).clone());
            }
            this.listActions.add(nums);
            PeopleText textInfo = null;
            // Text snapshots are matched by position: with 3 redo snapshots, index 2 is taken.
            // Without a text tab the text stack is empty and this step is skipped.
            if (this.listTextPres.size() > size - 1) {
                textInfo = this.listTextPres.remove(size - 1);
                this.listTexts.add(textInfo != null ? textInfo.clone() : null);
            }
            undoRedoState();
            L.e("ActionUndo2", this.listActionPres.size() + "," + this.listActions.size());
            doNextOrPre(objs, textInfo);
        }
        if (this.textTab > 0) {
            ImageViewTxtFragment fragment = (ImageViewTxtFragment) this.viewPageAdapter.getItem(this.textTab);
            L.e("ActionUndo2", "fragment:" + (fragment != null));
        }
    }

    /**
     * Mirror image of redoBtn: the newest undo snapshot is restored and the current state, clones
     * included, is pushed onto the redo stack.
     */
    public void undoBtn(View v) {
        L.e("ActionUndo1", this.listActionPres.size() + "," + this.listActions.size());
        int size = this.listActions.size();
        if (size > 0) {
            ArrayList<PeopleInfo> objs = this.listActions.remove(size - 1);
            ArrayList<PeopleInfo> nums = new ArrayList<>();
            face.getMoveInfo(list);
            for (int i = 0; i < list.size(); i++) {
                nums.add(list.get(i).clone());
            }
            this.listActionPres.add(nums);
            PeopleText textInfo = null;
            // Same position rule as in redo: with 3 undo snapshots, the text snapshot at index 2
            // moves to the redo side.
            if (this.listTexts.size() > size - 1) {
                textInfo = this.listTexts.remove(size - 1);
                this.listTextPres.add(textInfo != null ? textInfo.clone() : null);
            }
            undoRedoState();
            L.e("ActionUndo2", this.listActionPres.size() + "," + this.listActions.size());
            doNextOrPre(objs, textInfo);
        }
        if (this.textTab > 0) {
            ImageViewTxtFragment fragment = (ImageViewTxtFragment) this.viewPageAdapter.getItem(this.textTab);
            L.e("ActionUndo2", "fragment:" + (fragment != null));
        }
    }

    /**
     * Makes the snapshot itself the live list, so later addImage calls update it in place. Layers
     * are added again, offsets restored, and colours applied in a second loop once their scenes
     * exist. A NullPointerException stops the rebuild early, but the focus and grid refresh still
     * run.
     */
    private void doNextOrPre(ArrayList<PeopleInfo> list, PeopleText textInfo) {
        face.clear();
        resetImage();
        try {
            MengActivity.list = list;
            long time = System.currentTimeMillis();
            for (int i = 0; i < MengActivity.list.size(); i++) {
                PeopleInfo peopleInfo = MengActivity.list.get(i);
                L.e("addEditPeople1", i + "," + peopleInfo.sencePos + "," + (peopleInfo.colorFrom != null) + "," + peopleInfo.movedX + "," + peopleInfo.movedY + "," + peopleInfo.Filename);
                if (peopleInfo.colorTo != null) {
                    L.e("addEditPeople2", i + "," + peopleInfo.sencePos + "," + (peopleInfo.colorTo != null) + "," + (peopleInfo.sences != null) + "," + peopleInfo.tabPos + "," + peopleInfo.Filename);
                }
                addSences(peopleInfo.Filename, peopleInfo.colorFrom, peopleInfo.sencePos, peopleInfo.tabPos, time);
            }
            face.setMoveInfo(MengActivity.list);
            for (int i = 0; i < MengActivity.list.size(); i++) {
                PeopleInfo peopleInfo = list.get(i);
                L.e("addEditPeople3", i + "," + peopleInfo.sencePos + "," + (peopleInfo.colorTo != null) + "," + (peopleInfo.sences != null) + "," + peopleInfo.tabPos + "," + peopleInfo.Filename);
                if (!(peopleInfo.colorTo == null || peopleInfo.sences == null)) {
                    setColor(peopleInfo.colorTo, peopleInfo.colorTos, peopleInfo.colorFile, peopleInfo.sences, peopleInfo.sencePos, peopleInfo.tabPos);
                }
            }
            // The text fragment is updated only when a text snapshot was moved for this step.
            if (this.textTab > 0 && textInfo != null) {
                initTextFragment(textInfo);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        moveFocus(this.viewPage.getCurrentItem());
        this.viewPageAdapter.setSelecteds(list);
    }

    /**
     * Undo and redo icons show disabled at size 0 and enabled at size 1; larger sizes leave the
     * current icon unchanged.
     */
    private void undoRedoState() {
        if (this.listActions.size() == 0) {
            this.undo.setImageResource(R.mipmap.pbtn_undo_dis);
        } else if (this.listActions.size() == 1) {
            this.undo.setImageResource(R.mipmap.pbtn_undo);
        }
        if (this.listActionPres.size() == 0) {
            this.redo.setImageResource(R.mipmap.pbtn_redo_dis);
        } else if (this.listActionPres.size() == 1) {
            this.redo.setImageResource(R.mipmap.pbtn_redo);
        }
    }

    /**
     * A new design is written to a fresh photo<millis>.jpg only when isEdited is true, so saving
     * twice with no change writes one file; the saved dialog appears either way. A loaded design
     * gets the overwrite or save-as dialog instead.
     */
    public void saveBtn(View v) {
        if (!this.photoIsEdit.booleanValue()) {
            if (this.isEdited.booleanValue()) {
                savePath(this.rootPath + "/photo" + System.currentTimeMillis() + ".jpg");
                this.isEdited = false;
            }
            showSaveedAlert();
        } else {
            showSaveedAlert2();
        }
    }

    /**
     * Stores everything under one path: the layer list under path, the text state under path +
     * "Text", and the JPEG at path itself. Drag offsets are captured first, and the gallery insert
     * runs on a new thread once the JPEG is written.
     */
    protected void savePath(final String path) {
        try {
            face.getMoveInfo(list);
            PropertiesConfig.getInstance(getApplicationContext()).write(path, list);
            if (this.textTab > 0) {
                ImageViewTxtFragment fragment = (ImageViewTxtFragment) this.viewPageAdapter.getItem(this.textTab);
                L.e("saveBtn", "fragment:" + (fragment != null));
                if (fragment != null) {
                    PeopleText info = new PeopleText(fragment.getShow(), fragment.getTextContent(), fragment.getTypePos(), fragment.getSeekPath(), fragment.getColorTo());
                    face.getTextMoveInfo(info, this.textTab);
                    PropertiesConfig.getInstance(getApplicationContext()).write(path + "Text", info);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utils.saveImageJPEG(face.getBitmap(), path);
        new Thread(new Runnable() {
            public void run() {
                MengActivity.this.saveImageToGallery(MengActivity.this, path);
            }
        }).start();
    }

    /**
     * Inserts a copy into MediaStore and broadcasts a scan of the file; any exception gives false,
     * which savePath does not read.
     */
    protected Boolean saveImageToGallery(Context context, String imgPath) {
        boolean result = true;
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imgPath, "photo" + System.currentTimeMillis() + ".jpg", null);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + imgPath)));
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A Timer with delay 0 sets the wallpaper off the main thread. The toast is posted back
     * through faceBG, and the timer is cancelled after the single run, whether or not it
     * succeeded.
     */
    public void wallpaperBtn() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                WallpaperManager mWpm = WallpaperManager.getInstance(MengActivity.this);
                try {
                    mWpm.setBitmap(MengActivity.face.getBitmap());
                    MengActivity.this.faceBG.post(new Runnable() {
                        public void run() {
                            Toast.makeText(MengActivity.this.getApplicationContext(), MengActivity.this.getResources().getString(R.string.setWallpaper), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
                timer.cancel();
            }
        }, 0);
    }

    /**
     * Shows the history icon enabled when the myFace folder has any entries, on both the given
     * view and the drawer item.
     */
    private void setPhotoBtnState(ImageView photo) {
        if (photo != null) {
            File photoPathFile = new File(this.rootPath);
            Boolean hasPhto = false;
            if (photoPathFile.list() != null) {
                hasPhto = photoPathFile.list().length > 0;
            }
            int icon = hasPhto.booleanValue() ? R.mipmap.pbtn_photo : R.mipmap.pbtn_photodis;
            photo.setImageResource(icon);
            if (this.menuItem != null) {
                this.menuItem.setIcon(icon);
            }
        }
    }

    /**
     * Plain saved notice; closing it plays the click sound and refreshes the history icon.
     */
    private void showSaveedAlert() {
        Dia_save dia = new Dia_save(this);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                MengActivity.this.soundPool.play(MengActivity.this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                MengActivity.this.setPhotoBtnState(MengActivity.this.arcItemView);
            }
        });
    }

    /**
     * Overwrite (d_sa) first drops the image loader's cache for the old path, so the rewritten
     * JPEG is not shown from cache, then saves to the same path; d_saas saves as a new
     * photo<millis>.jpg.
     */
    private void showSaveedAlert2() {
        Dia_saveEdit dia = new Dia_saveEdit(this);
        dia.setCanceledOnTouchOutside(false);
        dia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MengActivity.this.soundPool.play(MengActivity.this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                switch (v.getId()) {
                    case R.id.d_sa:
                        ILoader loader = BaseApplication.getAppContext().getILoader();
                        if (loader != null && loader.isCached(MengActivity.this.photoPath)) {
                            loader.clearCacheByUrl(MengActivity.this.photoPath);
                        }
                        MengActivity.this.savePath(MengActivity.this.photoPath);
                        return;
                    case R.id.d_saas:
                        MengActivity.this.savePath(MengActivity.this.rootPath + "/photo" + System.currentTimeMillis() + ".jpg");
                        return;
                    default:
                        return;
                }
            }
        });
        dia.show();
    }

    /**
     * Opens the history screen behind an interstitial only when the myFace folder has files. The
     * request code 1 equals EDITCODE, whose branch in onActivityResult loads the design that comes
     * back.
     */
    public void photoBtn(View v) {
        if (new File(this.rootPath).listFiles().length > 0) {
            showInterstitial(this, new Intent(this, PhotoActivity.class), 1);
        } else {
            Toast.makeText(this, " No saved", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick(View v) {
        this.soundPool.play(this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        // Tab icons use ids from 3000, toolbar buttons ids from 1000
        if (v.getId() >= 3000) {
            // The remainder gives the tab index, so id 3002 selects page 2.
            int pos = v.getId() % 1000;
            this.isCilikItem = true;
            this.viewPage.setCurrentItem(pos);
        } else if (v.getId() >= 1000) {
            switch (v.getId()) {
                // The menu button refreshes the history icon and coin count before it opens the
                // drawer.
                case 1001:
                    Boolean has = new File(this.rootPath).listFiles().length > 0;
                    this.menuItem.setIcon(has.booleanValue() ? R.mipmap.pbtn_photo : R.mipmap.pbtn_photodis);
                    int coins = this.sp.getInt("Coins", 0);
                    this.score.setText("" + coins);
                    if (this.drawer != null) {
                        this.drawer.openDrawer(Gravity.LEFT);
                        break;
                    }
                    break;
                case 1002:
                    showInterstitial(this, null, 200, new MyAdListener() {
                        public void onAdClosed() {
                            MengActivity.this.shareBtn(null);
                        }
                    });
                    break;
                case 1003:
                    saveBtn(null);
                    break;
                case 1004:
                    randomBtn(v);
                    break;
                case 1005:
                    saveBtn(v);
                    break;
                default:
                    switch (v.getId()) {
                        case 1012:
                            redoBtn(v);
                            break;
                        case 1013:
                            undoBtn(v);
                            break;
                    }
            }
        }
        Log.i("wp==", "View ID: " + v.getId());
    }

    /**
     * Records posSences and upserts the layer in list, then draws it. Scene 0 is the background:
     * the special add entry opens the image picker instead of drawing, and any other file replaces
     * the background.
     */
    private void addSences(String file, List<Integer> node, int sences, int tabPos, long time) {
        L.e("addSences", file + ",sencePos:" + sences + ",tabPos:" + tabPos);
        this.posSences = sences;
        addImage(file, node, sences, tabPos);
        if (sences == 0) {
            if (file.equals(AddIconString)) {
                selectAndCropImage();
            } else {
                face.setBackground(file);
            }
        } else {
            face.addSenceDraw(file, node, sences, tabPos, time);
        }
    }

    /**
     * Single-image picker whose crop size comes from FaceChangView's wanted size. Crop and camera
     * are offered only when the device reports a camera, and the result returns under
     * REQUEST_CODE_AVATAR.
     */
    private void selectAndCropImage() {
        Boolean hasSdSys = isSupportCamera();
        ISNav.getInstance().toListActivity(this, new ISListConfig.Builder().multiSelect(false).rememberSelected(false).btnBgColor(-7829368).btnTextColor(-16777216).statusBarColor(getResources().getColor(android.R.color.darker_gray)).title(getString(R.string.ImageSelectTitle)).titleColor(-16777216).titleBgColor(getResources().getColor(android.R.color.darker_gray)).allImagesText(getString(R.string.ImageSelectAllImage)).cropSize(FaceChangView.getWantH(), FaceChangView.getWantW(), FaceChangView.getWantH(), FaceChangView.getWantW()).needCrop(hasSdSys.booleanValue()).needCamera(hasSdSys.booleanValue()).maxNum(4).build(), (int) REQUEST_CODE_AVATAR);
    }

    /**
     * True when either a back or a front camera feature is present.
     */
    private Boolean isSupportCamera() {
        Boolean flag = false;
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature("android.hardware.camera") || pm.hasSystemFeature("android.hardware.camera.front")) {
            flag = true;
            Log.i("camera", "support");
        } else {
            Log.i("camera", "non-support");
        }
        return flag;
    }

    /**
     * Removes a scene from the renderer and its record from list.
     */
    private void deleteSences(int sences, int tabPos) {
        face.deleteSence(sences, tabPos);
        delImage(sences);
    }

    /**
     * Upsert keyed by scene position. A match gets the new file and source colours but keeps its
     * tabPos; with no match, a new record is appended.
     */
    private void addImage(String filename, List<Integer> colorFrom, int sencePos, int tabPos) {
        Boolean has = false;
        int i = 0;
        while (i < list.size()) {
            if (list.get(i).getSencePos() == sencePos) {
                has = true;
                list.get(i).setFilename(filename);
                list.get(i).setColorFrom(colorFrom);
                break;
            }
            i++;
        }
        if (!has.booleanValue()) {
            list.add(new PeopleInfo(sencePos, colorFrom, tabPos, filename));
        }
    }

    /**
     * Removes only the first record with this scene position, which is the only one while addImage
     * keeps positions unique.
     */
    private void delImage(int sencePos) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == sencePos) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Writes the colour data onto every record whose scene position is in sences, so one pick can
     * recolour several layers.
     */
    private void setColImage(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int sencePos, int tabPos) {
        for (int i = 0; i < list.size(); i++) {
            if (sences.contains(list.get(i).getSencePos())) {
                list.get(i).setColorTo(colorTo);
                list.get(i).setColorTos(colorTos);
                list.get(i).setSences(sences);
                list.get(i).setColorFile(colorFile);
            }
        }
    }

    private void resetImage() {
        list.clear();
    }

    /**
     * Palette callback: applies the chosen colour to the scenes of the last tapped item on the
     * current tab. srcList is not used.
     */
    public void setColorChange(List<Integer> color, List<Integer> srcList) {
        setColor(color, null, null, getSenceValue(), 0, this.pageSelectedIndex);
    }

    /**
     * Target colour of the record at posSences, or null when there is no such record or it has no
     * colour.
     */
    public List<Integer> getColorValue() {
        List<Integer> color = null;
        for (int i = 0; i < list.size(); i++) {
            PeopleInfo info = list.get(i);
            if (info.getSencePos() == this.posSences) {
                color = info.getColorTo();
                break;
            }
        }
        return color;
    }

    /**
     * Scene list of the last tapped item, or null before any grid tap.
     */
    public List<Integer> getSenceValue() {
        if (this.dataCru != null) {
            return this.dataCru.getSenceNode();
        }
        return null;
    }

    /**
     * Applies a colour only when the renderer holds the given scenes, and marks the design edited.
     * Otherwise it shows a toast and changes nothing. A null colorTo clears the colour.
     */
    public void setColor(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int sencePos, int tabPos) {
        L.e("onItemClick5", "posSence:" + sencePos + ",TabPos:" + tabPos + ",containsTab:" + face.containsSences(sences));
        if (face.containsSences(sences)) {
            this.isEdited = true;
            face.setColors(colorTo, colorTos, colorFile, sences, sencePos, tabPos);
            setColImage(colorTo, colorTos, colorFile, sences, sencePos, tabPos);
            return;
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
    }

    public void onPageScrollStateChanged(int state) {
        L.e("onPageScrollStateChanged", state + "");
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        L.e("onPageScrolled", position + "," + positionOffset + "," + positionOffsetPixels);
    }

    /**
     * Tracks the page, scrolls the tab strip when the change came from a swipe rather than a tab
     * click, swaps the highlighted icon, and refreshes posSences.
     */
    public void onPageSelected(int position) {
        L.e("onPageSelected", position + " s,s " + this.isCilikItem);
        this.pageSelectedIndex = position;
        if (this.isCilikItem.booleanValue()) {
            this.isCilikItem = false;
        } else {
            scrollTo(position);
        }
        setPageChangState(position);
        moveFocus(position);
    }

    /**
     * A colour page steps back to the page before it, so posSences comes from the image tab that
     * the colours belong to. The text fragment leaves posSences unchanged.
     */
    private void moveFocus(int position) {
        if (this.viewPageAdapter.getIsColor(position).booleanValue()) {
            position--;
        }
        Fragment fragment = this.viewPageAdapter.getItem(position);
        if (fragment instanceof ImageViewFragment) {
            this.posSences = ((ImageViewFragment) fragment).getTips();
        } else if (fragment instanceof ImageViewTxtFragment) {
            ImageViewTxtFragment fragment2 = (ImageViewTxtFragment) fragment;
        }
    }

    /**
     * selectItem still holds the previously highlighted tab here, so its plain icon is restored
     * before the new tab gets the _p form and becomes selectItem.
     */
    private void setPageChangState(int position) {
        ImageView imgView = findViewById(position + 3000);
        View v = (View) imgView.getParent();
        this.vPreIcon.setImageBitmap(CmecyTools.readBitmapFromAsset(this, this.layoutList.get(this.selectItem).getLog()));
        this.vPreIcon.setBackground(null);
        this.vPreIcon = imgView;
        this.vPreLine = v;
        this.selectItem = position;
        this.vPreIcon.setImageBitmap(CmecyTools.readBitmapFromAsset(this, this.layoutList.get(position).getLog().replace(".png", "_p.png")));
    }

    /**
     * Scrolls the strip so tab position sits at its share of the strip width: with width 2000, 10
     * tabs, position 3 and scrollX 100, the target is 600 and the scroll is by 500.
     */
    private void scrollTo(int position) {
        View view = findViewById(position + 3000);
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int scrollWidth = position % 100;
        this.horizontalScrollView.smoothScrollBy((this.linearLayout.getWidth() * position) / this.layoutList.size() - this.horizontalScrollView.getScrollX(), 0);
    }

    /**
     * Parses xml/<path> from assets. It passes the scene settings to FaceChangView, appends the
     * defaults to defList and builds one LayoutNode per tab item, with layer set to its index. For
     * each tab that has defaults, it then loads that tab's items for random designs. Any exception
     * is logged, and the nodes built so far are returned.
     */
    private ArrayList<LayoutNode> getLayoutList(String path) {
        ArrayList<LayoutNode> layoutList = new ArrayList<>();
        ArrayList<String> tabList = new ArrayList<>();
        try {
            ConfigTabFromData.ItemsBean itemBeanXs = ConfigTabFromData.objectFromData(AssetUtils.getStringFromAssets(this, "xml/" + path)).getItems();
            FaceChangView.setInitSencePos(itemBeanXs.getSencePosYanBai(), itemBeanXs.getSencePosYanZhu(), itemBeanXs.getSencePosAndColoursImage(), itemBeanXs.getListFairbChange(), itemBeanXs.getListFairbChangeHsb());
            List<ConfigTabFromData.ItemsBean.DefBean> defList = itemBeanXs.getDef();
            this.defList.addAll(defList);
            for (int i = 0; i < this.defList.size(); i++) {
                // Collects each distinct tab string from the defaults, in order of first
                // appearance.
                if (!tabList.contains(this.defList.get(i).getTab())) {
                    tabList.add(this.defList.get(i).getTab());
                }
            }
            List<ConfigTabFromData.ItemsBean.ItemBeanX> listItems = itemBeanXs.getItem();
            L.e("getIconArray", "path:xml/" + path);
            L.e("getIconArray", "lenght:" + defList.size());
            for (int i = 0; i < listItems.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX item = listItems.get(i);
                L.e("getIconArray", "Node:" + i + ",Title:" + item.getTitle() + ",Icon:" + item.getIcon());
                LayoutNode layoutNode = new LayoutNode();
                layoutNode.setTitle(item.getIcon());
                layoutNode.setIcon(item.getIcon());
                layoutNode.setLog(item.getLog());
                layoutNode.setNextUrl(item.getNexturl());
                layoutNode.setEdit(Boolean.parseBoolean(item.getEdit()));
                layoutNode.setDelete(Boolean.parseBoolean(item.getDelete()));
                layoutNode.setTips(Integer.parseInt(item.getTips()));
                // The title is set from the icon value, so this checks the icon name; when several
                // match, the last one becomes textTab.
                if (layoutNode.getTitle().contains("text")) {
                    this.textTab = i;
                }
                layoutNode.setLayer(i);
                layoutList.add(layoutNode);
            }
            for (int i = 0; i < tabList.size(); i++) {
                for (int j = 0; j < layoutList.size(); j++) {
                    // Tab strings are compared with the index as text, so "3" matches the fourth
                    // node.
                    if (tabList.get(i).equals(j + "")) {
                        LayoutNode node = layoutList.get(j);
                        L.e("getIconArray11", "TabPos:" + j);
                        this.randomList.add(getDataImageTab(node));
                        this.randomTabList.add(j);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return layoutList;
    }

    /**
     * Down and up on the pager scroll the strip to 80 dp times the selected tab; for example, tab
     * 4 goes to 320 dp. All other actions go to the gesture detector.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                this.horizontalScrollView.smoothScrollTo(DisplayUtil.dip2px(getApplication(), 80.0f) * this.selectItem, 0);
                return super.onTouchEvent(ev);
            default:
                return this.mGestureDetector.onTouchEvent(ev);
        }
    }

    /**
     * Grid tap handler. A second tap on the same item counts as a double press. The current
     * layers, and the text state while textTab > 0, are cloned onto the undo stacks before
     * anything changes. Image items then add or remove layers, or open the unlock dialog when
     * locked; colour items recolour.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        PuzzleViewAdapter adapter = (PuzzleViewAdapter) parent.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        Boolean doublePress = adapter.getSelect() == adapter.getPreSelect();
        DataNode data = (DataNode) adapter.getItem(position);
        this.dataCru = data;
        int type = adapter.getType();
        int Tabpos = adapter.getTabPos();
        this.soundPool.play(this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        L.e("onItemClick1", position + "," + data.toString());
        L.e("onItemClick2", position + ",Type:" + adapter.getType() + ",TabPos:" + Tabpos + ",Tips:" + data.getTips() + ",Icon:" + adapter.getIcon(position));
        L.e("onItemClick3", position + ",Select:" + adapter.getSelect() + ",PreSelect:" + adapter.getPreSelect() + ",EnabledDelete:" + adapter.isEnabledDelete() + ",DoublePress:" + doublePress + ",pageSelectedIndex:" + this.pageSelectedIndex);
        ArrayList<PeopleInfo> nums = new ArrayList<>();
        // Drag offsets are captured into list before cloning, so the snapshot holds positions as
        // shown.
        face.getMoveInfo(list);
        for (int i = 0; i < list.size(); i++) {
            nums.add(list.get(i).clone());
        }
        this.listActions.add(nums);
        PeopleText textInfo = null;
        if (this.textTab > 0) {
            L.e("saveBtn", "textTab:" + this.textTab);
            ImageViewTxtFragment fragment = (ImageViewTxtFragment) this.viewPageAdapter.getItem(this.textTab);
            L.e("saveBtn", "fragment:" + (fragment != null));
            if (fragment != null) {
                textInfo = new PeopleText(fragment.getShow(), fragment.getTextContent(), fragment.getTypePos(), fragment.getSeekPath(), fragment.getColorTo());
                face.getTextMoveInfo(textInfo, this.textTab);
            }
            this.listTexts.add(textInfo);
        }
        undoRedoState();
        // Type 1 is an image item and type 2 a colour item; other types change nothing beyond the
        // pushed snapshot.
        if (type != 1) {
            if (type == 2) {
                onItemClickColor(doublePress, data, position, this.pageSelectedIndex);
            }
        } else if (data.isLock()) {
            showUnLock();
        } else {
            onItemClickImage(doublePress, data, position, this.pageSelectedIndex);
        }
    }

    /**
     * Starts a new ad load when none is ready and the flags allow one. The dialog is told whether
     * a video is ready now and shows the locked item's image.
     */
    private void showUnLock() {
        if (!this.rewardedVideoAd.isLoaded() && GoogleAdMobleAdsUtils.mNeedShowReward && !BaseApplication.mDisabledAds) {
            loadRewardedVideoAd();
        }
        Dia_UnLock_Select dia = new Dia_UnLock_Select(this, this.rewardedVideoAd.isLoaded());
        dia.setResBitmap(CmecyTools.readBitMap(this, this.dataCru.getLog()));
        dia.setOnClickListener(new UnLockSelect());
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    private void onItemClickImage(Boolean doublePress, DataNode data, int position, int pageSelectedIndex) {
        long time = System.currentTimeMillis();
        if (System.currentTimeMillis() > 100 + time) {
            faceView.setVisibility(View.INVISIBLE);
            show(2);
        }
        // The layer change itself is made in onItemClickImage123.
        onItemClickImage123(doublePress, data, position, pageSelectedIndex);
    }

    /**
     * Items marked deleteAdd toggle: a double press removes the layers and a first press adds
     * them. Other items always add.
     */
    private void onItemClickImage123(Boolean doublePress, DataNode data, int position, int pageSelectedIndex) {
        this.isEdited = true;
        faceView.setVisibility(View.VISIBLE);
        L.e("onItemClick9", position + "," + pageSelectedIndex + "," + data.toString());
        if (data.getDeleteAdd()) {
            if (doublePress.booleanValue()) {
                delDataNodeToSences(data, position, pageSelectedIndex);
            } else {
                L.e("onItemClick9", position + "," + data.toString());
                System.out.println("data.getType()==1");
                addDataNodeToSences(data, position, pageSelectedIndex);
            }
        } else {
            addDataNodeToSences(data, position, pageSelectedIndex);
        }
    }

    /**
     * Position 0 opens the palette, whose choice returns through setColorChange. The clear.png
     * entry removes the colour. A double press also removes it and clears the grid selection, and
     * any other tap applies the item's colours.
     */
    private void onItemClickColor(Boolean doublePress, DataNode data, int position, int pageSelectedIndex) {
        if (position == 0) {
            Dia_col colorPaletteDialog = new Dia_col(this, pageSelectedIndex);
            colorPaletteDialog.setOnSelectColorChange(this);
            colorPaletteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    MengActivity.this.soundPool.play(MengActivity.this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
            colorPaletteDialog.show();
        } else if (data.getLog().endsWith("/clear.png")) {
            setColor(null, null, null, data.getSenceNode(), 0, pageSelectedIndex);
        } else if (doublePress.booleanValue()) {
            setColor(null, null, null, data.getSenceNode(), 0, pageSelectedIndex);
            initGridViewState(pageSelectedIndex);
        } else {
            setColor(data.getColorNode(), data.getColorNodes(), data.getLog(), data.getSenceNode(), 0, pageSelectedIndex);
        }
    }

    /**
     * Removes the item's own scene and each child scene from the current tab, then clears the grid
     * selection.
     */
    private void delDataNodeToSences(DataNode data, int position, int pageSelectedIndex) {
        deleteSences(data.getTips(), pageSelectedIndex);
        ArrayList dataList = data.getDataNode();
        L.e("onItemClick4", position + ",list:" + (dataList == null));
        if (dataList == null || dataList.size() <= 0) {
            initGridViewState(pageSelectedIndex);
            return;
        }
        L.e("onItemClick4", position + ",list:" + dataList.size());
        for (int j = 0; j < dataList.size(); j++) {
            DataNode dataNode2 = (DataNode) dataList.get(j);
            deleteSences(dataNode2.getTips(), pageSelectedIndex);
            L.e("onItemClick4", position + "," + dataNode2.getTips() + "," + dataNode2.toString());
        }
        initGridViewState(pageSelectedIndex);
    }

    /**
     * Adds the item and its child layers with one shared time value, skipping items without an
     * icon. That same time value then goes to face.getSence, and each scene it returns for this
     * tips and tab is deleted.
     */
    private void addDataNodeToSences(DataNode data, int position, int pageSelectedIndex) {
        long time = System.currentTimeMillis();
        if (!(data.getIcon() == null || data.getIcon().length() <= 0)) {
            addSences(data.getIcon(), data.getColorNode(), data.getTips(), pageSelectedIndex, time);
            ArrayList dataList = data.getDataNode();
            if (dataList != null)
                if (dataList.size() > 0) {
                    for (int j = 0; j < dataList.size(); j++) {
                        DataNode dataNode2 = (DataNode) dataList.get(j);
                        addSences(dataNode2.getIcon(), dataNode2.getColorNode(), dataNode2.getTips(), pageSelectedIndex, time);
                        L.e("onItemClick4", position + "," + dataNode2.toString());
                    }
                }
        }
        ArrayList<Integer> senceList = face.getSence(data.getTips(), pageSelectedIndex, time);
        for (int i = 0; i < senceList.size(); i++) {
            deleteSences(senceList.get(i), pageSelectedIndex);
        }
    }

    /**
     * Clears the selection of the current image grid; the cast assumes the page is an
     * ImageViewFragment.
     */
    private void initGridViewState(int pageSelectedIndex) {
        PuzzleViewAdapter adapter = ((ImageViewFragment) this.viewPageAdapter.getItem(pageSelectedIndex)).getAdapter();
        adapter.setSelect(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a tab's grid items from the JSON named by its nextUrl. The background tab (tips 0)
     * also gets a leading add-photo entry and trailing entries for the user's saved backgrounds.
     * Every entry built here has type 1, and child items copy the colours of their parent item.
     * Any parse error is logged and the entries gathered so far are kept.
     */
    public ArrayList<DataNode> getDataImageTab(LayoutNode layoutNode) {
        ArrayList<DataNode> dataNodeList = new ArrayList<>();
        if (layoutNode.getTips() == 0) {
            DataNode dataNodeTemp = getDataNode(layoutNode);
            dataNodeTemp.setLog("icon/f_add_dir.png");
            dataNodeTemp.setIcon(AddIconString);
            dataNodeTemp.setType(1);
            dataNodeList.add(dataNodeTemp);
        }
        try {
            L.e("getData", "Node:" + layoutNode.getNextUrl());
            String json = AssetUtils.getStringFromAssets(this, layoutNode.getNextUrl());
            if (json.contains("body")) {
                L.e("getIconArray", "body:" + json.length());
            }
            List nodes = ConfigImageFromData.objectFromData(json).getItems();
            L.e("getIconArray", "lenght:" + nodes.size());
            for (int j = 0; j < nodes.size(); j++) {
                ConfigImageFromData.ItemsBean itemsBean = (ConfigImageFromData.ItemsBean) nodes.get(j);
                DataNode dataNode = getDataNode(layoutNode);
                ArrayList<Integer> colors = new ArrayList<>();
                colors.addAll(itemsBean.getColor());
                dataNode.setLog(itemsBean.getLog());
                dataNode.setIcon(itemsBean.getIcon());
                dataNode.setTips(itemsBean.getTips());
                dataNode.setColorNode(colors);
                dataNode.setSenceNode(itemsBean.getSence());
                dataNode.setColorNodes(itemsBean.getColors());
                dataNode.setLock(itemsBean.isLock());
                dataNode.setType(1);
                List<ConfigImageFromData.ItemsBean.ItemBean> dataList = itemsBean.getItem();
                if (dataList != null && dataList.size() > 0) {
                    ArrayList dataNodeLists = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        ConfigImageFromData.ItemsBean.ItemBean imageItemObj = dataList.get(i);
                        ArrayList<Integer> colors2 = new ArrayList<>();
                        colors2.addAll(itemsBean.getColor());
                        DataNode dataNodeTemp2 = getDataNode(layoutNode);
                        dataNodeTemp2.setIcon(imageItemObj.getIcon());
                        dataNodeTemp2.setTips(imageItemObj.getTips());
                        dataNodeTemp2.setColorNode(colors2);
                        dataNodeTemp2.setEdit(imageItemObj.isEdit());
                        dataNodeTemp2.setType(1);
                        dataNodeLists.add(dataNodeTemp2);
                    }
                    dataNode.setDataNode(dataNodeLists);
                }
                dataNodeList.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (layoutNode.getTips() == 0) {
            dataNodeList.addAll(getAddedBgList(layoutNode));
        }
        return dataNodeList;
    }

    /**
     * Creates the backgrounds folder when it is missing, then lists one entry per file, with its
     * path as both log and icon and nextUrl "addBg".
     */
    private ArrayList<DataNode> getAddedBgList(LayoutNode layoutNode) {
        ArrayList<DataNode> dataNodeList = new ArrayList<>();
        String bgPath = Utils.getMyBgPath(this);
        if (!new File(bgPath).exists()) {
            new File(bgPath).mkdirs();
        }
        L.e("getData", "Node:" + bgPath);
        File[] files = new File(bgPath).listFiles();
        if (files != null && files.length > 0) {
            for (int j = 0; j < files.length; j++) {
                DataNode dataNode = getDataNode(layoutNode);
                dataNode.setLog(files[j].getPath());
                dataNode.setIcon(files[j].getPath());
                dataNode.setNextUrl("addBg");
                dataNode.setType(1);
                dataNodeList.add(dataNode);
            }
        }
        return dataNodeList;
    }

    /**
     * Copies nextUrl, edit, tips and delete from the tab; a negative tips marks a colour tab (type
     * 2).
     */
    private DataNode getDataNode(LayoutNode layoutNode) {
        DataNode dataNodeTemp = new DataNode();
        dataNodeTemp.setNextUrl(layoutNode.getNextUrl());
        dataNodeTemp.setEdit(layoutNode.getEdit());
        dataNodeTemp.setTips(layoutNode.getTips());
        dataNodeTemp.setDelete(layoutNode.getDelete());
        dataNodeTemp.setType(layoutNode.getTips() < 0 ? 2 : 1);
        return dataNodeTemp;
    }

    /**
     * Clears the reward flag, then requests a video only when none is loaded. The request carries
     * the shared maximum content rating, and npa "1" asks for non-personalized ads when mNPA is
     * set.
     */
    private void loadRewardedVideoAd() {
        this.rewardedVideoAdState = false;
        if (!this.rewardedVideoAd.isLoaded()) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", GoogleAdMobleAdsUtils.mMaxAdContentRating);
            if (GoogleAdMobleAdsUtils.mNPA) {
                extras.putString("npa", "1");
            }
            this.rewardedVideoAd.loadAd(getString(R.string.VIDEO_AD_UNIT_ID), new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
        }
    }

    /**
     * Shows the video only when it is loaded; otherwise the tap does nothing.
     */
    private void showRewardedVideo() {
        if (this.rewardedVideoAd.isLoaded()) {
            this.rewardedVideoAd.show();
        }
    }

    /**
     * Counts a click on the current showing record. Once a click time is already set and this
     * showing has reached two clicks, processAdsInvaildClicked runs for ad type 3, the type used
     * for rewarded records.
     */
    public void onRewardedVideoAdLeftApplication() {
        if (this.mRewardedAdsRecItem != null) {
            this.mRewardedAdsRecItem.setmAdClickedNum(this.mRewardedAdsRecItem.getmAdClickedNum() + 1);
            this.mRewardedAdsRecItem.setmAdLeftNum(this.mRewardedAdsRecItem.getmAdLeftNum() + 1);
            this.mRewardedAdsRecItem.save();
        }
        GoogleAdMobleAdsUtils.mReward1ShowClickedNum++;
        if (this.mRewardedClickedAdsTime > 0 && GoogleAdMobleAdsUtils.mReward1ShowClickedNum >= 2) {
            processAdsInvaildClicked(3);
        }
        this.mRewardedClickedAdsTime = System.currentTimeMillis();
        GoogleAdMobleAdsUtils.mRewardClickedAdsTime = this.mRewardedClickedAdsTime;
        callServerAds(3, "AdsRewarded_onRewardedVideoAdLeftApplication", "");
        callFirebaseAds(3, "rewarded_leftapplication", null);
    }

    /**
     * The item unlocks only when onRewarded fired during this showing, and a fresh video is
     * requested afterwards when the flags allow it.
     */
    public void onRewardedVideoAdClosed() {
        if (this.rewardedVideoAdState.booleanValue()) {
            unLock();
            showUnLockAlert(R.mipmap.dialog_ads_tips);
        }
        this.mRewardedClosedAdsTime = System.currentTimeMillis();
        callServerAds(3, "AdsRewarded_onRewardedVideoAdClosed", "");
        callFirebaseAds(3, "rewarded_closed", null);
        if (GoogleAdMobleAdsUtils.mNeedShowReward && !BaseApplication.mDisabledAds) {
            loadRewardedVideoAd();
        }
    }

    /**
     * Retries until the shared failure count reaches the maximum: with a maximum of 3, failures 1
     * and 2 retry and the third stops.
     */
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        this.rewardedVideoAdFaildNumber++;
        GoogleAdMobleAdsUtils.mVideoAdRequestFailNum++;
        if (GoogleAdMobleAdsUtils.mVideoAdRequestFailNum < GoogleAdMobleAdsUtils.mVideoAdRequestFailMaxNum && GoogleAdMobleAdsUtils.mNeedShowReward && !BaseApplication.mDisabledAds) {
            loadRewardedVideoAd();
        }
    }

    /**
     * A load resets both failure counts and every timing stamp of the previous showing.
     */
    public void onRewardedVideoAdLoaded() {
        this.rewardedVideoAdFaildNumber = 0;
        GoogleAdMobleAdsUtils.mVideoAdRequestFailNum = 0;
        this.mRewardedLoadedTime = System.currentTimeMillis();
        this.mRewardedStartedShowAdsTime = 0;
        this.mRewardedCompletedShowAdstime = 0;
        this.mRewardedClickedAdsTime = 0;
        this.mRewardedClosedAdsTime = 0;
        this.mRewardedOpenedAdsTime = 0;
        this.mRewardedGetRewardedTime = 0;
        callServerAds(3, "AdsRewarded_onRewardedVideoAdLoaded", "");
    }

    /**
     * Opening starts a new click record with zero counts, saved at once, and resets the shared
     * click count for this showing.
     */
    public void onRewardedVideoAdOpened() {
        this.mRewardedOpenedAdsTime = System.currentTimeMillis();
        callServerAds(3, "AdsRewarded_onRewardedVideoAdOpened", "");
        this.mRewardedAdsRecItem = new AdsRecordClicked();
        this.mRewardedAdsRecItem.setmAdClickedNum(0);
        this.mRewardedAdsRecItem.setmAdLeftNum(0);
        this.mRewardedAdsRecItem.setmAdLoadFlag(1);
        this.mRewardedAdsRecItem.setmAdLoadTime(this.mRewardedLoadedTime);
        this.mRewardedAdsRecItem.setmAdtype(3);
        this.mRewardedAdsRecItem.setmAdInvalidFlag(0);
        this.mRewardedAdsRecItem.save();
        GoogleAdMobleAdsUtils.mReward1ShowClickedNum = 0;
    }

    /**
     * Marks the reward, which onRewardedVideoAdClosed then turns into an unlock.
     */
    public void onRewarded(RewardItem rewardItem) {
        this.rewardedVideoAdState = true;
        GoogleAdMobleAdsUtils.mGetRewardedFromAdsTime = System.currentTimeMillis();
        GoogleAdMobleAdsUtils.mGetRewardedFromAdsNumber++;
        this.rewardedVideoAdState = true;
        this.mRewardedGetRewardedTime = System.currentTimeMillis();
    }

    public void onRewardedVideoStarted() {
        // Timing stamp for the current showing; onRewardedVideoAdLoaded resets it to 0.
        this.mRewardedStartedShowAdsTime = System.currentTimeMillis();
    }

    public void onRewardedVideoCompleted() {
        // Timing stamp for the current showing; onRewardedVideoAdLoaded resets it to 0.
        this.mRewardedCompletedShowAdstime = System.currentTimeMillis();
    }

    /**
     * Saves an unlock record named by the item's log path, which initViewPage reads on the next
     * start, clears the item's lock flag in memory, and refreshes the current grid.
     */
    private void unLock() {
        this.soundPool.play(this.soundIdUnLocked, 1.0f, 1.0f, 0, 0, 1.0f);
        UnLockDataSupport data = new UnLockDataSupport();
        data.setName(this.dataCru.getLog());
        data.setUnLockTime(System.currentTimeMillis());
        data.save();
        this.dataCru.setLock(false);
        ((ImageViewFragment) this.viewPageAdapter.getItem(this.pageSelectedIndex)).notifyDataSetChanged();
    }

    /**
     * Confirmation dialog with the unlocked item's image; res is not used.
     */
    private void showUnLockAlert(int res) {
        Dia_UnLock_ADS dia = new Dia_UnLock_ADS(this);
        dia.setResBitmap(CmecyTools.readBitMap(this, this.dataCru.getLog()));
        dia.setCanceledOnTouchOutside(false);
        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                MengActivity.this.soundPool.play(MengActivity.this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        dia.show();
    }

    /**
     * Scrap-style reveal over a 20 by 10 grid taken from faceView; when it finishes, the image is
     * shown and the surface hidden and released.
     */
    private void show() {
        MultiScrapUpdater mAsUpdater = new MultiScrapUpdater(false, 2);
        mAsUpdater.addListener(new MagicUpdaterListener() {
            public void onStart() {
                MengActivity.faceView.setVisibility(View.INVISIBLE);
            }

            public void onStop() {
                MengActivity.faceView.setVisibility(View.VISIBLE);
                MengActivity.this.mSurfaceView.setVisibility(View.GONE);
                MengActivity.this.mSurfaceView.release();
            }
        });
        this.mSurfaceView.render(new MagicMultiSurface(faceView, 20, 10).setUpdater(mAsUpdater));
    }

    /**
     * Same effect run in reverse; when it stops, faceView stays invisible.
     */
    private void hide() {
        MultiScrapUpdater mAsUpdater = new MultiScrapUpdater(true, 2);
        mAsUpdater.addListener(new MagicUpdaterListener() {
            public void onStart() {
                MengActivity.faceView.setVisibility(View.INVISIBLE);
            }

            public void onStop() {
                MengActivity.faceView.setVisibility(View.INVISIBLE);
                MengActivity.this.mSurfaceView.setVisibility(View.GONE);
                MengActivity.this.mSurfaceView.release();
            }
        });
        this.mSurfaceView.render(new MagicMultiSurface(faceView, 20, 10).setUpdater(mAsUpdater));
    }

    /**
     * Wave reveal in the given direction on a grid of 50 lines along that direction and 8 across
     * it. The surface is made visible first, then hidden and released when the animation stops,
     * and faceView is shown again.
     */
    private void show(int direction) {
        WaveAnimUpdater updater = new WaveAnimUpdater(false, direction, false);
        updater.addListener(new MagicUpdaterListener() {
            public void onStart() {
                MengActivity.faceView.setVisibility(View.INVISIBLE);
            }

            public void onStop() {
                MengActivity.faceView.setVisibility(View.VISIBLE);
                MengActivity.this.mSurfaceView.setVisibility(View.GONE);
                MengActivity.this.mSurfaceView.release();
            }
        });
        this.mSurfaceView.setVisibility(View.VISIBLE);
        this.mSurfaceView.render(new MagicSurface(faceView).setGrid(getRowLineCount(direction), getColLineCount(direction)).drawGrid(false).setModelUpdater(updater));
    }

    /**
     * Wave hide; the stop listener hides the surface but leaves faceView invisible.
     */
    private void hide(int direction) {
        WaveAnimUpdater updater = new WaveAnimUpdater(true, direction, false);
        updater.addListener(new MagicUpdaterListener() {
            public void onStart() {
                MengActivity.faceView.setVisibility(View.INVISIBLE);
            }

            public void onStop() {
                MengActivity.this.mSurfaceView.setVisibility(View.GONE);
                MengActivity.this.mSurfaceView.release();
            }
        });
        this.mSurfaceView.setVisibility(View.VISIBLE);
        this.mSurfaceView.render(new MagicSurface(faceView).setGrid(getRowLineCount(direction), getColLineCount(direction)).drawGrid(false).setModelUpdater(updater));
    }

    /**
     * Vertical directions use 50 rows and 8 columns; horizontal ones use the reverse.
     */
    private int getRowLineCount(int direction) {
        return Direction.isVertical(direction) ? 50 : 8;
    }

    private int getColLineCount(int direction) {
        return Direction.isVertical(direction) ? 8 : 50;
    }
}
