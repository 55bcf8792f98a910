/*
 * Composes a 600 by 600 avatar by stacking image layers on one off-screen ARGB bitmap and handing
 * each finished frame to a listener. Each layer is a ViewDate entry keyed by sencePos and tabPos.
 * Add, replace, delete, colour and move calls edit the list and then call onDraw, which paints the
 * optional background and then each entry that has a bitmap, in ascending sencePos from 1 to
 * SenceMax. A layer is tinted either by a per-layer colour matrix or by a shader built from target
 * colours. Scenes named in the static lists set by setInitSencePos get a paired alternate image in
 * nextData. The two eye scenes also drive a Handler timer that flips deleyPos between 0 and 1, so
 * the eye layers swap images periodically.
 */
package cn.qz.pastel.avatarpro.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.data.ImageInfo;
import cn.qz.pastel.avatarpro.data.PeopleInfo;
import cn.qz.pastel.avatarpro.data.PeopleText;
import cn.qz.pastel.avatarpro.utils.AssetUtils;
import cn.qz.pastel.avatarpro.utils.L;
import cn.qz.pastel.avatarpro.utils.Utils;

import co.qz.uuu.qzdec;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 多层View由下而上的绘制
 */

public class FaceChangView {
    private Bitmap mBitmap, mBitmap2, mBitmap3, mBitmap4;
    /**
     * Background image, drawn first at 0, 0 with no colour filter; only setBackground assigns it,
     * so it survives clear().
     */
    private Bitmap bitmapBg;
    private Context context;
    /**
     * Scene position of the eye-white layer, 9 until setInitSencePos sets it; static, so every
     * instance shares it.
     */
    private static int YanBaiSencePos = 9;
    /**
     * Scene position of the pupil layer; public and static, shared by all instances and changed by
     * setInitSencePos.
     */
    public static int YanZhuSencePos = 10;
    /**
     * Shared paint for every layer; intiViewData sets its colour filter per entry, and onDraw
     * clears its shader at the start of each frame.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Layer entries in insertion order; drawing order comes from sencePos, and entries with equal
     * sencePos draw in list order.
     */
    private ArrayList<ViewDate> list = new ArrayList<ViewDate>();
    /**
     * The single output bitmap, 600 by 600 ARGB_8888; every draw paints into it, and the same
     * object goes to the listener and to getBitmap callers.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    /**
     * Canvas size in pixels; text layers are centred against it, and layers without image info
     * fall back to covering it.
     */
    public final static int imageYuanW = 600;
    public final static int imageYuanH = 600;
    /**
     * Extra height added to the background's target height in setBackground; with 0 the background
     * is sized to 600 by 600.
     */
    public final static int moveY = 0;
    /**
     * Scenes whose images get an _f1 alternate loaded into nextData by teShu.
     */
    protected static List<Integer> coloursImageSencePos = new ArrayList<Integer>();
    /**
     * Scenes drawn through the shader path in drawBitmap with plain RGB target colours instead of
     * a colour-matrix filter.
     */
    protected static ArrayList<Integer> listFairbChange = new ArrayList<Integer>();
    /**
     * Like listFairbChange, but target colours pass through listGetColorHsb first; a scene in
     * either list takes the shader path.
     */
    protected static ArrayList<Integer> listFairbChangeHsb = new ArrayList<Integer>();

    /**
     * Static so getWantW and getWantH can be read without an instance; each constructor resets
     * them to 600.
     */
    private static int wantW = imageYuanW, wantH = imageYuanH;

    /**
     * Toggled briefly by getNoBgBitmap and getBitmap: bitmapBgIsShow false wipes the canvas
     * instead of painting the background, and bitmapSave true keeps the eye layers in their normal
     * state for that draw.
     */
    private Boolean bitmapBgIsShow = true, bitmapSave = false;

    private ComposeShader composeShader;
    private ComposeShader composeShader2;
    private LinearGradient mLinearGradient;
    /**
     * Constant false, so whether the shader path is taken depends only on the two scene lists.
     */
    private final Boolean userShader = false;

    /**
     * Phase of the eye timer: 0 shows the normal images, 1 the alternate; MyHandler advances it
     * and onDraw reads it.
     */
    private int deleyPos = 0;
    /**
     * Hold times in milliseconds, indexed by the phase just entered: phase 1 lasts 300 ms and
     * phase 0 lasts 2000 ms.
     */
    private long[] deley = new long[]{2000, 300};
    /**
     * Constant true, which enables the mask branch of drawBitmap whenever a mask bitmap is loaded.
     */
    private final Boolean userSrcDrc = true;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so an instance must
     * be created on a thread that has one; messages with what 1 drive the eye timer.
     */
    private Handler handler = new MyHandler();

    /**
     * Creates the fixed 600 by 600 output bitmap and the canvas that draws into it; the drawing
     * size never changes after this.
     */
    public FaceChangView(Context context) {
        this.context = context;
        wantW = imageYuanW;
        wantH = imageYuanH;
        bitmap = Bitmap.createBitmap(imageYuanW, imageYuanH, Bitmap.Config.ARGB_8888);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        canvas = new Canvas(bitmap);
    }

    /**
     * Replaces the shared scene configuration by copying the given lists, so later changes to the
     * caller's lists have no effect. Layers already loaded keep the alternates teShu chose for
     * them when they were added.
     */
    public static void setInitSencePos(int YanBaiSencePos, int YanZhuSencePos, List<Integer> coloursImageSencePos
            , List<Integer> listFairbChange, List<Integer> listFairbChangeHsb) {
        FaceChangView.YanBaiSencePos = YanBaiSencePos;
        FaceChangView.YanZhuSencePos = YanZhuSencePos;
        FaceChangView.listFairbChange.clear();
        FaceChangView.listFairbChange.addAll(listFairbChange);
        FaceChangView.listFairbChangeHsb.clear();
        FaceChangView.listFairbChangeHsb.addAll(listFairbChangeHsb);
        FaceChangView.coloursImageSencePos.clear();
        FaceChangView.coloursImageSencePos.addAll(coloursImageSencePos);
    }

    /**
     * Guards the flag toggles in getBitmap and getNoBgBitmap against the timer's redraw in
     * MyHandler, which takes the same lock.
     */
    private Object lock = new Object();

