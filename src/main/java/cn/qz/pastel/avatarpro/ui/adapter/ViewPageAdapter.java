package cn.qz.pastel.avatarpro.ui.adapter;

import android.content.Context;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.data.LayoutNode;
import cn.qz.pastel.avatarpro.data.PeopleInfo;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewBgFragment;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewFragment;
import cn.qz.pastel.avatarpro.ui.fragment.ImageViewTxtFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's pages, one a tab: tips 0 the background grid, a title holding "text" the text
 * page, tips below 0 a colour grid (type 2), else a part grid (type 1). Each page is built once;
 * its cells come from MengActivity.getDataImageTab (the context is the MengActivity).
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private Context context;
    private AdapterView.OnItemClickListener onItemClick;
    private ArrayList<LayoutNode> layoutList;
    private Fragment[] fragments;
    private List<String> listUnLock = new ArrayList<String>();

    public ViewPageAdapter(FragmentManager fm, Context context, AdapterView.OnItemClickListener onItemClick, ArrayList<LayoutNode> layoutList) {
        super(fm);
        this.context = context;
        this.onItemClick = onItemClick;
        this.layoutList = layoutList;
        this.fragments = new Fragment[layoutList.size()];
        // After a recreate the FragmentManager brings back the pages under the pager's tags, built
        // without their cells, and gives the shown ones views at onStart. They are dropped here,
        // in onCreate, so that the pager shows the pages made by getItem.
        FragmentTransaction drop = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // FragmentPagerAdapter tags page i this way when item ids are positions; if the pager
            // id or the ids change, old pages are no longer found here.
            Fragment old = fm.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            if (old != null) {
                drop.remove(old);
            }
        }
        // Committed at once, before the pager asks for pages, so the fragments from getItem are
        // never added beside the restored ones.
        drop.commitNowAllowingStateLoss();
    }

    // Logs of the unlocked cells; a cell locked in its JSON stays locked unless listed here.
    public void setListUnLock(List<String> listUnLock) {
        this.listUnLock = listUnLock;
    }

    public Fragment getItem(int position) {
        // Each page is built once and cached, so setSelecteds and addBgData reach the fragments
        // the pager shows.
        if (fragments[position] == null) {
            LayoutNode node = layoutList.get(position);
            if (node.getTitle().contains("text")) {
                fragments[position] = new ImageViewTxtFragment(context, position, node.getTips());
            } else {
                // The context must be the MengActivity, or this cast throws.
                ArrayList<DataNode> list = ((MengActivity) context).getDataImageTab(node);
                for (int i = 0; i < list.size(); i++) {
                    // Only clears a lock, never sets one. It runs when the page is built, so a
                    // later setListUnLock does not change built pages.
                    if (list.get(i).isLock() && listUnLock.contains(list.get(i).getLog())) {
                        list.get(i).setLock(false);
                    }
                }
                if (node.getTips() == 0) {
                    fragments[position] = new ImageViewBgFragment(context, onItemClick, list, 1, position);
                } else {
                    // Negative tips make a colour grid (type 2); positive tips make a part grid
                    // (type 1).
                    fragments[position] = new ImageViewFragment(context, onItemClick, list, node.getTips() < 0 ? 2 : 1, position);
                }
            }
        }
        return fragments[position];
    }

    public int getCount() {
        return layoutList.size();
    }

    public Boolean getIsColor(int position) {
        return layoutList.get(position).getTips() < 0;
    }

    /**
     * Marks in every grid the cell now on the face (see isOnFace); grids with none lose their mark.
     */
    public void setSelecteds(ArrayList<PeopleInfo> list) {
        for (int p = 0; p < getCount(); p++) {
            // getItem builds any page not yet built, so this loop builds every page. Text and
            // background pages are skipped.
            if (!(getItem(p) instanceof ImageViewFragment)) {
                continue;
            }
            PuzzleViewAdapter adapter = ((ImageViewFragment) getItem(p)).getAdapter();
            int select = -1;
            // The first matching cell wins. With no match, -1 clears the page's mark.
            for (int i = 0; i < adapter.getCount() && select < 0; i++) {
                for (PeopleInfo info : list) {
                    if (isOnFace(p, adapter.getItem(i), info)) {
                        select = i;
                        break;
                    }
                }
            }
            adapter.setSelect(select);
            adapter.notifyDataSetChanged();
        }
    }

    // A part cell whose icon is a layer of its tab, or a colour cell whose log coloured one of its scenes.
    private boolean isOnFace(int page, DataNode node, PeopleInfo info) {
        if (getIsColor(page)) {
            // Both must hold: the same colour file, and the info's scene among the cell's scenes.
            return node.getLog().equals(info.colorFile) && node.getSenceNode().contains(info.sencePos);
        }
        // A part only matches on the page whose index is its tabPos.
        return info.tabPos == page && node.getIcon().equals(info.Filename);
    }

    // Adds an imported background as a cell of the background page.
    public void addBgData(String path) {
        for (int p = 0; p < getCount(); p++) {
            // Every tips-0 page gets the path. Such a page must not have "text" in its title:
            // getItem checks the title first and would make a text page, which this cast rejects.
            if (layoutList.get(p).getTips() == 0) {
                ((ImageViewBgFragment) getItem(p)).addBgData(path);
            }
        }
    }
}
