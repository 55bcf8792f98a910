/*
 * Backs a grid of saved-face thumbnails: getView builds or reuses an ImageView per path and has
 * the shared ILoader fill it at the cell size. Selection is kept as an index for full redraws and
 * as the last framed view for instant taps. setChildSize must run before cells are made, as the
 * size goes into each new view.
 */
package cn.qz.pastel.avatarpro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;
import cn.qz.pastel.avatarpro.utils.Utils;

/**
 * History grid: one thumbnail a saved face (loaded through the app's ILoader), the selected one
 * framed.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Context context;
    private final AdaptScreenUtils ads;
    private String[] paths;
    private int childW;
    private int childH;
    private int select = -1;
    private View selectView;

    public PhotoAdapter(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
        ads = new AdaptScreenUtils(context);
    }

    /**
     * Cell size on the 480-wide design grid.
     */
    public void setChildSize(int w, int h) {
        childW = ads.screenTransformW(w);
        // Height also goes through the width transform, so both sides scale by the same
        // screen-width rule.
        childH = ads.screenTransformW(h);
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }

    /**
     * Marks the tapped cell at once (view is the grid's cell at position).
     */
    public void setSelect(int position, View view) {
        // Clears the previous frame in place, without notifyDataSetChanged, so the grid is not
        // rebuilt.
        if (selectView != null) {
            selectView.setBackgroundColor(Color.TRANSPARENT);
        }
        select = position;
        selectView = view;
        view.setBackgroundColor(Utils.getColor(context, R.color.colorPrimary));
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Padding is a thirtieth of the cell width but at least 2 px: a 300 px cell gets 10, a
            // 45 px cell gets 2.
            int pad = Math.max(2, childW / 30);
            imageView.setPadding(pad, pad, pad, pad);
            // Before setChildSize the height is 0, so the cell falls back to wrap_content.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, childH > 0 ? childH : AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // Both branches set the background because a recycled view may still carry an old frame.
        if (position == select) {
            imageView.setBackgroundColor(Utils.getColor(context, R.color.colorPrimary));
            selectView = imageView;
        } else {
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }
        BaseApplication.getAppContext().getILoader().load(paths[position], imageView, childW, childH);
        return imageView;
    }
}
