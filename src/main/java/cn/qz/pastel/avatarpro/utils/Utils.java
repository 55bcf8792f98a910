/*
 * Holds stateless helpers called directly by the screens: colour lookup, app-private folder paths
 * and a per-day date key. It also saves JPEGs, shares a picture through the FileProvider and opens
 * the store page. The rest cuts a bitmap to a circle, scales bitmaps and styles the navigation
 * drawer's separator lines. No field is shared between them.
 */
package cn.qz.pastel.avatarpro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Folder of the imported backgrounds.
     */
    public static String getMyBgPath(Context context) {
        return getFilesDirPath(context) + "/myBg";
    }

    /**
     * The date dayOffset days from today, as a per-day key: yyyyMMdd.
     */
    public static String getStatetime(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year: an offset of 1 on the last day of a month gives the first
        // of the next, and -1 on January 1 gives December 31 of the year before.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        // A fixed locale keeps the key's digits the same whatever the device language.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    public static void saveImageJPEG(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the highest JPEG setting; an open or write error is only logged, so
            // the caller is not told of it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sharePhoto(String path, Activity activity) {
        sharePhoto(new File(path), activity);
    }

    /**
     * Shares the picture through a content Uri of the app's FileProvider.
     */
    public static void sharePhoto(File file, Activity activity) {
        // The authority must match a provider declared as <package>.fileprovider and the file must
        // lie in a folder it exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content Uri without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Opens the app's store page: the market app, else the web page.
     */
    public static void toRating(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles market: links.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * The centre square of bitmap cut to a circle.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = Math.min(w, h);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint is opaque, so the circle becomes the mask for the next draw.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps bitmap pixels only where the circle was drawn; everything outside stays
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Offsets centre the bitmap: a 200x100 bitmap gives size 100 and is drawn at (-50, 0), so
        // its middle 100x100 fills the circle.
        canvas.drawBitmap(bitmap, (size - w) / 2f, (size - h) / 2f, paint);
        return output;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // filter true smooths the result; the aspect ratio changes unless width and height keep
        // it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Colours the separator lines between the menu groups and sets their height (px).
     */
    public static void setNavigationMenuLineStyle(NavigationView navigationView, final int color, final int height) {
        View menuView = navigationView.getChildAt(0);
        // The menu's first child is checked, not assumed; if it is not a RecyclerView nothing is
        // styled.
        if (!(menuView instanceof RecyclerView)) {
            return;
        }
        ((RecyclerView) menuView).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A separator is a FrameLayout holding one line View; items and headers are not.
                if (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() == 1) {
                    View line = ((FrameLayout) view).getChildAt(0);
                    line.setBackgroundColor(color);
                    ViewGroup.LayoutParams params = line.getLayoutParams();
                    // height is taken as pixels, as passed.
                    params.height = height;
                    line.setLayoutParams(params);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
