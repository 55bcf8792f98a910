/*
 * Shows the images saved in the app's myFace folder as a three-column grid, sorted by the number
 * in each file name, largest first. Tapping a cell plays a sound, decodes that file into the
 * shared bitmap field and opens a centered popup with a rounded preview and share, edit, wallpaper
 * and delete buttons. The index in pos is the target of every popup action, so each action works
 * on the last tapped or preselected image. Share and edit run only after the interstitial callback
 * fires, delete goes through a confirmation dialog, and wallpaper runs at once on a timer thread.
 * When launched with key "main", the passed position is preselected and its popup opens after the
 * grid's first layout.
 */
package cn.qz.pastel.avatarpro.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.base.BaseActivity;
import cn.qz.pastel.avatarpro.event.ItemSelectEvent;
import cn.qz.pastel.avatarpro.interfaces.MyAdListener;
import cn.qz.pastel.avatarpro.ui.adapter.PhotoAdapter;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_dele;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;
import cn.qz.pastel.avatarpro.utils.FirebaseLogUtils;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import cn.qz.pastel.avatarpro.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PhotoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private PhotoAdapter adapter;
    private GridView gridView;
    /**
     * Index into the adapter's sorted path array; -1 until findView sets it, then read by editBtn,
     * shareBtn, delBtn and the delete case in onClick.
     */
    private int pos = -1;
    private String rootPath;
    /**
     * Replaced by a new instance on every showPopWindow call; onClick and the delete dialog
     * dismiss whichever instance is current.
     */
    private PopupWindow popupWindow;
    /**
     * 左侧显示的photo
     */
    private ImageView photo;
    /**
     * 左侧弹出框分享
     */
    private ImageView share;
    /**
     * 左侧弹出框编辑
     */
    private ImageView edit;
    /**
     * 左侧弹出框设置壁纸
     */
    private ImageView setWa;
    /**
     * 左侧弹出框删除选中文件
     */
    private ImageView del;
    private SoundPool soundPool;
    private int soundId;
    /**
     * 左侧photo的bitmap
     */
    private Bitmap bitmap;
    /**
     * Decides whether editBtn hands the path back through EventBus or starts MengActivity itself.
     */
    private Boolean isFromMain = false;
    /**
     * Time of the latest popup dismissal, compared in onItemClick to drop taps that arrive right
     * after it.
     */
    private long popDisTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locate the MyFace Directory
        rootPath = Utils.getFilesDirPath(getApplicationContext());
        rootPath = rootPath + "/myFace";
        // init sound effects
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        // Loads the click sound once; the id is reused by every play call until onDestroy releases
        // the pool.
        soundId = soundPool.load(this, R.raw.ding, 1);
        findView();
        // These BaseActivity fields are read again in onDestroy to report how long this screen
        // lived.
        mActCreateTime = System.currentTimeMillis();
        mSonActivityName = this.getLocalClassName();

        // 普通插页广告
        if(GoogleAdMobleAdsUtils.mNeedShowInterstitial
                && (System.currentTimeMillis()- GoogleAdMobleAdsUtils.mShowAds) > 90 * 1000
                && !BaseApplication.mDisabledAds) {
            loadInterstitial(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Sends the creation and destruction timestamps joined by a comma.
        callServerAds(0,
                "onDestroy", "" + mActCreateTime + ","
                        + System.currentTimeMillis());
        Bundle param = new Bundle();
        param.putLong("op_time", System.currentTimeMillis());
        callFirebaseAds(0, "on_destroy2", param);

        super.onDestroy();
        // The popup is dismissed before the sound pool is released, so no later click can call
        // play on it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        soundPool.release();
        System.gc();
    }

    private void findView() {
        setContentView(R.layout.activity_photo);
        // All views are built in code on alonePanel through AdaptScreenUtils, and alonePanel is
        // added to this root layout at the end of findView.
        LinearLayout rootLay = $(R.id.LinearLayout01);
        RelativeLayout alonePanel = new RelativeLayout(this);
        alonePanel.setBackgroundColor(Color.WHITE);
        AdaptScreenUtils adaptScreenUtils = new AdaptScreenUtils(this);
        // 顶部背景色
        LinearLayout llLvTop = new LinearLayout(this);
        llLvTop.setBackgroundColor(Utils.getColor(getBaseContext(), R.color.colorMengTop));
        adaptScreenUtils.addView(llLvTop, new int[] { 480, 60, 0, 0 }, alonePanel);
        // 屏幕宽度
        adaptScreenUtils.getW();
        // 屏幕高度
        adaptScreenUtils.getH();
        RelativeLayout bottomPanel = new RelativeLayout(this);
        adaptScreenUtils.addView(bottomPanel, new int[] { 480, 740, 0, 60 }, alonePanel);
        bottomPanel.setBackgroundColor(getResources().getColor(R.color.act_bg_puzzle));
        // 后退按钮
        int tagBack = 1001;
        // The id 1001 given here is the value the first case in onClick matches to finish the
        // screen.
        adaptScreenUtils.addView(createImage(tagBack,
                R.mipmap.his_back, this), new int[] { 50, 50,
                10, 35 }, alonePanel);

        //GridView部分的代码
        gridView = new GridView(this);
        // The adapter holds the sorted paths from iniSourse, so grid positions and pos index that
        // same order.
        adapter = new PhotoAdapter(this, iniSourse());
        adapter.setChildSize(158, 158);
        gridView.setAdapter(adapter);

        gridView.setNumColumns(3);
        gridView.setSelector(android.R.color.transparent);

        gridView.setHorizontalSpacing(2);
        gridView.setVerticalSpacing(2);
        gridView.setVerticalScrollBarEnabled(true);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adaptScreenUtils.addView(gridView, new int[] { 450, 740, 15, 90 }, alonePanel);

        gridView.setOnItemClickListener(this);
        rootLay.addView(alonePanel);

        // Makes the first grid item the default selection.
        if (adapter.getCount() > -1) {
            pos = 0;
        }
        // 来自main act的显示
        Intent intent = getIntent();
        // Only a launch whose extra "key" equals "main" takes the preselect path; it reads "pos"
        // from the "data" bundle, defaulting to 0.
        if (intent != null && "main".equals(intent.getStringExtra("key"))) {
            isFromMain = true;
            Bundle bundle = intent.getBundleExtra("data");
            pos = bundle.getInt("pos", 0);
            adapter.setSelect(pos);
            // Defers the popup until the grid has been laid out, and removes itself so the popup
            // opens only once.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setLeftPhoto(pos);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseLogUtils.LogCurrentScreen(this, PhotoActivity.class.getSimpleName(), "onResume()");
    }

    /**
     * 通过id返回ImageView
     */
    private ImageView createImage(int id, int resId, View.OnClickListener listener) {
        ImageView imageView = new ImageView(this);
        imageView.setId(id);
        imageView.setOnClickListener(listener);
        imageView.setImageResource(resId);
        return imageView;
    }


    /**
     * 点击编辑进行编辑事件
     */
    public void editBtn() {
        // When the screen was not opened from main, the path is posted as an ItemSelectEvent for a
        // subscriber; otherwise MengActivity is started with the path under "Key" and fromMain
        // true. Both branches finish this screen.
        if (pos > -1) {
            Bundle b = new Bundle();
            b.putString("Key", (String) adapter.getItem(pos));
            Intent intent = new Intent();
            intent.putExtras(b);
            if (!isFromMain) {
                EventBus.getDefault().post(new ItemSelectEvent((String)adapter.getItem(pos)));
            } else {
                intent.putExtra("fromMain", true);
                intent.setClass(PhotoActivity.this, MengActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * 点击分享进行分享事件
     */
    public void shareBtn() {
        // Shares only if the file is still on disk; a missing file does nothing.
        File selectFile = new File((String) adapter.getItem(pos));
        if (selectFile.exists()) {
            Utils.sharePhoto(selectFile, this);
        }

    }

    /**
     * 删除按钮方法
     */
    public void delBtn() {
        // After deleting, the path list is reloaded and the same index is kept if still in range,
        // else the last item is chosen. Example: five images with pos 4 deleted leaves four, so
        // pos becomes 3; deleting the last image clears the preview.
        File selectFile = new File((String) adapter.getItem(pos));
        if (selectFile.exists()) {
            selectFile.delete();
            adapter.setPaths(iniSourse());
            if (adapter.getCount() > pos) {
                setLeftPhoto(pos);
            } else {
                if (adapter.getCount() > 0) {
                    pos = adapter.getCount() - 1;
                    setLeftPhoto(pos);
                } else {
                    photo.setBackgroundDrawable(null);
                }
            }

        }
    }

    /**
     * 后退方法
     */
    public void backBtn() {
        finish();
    }


    public String[] iniSourse() {
        int num = 0;
        String facePath = Utils.getFilesDirPath(getApplicationContext()) + "/myFace";
        File imgsFile = new File(facePath);
        // Every entry in the folder becomes a path; the order listFiles returns is replaced by the
        // sort below.
        File[] files = imgsFile.listFiles();
        num = files.length;
        String[] bitmaps = new String[num];
        String[] names = new String[num];

        for (int i = 0; i < num; i++) {
            bitmaps[i] = files[i].getPath();
            names[i] = "Icon " + i;
        }

        // 按路径中的数字降序排列
        Arrays.sort(bitmaps, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {

                // A name with no digits, '+' or '-' leaves an empty string, which
                // Double.parseDouble rejects with a NumberFormatException.
                String str0 = new File(o1).getName().replaceAll("[^-+\\d]", "");
                String str1 = new File(o2).getName().replaceAll("[^-+\\d]", "");
                double d0 = Double.parseDouble(str0);
                double d1 = Double.parseDouble(str1);

                // Sort is descending by the number left after stripping every character except
                // digits, '+' and '-' from the file name; the folder's digits and dashes stay out
                // of the key. Example: ".../myFace/12.png" sorts ahead of ".../myFace/3.png",
                // since 12 is larger than 3. The difference is cast to int, so keys
                // closer than 1 compare as equal.
                return (int) (d1 - d0);
            }
        });
        return bitmaps;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap within 500 ms of the popup closing, such as the outside touch that closed it,
        // returns early. Example: 300 ms after dismissal the tap is ignored, 600 ms after it opens
        // the popup.
        if (popupWindow != null && (System.currentTimeMillis() - popDisTime < 500)) {
            return;
        }
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        // pos is set before setLeftPhoto so the popup's actions use this item.
        pos = position;
        setLeftPhoto(position);
        // set select view
        adapter.setSelect(position, view);
    }

    /**
     * 根据传值设置左边的photo
     */
    private void setLeftPhoto(int position) {
        // Passes the previous bitmap as inBitmap so the decoder can reuse its memory; the result
        // replaces the field that wallpaperBtn reads.
        if (bitmap != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inBitmap = bitmap;
            bitmap = BitmapFactory.decodeFile((String) adapter.getItem(position), options);
        } else {
            bitmap = BitmapFactory.decodeFile((String) adapter.getItem(position));

        }
        showPopWindow(gridView, bitmap);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Every click, including the back button, plays the sound before dispatch.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        switch (view.getId()) {
            case 1001: // 后退键
                finish();
                break;
            case R.id.edit: // 编辑
                // Edit and share run only from onAdClosed, after showInterstitial calls back, and
                // then close the popup.
                showInterstitial(PhotoActivity.this, null, 302, new MyAdListener() {
                    @Override
                    public void onAdClosed() {
                        editBtn();
                        popupWindow.dismiss();
                    }
                });
                break;

            case R.id.share: // 分享
                showInterstitial(PhotoActivity.this, null, 301, new MyAdListener() {
                    @Override
                    public void onAdClosed() {
                        shareBtn();
                        popupWindow.dismiss();
                    }
                });
                break;
            case R.id.setWal: // 设置壁纸
                wallpaperBtn();
                popupWindow.dismiss();
                break;
            // Delete closes the popup and asks for confirmation only when the selected file
            // exists; otherwise a toast reports it.
            case R.id.del: // 删除
                File file = new File((String) adapter.getItem(pos));
                if(file.exists()) {
                    popupWindow.dismiss();
                    showSaveedAlert((String) adapter.getItem(pos));
                } else {
                    Toast.makeText(PhotoActivity.this, "file not exist or not select", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        Log.i("wp==", "View ID: " + view.getId());

    }

    /**
     * 点击设置壁纸方法
     */
    public void wallpaperBtn() {
        // setBitmap runs on a Timer thread with zero delay so it stays off the UI thread; the
        // toast is posted back through gridView, and the timer is cancelled afterwards so its
        // thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                WallpaperManager mWallManager = WallpaperManager.getInstance(PhotoActivity.this);
                try {
                    // Uses the bitmap field, which holds whichever file setLeftPhoto decoded last.
                    mWallManager.setBitmap(bitmap);
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.setWallpaper), Toast.LENGTH_SHORT)
                                    .show();

                        }
                    });

                } catch (IOException e) {
                    // Failures are only printed; the user sees no toast in these cases.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                timer.cancel();
            }
        }, 0);

    }

    /**
     * 显示pop弹出框的方法
     */
    public void showPopWindow(View parent, Bitmap bitmap) {
        // Each call inflates a fresh layout and reassigns the photo, share, edit, setWa and del
        // fields to its views.
        View view = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.popup_photo, null);
        photo = view.findViewById(R.id.photo);
        share = view.findViewById(R.id.share);
        edit = view.findViewById(R.id.edit);
        setWa = view.findViewById(R.id.setWal);
        del = view.findViewById(R.id.del);
        // The preview shows a rounded copy made by Utils; the bitmap field itself stays unchanged.
        photo.setImageBitmap(Utils.toRoundBitmap(bitmap));
        share.setOnClickListener(this);
        edit.setOnClickListener(this);
        setWa.setOnClickListener(this);
        del.setOnClickListener(this);
        popupWindow = new PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Lowering the window alpha to 0.4 dims the activity behind the popup; onDismiss puts it
        // back to 1.
        params.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setContentView(view);
        // A background drawable is set along with setOutsideTouchable so a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        // 监听窗口的消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复背景灰色
            public void onDismiss() {
                // Records the dismissal time that onItemClick uses for its 500 ms guard.
                popDisTime = System.currentTimeMillis();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });
        // 显示popWindow
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 点击删除后的弹出框 确认是否删除
     */
    private void showSaveedAlert(String path) {
        // Decodes the file again at full size to show it in the confirmation dialog.
        Bitmap btm = BitmapFactory.decodeFile(path);
        final Dia_dele dele = new Dia_dele(PhotoActivity.this, btm);
        dele.setCanceledOnTouchOutside(false);
        // Only a click on the view with id yes closes the popup and deletes the file; other clicks
        // in the dialog just play the sound.
        dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
                if (v.getId() == R.id.yes) {
                    popupWindow.dismiss();
                    delBtn();
                }
            }
        });
        dele.show();
    }


}
