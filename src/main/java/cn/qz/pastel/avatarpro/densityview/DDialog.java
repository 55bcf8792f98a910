/*
 * Thin Dialog subclass adding no behaviour; both constructors pass the context and optional theme
 * straight through.
 */
package cn.qz.pastel.avatarpro.densityview;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public class DDialog extends Dialog {

    public DDialog(Context context) {
        super(context);
    }

    public DDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