    /**
     * Redraws once with bitmapSave flipped, so the eye layers show their normal images even
     * mid-timer, then restores the flag; the returned bitmap is the shared output, which the next
     * draw overwrites.
     */
    public Bitmap getBitmap() {
        synchronized (lock) {
            bitmapSave = !bitmapSave;
            onDraw();
            bitmapSave = !bitmapSave;
            return bitmap;
        }
    }

    /**
     * Redraws once with the background hidden: when a background is set, initBitmap overwrites
     * every output pixel with zeros, which are fully transparent, before the layers are painted.
     */
    public Bitmap getNoBgBitmap() {
        synchronized (lock) {
            bitmapBgIsShow = !bitmapBgIsShow;
            onDraw();
            bitmapBgIsShow = !bitmapBgIsShow;
            return bitmap;
        }
    }

    /**
     * Loads the background from a file path or, failing that, from assets, reusing the old
     * background as the decode buffer. It then zooms it to 600 by 600 only when both width and
     * height differ: 1200 by 1200 is zoomed, while 600 by 900 is kept as is.
     */
    public void setBackground(String path) {
        bitmapBg = getBitmap(bitmapBg, path, false);
        if (bitmapBg != null && bitmapBg.getWidth() != wantW
                && bitmapBg.getHeight() != wantH + moveY) {
            bitmapBg = Utils.zoomBitmap(bitmapBg, wantW, wantH + moveY);
        }
        onDraw();
    }

