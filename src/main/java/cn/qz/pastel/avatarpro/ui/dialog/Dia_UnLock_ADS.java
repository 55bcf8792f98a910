/*
 * A dialog with one image and one button, built from the dia_unlock_from_watch_ds layout. A bitmap
 * passed to setResBitmap before the dialog is created is shown in the res view. The button closes
 * the dialog and then passes the click to the listener set through setOnClickListener, if there is
 * one. The window background is made transparent, so only the layout's own content shows.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.densityview.DDialog;

public class Dia_UnLock_ADS extends DDialog implements View.OnClickListener {

    private ImageView res, save;
    private Bitmap bitmap = null;
    private View.OnClickListener onClickListener;

    public Dia_UnLock_ADS(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_unlock_from_watch_ds);

        res = findViewById(R.id.res);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);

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

    /**
     * The bitmap is read only in onCreate, so setting it after the dialog has been created does
     * not change the image shown.
     */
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
