/*
 * Binds a list of config items to rows of item_more, each row showing the item's name and an icon
 * bitmap. The icon is loaded from a file path or, failing that, from assets. setDatas can later
 * swap the whole list and redraw every row.
 */
package cn.qz.pastel.avatarpro.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.gson.ConfigMainFromData;
import cn.qz.pastel.avatarpro.utils.CmecyTools;

import java.util.List;

/**
 * MoreActivity's list: each item's icon and name.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private static final String ASSET_URL = "file:///android_asset/";
    private List<ConfigMainFromData.ItemsBean> datas;

    public RecyclerViewAdapter(List<ConfigMainFromData.ItemsBean> datas) {
        this.datas = datas;
    }

    public void setDatas(List<ConfigMainFromData.ItemsBean> datas) {
        this.datas = datas;
        // Rebinds every row, so the new list shows at once and not only as rows scroll back in.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout's params resolve.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigMainFromData.ItemsBean item = datas.get(position);
        holder.name.setText(item.getName());
        // Icons are asset urls (MoreActivity.initData) or plain paths
        String icon = item.getIcon();
        if (icon != null && icon.startsWith(ASSET_URL)) {
            icon = icon.substring(ASSET_URL.length());
        }
        // A null icon clears the image so a recycled row does not keep the previous item's
        // picture.
        holder.icon.setImageBitmap(icon == null ? null : CmecyTools.readBitMap(holder.icon.getContext(), icon));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached while datas is null.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.itemIcon);
            name = itemView.findViewById(R.id.itemName);
        }
    }
}