    /**
     * Returns true when any layer's sencePos appears in listInt; an empty layer list or an empty
     * listInt gives false.
     */
    public Boolean containsSences(List<Integer> listInt) {
        Boolean result = false;
        for (int i = 0; i < list.size(); i++) {
            for (int q = 0; q < listInt.size(); q++) {
                if (list.get(i).sencePos == listInt.get(q)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Adds or replaces the layer for this scene and tab, then redraws.
     */
    public void addSenceDraw(String fileName, List<Integer> listFrom, int sencePos, int tabPos, long time) {
        addSence(fileName, listFrom, sencePos, tabPos, time);
        onDraw();
    }

    /**
     * 添加文字
     */
    public void addSenceText(int sencePos, int tabPos, Bitmap bitmap) {
        // A scene beyond the current maximum raises SenceMax so the loop in onDraw reaches it; for
        // example, sencePos 30 with SenceMax 25 sets SenceMax to 30.
        if (sencePos > SenceMax - 1) {
            SenceMax = sencePos;
        }
        // An existing entry for the same scene and tab only takes the new bitmap and keeps its
        // position and image info.
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).sencePos == sencePos) {
                list.get(i).bitmap = bitmap;
                found = true;
                break;
            }
        }
        // A new text layer is marked scaled so intiViewData never looks up file-based image info
        // for it, and it is centred: a 200 by 100 bitmap gets x 200 and y 250. The bitmap must be
        // non-null here.
        if (!found) {
            ViewDate d = new ViewDate();
            d.sencePos = sencePos;
            d.tabPos = tabPos;
            d.bitmap = bitmap;
            d.scale = true;
            d.time = System.currentTimeMillis();
            d.colors = null;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            d.imgInf = new ImageInfo((imageYuanW - w) / 2, (imageYuanH - h) / 2, w, h);
            list.add(d);
        }
        onDraw();
    }

    /**
     * Removes the first entry matching scene and tab without recycling its bitmap, then redraws.
     */
    public void delSenceText(int sencePos, int tabPos) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sencePos
                    && list.get(i).tabPos == tabPos) {
                list.get(i).imgInf = null;
                list.get(i).bitmap = null;
                list.get(i).colors = null;
                list.remove(list.get(i));
                break;
            }
        }
        onDraw();
    }

    /**
     * Swaps the bitmap of an existing text entry; when no entry matches, nothing is added, but the
     * canvas is still redrawn.
     */
    public void setSenceText(int sencePos, int tabPos, Bitmap bitmap) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).sencePos == sencePos) {
                list.get(i).bitmap = bitmap;
                break;
            }
        }
        onDraw();
    }

    /**
     * Records the target colours and mask in colorTabMap for every scene in listSence, so layers
     * added to those scenes later inherit them in addSence. It also updates the existing layers in
     * those scenes. A layer's matrix is rebuilt only when both its source colours and listTo
     * exist; otherwise it is cleared. listSence must be non-null, since the first loop iterates
     * it.
     */
    public void setColors(List<Integer> listTo, List<List<Integer>> listTos, String clsPath, List<Integer> listSence, int sencePos, int tab) {
        L.e("setColors", "listTo：" + (listTo == null) + "," + clsPath
                + "," + (listSence == null));
        // One ColorDate, with its mask decoded once, is shared by all listed scenes and their
        // layers.
        ColorDate colorDate = new ColorDate(listTo, listTos, clsPath);
        for (int i = 0; i < listSence.size(); i++) {
            colorTabMap.put(listSence.get(i), colorDate);
        }
        for (int i = 0; i < list.size(); i++) {
            if (listSence != null && listSence.contains(list.get(i).sencePos)) {
                list.get(i).listTo = listTo;
                list.get(i).listTos = listTos;
                list.get(i).clsBit = colorDate.clsBit;
                if (list.get(i).listFrom != null && list.get(i).listTo != null) {
                    list.get(i).colors = getColors(list.get(i).listFrom, list.get(i).listTo);
                } else {
                    list.get(i).colors = null;
                }
            }
        }
        onDraw();
    }

    /**
     * Colour settings remembered per scene: the target colour, the gradient colours, and the mask
     * bitmap loaded from clsPath when clsPath is non-empty.
     */
    private class ColorDate {
        List<Integer> listTo;
        List<List<Integer>> listTos;
        String clsPath;
        Bitmap clsBit;

        public ColorDate(List<Integer> listTo, List<List<Integer>> listTos, String clsPath) {
            this.listTo = listTo;
            this.listTos = listTos;
            this.clsPath = clsPath;
            if (!TextUtils.isEmpty(clsPath)) {
                clsBit = getBitmap(clsPath);
            }
        }
    }

    /**
     * Copies committed drag offsets from layers into the PeopleInfo records with the same
     * sencePos. When several layers share a scene, the last one in the list wins, and people with
     * no matching layer keep their values.
     */
    public void getMoveInfo(ArrayList<PeopleInfo> list_p) {
        for (int i = 0; i < list_p.size(); i++) {
            PeopleInfo pe = list_p.get(i);
            for (int j = 0; j < list.size(); j++) {
                ViewDate data = list.get(j);
                if (pe.sencePos == data.sencePos) {
                    pe.movedX = data.movedX;
                    pe.movedY = data.movedY;
                }
            }
        }
    }

    /**
     * Restores committed offsets from PeopleInfo into every layer with the same sencePos; it does
     * not redraw, so the change shows on the next draw.
     */
    public void setMoveInfo(ArrayList<PeopleInfo> list_p) {
        for (int i = 0; i < list_p.size(); i++) {
            PeopleInfo pe = list_p.get(i);
            for (int j = 0; j < list.size(); j++) {
                ViewDate data = list.get(j);
                if (pe.sencePos == data.sencePos) {
                    data.movedX = pe.movedX;
                    data.movedY = pe.movedY;
                }
            }
        }
    }

    /**
     * Reads the committed offset of the layers in tab into text, matching by tabPos only; the last
     * matching layer wins.
     */
    public void getTextMoveInfo(PeopleText text, int tab) {
        for (int j = 0; j < list.size(); j++) {
            ViewDate data = list.get(j);
            if (tab == data.tabPos) {
                text.movedX = data.movedX;
                text.movedY = data.movedY;
            }
        }
    }

    /**
     * Writes the text's offset into every layer in the tab, then redraws.
     */
    public void setTextMoveInfo(PeopleText text, int tab) {
        for (int j = 0; j < list.size(); j++) {
            ViewDate data = list.get(j);
            if (tab == data.tabPos) {
                data.movedX = text.movedX;
                data.movedY = text.movedY;
            }
        }
        onDraw();
    }

    /**
     * Decodes a new bitmap, first as a plain file path and then from assets. When
     * BaseApplication.isDec is set, only paths containing icon/color/mc are read directly from
     * assets, and others go through qzdec.getTrustBitmap. A failed asset open is caught and leaves
     * the result as it was.
     */
    private Bitmap getBitmap(String url) {
        Bitmap b = BitmapFactory.decodeFile(url);
        if (b == null) {
            if (BaseApplication.isDec) {
                if (url != null && url.indexOf("icon/color/mc") != -1) {
                    try (InputStream in = context.getAssets().open(url)) {
                        b = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    b = qzdec.getTrustBitmap(context, url);
                }
            } else {
                try (InputStream in = context.getAssets().open(url)) {
                    b = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Like getBitmap(String), but it decodes into lastBitmap through inBitmap for a file on disk
     * and, when assets is false, for an asset stream too. The routes taken when assets is true
     * decode a fresh bitmap. The result starts as lastBitmap, and each decode attempt replaces it.
     */
    private Bitmap getBitmap(Bitmap lastBitmap, String url, Boolean assets) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inBitmap = lastBitmap;
        options.inSampleSize = 1;
        Bitmap b = lastBitmap;
        // Existence is checked first, because a path with no file on disk is read as an asset.
        File file = new File(url);
        if (file.exists()) {
            b = BitmapFactory.decodeFile(url, options);
        } else {
            if (assets) {
                if (BaseApplication.isDec) {
                    if (url != null && url.indexOf("icon/color/mc") != -1) {
                        try (InputStream in = context.getAssets().open(url)) {
                            b = BitmapFactory.decodeStream(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        b = qzdec.getTrustBitmap(context, url);
                    }
                } else {
                    try (InputStream in = context.getAssets().open(url)) {
                        b = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try (InputStream in = context.getAssets().open(url)) {
                    b = BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Removes every entry matching scene and tab, recycling its bitmap and its alternate's bitmap,
     * so neither may be used afterwards. Removal happens after the scan through listNull, so
     * indexes do not shift during the loop. Deleting the pupil scene also cancels the eye timer.
     */
    public void deleteSence(int sencePos, int tabPos) {
        ArrayList<ViewDate> listNull = new ArrayList<ViewDate>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sencePos
                    && list.get(i).tabPos == tabPos) {
                list.get(i).imgInf = null;
                list.get(i).colors = null;
                recycleBitmap(list.get(i).bitmap);
                if (list.get(i).nextData != null) {
                    recycleBitmap(list.get(i).nextData.bitmap);
                }
                listNull.add(list.get(i));
            }
        }
        for (int i = 0; i < listNull.size(); i++) {
            list.remove(listNull.get(i));
        }
        if (sencePos == YanZhuSencePos) {
            handler.removeMessages(1);
        }
        onDraw();
    }

    /**
     * Lists the sencePos of every layer in TabPos whose time stamp differs from the given one; a
     * scene can appear more than once.
     */
    public ArrayList<Integer> getSence(int SencePos, int TabPos, long time) {
        ArrayList<Integer> listResult = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == TabPos && list.get(i).time != time) {
                listResult.add(list.get(i).sencePos);
            }
        }
        return listResult;
    }

    /**
     * Highest scene position onDraw visits; it starts at 25 and is only ever raised, by addSence
     * and addSenceText.
     */
    private int SenceMax = 25;
    /**
     * Colour settings per sencePos recorded by setColors; new and replaced layers copy from it.
     */
    private HashMap<Integer, ColorDate> colorTabMap = new HashMap<Integer, ColorDate>();

    /**
     * Adds or refreshes the layer for a scene and tab without drawing. Both branches leave the
     * entry unscaled with no image info, so intiViewData recomputes size and position on the next
     * draw. Both also load the alternate through teShu and pick up any colours recorded for the
     * scene.
     */
    private void addSence(String path, List<Integer> listFrom, int sencePos, int tabPos, long time) {
        if (sencePos > SenceMax - 1) {
            SenceMax = sencePos;
        }
        L.e("addSence", "inf.color==null_2:  " + sencePos + " : " + (listFrom == null));

        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).sencePos == sencePos) {
                // Cleared so the next draw reads position and size again for the new file.
                list.get(i).imgInf = null;

                // teShu runs before the main reload, so the alternate matches the new path.
                teShu(list.get(i), path, sencePos);
                // The old bitmap is handed over as the decode target, so the new image may reuse
                // its memory.
                Bitmap b = getBitmap(list.get(i).bitmap, path, true);
                list.get(i).fileName = path;
                list.get(i).bitmap = b;
                list.get(i).scale = false;
                list.get(i).time = time;
                list.get(i).listFrom = listFrom;
                // A colour recorded for the scene overrides what the entry had; without one, the
                // entry keeps its earlier listTo, listTos and mask.
                if (colorTabMap.get(sencePos) != null) {
                    list.get(i).listTo = colorTabMap.get(sencePos).listTo;
                    list.get(i).listTos = colorTabMap.get(sencePos).listTos;
                    list.get(i).clsBit = colorTabMap.get(sencePos).clsBit;
                }
                // The matrix is rebuilt only when both colour lists exist; otherwise the entry
                // keeps any earlier matrix.
                if (list.get(i).listTo != null && list.get(i).listFrom != null) {
                    list.get(i).colors = getColors(list.get(i).listFrom, list.get(i).listTo);
                }

                L.e("onItemClick4", "setColor_colorTab:" + (colorTabMap.get(tabPos) == null));
                found = true;
                break;
            }
        }

        if (!found) {
            ViewDate data = new ViewDate();
            teShu(data, path, sencePos);
            data.sencePos = sencePos;
            data.tabPos = tabPos;
            data.fileName = path;
            // A new entry has no bitmap to reuse, so it decodes a fresh one.
            data.bitmap = getBitmap(path);
            data.time = time;
            if (colorTabMap.get(sencePos) != null) {
                data.listTo = colorTabMap.get(sencePos).listTo;
                data.listTos = colorTabMap.get(sencePos).listTos;
                data.clsBit = colorTabMap.get(sencePos).clsBit;
            }

            data.listFrom = listFrom;
            if (data.listTo != null && data.listFrom != null) {
                data.colors = getColors(data.listFrom, data.listTo);
            }
            L.e("onItemClick4", "setColor_colorTab:" + (colorTabMap.get(tabPos) == null));
            list.add(data);
        }
    }

    /**
     * Loads the paired image for special scenes: "_f0" becomes "_f1" for colour-image scenes, and
     * "b.png" or "f.png" becomes "c.png" for the eye white. Loading an eye white or a pupil
     * opens the eyes and restarts the blink timer.
     */
    private void teShu(ViewDate data, String path, int sencePos) {
        // Colour-image scenes replace _f0 anywhere in the path, for example a_f0.png becomes
        // a_f1.png; a path without _f0 is unchanged, so the alternate is then the same image.
        if (coloursImageSencePos.contains(sencePos)) {
            init2Bitmap(data, path.replace("_f0", "_f1"));
        } else if (sencePos == YanZhuSencePos || sencePos == YanBaiSencePos) {
            L.e("teShu", "YanZhuSencePos:" + YanZhuSencePos + ",YanBaiSencePos:" + YanBaiSencePos);
            String newPath = path.replace("_f0.png", "_f1.png");

            // Drops any pending timer message so only one cycle runs, resets to the normal phase,
            // and starts the cycle after 1500 ms; MyHandler keeps it going from there.
            handler.removeMessages(1);
            deleyPos = 0;
            handler.sendEmptyMessageDelayed(1, 1500L);
            if (sencePos == YanBaiSencePos) {
                newPath = path.replace("b.png", "c.png").replace("f.png", "c.png");
                L.e("teShu", "YanBaiSencePos:" + newPath);
            } else {
                L.e("teShu", "YanZhuSencePos:" + newPath);
            }
            init2Bitmap(data, newPath);
        }
    }

    /**
     * Loads the alternate into data.nextData when newPath exists on disk or in assets, reusing the
     * alternate's old bitmap as the decode target. When it exists nowhere, the old alternate
     * bitmap is recycled and cleared but nextData itself stays, which is why onDraw checks
     * nextData.bitmap as well as nextData.
     */
    private void init2Bitmap(ViewDate data, String newPath) {
        if (new File(newPath).exists() || isFileExists(newPath)) {
            if (data.nextData == null) {
                data.nextData = new ViewDate();
            }
            data.nextData.fileName = newPath;
            data.nextData.bitmap = getBitmap(data.nextData.bitmap, newPath, true);
        } else {
            if (data.nextData != null) {
                recycleBitmap(data.nextData.bitmap);
                data.nextData.bitmap = null;
                System.gc();
            }
        }
    }

    /**
     * Probes assets by opening and closing the file; any exception counts as missing.
     */
    private boolean isFileExists(String fileName) {
        AssetManager am = context.getAssets();
        L.e("isFileExists:" + fileName);
        try {
            InputStream is = am.open(fileName);
            is.close();
            L.e("isFileExists:" + fileName + "存在");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e("isFileExists:" + fileName + "不存在");
            return false;
        }
    }

    /**
     * Public trigger for a redraw without changing any layer.
     */
    public void Draw() {
        onDraw();
    }

    /**
     * Recycles every layer bitmap and alternate bitmap, forgets all scene colours, stops the eye
     * timer and empties the list, then redraws; the background is kept.
     */
    public void clear() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).imgInf = null;
            list.get(i).colors = null;
            recycleBitmap(list.get(i).bitmap);
            list.get(i).bitmap = null;
            if (list.get(i).nextData != null) {
                recycleBitmap(list.get(i).nextData.bitmap);
                list.get(i).nextData.bitmap = null;
            }
        }
        colorTabMap.clear();
        handler.removeMessages(1);
        list.clear();
        onDraw();
    }

    /**
     * Entry currently being drawn, reassigned for each step of the loop in onDraw.
     */
    private ViewDate drawTemp = null;

    /**
     * One layer. movedX and movedY hold the committed drag offset, and moveingX and moveingY hold
     * the drag in progress, both in view pixels. nextData holds the alternate image with its own
     * offsets, and imgInf holds the position and size on the canvas.
     */
    private class ViewDate {
        Bitmap bitmap;//当前图片
        Bitmap clsBit;//遮罩图片
        List<Integer> listFrom;//当前图片的颜色
        List<Integer> listTo;//要转换的颜色
        /**
         * Colours for the three-stop gradient used when listTo is all -1.
         */
        List<List<Integer>> listTos;
        float colors[];//颜色转换矩阵
        int sencePos;
        int tabPos;
        ViewDate nextData;
        ImageInfo imgInf;
        /**
         * False until intiViewData has looked up image info for the bitmap; addSence resets it on
         * reload.
         */
        Boolean scale = false;
        Boolean colorChange = true;
        float moveingX = 0;
        float moveingY = 0;
        float movedX = 0;
        float movedY = 0;
        /**
         * Stamp passed to addSence and compared by getSence.
         */
        long time;
        String fileName;
    }

    /**
     * Receives the shared output bitmap after each draw, on the thread that ran onDraw.
     */
    public interface DrawListener {
        public void onDraw(Bitmap bitmap);
    }

    private DrawListener drawListener;

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * The 20-value array fills the matrix as four rows of five, from red to alpha, where the fifth
     * column is an offset added to that channel.
     */
    private void setColorMatrixColors(ColorMatrix cm, float colors[]) {
        cm.set(colors);
    }

    /**
     * Marks the entry scaled and sets its imgInf from AssetUtils.getImgInfo for its file name.
     * Both scale factors are 1, so the matrix is the identity and the bitmap keeps its size.
     */
    private Bitmap ZoomBitmap(Bitmap bitmap, int width, int height, ViewDate data) {
        if (bitmap == null) {
            return null;
        }
        data.scale = true;
        ImageInfo baseRectFromFileName = AssetUtils.getImgInfo(data.fileName);
        data.imgInf = new ImageInfo(baseRectFromFileName.x, baseRectFromFileName.y,
                baseRectFromFileName.w, baseRectFromFileName.h);
        float scaleW = 1;
        float scaleH = 1;

        jiSuan(data.imgInf, 1, 1);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        L.e("ZoomBitmap:" + wantW + "," + wantH + "," + width + "," + height + ","
                + bitmap.getWidth() + "," + bitmap.getHeight() + ","
                + bit.getWidth() + "," + bit.getHeight() + ","
                + data.imgInf.x + "," + data.imgInf.y + ","
                + data.imgInf.w + "," + data.imgInf.h + ","
                + scaleW + "," + scaleH);
        // createBitmap can return the source itself for an identity transform. The source is
        // recycled only when a different object came back, so the returned bitmap is never
        // recycled here.
        if ((bit.hashCode() != bitmap.hashCode())) {
            bitmap.recycle();
        }
        return bit;
    }

    /**
     * Multiplies x and w by scaleY, and y and h by scaleX, truncating to int; with 1 and 1, as
     * ZoomBitmap passes, nothing changes. Example: x 101 with scaleY 0.5 gives 50.
     */
    private void jiSuan(ImageInfo image, float scaleY, float scaleX) {
        image.x = (int) ((float) image.x * scaleY);
        image.y = (int) ((float) image.y * scaleX);
        image.w = (int) ((float) image.w * scaleY);
        image.h = (int) ((float) image.h * scaleX);
    }

    /**
     * Null and already recycled bitmaps are skipped, so calling it twice on the same bitmap does
     * nothing more.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Zero-filled pixel buffer for initBitmap, sized on first use; a zero pixel is fully
     * transparent in ARGB_8888.
     */
    private int[] pixels;

    /**
     * Wipes target by writing the zero buffer over all of it. The buffer is sized from the first
     * bitmap seen, which here is the 600 by 600 output.
     */
    private void initBitmap(Bitmap target) {
        if (pixels == null) {
            pixels = new int[target.getWidth() * target.getHeight()];
        }
        target.setPixels(pixels, 0, target.getWidth(), 0, 0,
                target.getWidth(), target.getHeight());
    }

    /**
     * Paints the frame: the background or a wipe, then, for sp from 1 to SenceMax, each entry with
     * that sencePos and a bitmap, so higher scenes cover lower ones. Entries outside 1 to SenceMax
     * are never drawn. It is synchronized on this, so draws from callers and from the timer do not
     * interleave on the shared canvas and paint.
     */
    private synchronized void onDraw() {
        if (bitmap == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // Clears any shader left on the shared paint by drawBitmap in the previous frame.
        mPaint.setShader(null);
        if (bitmapBg != null) {
            if (bitmapBgIsShow) {
                mPaint.setColorFilter(null);
                canvas.drawBitmap(bitmapBg, 0, 0, mPaint);
            } else {
                initBitmap(bitmap);
            }
        }
        // One matrix object is reused for every layer; intiViewData refills it before each filter
        // is built.
        ColorMatrix colorMatrix = new ColorMatrix();
        for (int sp = 1; sp <= SenceMax; sp++) {
            for (int i = 0; i < list.size(); i++) {
                drawTemp = list.get(i);
                if (drawTemp.sencePos == sp
                        && drawTemp.bitmap != null) {
                    // Sets this layer's colour filter, zooms it on first draw, and supplies
                    // default image info.
                    intiViewData(colorMatrix, i);
                    if (drawTemp.sencePos == YanBaiSencePos
                            || drawTemp.sencePos == YanZhuSencePos) {
                        ViewDate drawDate = drawTemp;
                        // In phase 1 of the eye timer, unless a save is in progress, the eye-white
                        // layer shows its alternate with the base layer's committed offsets. The
                        // pupil, and an eye white without an alternate, are skipped for that
                        // frame.
                        if (deleyPos == 1 && !bitmapSave) {
                            if (list.get(i).sencePos == YanBaiSencePos
                                    && drawTemp.nextData != null && drawTemp.nextData.bitmap != null) {
                                drawDate = drawTemp.nextData;
                                drawDate.movedX = drawTemp.movedX;
                                drawDate.movedY = drawTemp.movedY;
                            } else {
                                drawDate = null;
                            }
                        } else if (drawTemp.sencePos == YanZhuSencePos) {
                            // Outside phase 1, a coloured pupil prefers its alternate and falls
                            // back to its own bitmap.
                            if (drawTemp.colors != null) {
                                drawDate = drawTemp.nextData;
                                if (drawDate == null || drawDate.bitmap == null) {
                                    drawDate = drawTemp;
                                }
                            }
                        }
                        if (drawDate != null && drawDate.bitmap != null) {
                            // Drag offsets are in view pixels, and scale converts them to bitmap
                            // pixels: with a 600 pixel bitmap in a 300 pixel view, scale is 2, and
                            // a 10 pixel drag moves the layer 20 pixels. Until the first frame is
                            // shown, scale is 0 and offsets have no effect.
                            float imageW = (drawDate.moveingX + drawDate.movedX) * scale;
                            float imageH = (drawDate.moveingY + drawDate.movedY) * scale;
                            // Scenes in either colour list are tinted by the shader path in
                            // drawBitmap; others draw directly with the filter from intiViewData.
                            if (userShader || listFairbChange.contains(drawTemp.sencePos)
                                    || listFairbChangeHsb.contains(drawTemp.sencePos)) {
                                // The position uses the drawn image's own imgInf, which
                                // intiViewData also sets for the eye alternates.
                                drawBitmap(drawDate.bitmap, mPaint, canvas,
                                        imageW + drawDate.imgInf.x,
                                        imageH + drawDate.imgInf.y,
                                        drawTemp.listTo, drawTemp.listTos, drawTemp.clsBit,
                                        listFairbChangeHsb.contains(drawTemp.sencePos));
                            } else {
                                canvas.drawBitmap(drawDate.bitmap,
                                        imageW + drawDate.imgInf.x,
                                        imageH + drawDate.imgInf.y, mPaint);
                            }
                        }
                    } else {
                        // Other layers take offsets and imgInf from the base entry even when the
                        // alternate image is drawn.
                        float imageW = (drawTemp.moveingX + drawTemp.movedX) * scale;
                        float imageH = (drawTemp.moveingY + drawTemp.movedY) * scale;
                        if (drawTemp.nextData != null) {
                            // The alternate replaces the base image only when it loaded and the
                            // layer has a colour matrix.
                            boolean useAlternate = drawTemp.nextData.bitmap != null
                                    && drawTemp.colors != null;
                            if (!userShader && !listFairbChange.contains(drawTemp.sencePos)
                                    && !listFairbChangeHsb.contains(drawTemp.sencePos)) {
                                canvas.drawBitmap(useAlternate ? drawTemp.nextData.bitmap : drawTemp.bitmap,
                                        imageW + drawTemp.imgInf.x,
                                        imageH + drawTemp.imgInf.y,
                                        mPaint);
                            } else {
                                drawBitmap(useAlternate ? drawTemp.nextData.bitmap : drawTemp.bitmap, mPaint,
                                        canvas,
                                        imageW + drawTemp.imgInf.x,
                                        imageH + drawTemp.imgInf.y,
                                        drawTemp.listTo, drawTemp.listTos, drawTemp.clsBit,
                                        listFairbChangeHsb.contains(drawTemp.sencePos));
                            }
                        } else {
                            if (!userShader && !listFairbChange.contains(drawTemp.sencePos)
                                    && !listFairbChangeHsb.contains(drawTemp.sencePos)) {
                                canvas.drawBitmap(drawTemp.bitmap,
                                        imageW + drawTemp.imgInf.x,
                                        imageH + drawTemp.imgInf.y,
                                        mPaint);
                            } else {
                                drawBitmap(drawTemp.bitmap, mPaint, canvas,
                                        imageW + drawTemp.imgInf.x,
                                        imageH + drawTemp.imgInf.y,
                                        drawTemp.listTo, drawTemp.listTos, drawTemp.clsBit,
                                        listFairbChangeHsb.contains(drawTemp.sencePos));
                            }
                        }
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        L.d("FaceChangView" + " :" + list.size(), "onDraw: " + (endTime - time));

        canvas.save();
        canvas.restore();
        // The listener is called synchronously on the drawing thread with the shared output
        // bitmap.
        if (drawListener != null) {
            drawListener.onDraw(bitmap);
        }
    }

    /**
     * Reused by the mask branch of drawBitmap so no rectangles are allocated per frame.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private RectF saveRectF = new RectF();

    /**
     * Draws image at w, h through a shader on the shared paint, tinted by target colours. With
     * fewer than two target entries, the image is drawn plain. When the first three targets are
     * all -1, the colours in tos form a horizontal gradient, or, for non-HSB scenes with a mask,
     * the mask is drawn instead. Otherwise one colour fills a flat gradient. The gradient
     * multiplies the image, so white pixels take the colour and black stays black. The colour
     * filter is cleared first, so the layer's colour matrix does not apply here.
     */
    private void drawBitmap(Bitmap image, Paint mPaint, Canvas canvas, float w, float h,
                            List<Integer> to, List<List<Integer>> tos, Bitmap clsBit, boolean isHsb) {
        mPaint.setColorFilter(null);
        BitmapShader mBitmapShader = new BitmapShader(image,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (to != null && to.size() > 1) {
            if (to.get(0) == to.get(1) && to.get(2) == to.get(0) &&
                    to.get(1) == to.get(2) && to.get(0) == -1) {
                if (!isHsb) {
                    // Mask branch: the mask is stretched over the image bounds in its own layer,
                    // then the image is drawn with DST_IN, which keeps mask pixels only where the
                    // image is opaque, scaled by the image's alpha. The translation is undone
                    // before returning.
                    if (userSrcDrc && clsBit != null && !clsBit.isRecycled()) {
                        saveRectF.set(0, 0, image.getWidth(), image.getHeight());
                        srcRect.set(0, 0, clsBit.getWidth(), clsBit.getHeight());
                        dstRect.set(0, 0, image.getWidth(), image.getHeight());
                        canvas.translate(w, h);
                        int sc = canvas.saveLayer(saveRectF, mPaint, Canvas.ALL_SAVE_FLAG);
                        canvas.drawBitmap(clsBit, srcRect, dstRect, mPaint);
                        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        canvas.drawBitmap(image, 0, 0, mPaint);
                        mPaint.setXfermode(null);
                        canvas.restoreToCount(sc);
                        canvas.translate(-w, -h);
                        return;
                    }
                    // The three gradient colours come from tos, so tos must hold at least three
                    // lists here.
                    composeShader = getComposeShader(listGetColor(tos.get(0)), listGetColor(tos.get(1)),
                            listGetColor(tos.get(2)), image);
                } else {
                    composeShader = getComposeShader(listGetColorHsb(tos.get(0)), listGetColorHsb(tos.get(1)),
                            listGetColorHsb(tos.get(2)), image);
                }
                mPaint.setShader(composeShader);
            } else {
                // A gradient of three equal colours is one flat colour across the image.
                int colour = isHsb ? listGetColorHsb(to) : listGetColor(to);
                int[] colours = new int[]{colour, colour, colour};
                // The gradient runs horizontally from x 0 to the image width, and MIRROR reflects
                // it beyond those ends.
                mLinearGradient = new LinearGradient(0, image.getHeight(),
                        image.getWidth(), image.getHeight(), colours,
                        null, Shader.TileMode.MIRROR);
                composeShader = new ComposeShader(mBitmapShader, mLinearGradient, PorterDuff.Mode.MULTIPLY);
                mPaint.setShader(composeShader);
            }
        } else {
            mPaint.setShader(mBitmapShader);
        }
        // The shader is drawn by filling the image's rectangle; translating first keeps the
        // shader's origin at the image's corner.
        mPaint.setAntiAlias(true);
        canvas.translate(w, h);
        canvas.drawRect(0, 0, image.getWidth(), image.getHeight(),
                mPaint);
        canvas.translate(-w, -h);
    }

    /**
     * Builds an opaque colour from the first three entries as red, green and blue.
     */
    private int listGetColor(List<Integer> list) {
        return Color.rgb(list.get(0), list.get(1), list.get(2));
    }

    /**
     * Round-trips the colour through HSB so the adjustment in hsb2rgb applies: pure red (255, 0,
     * 0) has hue 0, saturation 1 and brightness 1, and comes back as (229, 0, 0).
     */
    private int listGetColorHsb(List<Integer> list) {
        float[] hsv = rgb2hsb(list.get(0), list.get(1), list.get(2));
        int[] rgb = hsb2rgb(hsv[0], hsv[1], hsv[2]);
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Prepares entry i for drawing: its colour filter, its one-time zoom and image info, and a
     * full-canvas fallback position.
     */
    private void intiViewData(ColorMatrix colorMatrix, int i) {
        if (list.get(i).colors != null) {
            setColorMatrixColors(colorMatrix, list.get(i).colors);
            mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            mPaint.setColorFilter(null);
        }
        // Zooming runs once per load, since ZoomBitmap marks the entry scaled; addSence clears the
        // mark on reload.
        if (!list.get(i).scale) {
            list.get(i).bitmap = ZoomBitmap(list.get(i).bitmap, canvas.getWidth(),
                    canvas.getHeight(), list.get(i));
            // Only these scenes get alternates from teShu, so only their alternates are zoomed as
            // well.
            if ((coloursImageSencePos.contains(list.get(i).sencePos)
                    || list.get(i).sencePos == YanBaiSencePos
                    || list.get(i).sencePos == YanZhuSencePos)
                    && list.get(i).nextData != null) {
                list.get(i).nextData.bitmap = ZoomBitmap(list.get(i).nextData.bitmap,
                        canvas.getWidth(), canvas.getHeight(), list.get(i).nextData);
            }
        }
        // Fallback that places an entry with no image info at 0, 0, covering the canvas.
        if (list.get(i).imgInf == null) {
            list.get(i).imgInf = new ImageInfo(0, 0, wantW, wantH);
        }
    }

    /**
     * Shows each frame in showView by posting to the view's thread. scale is computed once, on the
     * first frame, as bitmap height over view height; for example, 600 over 300 gives 2.
     */
    public void setShowView(final ImageView showView) {
        setDrawListener(new DrawListener() {
            @Override
            public void onDraw(final Bitmap bitmap) {
                showView.post(new Runnable() {
                    @Override
                    public void run() {
                        showView.setImageBitmap(bitmap);
                        if (scale == 0.0f) {
                            scale = (1.0f * bitmap.getHeight()) / (1.0f * showView.getHeight());
                            L.e("scale为：(" + showView.getHeight() + " , " + bitmap.getHeight() + " , " + scale + ")");
                        }
                    }
                });
            }
        });
    }

    /**
     * Canvas width, reset to 600 by each constructor.
     */
    public static int getWantW() {
        return wantW;
    }

    public static int getWantH() {
        return wantH;
    }

    /**
     * Builds a colour matrix that keeps each channel and adds the difference between target and
     * source colour as an offset. Source (200, 100, 50) to target (250, 80, 50) gives offsets +50,
     * -20 and 0, so a pixel (180, 90, 40) becomes (230, 70, 40); results outside 0 to 255 are
     * clamped by the filter.
     */
    private float[] getColors(List<Integer> listFrom, List<Integer> listTo) {
        float mm1 = listFrom.get(0);
        float mm2 = listFrom.get(1);
        float mm3 = listFrom.get(2);
        float Rint = listTo.get(0);
        float Gint = listTo.get(1);
        float Bint = listTo.get(2);
        float colors[] = new float[]{
                1, 0, 0, 0, Rint - mm1,
                0, 1, 0, 0, Gint - mm2,
                0, 0, 1, 0, Bint - mm3,
                0, 0, 0, 1, 0};
        return colors;
    }

    /**
     * Like the flat case in drawBitmap, but with three colours spread evenly across the image
     * width over a REPEAT-tiled bitmap shader; the gradient multiplies the image.
     */
    private ComposeShader getComposeShader(int colour, int colour2, int colour3, Bitmap image) {
        BitmapShader mBitmapShader = new BitmapShader(image,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mLinearGradient = new LinearGradient(0, image.getHeight(),
                image.getWidth(), image.getHeight(), new int[]{colour, colour2, colour3},
                null, Shader.TileMode.MIRROR);
        return new ComposeShader(mBitmapShader, mLinearGradient, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Returns {hue in degrees 0..360, saturation 0..1, brightness 0..1}. Grey (max == min) has
     * hue 0.
     */
    private static float[] rgb2hsb(int r, int g, int b) {
        // Sorting puts the minimum at index 0 and the maximum at index 2. Example: (0, 128, 255)
        // has brightness 1 and saturation 1, and blue is the maximum, so hue is 240 + (0 - 128) *
        // 60 / 255, about 209.9.
        int[] rgbArr = {r, g, b};
        Arrays.sort(rgbArr);
        float brightness = (float) rgbArr[2] / 255F;
        float s = rgbArr[2] == 0 ? 0 :
                (float) (rgbArr[2] - rgbArr[0]) / (float) rgbArr[2];
        float h = 0;
        if (rgbArr[2] == rgbArr[0]) {
            h = 0;
        } else if (rgbArr[2] == r && g >= b) {
            // When red is the maximum and blue exceeds green, the second branch adds 360 so the
            // hue stays positive.
            h = 0 + ((float) (g - b) * 60f) / (float) (rgbArr[2] - rgbArr[0]);
        } else if (rgbArr[2] == r && g < b) {
            h = 360 + ((float) (g - b) * 60f) / (float) (rgbArr[2] - rgbArr[0]);
        } else if (rgbArr[2] == g) {
            h = 120 + ((float) (b - r) * 60f) / (float) (rgbArr[2] - rgbArr[0]);
        } else if (rgbArr[2] == b) {
            h = 240 + ((float) (r - g) * 60f) / (float) (rgbArr[2] - rgbArr[0]);
        }
        float[] hsb = {h, s, brightness};
        return hsb;
    }

    /**
     * A standard HSV-to-RGB conversion, except that saturation is raised by 0.1 and brightness
     * lowered by 0.1 first, so HSB colours come out a little deeper and darker. Both stay within
     * 0..1, so every channel stays within 0..255.
     */
    private static int[] hsb2rgb(float h, float s, float b) {
        // Example: hue 90, saturation 0.5 and brightness 0.8 give t1 0.6 and t2 0.7, sector 1 and
        // f 0.5. Red is then 0.7 * (1 - 0.3) = 0.49, green 0.7 and blue 0.7 * 0.4 = 0.28, which is
        // (124, 178, 71).
        float t1 = Math.min(s + 0.1f, 1f);
        float t2 = Math.max(b - 0.1f, 0f);
        // Hue 360 falls in sector 0 through the modulo, so it matches hue 0.
        int hi = (int) (h / 60) % 6;
        float f = (h / 60) - (int) (h / 60);
        float a = t2 * (1 - t1);
        float b2 = t2 * (1 - f * t1);
        float c = t2 * (1 - (1 - f) * t1);
        float r = 0;
        float g = 0;
        float b3 = 0;
        switch (hi) {
            case 0:
                r = t2;
                g = c;
                b3 = a;
                break;
            case 1:
                r = b2;
                g = t2;
                b3 = a;
                break;
            case 2:
                r = a;
                g = t2;
                b3 = c;
                break;
            case 3:
                r = a;
                g = b2;
                b3 = t2;
                break;
            case 4:
                r = c;
                g = a;
                b3 = t2;
                break;
            case 5:
                r = t2;
                g = a;
                b3 = b2;
                break;
        }
        // Casting truncates, so 0.9 * 255 = 229.5 becomes 229.
        int[] rgb = {
                (int) (r * 255.0), (int) (g * 255.0), (int) (b3 * 255.0)
        };
        return rgb;
    }

    /**
     * Bitmap pixels per view pixel; it stays 0 until the first frame from setShowView sets it.
     */
    private float scale = 0;

    /**
     * Applies an in-progress drag to every layer in tabPos and to their alternates, then redraws;
     * the values replace the previous drag rather than adding to it. SencePos only gates the call:
     * 0 or less does nothing.
     */
    public void setLcationMove(int SencePos, int tabPos, float x, float y) {
        if (SencePos <= 0) {
            return;
        }
        // yanBaiPos holds the index of the latest eye-white entry seen so far in the scan; when
        // tabPos equals YanZhuSencePos, that entry moves along with each matched layer.
        int yanBaiPos = 0;
        for (int i = 0; i < list.size(); i++) {
            ViewDate data = list.get(i);
            if (list.get(i).sencePos == YanBaiSencePos) {
                yanBaiPos = i;
            }
            if (data.tabPos == tabPos) {
                data.moveingX = x;
                data.moveingY = y;
                if (YanZhuSencePos == tabPos) {
                    list.get(yanBaiPos).moveingX = x;
                    list.get(yanBaiPos).moveingY = y;
                }
                if (data.nextData != null) {
                    data.nextData.moveingX = x;
                    data.nextData.moveingY = y;
                }
            }
        }
        onDraw();
    }

    /**
     * Commits the drag: each matched layer adds moveing to moved and zeroes moveing, so moved 10
     * and moveing 5 become moved 15 and moveing 0. The amount committed is the last value set by
     * setLcationMove.
     */
    public void setLcationEnd(int SencePos, int tabPos, float x, float y) {
        if (SencePos <= 0) {
            return;
        }
        int yanBaiPos = 0;
        for (int i = 0; i < list.size(); i++) {
            ViewDate data = list.get(i);
            if (list.get(i).sencePos == YanBaiSencePos) {
                yanBaiPos = i;
            }
            if (data.tabPos == tabPos) {
                data.movedX += data.moveingX;
                data.movedY += data.moveingY;
                data.moveingX = 0;
                data.moveingY = 0;
                // The eye-white entry found so far in the scan is committed together with the
                // pupil tab.
                if (YanZhuSencePos == tabPos) {
                    list.get(yanBaiPos).movedX += list.get(yanBaiPos).moveingX;
                    list.get(yanBaiPos).movedY += list.get(yanBaiPos).moveingY;
                    list.get(yanBaiPos).moveingX = 0;
                    list.get(yanBaiPos).moveingY = 0;
                }
                if (data.nextData != null) {
                    data.nextData.movedX += data.nextData.moveingX;
                    data.nextData.movedY += data.nextData.moveingY;
                    data.nextData.moveingX = 0;
                    data.nextData.moveingY = 0;
                }
            }
        }
        onDraw();
    }

    /**
     * Each message advances the phase, schedules the next message with that phase's hold time, and
     * redraws under lock. The cycle keeps running until removeMessages(1) is called in teShu,
     * deleteSence or clear.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            deleyPos++;
            if (deleyPos >= deley.length) {
                deleyPos = 0;
            }
            // Scheduling before the redraw keeps the timing independent of how long the draw
            // takes.
            handler.sendEmptyMessageDelayed(1, deley[deleyPos]);
            synchronized (lock) {
                onDraw();
            }
        }
    }
}
