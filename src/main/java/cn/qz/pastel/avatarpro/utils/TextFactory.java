package cn.qz.pastel.avatarpro.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * Draws one line of text, in a font from assets font/, bent along a curve, into a bitmap that
 * the face shows as its text layer. Every setter draws again.
 */
public class TextFactory {

    // The layer is this size; FaceChangView centres it on the 600x600 face.
    private static final int WIDTH = 600;
    private static final int HEIGHT = 300;
    private static final float TEXT_SIZE = 64f;
    private static final float PADDING = 20f;
    // Progress of a straight line; 0 and 720 bend the most.
    private static final int STRAIGHT = 360;

    private final AssetManager assets;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int progress;
    private Bitmap bitmap;

    public TextFactory(Context context, String text, int progress, String fontFile) {
        this.assets = context.getAssets();
        this.text = text;
        this.progress = progress;
        paint.setColor(Color.BLACK);
        // setTextStyle draws, so getBitmap is not null once the object is constructed.
        setTextStyle(fontFile);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setColor(int color) {
        paint.setColor(color);
        draw();
    }

    public void setDrawTxt(String text) {
        this.text = text;
        draw();
    }

    public void setProcess(int progress) {
        this.progress = progress;
        draw();
    }

    public void setTextStyle(String fontFile) {
        paint.setTypeface(Typeface.createFromAsset(assets, "font/" + fontFile));
        draw();
    }

    /**
     * Above 360 the middle of the line rises, below it sinks. The bitmap is reused unless the face
     * recycled it; an empty text leaves it transparent.
     */
    private void draw() {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        } else {
            // The same bitmap is cleared and redrawn, so anyone holding it sees the new text
            // without fetching it again.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A long text is made smaller to fit the width.
        paint.setTextSize(TEXT_SIZE);
        float textWidth = paint.measureText(text);
        if (textWidth > WIDTH - 2 * PADDING) {
            // Scaled to the 560 px between the paddings: a text 800 px wide at size 64 drops to
            // 44.8.
            paint.setTextSize(TEXT_SIZE * (WIDTH - 2 * PADDING) / textWidth);
            textWidth = paint.measureText(text);
        }
        float centerY = HEIGHT / 2f;
        // rise runs from -86 at progress 0 to +86 at 720; 540 gives 43. Values outside 0..720 are
        // not clamped and bend further.
        float rise = (progress - STRAIGHT) / (float) STRAIGHT * (centerY - TEXT_SIZE);
        Path path = new Path();
        path.moveTo(PADDING, centerY);
        // The curve's middle is halfway to the control point.
        path.quadTo(WIDTH / 2f, centerY - 2 * rise, WIDTH - PADDING, centerY);
        float length = new PathMeasure(path, false).getLength();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centred along the curve, the glyphs' middle on it.
        new Canvas(bitmap).drawTextOnPath(text, path, (length - textWidth) / 2, -(fm.ascent + fm.descent) / 2, paint);
    }
}
