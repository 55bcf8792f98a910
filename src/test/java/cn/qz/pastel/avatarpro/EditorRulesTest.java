/*
 * Checks the fixed rules the avatar editor relies on, on a 360x640 dp xhdpi screen. On a started
 * MengActivity it covers lock flags and the JSON data carried by cells of ViewPageAdapter pages,
 * and which fragment and cell type each page gets. It also checks how AdaptScreenUtils scales
 * positions from the 480x800 design grid, and the placements read from config1.txt. AssetUtils'
 * static placement map is captured when each test instance is built and put back afterwards, and
 * MengActivity's static list is emptied, so later tests find both as they were.
 */
package cn.qz.pastel.avatarpro;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.qz.pastel.avatarpro.data.ImageInfo;
import cn.qz.pastel.avatarpro.data.LayoutNode;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.adapter.PuzzleViewAdapter;
import cn.qz.pastel.avatarpro.ui.adapter.ViewPageAdapter;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewBgFragment;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewFragment;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewTxtFragment;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;
import cn.qz.pastel.avatarpro.utils.AssetUtils;

import static cn.qz.pastel.avatarpro.TestSupport.field;
import static cn.qz.pastel.avatarpro.TestSupport.pages;
import static cn.qz.pastel.avatarpro.TestSupport.startEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The rules the editor rests on: which cells are locked, what kind each page is, the 480x800
 * design grid, and the part placements of config1.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorRulesTest {
    /**
     * JUnit builds a new instance for each test method, so each test captures the map as it found
     * it, before any test replaces it.
     */
    private final ArrayMap<String, ImageInfo> savedPlacements = AssetUtils.getImgInfos();

    @After
    public void restoreStatics() {
        AssetUtils.setImgInfoMap(savedPlacements);
        // Emptied so the next editor start does not inherit this test's entries.
        TestSupport.<List<?>>field(MengActivity.class, "list").clear();
    }

    /**
     * Reads a page's cell adapter. Any page whose fragment is not an ImageViewFragment, such as
     * the text page, fails with ClassCastException here.
     */
    private static PuzzleViewAdapter cells(ViewPageAdapter pages, int page) {
        return ((ImageViewFragment) pages.getItem(page)).getAdapter();
    }

    @Test
    public void cellsCarryTheirJsonDataAndUnlockedLogsOpenLockedCells() {
        MengActivity editor = startEditor().get();
        // The editor's own pages: mouth2 is locked in mouth.json, nothing unlocked yet
        PuzzleViewAdapter mouth = cells(pages(editor), 8);
        assertFalse(mouth.getItem(0).isLock());
        assertTrue(mouth.getItem(1).isLock());
        // The mask cell of the hair colours: scenes, flag colour and its three colours
        DataNode mask = cells(pages(editor), 4).getItem(5);
        assertEquals(Arrays.asList(1, 7), mask.getSenceNode());
        assertEquals(Arrays.asList(-1, -1, -1), mask.getColorNode());
        assertEquals(3, mask.getColorNodes().size());
        // The background page's first cell carries the add icon rather than an asset image.
        assertEquals(MengActivity.AddIconString, cells(pages(editor), 0).getItem(0).getIcon());

        // Two fresh adapters over the editor's own layout show that unlocking matches the exact
        // asset path: mouth2's path opens its cell, while another mouth path leaves it locked.
        ArrayList<LayoutNode> layout = field(editor, "layoutList");
        ViewPageAdapter unlocked = new ViewPageAdapter(editor.getSupportFragmentManager(), editor, editor, layout);
        unlocked.setListUnLock(Collections.singletonList("mouth/mouth2.png"));
        assertFalse(cells(unlocked, 8).getItem(1).isLock());
        ViewPageAdapter other = new ViewPageAdapter(editor.getSupportFragmentManager(), editor, editor, layout);
        other.setListUnLock(Collections.singletonList("mouth/mouth1.png"));
        assertTrue(cells(other, 8).getItem(1).isLock());
    }

    @Test
    public void pageKindsFollowTipsAndTitle() {
        ViewPageAdapter pages = pages(startEditor().get());
        // Page 0 gets the background fragment and is not a colour page. Page 1 is a type-1 part
        // page, page 2 a type-2 colour page, and the last page is the text fragment.
        assertTrue(pages.getItem(0) instanceof ImageViewBgFragment);
        assertFalse(pages.getIsColor(0));
        assertFalse(pages.getItem(1) instanceof ImageViewBgFragment);
        assertEquals(1, cells(pages, 1).getType());
        assertFalse(pages.getIsColor(1));
        assertEquals(2, cells(pages, 2).getType());
        assertTrue(pages.getIsColor(2));
        assertTrue(pages.getItem(10) instanceof ImageViewTxtFragment);
        // Asking twice for the same page returns the same fragment instance, so pages are kept
        // rather than rebuilt.
        assertSame(pages.getItem(10), pages.getItem(10));
        assertEquals(11, pages.getCount());
    }

    @Test
    public void designGridScalesToTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        AdaptScreenUtils ads = new AdaptScreenUtils(context);
        // 360x640 dp at xhdpi (2x) gives a 720x1280 px screen.
        assertEquals(720, ads.getW());
        assertEquals(1280, ads.getH());
        RelativeLayout parent = new RelativeLayout(context);
        View byBoth = new View(context);
        View byWidth = new View(context);
        // Arrays are {w, h, x, y} on the design grid. addView scales widths and x by 720/480 =
        // 1.5, and heights and y by 1280/800 = 1.6. So {50, 50, 290, 35} becomes 75, 80, 435, 56.
        ads.addView(byBoth, new int[]{50, 50, 290, 35}, parent);
        // addViewWidth scales all four by the width factor 1.5. So 455 becomes 682.5, stored as
        // 682, and the view is also added to the parent.
        ads.addViewWidth(byWidth, new int[]{50, 50, 420, 455}, parent);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) byBoth.getLayoutParams();
        assertEquals(Arrays.asList(75, 80, 435, 56), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
        p = (RelativeLayout.LayoutParams) byWidth.getLayoutParams();
        assertEquals(Arrays.asList(75, 75, 630, 682), Arrays.asList(p.width, p.height, p.leftMargin, p.topMargin));
        assertSame(parent, byWidth.getParent());
    }

    @Test
    public void placementsAreReadFromConfig1() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ArrayMap<String, ImageInfo> map = new AssetUtils(context, "").getArrayMapFromAssets(context, "config1.txt");
        // Each placement line becomes one entry keyed by asset path, with x, y, w, h in
        // design-grid units.
        assertEquals(21, map.size()); // the comment line is no part
        AssetUtils.setImgInfoMap(map);
        ImageInfo hat = AssetUtils.getImgInfo("acc/hat.png");
        assertEquals(Arrays.asList(140, 20, 320, 80), Arrays.asList(hat.x, hat.y, hat.w, hat.h));
        ImageInfo closed = AssetUtils.getImgInfo("eye/eye1c.png");
        assertEquals(Arrays.asList(190, 280, 220, 10), Arrays.asList(closed.x, closed.y, closed.w, closed.h));
        // An asset path with no line in the file gives null rather than an error, while a missing
        // asset file throws IOException.
        assertNull(AssetUtils.getImgInfo("acc/none.png"));
        assertThrows(IOException.class, () -> AssetUtils.getStringFromAssets(context, "xml/none.json"));
    }
}
