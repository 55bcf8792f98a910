/*
 * A dialog with one button that shows an image resource, login_coin_bg unless setResId replaces it
 * before the dialog is created. The button closes the dialog and then passes the click to an
 * optional listener; the window background is made transparent.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.densityview.DDialog;

public class Dia_login_coin extends DDialog implements View.OnClickListener {

    private ImageView res, save;
    private View.OnClickListener onClickListener;
    /**
     * The id is read only in onCreate, so setResId must be called before the first show for the
     * new image to appear.
     */
    private int resId = R.mipmap.login_coin_bg;

    public Dia_login_coin(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_login_coin);

        res = findViewById(R.id.res);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);

        res.setImageResource(resId);

        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setResId(int resId) {
        this.resId = resId;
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
