/*
 * Runs the editor (MengActivity) and the history screen (PhotoActivity) as a user would, then
 * inspects the files, dialogs, intents and pixels they leave behind. Every activity is started
 * through a helper that records its controller, and closeActivities destroys them all after each
 * test so nothing registered carries into the next. Pictures are saved in files/myFace, which
 * saved() lists. Colours are compared with a per-channel tolerance because the pictures pass
 * through JPEG, and each action is followed by an idle so posted work finishes before assertions.
 */
package cn.qz.pastel.avatarpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.hss01248.image.interfaces.ILoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.data.PeopleInfo;
import cn.qz.pastel.avatarpro.data.PeopleText;
import cn.qz.pastel.avatarpro.event.ItemSelectEvent;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.activity.PhotoActivity;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_dele;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_save;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_saveEdit;
import cn.qz.pastel.avatarpro.utils.PropertiesConfig;
import cn.qz.pastel.avatarpro.utils.Utils;

import static cn.qz.pastel.avatarpro.TestSupport.field;
import static cn.qz.pastel.avatarpro.TestSupport.idle;
import static cn.qz.pastel.avatarpro.TestSupport.rgb;
import static cn.qz.pastel.avatarpro.TestSupport.tapCell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save, history (PhotoActivity), share, wallpaper, rate and sound, run from the editor and the
 * history screen; then the rules they rest on: the history sort, the layer store, the selection
 * move after a delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveHistoryTest {
    /** Face colours: background cell 1 (default) and 2, skin default and skin cell 3. */
    private static final int[] SKY = {200, 230, 255}, GRASS = {225, 250, 205}, SKIN = {250, 215, 180}, TAN = {140, 80, 30};
    /**
     * Pure colours for pictures written directly by picture(), so files in the delete tests can be
     * told apart by their previews.
     */
    private static final int[] RED = {255, 0, 0}, GREEN = {0, 255, 0}, BLUE = {0, 0, 255}, YELLOW = {255, 255, 0};

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeActivities() {
        // The editor leaves EventBus and clears its static face only in onDestroy.
        for (ActivityController<?> c : started) {
            // Runs pause, stop and destroy in that order, the lifecycle the system itself would
            // follow.
            c.pause().stop().destroy();
        }
    }

    // ---- the jobs ----

    @Test
    public void saveWritesThePictureAndItsLayerListAndShowsTheDialog() throws Exception {
        MengActivity editor = editor();
        save(editor);
        File[] files = saved();
        assertEquals(1, files.length);
        // The name is photo followed by digits, the number the history sort later orders by.
        assertTrue(files[0].getName(), files[0].getName().matches("photo\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
        // Pictures are 600 px wide. (5, 5) falls on the background and (300, 200) on the skin,
        // both still in their default colours.
        assertEquals(600, picture.getWidth());
        assertColor(SKY, picture.getPixel(5, 5));
        assertColor(SKIN, picture.getPixel(300, 200));
        List<PeopleInfo> layers = read(files[0].getPath());
        // The stored layer list names the same files, in the same order, as the editor's own list
        // field.
        assertEquals(names(field(MengActivity.class, "list")), names(layers));
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_save);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savingAgainWithoutAChangeWritesNothingNew() {
        MengActivity editor = editor();
        save(editor);
        Dialog first = ShadowDialog.getLatestDialog();
        // ok closes the save dialog.
        click(R.id.ok);
        save(editor);
        // An unchanged face is not written a second time, although a fresh save dialog still
        // appears.
        assertEquals(1, saved().length);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Picks background cell 2 (GRASS); the change makes the next save write a second file.
        tapCell(editor, 0, 2);
        save(editor);
        assertEquals(2, saved().length);
    }

    /** Also the ILoader's join: a cleared path is decoded again by the history grid. */
    @Test
    public void overwriteReplacesTheFileAndDropsItsCachedThumbnail() {
        MengActivity editor = editor();
        save(editor);
        File file = saved()[0];
        ILoader loader = BaseApplication.getAppContext().getILoader();
        // Opening history decodes the thumbnail and caches it under the file path.
        assertColor(SKY, thumbnail(history(editor), 0));
        assertTrue(loader.isCached(file.getPath()));
        // After this, the next save is treated as an edit of this file, so Dia_saveEdit is offered
        // instead of Dia_save.
        reopen(file);
        tapCell(editor, 0, 2);
        save(editor);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_saveEdit);
        // d_sa overwrites. The single file keeps its name but gets the new pixels, and the
        // loader's cache entry for the path is dropped, so the grid shows GRASS.
        click(R.id.d_sa);
        assertEquals(Collections.singletonList(file), Arrays.asList(saved()));
        assertColor(GRASS, BitmapFactory.decodeFile(file.getPath()).getPixel(5, 5));
        assertFalse(loader.isCached(file.getPath()));
        assertColor(GRASS, thumbnail(history(editor), 0));
    }

    @Test
    public void saveAsWritesANewFileAndKeepsTheOpenedOne() throws Exception {
        MengActivity editor = editor();
        save(editor);
        File file = saved()[0];
        byte[] before = Files.readAllBytes(file.toPath());
        reopen(file);
        tapCell(editor, 0, 2);
        save(editor);
        // d_saas writes a new file instead; the opened file still sorts first and keeps its exact
        // bytes.
        click(R.id.d_saas);
        File[] files = saved();
        assertEquals(2, files.length);
        assertEquals(file, files[0]);
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
        assertColor(GRASS, BitmapFactory.decodeFile(files[1].getPath()).getPixel(5, 5));
        assertEquals(names(field(MengActivity.class, "list")), names(read(files[1].getPath())));
    }

    @Test
    public void historyShowsSavedFacesNewestFirstOrToastsWhenThereAreNone() {
        MengActivity editor = editor();
        nav(editor, R.id.nav_history);
        // With nothing saved, the history entry only shows a toast and starts no activity.
        assertEquals(" No saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        save(editor);
        tapCell(editor, 0, 2);
        save(editor);
        PhotoActivity history = history(editor);
        assertEquals(2, grid(history).getCount());
        // The later save, GRASS, sits at position 0.
        assertColor(GRASS, thumbnail(history, 0));
        assertColor(SKY, thumbnail(history, 1));
    }

    @Test
    public void tappingASavedFaceShowsItInThePopup() {
        MengActivity editor = editor();
        tapCell(editor, 0, 2);
        save(editor);
        PhotoActivity history = history(editor);
        tapFace(history, 0);
        PopupWindow popup = field(history, "popupWindow");
        assertTrue(popup.isShowing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) popup.getContentView().findViewById(R.id.photo)).getDrawable()).getBitmap();
        // The popup's picture is masked: its corner pixel is fully transparent while (300, 60)
        // keeps the GRASS background.
        assertColor(GRASS, shown.getPixel(300, 60));
        assertEquals(0, Color.alpha(shown.getPixel(5, 5)));
    }

    @Test
    public void editSendsTheFaceBackAndTheEditorRebuildsIt() {
        MengActivity editor = editor();
        tapCell(editor, 0, 2);
        tapCell(editor, 2, 3);
        save(editor);
        // Reset returns the editor to default colours, so GRASS and TAN afterwards can only come
        // from the history edit.
        nav(editor, R.id.nav_reset);
        assertArrayEquals(SKY, rgb(5, 5));
        PhotoActivity history = history(editor);
        tapFace(history, 0);
        popup(history, R.id.edit);
        // Edit closes the history screen; the editor rebuilds the saved face during the idle that
        // follows.
        assertTrue(history.isFinishing());
        idle(200);
        assertArrayEquals(GRASS, rgb(5, 5));
        assertArrayEquals(TAN, rgb(300, 200));
    }

    @Test
    public void shareSendsThePictureAsAContentUri() throws Exception {
        MengActivity editor = editor();
        tapCell(editor, 0, 2);
        save(editor);
        nav(editor, R.id.nav_reset);
        // After the reset, the drawer shares the current face (SKY) while the popup shares the
        // saved one (GRASS).
        nav(editor, R.id.nav_share);
        assertColor(SKY, sharedPicture(editor).getPixel(5, 5));
        PhotoActivity history = history(editor);
        tapFace(history, 0);
        popup(history, R.id.share);
        assertColor(GRASS, sharedPicture(history).getPixel(5, 5));
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setWallpaperFromTheDrawerAndFromThePopup() throws Exception {
        MengActivity editor = editor();
        tapCell(editor, 0, 2);
        save(editor);
        nav(editor, R.id.nav_reset);
        // The drawer sets the current face as wallpaper and the popup sets the saved one. The
        // helper waits for the toast each set produces.
        assertColor(SKY, wallpaper(() -> nav(editor, R.id.nav_setWal)).getPixel(5, 5));
        PhotoActivity history = history(editor);
        tapFace(history, 0);
        assertColor(GRASS, wallpaper(() -> popup(history, R.id.setWal)).getPixel(5, 5));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndShowsTheNextOne() {
        // Writes photo1000, photo999 and photo998 as RED, GREEN and BLUE; newest first, so
        // position 1 is GREEN.
        File[] files = pictures(RED, GREEN, BLUE);
        PhotoActivity history = photos(new Intent(app, PhotoActivity.class));
        tapFace(history, 1);
        popup(history, R.id.del);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof Dia_dele);
        assertTrue(ask.isShowing());
        assertTrue(files[1].exists());
        // yes confirms. Two items remain and the selection stays at 1, now BLUE, the face that
        // followed the deleted one.
        click(R.id.yes);
        assertFalse(files[1].exists());
        assertEquals(2, grid(history).getCount());
        assertEquals(1, pos(history));
        assertColor(BLUE, preview(history));
    }

    @Test
    public void rateOpensTheStorePage() {
        MengActivity editor = editor();
        nav(editor, R.id.nav_rate);
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate entry opens the market details URI for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void soundSwitchesTheMusicAndItsIconAndIsRemembered() {
        MengActivity editor = editor();
        // Music plays on the first start.
        assertTrue(music(editor).isPlaying());
        nav(editor, R.id.nav_sound);
        assertFalse(music(editor).isPlaying());
        assertIcon(R.mipmap.pbtn_unsound, editor);
        // Removing the controller from started keeps the @After hook from destroying it twice. The
        // sound choice must survive into the next editor.
        started.remove(0).pause().stop().destroy();
        MengActivity again = editor();
        assertFalse(music(again).isPlaying());
        nav(again, R.id.nav_sound);
        assertTrue(music(again).isPlaying());
        assertIcon(R.mipmap.pbtn_sound, again);
        // The choice is remembered under bgIsSong in the activity's own preferences.
        assertTrue(again.getPreferences(0).getBoolean("bgIsSong", false));
    }

    // ---- the rules ----

    @Test
    public void historySortsByTheNumberInTheFileNameNewestFirst() {
        // The numbers have different lengths. A descending string sort would give 9, 85,
        // 1797059366326, 1000, but a descending numeric sort gives 1797059366326, 1000, 85, 9. The
        // longest number is too large for an int.
        for (String n : new String[]{"9", "1000", "85", "1797059366326"}) {
            picture("photo" + n + ".jpg", RED);
        }
        GridView grid = grid(photos(new Intent(app, PhotoActivity.class)));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(new File((String) grid.getItemAtPosition(i)).getName());
        }
        assertEquals(Arrays.asList("photo1797059366326.jpg", "photo1000.jpg", "photo85.jpg", "photo9.jpg"), names);
    }

    @Test
    public void layerListAndTextRoundTripUnderPathKeys() throws Exception {
        // A path in myFace used only as a key.
        String path = new File(app.getFilesDir(), "myFace/photo1.jpg").getPath();
        PeopleInfo hair = new PeopleInfo(7, Arrays.asList(255, 240, 200), 3, "hair/hair1.png");
        hair.setColorTo(Arrays.asList(140, 80, 30));
        hair.setSences(Arrays.asList(1, 7));
        hair.movedX = 12.5f;
        hair.movedY = -4f;
        PeopleText text = new PeopleText(true, "Hi", 2, 40, Arrays.asList(10, 20, 30));
        text.movedY = 9f;
        // The layer list and the text layer are stored under two keys, the path and the path plus
        // Text.
        PropertiesConfig.getInstance(app).write(path, new ArrayList<>(Arrays.asList(new PeopleInfo(0, null, 0, "bg/bg2.png"), hair)));
        PropertiesConfig.getInstance(app).write(path + "Text", text);

        List<PeopleInfo> layers = read(path);
        assertEquals(Arrays.asList("bg/bg2.png", "hair/hair1.png"), names(layers));
        PeopleInfo back = layers.get(1);
        assertEquals(Arrays.asList(7, 3, 12.5f, -4f), Arrays.asList(back.sencePos, back.tabPos, back.movedX, back.movedY));
        assertEquals(Arrays.asList(Arrays.asList(255, 240, 200), Arrays.asList(140, 80, 30), Arrays.asList(1, 7)),
                Arrays.asList(back.colorFrom, back.colorTo, back.sences));
        PeopleText textBack = (PeopleText) PropertiesConfig.getInstance(app).read(path + "Text");
        assertEquals(Arrays.asList(true, "Hi", 2, 40, Arrays.asList(10, 20, 30), 9f),
                Arrays.asList(textBack.getShow(), textBack.getTextContent(), textBack.getTypePos(), textBack.getSeekPath(),
                        textBack.getColor(), textBack.getMovedY()));
        // A key that was never written reads back null.
        assertNull(PropertiesConfig.getInstance(app).read(path.replace("photo1", "photo2")));
        // Nothing lands in the folder the history lists.
        assertFalse(new File(path).getParentFile().exists());
    }

    @Test
    public void deletingTheLastMovesToTheNewLastAndDeletingAllClearsThePreview() throws Exception {
        pictures(RED, GREEN, BLUE);
        PhotoActivity history = photos(new Intent(app, PhotoActivity.class));
        // Deleting the last item (position 2) moves the selection to the new last, position 1,
        // which is GREEN.
        delete(history, 2);
        assertEquals(1, pos(history));
        assertColor(GREEN, preview(history));
        // Two more deletes at position 0 empty the grid; the popup then closes and the preview's
        // background is cleared.
        delete(history, 0);
        delete(history, 0);
        assertEquals(0, grid(history).getCount());
        assertFalse(((PopupWindow) field(history, "popupWindow")).isShowing());
        assertNull(((ImageView) field(history, "photo")).getBackground());
    }

    /** Tap, the popup's delete, yes; later taps wait out the 500 ms after a popup closes. */
    private static void delete(PhotoActivity history, int position) throws InterruptedException {
        // A nonzero popDisTime marks an earlier popup close. The helper sleeps in real time, past
        // the wait window, rather than idling the looper.
        if (TestSupport.<Long>field(history, "popDisTime") > 0) {
            Thread.sleep(600);
        }
        tapFace(history, position);
        popup(history, R.id.del);
        click(R.id.yes);
    }

    // ---- helpers ----

    private MengActivity editor() {
        // The controller comes back already started and is kept for teardown.
        ActivityController<MengActivity> c = TestSupport.startEditor();
        started.add(c);
        return c.get();
    }

    private PhotoActivity photos(Intent intent) {
        ActivityController<PhotoActivity> c = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        started.add(c);
        // Lets the grid load its items and thumbnails before the activity is handed back.
        idle(300);
        return c.get();
    }

    /** The drawer's history entry, then the PhotoActivity it asked for. */
    private PhotoActivity history(MengActivity editor) {
        nav(editor, R.id.nav_history);
        // The history entry starts PhotoActivity for result with request code 1. That same intent
        // is then used to start it for real.
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, next.requestCode);
        assertEquals(PhotoActivity.class.getName(), next.intent.getComponent().getClassName());
        return photos(next.intent);
    }

    private static void nav(MengActivity editor, int id) {
        NavigationView nav = editor.findViewById(R.id.nav_view);
        // Calls the drawer's item handler directly, with the menu item it would receive from a
        // tap.
        editor.onNavigationItemSelected(nav.getMenu().findItem(id));
        idle(100);
    }

    private static void save(MengActivity editor) {
        editor.findViewById(1005).performClick();
        idle(100);
    }

    /** A face opened from history, as PhotoActivity.editBtn sends it. */
    private static void reopen(File file) {
        // The idle lets the editor's subscriber rebuild the face from the file.
        EventBus.getDefault().post(new ItemSelectEvent(file.getPath()));
        idle(200);
    }

    private static void click(int id) {
        // Always acts on the most recent dialog, so callers click right after the dialog they mean
        // has appeared.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(100);
    }

    private static GridView grid(PhotoActivity history) {
        return field(history, "gridView");
    }

    private static void tapFace(PhotoActivity history, int position) {
        GridView grid = grid(history);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(100);
    }

    private static void popup(PhotoActivity history, int id) {
        ((PopupWindow) field(history, "popupWindow")).getContentView().findViewById(id).performClick();
        idle(100);
    }

    private static int pos(PhotoActivity history) {
        return TestSupport.<Integer>field(history, "pos");
    }

    /** Centre pixel of the popup's picture. */
    private static int preview(PhotoActivity history) {
        Bitmap round = ((BitmapDrawable) ((ImageView) field(history, "photo")).getDrawable()).getBitmap();
        return round.getPixel(round.getWidth() / 2, round.getHeight() / 2);
    }

    private static int thumbnail(PhotoActivity history, int position) {
        ImageView cell = (ImageView) grid(history).getChildAt(position);
        // (2, 2) is near the cell's corner, where the background colour shows.
        return ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(2, 2);
    }

    /** Saved pictures, oldest first (same-length millisecond names). */
    private File[] saved() {
        File[] files = new File(app.getFilesDir(), "myFace").listFiles();
        Arrays.sort(files);
        return files;
    }

    /** Plain-colour pictures in myFace, the first the newest. */
    private File[] pictures(int[]... colours) {
        File[] files = new File[colours.length];
        for (int i = 0; i < colours.length; i++) {
            // Names count down from photo1000, so the first colour gets the largest number and
            // sorts as newest.
            files[i] = picture("photo" + (1000 - i) + ".jpg", colours[i]);
        }
        return files;
    }

    private File picture(String name, int[] colour) {
        File dir = new File(app.getFilesDir(), "myFace");
        dir.mkdirs();
        // A solid 60x60 fill saved as JPEG; any colour drift stays within assertColor's tolerance.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(colour[0], colour[1], colour[2]));
        File file = new File(dir, name);
        Utils.saveImageJPEG(bitmap, file.getPath());
        return file;
    }

    @SuppressWarnings("unchecked")
    private List<PeopleInfo> read(String key) throws Exception {
        return (List<PeopleInfo>) PropertiesConfig.getInstance(app).read(key);
    }

    private static List<String> names(List<PeopleInfo> layers) {
        // Filename alone identifies a layer in these comparisons.
        return layers.stream().map(p -> p.Filename).collect(Collectors.toList());
    }

    /** The chooser's send intent: a content Uri whose picture is returned. */
    private static Bitmap sharedPicture(Activity from) throws Exception {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the Uri through the content resolver proves the picture can be opened the way a
        // receiving app would open it.
        try (InputStream in = from.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Runs set, waits (bounded) for its Timer thread's toast, and returns the wallpaper. */
    private static Bitmap wallpaper(Runnable set) throws InterruptedException {
        // Cleared first so a bitmap from an earlier call is never returned.
        WallpaperShadow.wallpaper = null;
        int toasts = ShadowToast.shownToastCount();
        set.run();
        // Up to 250 rounds of a 20 ms sleep plus 20 ms of looper time, about 5 s of wall time,
        // until a new toast appears. The Timer thread runs in real time, so idling alone would not
        // let it finish.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(20);
            idle(20);
        }
        // The new toast must be the set-wallpaper message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setWallpaper), ShadowToast.getTextOfLatestToast());
        return WallpaperShadow.wallpaper;
    }

    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription
     * (API 36) in its methods, so on SDK 35 WallpaperManager cannot even load; this one keeps the
     * bitmap that is set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static volatile Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            // Keeps the bitmap so the test can read it back.
            wallpaper = fullImage;
            return 1;
        }
    }

    private static MediaPlayer music(MengActivity editor) {
        // The editor's background MediaPlayer, read from its private field.
        return field(editor, "bgMp3");
    }

    private static void assertIcon(int res, MengActivity editor) {
        NavigationView nav = editor.findViewById(R.id.nav_view);
        Bitmap icon = ((BitmapDrawable) nav.getMenu().findItem(R.id.nav_sound).getIcon()).getBitmap();
        // Compares the menu icon's pixels with the expected mipmap, decoded afresh.
        assertTrue(icon.sameAs(((BitmapDrawable) ContextCompat.getDrawable(editor, res)).getBitmap()));
    }

    private static void assertColor(int[] expected, int pixel) {
        int[] got = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int i = 0; i < 3; i++) {
            // Each channel may be off by 8 to allow for JPEG loss; the failure message shows the
            // actual RGB.
            assertTrue(Arrays.toString(got), Math.abs(got[i] - expected[i]) <= 8);
        }
    }
}
