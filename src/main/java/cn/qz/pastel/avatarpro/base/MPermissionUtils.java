/*
 * Keeps one pending permission request in static fields. requestPermissionsResult records the code
 * and listener only when a permission is not yet held. onRequestPermissionsResult consumes them
 * once, reporting granted only if every returned result is granted.
 */
package cn.qz.pastel.avatarpro.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions; the result comes back through BaseActivity.onRequestPermissionsResult.
 */
public class MPermissionUtils {

    /**
     * -1 means no request is pending; a newer request replaces the older code and listener.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    /**
     * Reports granted at once when every permission is held; otherwise asks for the missing ones.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // Stored before the system call so the matching callback finds them; with two of three
        // permissions not held, only those two are asked for.
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another code, or arriving after the listener was consumed, are ignored.
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // Cleared before calling back, so a listener that asks again sets fresh state that is not
        // wiped afterwards.
        mOnPermissionListener = null;
        mRequestCode = -1;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        // An empty result means the request was cancelled.
        if (grantResults.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public interface TipsDialogOnClickListener {
        void OnClickOk();

        void OnClickCancel();
    }
}
