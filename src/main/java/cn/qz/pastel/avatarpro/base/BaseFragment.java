/*
 * Gives fragments a short view lookup: the subclass stores its root with $(View), then finds
 * children by id, optionally registering itself as their click listener.
 */
package cn.qz.pastel.avatarpro.base;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    private View rootView;

    /**
     * 设置查找控件的根View
     */
    protected View $(View root) {
        rootView = root;
        return root;
    }

    /*
     * 查找控件
     */
    protected <T extends View> T $(int id) {
        // $(View) must have run first, or rootView is null here; the cast is unchecked.
        return (T) rootView.findViewById(id);
    }

    /**
     * onclick 监听设置, when this fragment is a View.OnClickListener
     */
    protected <T extends View> T $(int id, boolean isClick) {
        View view = $(id);
        if (isClick && this instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        return (T) view;
    }
}
