package cn.qz.pastel.avatarpro.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Places views on a 480x800 design grid scaled to the screen.
 */
public class AdaptScreenUtils {

    private static final float DESIGN_W = 480f;
    private static final float DESIGN_H = 800f;

    private final int w;
    private final int h;

    public AdaptScreenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen size is read once, so a later rotation or resize is not seen.
        w = dm.widthPixels;
        h = dm.heightPixels;
    }

    /**
     * 屏幕宽度 (px)
     */
    public int getW() {
        return w;
    }

    /**
     * 屏幕高度 (px)
     */
    public int getH() {
        return h;
    }

    public int screenTransformW(int x) {
        // Truncated to whole pixels. On a 1080 px wide screen, 100 becomes 225.
        return (int) (x * w / DESIGN_W);
    }

    public int screenTransformH(int y) {
        // On a 1920 px high screen, 400 becomes 960.
        return (int) (y * h / DESIGN_H);
    }

    /**
     * The horizontal zoom factor times x.
     */
    public float ZoomW(int x) {
        // Not rounded, for values used as scale factors, such as the ColorPickerView size.
        return x * w / DESIGN_W;
    }

    /**
     * Adds v to parent at {w, h, left, top}: widths by the screen width, heights by its height.
     */
    public void addView(View v, int[] rect, RelativeLayout parent) {
        // The rect's order is width, height, left, top, not left, top first.
        add(v, screenTransformW(rect[0]), screenTransformH(rect[1]), screenTransformW(rect[2]), screenTransformH(rect[3]), parent);
    }

    /**
     * As addView, with all four scaled by the screen width.
     */
    public void addViewWidth(View v, int[] rect, RelativeLayout parent) {
        // Keeps the rect's proportions, so a square stays square whatever the screen's aspect.
        add(v, screenTransformW(rect[0]), screenTransformW(rect[1]), screenTransformW(rect[2]), screenTransformW(rect[3]), parent);
    }

    private void add(View v, int width, int height, int left, int top, RelativeLayout parent) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        parent.addView(v, params);
    }
}
