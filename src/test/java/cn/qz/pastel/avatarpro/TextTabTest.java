/*
 * Drives the editor's text page through real typing and clicks on a MengActivity started by
 * TestSupport, then judges the result by reading the face bitmap's 600x300 text band. Tests that
 * need an editor open it through editor(), which records the controller so closeEditors can pause,
 * stop and destroy each one after the test. Band checks use exact array equality for "nothing
 * changed", and either tolerant colour counts or the mean changed row for "something changed". The
 * last test builds a TextFactory directly, with no activity, and checks its own 600x300 bitmap.
 */
package cn.qz.pastel.avatarpro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.qz.pastel.avatarpro.event.ItemSelectEvent;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewTxtFragment;
import cn.qz.pastel.avatarpro.ui.view.ColorPickerView;
import cn.qz.pastel.avatarpro.utils.TextFactory;

import static cn.qz.pastel.avatarpro.TestSupport.face;
import static cn.qz.pastel.avatarpro.TestSupport.idle;
import static cn.qz.pastel.avatarpro.TestSupport.pages;
import static cn.qz.pastel.avatarpro.TestSupport.startEditor;
import static cn.qz.pastel.avatarpro.TestSupport.tapCell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The editor's text tab (page 10, ImageViewTxtFragment) through MengActivity, read on the face
 * bitmap: the 600x300 text layer sits centred on the face, rows 150..449. Then TextFactory's rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextTabTest {
    /**
     * Index of the text page in the pager; textPage selects it and the tests rely on the adapter's
     * getItem returning the fragment the pager is showing.
     */
    private static final int TEXT_PAGE = 10;
    /**
     * Controllers opened by editor() in the current test; a test that tears one down early must
     * take it out of this list first, or closeEditors would destroy it again.
     */
    private final List<ActivityController<MengActivity>> editors = new ArrayList<>();

    @After
    public void closeEditors() {
        for (ActivityController<MengActivity> c : editors) {
            // Runs the remaining lifecycle steps in order so no editor outlives its test.
            c.pause().stop().destroy();
        }
    }

    private MengActivity editor() {
        // The returned controller's editor already has its first face built, so band() can be read
        // at once.
        ActivityController<MengActivity> c = startEditor();
        editors.add(c);
        return c.get();
    }

    private static ImageViewTxtFragment textPage(MengActivity editor) {
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(TEXT_PAGE, false);
        // The 300 ms idle lets the pager create the fragment's view before callers look up views
        // inside it.
        idle(300);
        return (ImageViewTxtFragment) pages(editor).getItem(TEXT_PAGE);
    }

    private static <T extends View> T view(ImageViewTxtFragment page, int id) {
        // The generic return lets callers assign the result straight to an EditText or SeekBar; it
        // is null if the id is not in the page's view.
        return page.getView().findViewById(id);
    }

    private static void type(ImageViewTxtFragment page, String text) {
        ((EditText) view(page, R.id.text)).setText(text);
        // Setting the text fires the field's watchers; the 50 ms idle lets any posted redraw reach
        // the face.
        idle(50);
    }

    private static void click(ImageViewTxtFragment page, int id) {
        view(page, id).performClick();
        idle(50);
    }

    /** The face's text area, rows 150..449. */
    private static int[] band() {
        // Stride 600 from row 150 copies rows 150..449 in order, so pixel (x, y) of the band sits
        // at px[y * 600 + x].
        int[] px = new int[600 * 300];
        face().getBitmap().getPixels(px, 0, 600, 0, 150, 600, 300);
        return px;
    }

    private static int count(int[] px, int r, int g, int b) {
        int n = 0;
        for (int c : px) {
            // A pixel counts when each channel is within 39 of the target; for black, (30, 10, 39)
            // counts but (40, 0, 0) does not.
            if (Math.abs(Color.red(c) - r) < 40 && Math.abs(Color.green(c) - g) < 40 && Math.abs(Color.blue(c) - b) < 40) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void typingAndAddPutTheTextOnTheFace() {
        MengActivity editor = editor();
        ImageViewTxtFragment page = textPage(editor);
        int[] before = band();
        type(page, "Hello");
        // Text reaches the face only after textAdd, so the band must be identical before that
        // click.
        assertArrayEquals("typing alone draws nothing", before, band());
        click(page, R.id.textAdd);
        // Black "Hello" must add more than 200 near-black pixels to the band.
        assertTrue(count(band(), 0, 0, 0) > count(before, 0, 0, 0) + 200);
    }

    @Test
    public void aFontSwatchChangesTheDrawnText() {
        ImageViewTxtFragment page = textPage(editor());
        type(page, "Hello");
        click(page, R.id.textAdd);
        int[] first = band();
        ((LinearLayout) view(page, R.id.textStyleLayout)).getChildAt(5).performClick();
        idle(50);
        assertFalse(Arrays.equals(first, band()));
        assertEquals(5, page.getTypePos());
    }

    @Test
    public void theSeekBarBendsTheText() {
        MengActivity editor = editor();
        ImageViewTxtFragment page = textPage(editor);
        int[] plain = band();
        type(page, "Hello wonderful world");
        click(page, R.id.textAdd);
        int[] straight = band();
        ((SeekBar) view(page, R.id.seekBar)).setProgress(720);
        idle(50);
        int[] bent = band();
        // While straight, the mean ink rows of columns 60..99 and 280..319 agree within 8; at 720
        // the middle columns must sit more than 30 rows higher, that is at a smaller row.
        assertEquals(inkRow(plain, straight, 60, 100), inkRow(plain, straight, 280, 320), 8);
        assertTrue(inkRow(plain, bent, 280, 320) < inkRow(plain, bent, 60, 100) - 30);
        // The pager drops the page's view when it moves away; the rebuilt bar keeps its range
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        idle(300);
        // textPage selects page 10 again, so its view is created anew and the bar must be restored
        // with both max and progress at 720.
        SeekBar rebuilt = view(textPage(editor), R.id.seekBar);
        assertEquals(720, rebuilt.getMax());
        assertEquals(720, rebuilt.getProgress());
    }

    @Test
    public void thePaletteColoursTheText() {
        ImageViewTxtFragment page = textPage(editor());
        type(page, "Hello");
        click(page, R.id.textAdd);
        int[] black = band();
        click(page, R.id.textColor);
        ViewGroup palette = ShadowDialog.getLatestDialog().findViewById(R.id.colorLayout01);
        ColorPickerView picker = (ColorPickerView) palette.getChildAt(palette.getChildCount() - 1);
        // measure(0, 0) passes UNSPECIFIED specs, giving the picker a measured size without a
        // layout pass; the touch point below is taken from that size.
        picker.measure(0, 0);
        // a third of the way along is green, the middle row the full hue
        float x = picker.getMeasuredWidth() / 3f + 1;
        float y = picker.getMeasuredHeight() / 2f;
        // One ACTION_DOWN whose down and event times are both now is enough to pick the colour.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(50);
        int[] green = band();
        // Black text has no near-green pixels; after the pick there must be over 200 of them and
        // over 200 fewer near-black ones.
        assertEquals(0, count(black, 0, 255, 0));
        assertTrue(count(green, 0, 255, 0) > 200);
        assertTrue(count(green, 0, 0, 0) < count(black, 0, 0, 0) - 200);
    }

    @Test
    public void deleteTakesTheTextOffAndAnEmptyAddDrawsNothing() {
        ImageViewTxtFragment page = textPage(editor());
        int[] plain = band();
        click(page, R.id.textAdd);
        // An add with an empty field leaves the band unchanged.
        assertArrayEquals(plain, band());
        type(page, "Hello");
        // Once textAdd has been clicked, even with no text, typing alone redraws the face, unlike
        // in the first test.
        assertFalse(Arrays.equals(plain, band()));
        click(page, R.id.textDel);
        assertArrayEquals(plain, band());
        // Delete restores the plain band exactly and turns the page's show flag off.
        assertFalse(page.getShow());
    }

    @Test
    public void aSavedFaceKeepsItsTextWhenReopened() {
        MengActivity editor = editor();
        ImageViewTxtFragment page = textPage(editor);
        int[] plain = band();
        type(page, "Saved");
        click(page, R.id.textAdd);
        int[] withText = band();
        // The view with id 1005 saves the face: after its click the myFace folder in the app's
        // files holds exactly one file.
        editor.findViewById(1005).performClick();
        idle(100);
        File[] saved = new File(editor.getFilesDir(), "myFace").listFiles();
        assertEquals(1, saved.length);
        type(page, "Draft");
        click(page, R.id.textDel);
        assertArrayEquals(plain, band());
        // Posting the saved path as an ItemSelectEvent reopens that face, so the band and the
        // field must return to the saved state, not to the deleted draft.
        EventBus.getDefault().post(new ItemSelectEvent(saved[0].getPath()));
        idle(100);
        assertArrayEquals(withText, band());
        assertEquals("Saved", ((EditText) view(page, R.id.text)).getText().toString());
    }

    @Test
    public void aSavedHiddenTextOpensInAFreshEditor() {
        MengActivity editor = editor();
        ImageViewTxtFragment page = textPage(editor);
        type(page, "Ghost");
        click(page, R.id.textAdd);
        // Add then delete keeps "Ghost" in the field but off the face, and the save records it in
        // that hidden state.
        click(page, R.id.textDel);
        editor.findViewById(1005).performClick();
        idle(100);
        File saved = new File(editor.getFilesDir(), "myFace").listFiles()[0];
        // remove(0) takes the first controller out of the list before destroying it, so teardown
        // only closes the second editor.
        editors.remove(0).pause().stop().destroy();
        MengActivity second = editor();
        EventBus.getDefault().post(new ItemSelectEvent(saved.getPath()));
        idle(100);
        // Read after reopening but before visiting the text page; opening the page must neither
        // draw the hidden text nor lose it from the field.
        int[] plain = band();
        ImageViewTxtFragment reopened = textPage(second);
        assertEquals("Ghost", ((EditText) view(reopened, R.id.text)).getText().toString());
        assertArrayEquals(plain, band());
    }

    @Test
    public void undoAndRedoCarryTheText() {
        MengActivity editor = editor();
        ImageViewTxtFragment page = textPage(editor);
        type(page, "Undo");
        click(page, R.id.textAdd);
        int[] withText = band();
        // Tapping cell 2 of the background page changes the face, making a second step after the
        // text add.
        tapCell(editor, 0, 2);
        int[] bg2 = band();
        assertFalse(Arrays.equals(withText, bg2));
        // After 1013 the band returns to the text-only state and after 1012 it returns to the
        // second background, so the test treats them as undo and redo.
        editor.findViewById(1013).performClick();
        idle(100);
        assertArrayEquals(withText, band());
        editor.findViewById(1012).performClick();
        idle(100);
        assertArrayEquals(bg2, band());
    }

    /** The mean row of the pixels in columns x0..x1 of the text area that differ from plain. */
    private static int inkRow(int[] plain, int[] now, int x0, int x1) {
        long sum = 0;
        int n = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = x0; x < x1; x++) {
                if (plain[y * 600 + x] != now[y * 600 + x]) {
                    sum += y;
                    n++;
                }
            }
        }
        // Returns -1 when no pixel differs, so two unchanged ranges compare equal; changed pixels
        // in rows 10, 20 and 31 give 61 / 3 = 20.
        return n == 0 ? -1 : (int) (sum / n);
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** Rows from the first to the last non-transparent pixel. */
    private static int inkHeight(int[] px) {
        // Pixels are scanned in memory order, so the first non-zero one sets the top row and the
        // last one sets the bottom, with row = index / 600; an empty bitmap gives -1 - -1 = 0.
        int top = -1;
        int bottom = -1;
        for (int i = 0; i < px.length; i++) {
            if (px[i] != 0) {
                bottom = i / 600;
                top = top < 0 ? bottom : top;
            }
        }
        return bottom - top;
    }

    @Test
    public void textFactoryRules() {
        int[] none = new int[600 * 300];
        // Built with empty text, a bend of 360 and a font file; its bitmap must be 600x300 and
        // fully transparent.
        TextFactory f = new TextFactory(RuntimeEnvironment.getApplication(), "", 360, "Roboto-Light.ttf");
        assertEquals(600, f.getBitmap().getWidth());
        assertEquals(300, f.getBitmap().getHeight());
        assertArrayEquals("an empty text is transparent", none, pixels(f.getBitmap()));
        f.setDrawTxt("Curved text line");
        // At 360, the mean ink rows of the left and middle columns agree within 6 rows.
        assertEquals("360 draws straight", inkRow(none, pixels(f.getBitmap()), 100, 140), inkRow(none, pixels(f.getBitmap()), 280, 320), 6);
        f.setProcess(720);
        assertTrue("above 360 the middle rises", inkRow(none, pixels(f.getBitmap()), 280, 320) < inkRow(none, pixels(f.getBitmap()), 100, 140) - 20);
        f.setProcess(0);
        assertTrue("below 360 it sinks", inkRow(none, pixels(f.getBitmap()), 280, 320) > inkRow(none, pixels(f.getBitmap()), 100, 140) + 20);

        f.setProcess(360);
        // Each fully opaque pixel must lie within a summed channel distance of 5 from (200, 30,
        // 40); partly transparent edge pixels are skipped.
        f.setColor(Color.rgb(200, 30, 40));
        int opaque = 0;
        for (int c : pixels(f.getBitmap())) {
            if (Color.alpha(c) == 255) {
                opaque++;
                assertTrue(Math.abs(Color.red(c) - 200) + Math.abs(Color.green(c) - 30) + Math.abs(Color.blue(c) - 40) < 6);
            }
        }
        assertTrue(opaque > 100);

        f.setDrawTxt("HH");
        int shortHeight = inkHeight(pixels(f.getBitmap()));
        f.setDrawTxt("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
        // Thirty letters must be drawn less than three quarters as tall as two; if "HH" spans 80
        // rows, the long text must span under 60.
        assertTrue("a long text is made smaller to fit", inkHeight(pixels(f.getBitmap())) < shortHeight * 3 / 4);
    }
}
