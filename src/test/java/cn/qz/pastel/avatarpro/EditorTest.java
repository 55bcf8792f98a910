/*
 * Runs the editor's user actions on a started MengActivity under native graphics and reads the
 * composed face through TestSupport.rgb at fixed points of the 600 px face. It covers tapping part
 * and colour cells by page and index, the palette dialog, dragging a tab's layers, random, reset,
 * undo and redo, the tab strip, and restoring after recreate. Each test checks which part, colour
 * or position ended up at the probe points. Two tests cover timing: saving while the blink holds
 * the face, and the blink shown on the view while the saved face stays open. MengActivity's static
 * layer list is emptied after each test, since it would otherwise carry one test's face into the
 * next editor.
 */
package cn.qz.pastel.avatarpro;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_col;
import cn.qz.pastel.avatarpro.ui.view.ColorPickerView;
import cn.qz.pastel.avatarpro.ui.view.FaceChangView;

import static cn.qz.pastel.avatarpro.TestSupport.field;
import static cn.qz.pastel.avatarpro.TestSupport.idle;
import static cn.qz.pastel.avatarpro.TestSupport.pages;
import static cn.qz.pastel.avatarpro.TestSupport.rgb;
import static cn.qz.pastel.avatarpro.TestSupport.startEditor;
import static cn.qz.pastel.avatarpro.TestSupport.tapCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor jobs (issue 5) run from MengActivity and read off the face bitmap. Pages: 0 bg,
 * 1 face, 2 skin colour, 3 hair, 4 hair colour, 5 eye white, 6 pupil, 7 eye colour, 8 mouth,
 * 9 accessories (removable), 10 text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    /**
     * Colours of the default and alternative parts as drawn on the face; the probes below compare
     * pixels against these.
     */
    private static final int[] FACE1 = {250, 215, 180};
    private static final int[] FACE2 = {240, 195, 150};
    private static final int[] HAIR1 = {255, 240, 200};
    private static final int[] HAIR2 = {190, 110, 60};
    private static final int[] PEACH = {255, 200, 170};
    private static final int[] BG1 = {200, 230, 255};
    private static final int[] PUPIL1 = {30, 30, 30};
    private static final int[] MOUTH1 = {220, 60, 80};

    @After
    public void clearLayers() {
        TestSupport.<List<?>>field(MengActivity.class, "list").clear();
    }

    /** The face pixel is the colour, within 2 a channel (native drawing may round apart). */
    private static void at(int x, int y, int[] expected) {
        at(x, y, Collections.singletonList(expected));
    }

    /**
     * Passes when the pixel lies within 2 per channel of any candidate, for probes where the
     * editor may pick either of several parts.
     */
    private static void at(int x, int y, List<int[]> oneOf) {
        int[] c = rgb(x, y);
        boolean found = false;
        for (int[] e : oneOf) {
            found |= Math.abs(c[0] - e[0]) <= 2 && Math.abs(c[1] - e[1]) <= 2 && Math.abs(c[2] - e[2]) <= 2;
        }
        assertTrue("(" + x + "," + y + ")=" + Arrays.toString(c), found);
    }

    /**
     * Probes the default face at fixed points: skin, front hair, back hair at the side, eye white,
     * pupil, mouth, and the background corner.
     */
    private static void assertDefaultFace() {
        at(300, 450, FACE1);
        at(300, 120, HAIR1);
        at(120, 300, HAIR1);
        at(200, 285, new int[]{255, 255, 255});
        at(300, 285, PUPIL1);
        at(300, 398, MOUTH1);
        at(10, 10, BG1);
    }

    /**
     * Reads the resource id the ImageView's drawable was created from, through the Robolectric
     * shadow, so enabled and disabled button icons can be told apart.
     */
    private static int drawable(MengActivity editor, int id) {
        return shadowOf(((ImageView) editor.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Decodes an asset so tab icons can be compared pixel for pixel with Bitmap.sameAs.
     */
    private static Bitmap asset(MengActivity editor, String path) throws IOException {
        return BitmapFactory.decodeStream(editor.getAssets().open(path));
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable fails the cast.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Builds a one-pointer event with equal down and event times and dispatches it straight to the
     * view.
     */
    private static void touch(ImageView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void opensWithTheDefaultFace() {
        startEditor();
        assertDefaultFace();
    }

    @Test
    public void tappingAPartAddsItsChildrenAndReplacesItsTab() {
        MengActivity editor = startEditor().get();
        // The second face cell replaces face1, and face1's own child layers go with it, which
        // uncovers the back hair beside the face.
        tapCell(editor, 1, 1);
        at(300, 450, FACE2);
        at(155, 300, HAIR1); // face1 only: gone, the back hair shows
        // The first accessory cell adds the glasses.
        tapCell(editor, 9, 0);
        at(300, 238, new int[]{60, 120, 220});
        tapCell(editor, 9, 1); // the hat (scene 10) with its band (11) replaces the glasses (9)
        at(300, 50, new int[]{150, 60, 200});
        at(300, 100, new int[]{250, 220, 40});
        at(300, 238, FACE2);
    }

    @Test
    public void secondTapRemovesARemovablePartOnly() {
        MengActivity editor = startEditor().get();
        // Two taps on a removable accessory take it off again, so the background and hair show
        // where the hat was.
        tapCell(editor, 9, 1);
        tapCell(editor, 9, 1);
        at(300, 50, BG1);
        at(300, 100, HAIR1);
        tapCell(editor, 1, 0); // face1 is on the face: a second tap, but its tab keeps parts
        at(300, 450, FACE1);
    }

    @Test
    public void colourCellRecoloursTheScenesItNames() {
        MengActivity editor = startEditor().get();
        tapCell(editor, 2, 2);
        at(300, 450, PEACH);
        at(300, 120, HAIR1);
        tapCell(editor, 4, 2); // red on scenes 1 and 7: front and back hair
        // The colour is checked loosely, strong red with low green and blue, since the exact tint
        // depends on how each scene is coloured.
        int[] front = rgb(300, 120);
        int[] back = rgb(120, 300);
        assertTrue(Arrays.toString(front), front[0] > 100 && front[1] < 60 && front[2] < 60);
        assertTrue(Arrays.toString(back), back[0] > 100 && back[1] < 60 && back[2] < 60);
        at(300, 450, PEACH);
        tapCell(editor, 4, 5); // the mask / gradient cell (to = -1,-1,-1)
        // The gradient cell is checked only by green outweighing red at both hair probes.
        assertTrue(Arrays.toString(rgb(300, 120)), rgb(300, 120)[1] > rgb(300, 120)[0]);
        assertTrue(Arrays.toString(rgb(120, 300)), rgb(120, 300)[1] > rgb(120, 300)[0]);
    }

    @Test
    public void clearCellAndSecondTapRemoveTheColour() {
        MengActivity editor = startEditor().get();
        tapCell(editor, 2, 2);
        // Cell 1 on the skin colour page clears the colour, and a second tap on a chosen colour
        // clears it too.
        tapCell(editor, 2, 1);
        at(300, 450, FACE1);
        tapCell(editor, 2, 2);
        at(300, 450, PEACH);
        tapCell(editor, 2, 2);
        at(300, 450, FACE1);
    }

    @Test
    public void paletteColoursAndBackRestoresTheOldColour() {
        MengActivity editor = startEditor().get();
        tapCell(editor, 2, 2);
        tapCell(editor, 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Dia_col && dialog.isShowing());
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) dialog.findViewById(R.id.colorLayout01)).getChildAt(0);
        // The colour is read from the picker at the same point it is touched. The expected face
        // pixel unpacks its red, green and blue bytes by shifting 16, 8 and 0 bits.
        int picked = picker.colorAt(200, 150);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 150, 0));
        at(300, 450, new int[]{(picked >> 16) & 255, (picked >> 8) & 255, picked & 255});
        // Backing out of the dialog drops the picked colour and restores the colour chosen before
        // it opened.
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        at(300, 450, PEACH);
    }

    @Test
    public void dragMovesTheSelectedTabsLayers() {
        MengActivity editor = startEditor().get();
        ImageView faceView = field(MengActivity.class, "faceView");
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewPager);
        // Selecting the mouth page makes the mouth's layers the ones a drag moves.
        pager.setCurrentItem(8, false);
        // 120 view px on the 720 px view are 100 px of the 600 px face
        touch(faceView, MotionEvent.ACTION_DOWN, 100, 100);
        // A 120-view-pixel drag moves the mouth 100 face pixels, from 300 to 400. Skin shows where
        // it was, and the pupil, on another tab, stays put.
        touch(faceView, MotionEvent.ACTION_MOVE, 160, 100);
        touch(faceView, MotionEvent.ACTION_MOVE, 220, 100);
        touch(faceView, MotionEvent.ACTION_UP, 220, 100);
        at(300, 398, FACE1);
        at(400, 398, MOUTH1);
        at(300, 285, PUPIL1);
        pager.setCurrentItem(0, false); // the background (scene 0) does not move
        touch(faceView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(faceView, MotionEvent.ACTION_MOVE, 400, 400);
        touch(faceView, MotionEvent.ACTION_UP, 400, 400);
        at(10, 10, BG1);
        at(400, 398, MOUTH1);
    }

    @Test
    public void randomBuildsAFaceFromEveryDefTab() {
        MengActivity editor = startEditor().get();
        tapCell(editor, 9, 1);
        Set<String> faces = new HashSet<>();
        // At least 3 and at most 30 clicks, stopping once two different faces have been seen. The
        // hat tapped first must be gone, since the probe at the top allows only the two background
        // colours.
        for (int i = 0; i < 30 && (i < 3 || faces.size() < 2); i++) {
            editor.findViewById(1004).performClick();
            idle(50);
            at(300, 50, Arrays.asList(BG1, new int[]{225, 250, 205}));
            at(300, 450, Arrays.asList(FACE1, FACE2));
            at(300, 120, Arrays.asList(HAIR1, HAIR2));
            at(200, 285, Arrays.asList(new int[]{255, 255, 255}, new int[]{235, 240, 255}));
            at(300, 285, Arrays.asList(PUPIL1, new int[]{30, 60, 150}));
            at(300, 398, Arrays.asList(MOUTH1, new int[]{240, 140, 40}));
            faces.add(Arrays.toString(rgb(300, 50)) + Arrays.toString(rgb(300, 450)) + Arrays.toString(rgb(300, 120))
                    + Arrays.toString(rgb(200, 285)) + Arrays.toString(rgb(300, 285)) + Arrays.toString(rgb(300, 398)));
        }
        assertTrue(faces.toString(), faces.size() > 1);
    }

    @Test
    public void resetFromTheDrawerRebuildsTheDefaultFace() {
        MengActivity editor = startEditor().get();
        tapCell(editor, 1, 1);
        tapCell(editor, 2, 2);
        tapCell(editor, 9, 1);
        NavigationView nav = (NavigationView) editor.findViewById(R.id.nav_view);
        // Reset is driven through the drawer's menu handler. It must undo a part change, a colour
        // and an accessory together.
        editor.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_reset));
        idle(50);
        assertDefaultFace();
        at(300, 50, BG1);
    }

    @Test
    public void undoAndRedoStepThroughStates() {
        MengActivity editor = startEditor().get();
        // 1013 and 1012 are the undo and redo buttons; both start disabled with no history.
        assertEquals(R.mipmap.pbtn_undo_dis, drawable(editor, 1013));
        assertEquals(R.mipmap.pbtn_redo_dis, drawable(editor, 1012));
        tapCell(editor, 1, 1);
        assertEquals(R.mipmap.pbtn_undo, drawable(editor, 1013));
        // One undo empties the history, so undo turns disabled and redo enabled; redo then
        // reverses both.
        editor.findViewById(1013).performClick();
        at(300, 450, FACE1);
        assertEquals(R.mipmap.pbtn_undo_dis, drawable(editor, 1013));
        assertEquals(R.mipmap.pbtn_redo, drawable(editor, 1012));
        editor.findViewById(1012).performClick();
        at(300, 450, FACE2);
        assertEquals(R.mipmap.pbtn_undo, drawable(editor, 1013));
        assertEquals(R.mipmap.pbtn_redo_dis, drawable(editor, 1012));
    }

    @Test
    public void tabStripFollowsThePager() throws IOException {
        MengActivity editor = startEditor().get();
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewPager);
        // Tab views have ids 3000 plus the page index. The selected tab shows its "_p" asset, and
        // vPreIcon tracks it.
        ImageView eye = (ImageView) editor.findViewById(3005);
        pager.setCurrentItem(5, false);
        idle(50);
        assertTrue(shown(eye).sameAs(asset(editor, "tab/eye_p.png")));
        assertTrue(shown((ImageView) editor.findViewById(3000)).sameAs(asset(editor, "tab/bg.png")));
        assertSame(eye, field(editor, "vPreIcon"));
        // Clicking a tab moves the pager to its page, and the tab selected before goes back to its
        // plain icon.
        editor.findViewById(3002).performClick();
        idle(50);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown((ImageView) editor.findViewById(3002)).sameAs(asset(editor, "tab/skin_c_p.png")));
        assertTrue(shown(eye).sameAs(asset(editor, "tab/eye.png")));
    }

    @Test
    public void hairPaletteTintsWhiteBlackAndFullHuesThroughHsb() {
        MengActivity editor = startEditor().get();
        tapCell(editor, 4, 0);
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.colorLayout01)).getChildAt(0);
        // Touches at x 0 and y = i * bottom / 2 give the top row, the midpoint and the last row.
        // These are expected to tint white, full red and black.
        int bottom = TestSupport.<Integer>field(picker, "h") - 1;
        // The front hair (scene 7, an HSB scene) at its left edge: white, full red, black
        int[][] picked = new int[3][];
        for (int i = 0; i < 3; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, i * bottom / 2f, 0));
            picked[i] = rgb(300, 120);
        }
        assertTrue(Arrays.toString(picked[0]), picked[0][1] > 150);
        assertTrue(Arrays.toString(picked[1]), picked[1][0] > 150 && picked[1][1] < 30);
        assertTrue(Arrays.toString(picked[2]), picked[2][0] < 30 && picked[2][2] < 30);
    }

    @Test
    public void aSaveOffTheMainThreadWaitsForTheBlinkWithoutHoldingTheFace() throws InterruptedException {
        startEditor();
        FaceChangView face = TestSupport.face();
        // The drawer's wallpaper reads the face on a timer thread; the blink draws under this lock
        Thread saver = new Thread(face::getBitmap);
        Thread blinkDraw = new Thread(() -> {
            synchronized (face) {
                face.hashCode();
            }
        });
        synchronized (TestSupport.<Object>field(face, "lock")) {
            saver.start();
            // Waits until the saver is actually blocked on the lock before starting the blink
            // thread.
            while (saver.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            blinkDraw.start();
            blinkDraw.join(2000);
            assertFalse(blinkDraw.isAlive());
        }
        saver.join(2000);
    }

    @Test
    public void eyeBlinksOnTheShownViewWhileSavingDrawsItOpen() {
        MengActivity editor = startEditor().get();
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(5, false);
        idle(300);
        ImageView faceView = field(MengActivity.class, "faceView");
        // Polls up to 60 times at 50 ms while the pupil pixel still shows the open-eye value,
        // which means waiting for the blink to shut the eye.
        for (int i = 0; i < 60 && shown(faceView).getPixel(300, 285) == 0xFF1E1E1E; i++) {
            idle(50);
        }
        int closed = shown(faceView).getPixel(300, 285);
        assertEquals(Integer.toHexString(closed), 0xFF5A3228, closed); // eye1c.png (90,50,40)
        assertEquals(0xFFFAD7B4, shown(faceView).getPixel(300, 260)); // the open eye is gone
        // rgb, unlike the view's own bitmap, still finds the open pupil, so the saved face is
        // drawn with the eyes open.
        at(300, 285, PUPIL1);
        GridView eyes = (GridView) pages(editor).getItem(5).getView().findViewById(R.id.gridView1);
        // Choosing another eye while shut opens the eyes at once, and the next blink shuts them
        // with the new eye's closed image.
        editor.onItemClick(eyes, null, 1, 1); // another eye while the eyes are shut
        idle(50);
        assertEquals(0xFF1E1E1E, shown(faceView).getPixel(300, 285)); // open again
        for (int i = 0; i < 60 && shown(faceView).getPixel(300, 285) == 0xFF1E1E1E; i++) {
            idle(50);
        }
        assertEquals(0xFF3C285A, shown(faceView).getPixel(300, 285)); // and shut: eye2c.png (60,40,90)
    }

    @Test
    public void recreatedEditorRestoresTheFaceSavedOnStop() {
        ActivityController<MengActivity> controller = startEditor();
        MengActivity editor = controller.get();
        tapCell(editor, 1, 1);
        tapCell(editor, 2, 2);
        tapCell(editor, 9, 1); // the hat: the pager holds the text page beside it
        ViewPager pager = (ViewPager) editor.findViewById(R.id.viewPager);
        pager.setCurrentItem(8, false);
        ImageView faceView = field(MengActivity.class, "faceView");
        touch(faceView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(faceView, MotionEvent.ACTION_MOVE, 220, 100);
        touch(faceView, MotionEvent.ACTION_UP, 220, 100);
        pager.setCurrentItem(9, false);
        idle(300);
        // The editor is stopped and rebuilt. After the rebuild, the chosen face, skin colour, hat,
        // the mouth moved 100 face pixels and the selected page 9 must all come back.
        controller.recreate();
        idle(1000);
        assertNotSame(editor, controller.get());
        at(300, 450, PEACH);
        at(155, 300, HAIR1);
        at(300, 50, new int[]{150, 60, 200});
        at(400, 398, MOUTH1);
        assertEquals(9, ((ViewPager) controller.get().findViewById(R.id.viewPager)).getCurrentItem());
        // The clear cell on the skin colour page works after the rebuild, removing the skin colour
        // and showing face2's own skin.
        tapCell(controller.get(), 2, 1); // a page left before the recreate has its cells again
        at(300, 450, FACE2);
    }
}
