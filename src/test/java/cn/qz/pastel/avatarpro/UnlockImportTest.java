/*
 * Checks the paths that unlock a locked mouth part, and the import of a picked image as a
 * background, all through a started MengActivity. Coins are kept in the preferences opened with a
 * null name, under "Coins"; an unlock shows up as an UnLockDataSupport row named after the part
 * and as a cleared isLock flag on the page's adapter item. tearDown destroys each editor that is
 * still alive and zeroes two static reward counters in GoogleAdMobleAdsUtils, so rewards from one
 * test do not carry into the next. The import tests write their own PNG files and read the
 * resulting background colour from the face pixel at (10, 10).
 */
package cn.qz.pastel.avatarpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.reward.RewardItem;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.qz.pastel.avatarpro.bean.UnLockDataSupport;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.adapter.PuzzleViewAdapter;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_UnLock_ADS;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_UnLock_Select;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewFragment;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import cn.qz.pastel.avatarpro.utils.Utils;

import static cn.qz.pastel.avatarpro.TestSupport.idle;
import static cn.qz.pastel.avatarpro.TestSupport.pages;
import static cn.qz.pastel.avatarpro.TestSupport.rgb;
import static cn.qz.pastel.avatarpro.TestSupport.startEditor;
import static cn.qz.pastel.avatarpro.TestSupport.tapCell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unlocking a locked part (page 8, cell 1: mouth/mouth2.png, locked in xml/mouth.json) with coins
 * or a rewarded video, and importing a background through the picker stand-in (page 0, cell 0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnlockImportTest {
    private static final int MOUTH_PAGE = 8;
    /**
     * Cell 1 of the mouth page carries this path as its log, as the first test checks before it
     * taps the cell.
     */
    private static final String MOUTH2 = "mouth/mouth2.png";
    private final List<ActivityController<MengActivity>> editors = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MengActivity> c : editors) {
            // The first test destroys its first editor itself without removing it from the list,
            // so already-destroyed editors are skipped here.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // These counters are static and survive between tests, so they are reset by hand.
        GoogleAdMobleAdsUtils.mGetRewardedFromAdsNumber = 0;
        GoogleAdMobleAdsUtils.mGetRewardedFromAdsTime = 0;
    }

    private MengActivity editor() {
        ActivityController<MengActivity> c = startEditor();
        editors.add(c);
        return c.get();
    }

    private static SharedPreferences coins() {
        // Opens the preferences with a null name in mode 0 (private); the tests seed and read the
        // coin count there.
        return RuntimeEnvironment.getApplication().getSharedPreferences((String) null, 0);
    }

    private static PuzzleViewAdapter cells(MengActivity editor, int page) {
        // Each grid page is an ImageViewFragment; its adapter holds the cells that are checked for
        // lock state and icons.
        return ((ImageViewFragment) pages(editor).getItem(page)).getAdapter();
    }

    private static List<UnLockDataSupport> unlockRows() {
        // Rows whose name column equals MOUTH2; each unlock adds one row.
        return UnLockDataSupport.where("name=?", MOUTH2).find(UnLockDataSupport.class);
    }

    private static int imageRes(Dialog dialog, int id) {
        // The select dialog's state is read from the resource its button image was created from,
        // for example the key image against its "_no" form.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theKeySpendsTenCoinsAndTheUnlockLastsToTheNextStart() {
        // 15 coins: the key costs 10 and must leave 5.
        coins().edit().putInt("Coins", 15).commit();
        MengActivity editor = editor();
        assertEquals(MOUTH2, cells(editor, MOUTH_PAGE).getItem(1).getLog());
        assertTrue(cells(editor, MOUTH_PAGE).getItem(1).isLock());
        tapCell(editor, MOUTH_PAGE, 1);
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof Dia_UnLock_Select);
        assertEquals(R.mipmap.dialog_unlock_select_key, imageRes(select, R.id.key));
        select.findViewById(R.id.key).performClick();
        idle(100);
        assertEquals(5, coins().getInt("Coins", 0));
        assertEquals(1, unlockRows().size());
        assertFalse(cells(editor, MOUTH_PAGE).getItem(1).isLock());
        // A successful unlock leaves a Dia_UnLock_ADS dialog showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_UnLock_ADS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After the first editor is destroyed, a fresh editor reads the stored row and shows the
        // part unlocked.
        editors.get(0).pause().stop().destroy();
        assertFalse(cells(editor(), MOUTH_PAGE).getItem(1).isLock());
    }

    @Test
    public void withoutTenCoinsOrALoadedAdNothingUnlocks() {
        // 9 coins is one short; both buttons show their "_no" images, and a key click spends
        // nothing and only closes the select dialog.
        coins().edit().putInt("Coins", 9).commit();
        MengActivity editor = editor();
        tapCell(editor, MOUTH_PAGE, 1);
        Dialog select = ShadowDialog.getLatestDialog();
        assertEquals(R.mipmap.dialog_unlock_select_key_no, imageRes(select, R.id.key));
        assertEquals(R.mipmap.dialog_unlock_select_ads_no, imageRes(select, R.id.ads));
        select.findViewById(R.id.key).performClick();
        idle(100);
        assertEquals(9, coins().getInt("Coins", 0));
        assertTrue(ShadowDialog.getLatestDialog() == select && !select.isShowing());
        tapCell(editor, MOUTH_PAGE, 1);
        Dialog again = ShadowDialog.getLatestDialog();
        // With no rewarded ad loaded, the ads button likewise just closes its dialog.
        again.findViewById(R.id.ads).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() == again && !again.isShowing());
        assertTrue(unlockRows().isEmpty());
        assertTrue(cells(editor, MOUTH_PAGE).getItem(1).isLock());
    }

    @Test
    public void aRewardThenTheVideoClosingUnlocks() {
        MengActivity editor = editor();
        tapCell(editor, MOUTH_PAGE, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ads).performClick();
        // The rewarded-video callbacks are called directly: a close without a reward keeps the
        // lock, while onRewarded followed by a close unlocks, adds one row and leaves the coin
        // count at 0.
        editor.onRewardedVideoAdClosed();
        idle(100);
        assertTrue("closed without a reward", cells(editor, MOUTH_PAGE).getItem(1).isLock());
        editor.onRewarded(new RewardItem() {
        });
        editor.onRewardedVideoAdClosed();
        idle(100);
        assertFalse(cells(editor, MOUTH_PAGE).getItem(1).isLock());
        assertEquals(1, unlockRows().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_UnLock_ADS);
        assertEquals(0, coins().getInt("Coins", 0));
    }

    private static File png(File dir, String name, int color) throws IOException {
        dir.mkdirs();
        // A 50x40 bitmap of one colour, written as a PNG so the copy can be compared byte for byte
        // and its colour read back.
        Bitmap b = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertRgb(int[] expected, int[] actual) {
        for (int i = 0; i < 3; i++) {
            // Each channel may differ by up to 3.
            assertEquals(expected[i], actual[i], 3);
        }
    }

    @Test
    public void aPickedFileBecomesTheBackgroundAndACell() throws IOException {
        // The test relies on this file being entry 0 of the picker's list.
        File picked = png(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pick.png", Color.rgb(30, 160, 90));
        MengActivity editor = editor();
        int before = cells(editor, 0).getCount();
        tapCell(editor, 0, 0);
        // Cell 0 of the background page starts the image picker for a result with request code 11.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        assertEquals(ISListActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picker is built from the started intent; clicking item 0 must finish it, and its
        // result is then delivered to the editor with the original intent.
        Activity picker = Robolectric.buildActivity(ISListActivity.class, started.intent).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);

        // The editor copies the pick into its background folder: exactly one byte-identical copy,
        // the face takes its colour, and the page gains one cell at index before whose icon is the
        // copy's path.
        File[] copies = new File(Utils.getMyBgPath(editor)).listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copies[0].toPath()));
        assertRgb(new int[]{30, 160, 90}, rgb(10, 10));
        assertEquals(before + 1, cells(editor, 0).getCount());
        assertEquals(copies[0].getPath(), cells(editor, 0).getIcon(before));
    }

    @Test
    public void importedCellsAreListedAtStartAndALongPressDeletesThem() throws IOException {
        // Written into the background folder before the editor starts, so the editor lists it as
        // the page's last cell.
        File mine = png(new File(Utils.getMyBgPath(RuntimeEnvironment.getApplication())), "bg1.jpg", Color.rgb(200, 40, 160));
        MengActivity editor = editor();
        PuzzleViewAdapter bg = cells(editor, 0);
        int last = bg.getCount() - 1;
        assertEquals(mine.getPath(), bg.getIcon(last));
        tapCell(editor, 0, last);
        assertRgb(new int[]{200, 40, 160}, rgb(10, 10));

        GridView grid = pages(editor).getItem(0).getView().findViewById(R.id.gridView1);
        AdapterView.OnItemLongClickListener longPress = grid.getOnItemLongClickListener();
        // A long press on asset cell 1 returns false and opens no dialog; on the imported cell it
        // returns true and shows a menu whose first item is "delete".
        assertFalse("an asset cell offers nothing", longPress.onItemLongClick(grid, null, 1, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(longPress.onItemLongClick(grid, null, last, last));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("delete", shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        idle(100);
        // Deleting removes the file and one cell, and no remaining cell's icon points at the file.
        assertFalse(mine.exists());
        assertEquals(last, bg.getCount());
        for (int i = 0; i < bg.getCount(); i++) {
            DataNode node = bg.getItem(i);
            assertFalse(mine.getPath().equals(node.getIcon()));
        }
    }
}
