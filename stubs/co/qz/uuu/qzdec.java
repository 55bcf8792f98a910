// Stand-in for the maker's asset decoder: no decoder here; getTrustBitmap loads nothing (BaseApplication.isDec is false, so it is not reached).
package co.qz.uuu;

import android.content.Context;
import android.graphics.Bitmap;

public class qzdec {

    public static Bitmap getTrustBitmap(Context context, String path) {
        return null;
    }
}
