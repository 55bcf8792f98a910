package cn.qz.pastel.avatarpro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;
import cn.qz.pastel.avatarpro.utils.CmecyTools;

import java.util.ArrayList;

/**
 * Grid cells of one editor tab. type 1 is an image tab, 2 a colour tab; tabPos is the page
 * index. A cell shows its log image, a tint when selected and a lock mark while locked.
 */
public class PuzzleViewAdapter extends BaseAdapter {
    private static final String LOCK_ICON = "icon/lock.png";

    private Context context;
    private int type;
    private int tabPos;
    private ArrayList<DataNode> list = new ArrayList<DataNode>();
    private int select = -1;
    private int preSelect = -1;
    private int childW;
    private int childH;

    public PuzzleViewAdapter(Context context, int type, int tabPos) {
        this.context = context;
        this.type = type;
        this.tabPos = tabPos;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the grid.
     */
    public void setLoadImageList(ArrayList<DataNode> list) {
        this.list = list;
    }

    // Cell size on the 480-wide design grid.
    public void setChildWidth(int w, int h) {
        AdaptScreenUtils ads = new AdaptScreenUtils(context);
        childW = ads.screenTransformW(w);
        // The height is scaled by the width factor, keeping the design aspect ratio.
        childH = ads.screenTransformW(h);
    }

    // The old selection is kept, so a tap on the selected cell shows as getSelect() == getPreSelect().
    public void setSelect(int select) {
        // A first tap on 2 gives pre -1 and select 2. A second tap on 2 gives pre 2 and select 2.
        this.preSelect = this.select;
        this.select = select;
    }

    public int getSelect() {
        return select;
    }

    public int getPreSelect() {
        return preSelect;
    }

    public int getType() {
        return type;
    }

    public int getTabPos() {
        return tabPos;
    }

    public String getIcon(int position) {
        return list.get(position).getIcon();
    }

    // Whether this tab's parts come off on a second tap.
    public boolean isEnabledDelete() {
        // Only the first cell's flag counts; an empty tab never allows removal.
        return list.size() > 0 && list.get(0).getDeleteAdd();
    }

    public int getCount() {
        return list.size();
    }

    public DataNode getItem(int position) {
        return list.get(position);
    }

    /**
     * Item ids are positions, so they change whenever the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            // Size is fixed when a cell is created; a later setChildWidth does not resize cells
            // that already exist.
            cell.setLayoutParams(new AbsListView.LayoutParams(childW, childH));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView lock = new ImageView(context);
            // The lock image is read once per new cell, not on each rebind.
            lock.setImageBitmap(CmecyTools.readBitmapFromAsset(context, LOCK_ICON));
            // Child 0 is the image and child 1 the lock mark; getView relies on this order.
            cell.addView(lock, new FrameLayout.LayoutParams(childW / 3, childH / 3, Gravity.RIGHT | Gravity.BOTTOM));
        }
        DataNode node = list.get(position);
        ((ImageView) cell.getChildAt(0)).setImageBitmap(CmecyTools.readBitMap(context, node.getLog()));
        cell.getChildAt(1).setVisibility(node.isLock() ? View.VISIBLE : View.GONE);
        // Alpha 96 out of 255 is about 38% opacity over the cell image.
        cell.setBackgroundColor(position == select ? Color.argb(96, 255, 105, 180) : Color.TRANSPARENT);
        return cell;
    }
}
