/*
 * A notice dialog with one button, which closes the dialog and then passes the click to an
 * optional listener. The window background is transparent. show is throttled by a timestamp that
 * all instances share, so rapid repeated requests open at most one dialog per second.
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

public class Dia_ads_warning extends DDialog implements View.OnClickListener {


    private ImageView ok;
    private Bitmap bitmap = null;
    private View.OnClickListener onClickListener;

    public Dia_ads_warning(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_set_ads_warning);

        ok = findViewById(R.id.adsok);
        ok.setOnClickListener(this);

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

    /**
     * This field is static, so the one-second window covers every instance: a second warning
     * dialog shown within 1000 ms of another is skipped without notice.
     */
    private static long preClickShow = 0L;
    // Ignores repeated show() calls within one second
    @Override
    public void show() {
        long cur = System.currentTimeMillis();
        // The check is strictly greater than 1000, so a call exactly 1000 ms later is still
        // ignored. The timestamp changes only when the dialog actually shows, so skipped calls do
        // not extend the window. For example, shows at 5000, 5800 and 6001 ms give open, skip,
        // open.
        if(cur - preClickShow > 1000){
            preClickShow = cur;
            super.show();
        }
    }
}
