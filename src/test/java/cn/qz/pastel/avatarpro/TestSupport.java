package cn.qz.pastel.avatarpro;

import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.adapter.ViewPageAdapter;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewFragment;
import cn.qz.pastel.avatarpro.ui.view.FaceChangView;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the Robolectric tests share: sounds that MediaPlayer can open, bounded idling of the
 * paused main looper (the eye blink reschedules itself forever), and the editor started as
 * MainActivity starts it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Every data source reports a 1000 ms clip with no preparation delay. ShadowMediaPlayer
     * rejects sources it has no media info for, so the editor's sounds need this provider.
     */
    public static void allowMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    public static void idle(long ms) {
        // This advances the paused clock by ms and runs only the tasks that fall due. A task that
        // keeps reposting itself would stop an unbounded idle from ever returning.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** MengActivity with key "create", its first face built (posted 150 ms after onCreate). */
    public static ActivityController<MengActivity> startEditor() {
        allowMedia();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MengActivity.class).putExtra("key", "create");
        ActivityController<MengActivity> controller = Robolectric.buildActivity(MengActivity.class, intent).setup();
        // 500 ms covers the first face, which is posted 150 ms after onCreate.
        idle(500);
        return controller;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // A Class owner reads a static field, so the get below passes null.
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = null;
            // This walks up the superclasses until the name is found, so inherited private fields
            // work too.
            for (Class<?> c = type; f == null && c != null; c = c.getSuperclass()) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            f.setAccessible(true);
            return (T) f.get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static FaceChangView face() {
        // face is static on MengActivity, so the face drawn by the latest editor is read.
        return field(MengActivity.class, "face");
    }

    /** The face pixel as {r, g, b}. */
    public static int[] rgb(int x, int y) {
        int c = face().getBitmap().getPixel(x, y);
        // Alpha is dropped; only the packed red, green and blue bytes are returned.
        return new int[]{(c >> 16) & 255, (c >> 8) & 255, c & 255};
    }

    public static ViewPageAdapter pages(MengActivity editor) {
        return field(editor, "viewPageAdapter");
    }

    /** Shows the page and taps a cell of its grid, as the grid's item click does. */
    public static void tapCell(MengActivity editor, int page, int cell) {
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        // The pager needs this time to attach the fragment's view before getView is called.
        idle(300);
        ImageViewFragment fragment = (ImageViewFragment) pages(editor).getItem(page);
        GridView grid = (GridView) fragment.getView().findViewById(R.id.gridView1);
        // This calls the activity's listener directly, with position and id both set to cell and
        // no item view.
        editor.onItemClick(grid, null, cell, cell);
        idle(100);
    }
}
