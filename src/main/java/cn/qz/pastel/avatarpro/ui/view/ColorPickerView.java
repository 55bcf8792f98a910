package cn.qz.pastel.avatarpro.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cn.qz.pastel.avatarpro.interfaces.OnSelectColorChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Palette of Dia_col: hue from left to right; from top to bottom white, the full hue, black.
 * A touch picks the colour under the finger and reports it as an r,g,b list.
 */
public class ColorPickerView extends View {
    // Size in design units, times the size factor given to the constructor
    private static final int BASE_W = 380;
    private static final int BASE_H = 220;

    private final int w;
    private final int h;
    private final List<Integer> sences;
    private final OnSelectColorChange onSelectColorChange;
    private final Bitmap palette;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float markX;
    private float markY;
    private int color;

    /**
     * @param size   scale of the palette (Dia_col passes its horizontal zoom times 1.1)
     * @param sences handed back beside each colour; may be null
     */
    public ColorPickerView(Context context, int initColor, double size, List<Integer> sences, OnSelectColorChange onSelectColorChange) {
        super(context);
        // At least one pixel each way, so a size of zero or less still makes a valid bitmap. Size
        // 1.1 gives 418 x 242.
        this.w = Math.max(1, (int) (BASE_W * size));
        this.h = Math.max(1, (int) (BASE_H * size));
        this.sences = sences;
        this.onSelectColorChange = onSelectColorChange;
        this.color = initColor;
        palette = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // One int per pixel, all at once: 101156 at 418 x 242.
        int[] pixels = new int[w * h];
        for (int x = 0; x < w; x++) {
            int hue = hueAt(x);
            for (int y = 0; y < h; y++) {
                // Row-major, so pixel (x, y) is at y * w + x, matching the stride of w given to
                // setPixels.
                pixels[y * w + x] = shade(hue, y);
            }
        }
        palette.setPixels(pixels, 0, w, 0, 0, w, h);
        // The mark starts where the initial colour sits
        float[] hsv = new float[3];
        Color.colorToHSV(initColor, hsv);
        markX = hsv[0] / 360f * (w - 1);
        // Saturation below 1 puts the mark in the upper, white-to-hue half. Full saturation uses
        // the value for the lower half: pure red (s 1, v 1) lands at half the height, the row of
        // the full hue.
        markY = (hsv[1] < 1f ? hsv[1] / 2f : 0.5f + (1f - hsv[2]) / 2f) * (h - 1);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(Math.max(2f, 3f * (float) size));
    }

    /**
     * The palette's colour at pixel (x, y).
     */
    public int colorAt(int x, int y) {
        return shade(hueAt(x), y);
    }

    private int hueAt(int x) {
        return Color.HSVToColor(new float[]{360f * x / w, 1f, 1f});
    }

    private int shade(int hue, int y) {
        // t runs from 0 on the top row to 2 on the bottom row. With h 242, row 120 gives t about
        // 0.996, almost the pure hue.
        float t = 2f * y / (h - 1);
        // Upper half: white to the hue; lower half: the hue to black
        int from = t <= 1f ? Color.WHITE : hue;
        int to = t <= 1f ? hue : Color.BLACK;
        float f = t <= 1f ? t : t - 1f;
        return Color.rgb(mix(Color.red(from), Color.red(to), f), mix(Color.green(from), Color.green(to), f),
                mix(Color.blue(from), Color.blue(to), f));
    }

    private static int mix(int a, int b, float f) {
        // A rounded linear blend: f 0 gives a, f 1 gives b.
        return Math.round(a + (b - a) * f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always asks for the palette size and ignores the parent's specs.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(palette, 0, 0, null);
        // The radius is at least 6 px. A wider black ring is drawn under the white one, so the
        // mark shows on light and dark colours.
        float r = Math.max(6f, h / 20f);
        markPaint.setColor(Color.BLACK);
        canvas.drawCircle(markX, markY, r + markPaint.getStrokeWidth(), markPaint);
        markPaint.setColor(Color.WHITE);
        canvas.drawCircle(markX, markY, r, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so that a drag outside the view still picks an edge colour, and colorAt never
        // gets an x of w or more.
        markX = Math.max(0, Math.min(w - 1, event.getX()));
        markY = Math.max(0, Math.min(h - 1, event.getY()));
        invalidate();
        int picked = colorAt((int) markX, (int) markY);
        // Reported on touch down and whenever the colour under the finger changes
        if (picked != color || event.getAction() == MotionEvent.ACTION_DOWN) {
            color = picked;
            if (onSelectColorChange != null) {
                List<Integer> rgb = new ArrayList<>();
                rgb.add(Color.red(picked));
                rgb.add(Color.green(picked));
                rgb.add(Color.blue(picked));
                // sences is handed back unchanged and may be null.
                onSelectColorChange.setColorChange(rgb, sences);
            }
        }
        // Every event is consumed, so move events keep arriving after the down.
        return true;
    }
}
