/*
 * Shows three tappable images (close, ads and key) around a preview image. The constructor takes
 * an ad-ready flag and reads a stored coin count. onCreate uses that state to show a different
 * image for the key when there are fewer than 10 coins, and for ads when the flag is false, but
 * all three images still respond to taps. Any tap closes the dialog and passes the tapped view to
 * one shared listener, which must tell the choices apart by the view's id.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.densityview.DDialog;

public class Dia_UnLock_Select extends DDialog implements View.OnClickListener {

    private float coinNum = 0;
    private ImageView close, res, ads, key;
    private boolean rewardedVideoAdIsLoaded = false;
    private Bitmap bitmap = null;
    private View.OnClickListener onClickListener;

    public Dia_UnLock_Select(Context context, boolean rewardedVideoAdIsLoaded) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rewardedVideoAdIsLoaded = rewardedVideoAdIsLoaded;
        // The coin count is read once, here, from preferences opened with a null name, so coin
        // changes made after construction are not shown.
        SharedPreferences mPreferences = context.getSharedPreferences((String) null, Activity.MODE_PRIVATE);
        coinNum = mPreferences.getInt("Coins", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_unlock_select);


        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        res = findViewById(R.id.res);
        ads = findViewById(R.id.ads);
        ads.setOnClickListener(this);
        key = findViewById(R.id.key);
        key.setOnClickListener(this);


        // For example, a stored count of 9 shows the "no" key image and a count of 10 keeps the
        // layout's default image; the key still receives clicks in both cases.
        if (coinNum < 10) {
            key.setImageResource(R.mipmap.dialog_unlock_select_key_no);
        }
        if (!rewardedVideoAdIsLoaded) {
            ads.setImageResource(R.mipmap.dialog_unlock_select_ads_no);
        }
        if (bitmap != null) {
            res.setImageBitmap(bitmap);
        }

        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setResBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    private void setBgTrans() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
    }

}
