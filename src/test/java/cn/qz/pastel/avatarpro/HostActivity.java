/*
 * Makes BaseActivity's protected helpers public so tests can call them on a real,
 * Robolectric-started activity. Each wrapper passes its arguments through unchanged and returns
 * the helper's result. onCreate inflates the main layout so the ids the $ lookups use exist.
 */
package cn.qz.pastel.avatarpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;

import cn.qz.pastel.avatarpro.base.BaseActivity;

/** A plain BaseActivity (not an OnClickListener) that opens BaseActivity's protected helpers to the tests. */
public class HostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The score and create views that the tests look up by id come from this layout.
        setContentView(R.layout.activity_main);
    }

    public int oneClicked(int type) {
        return OneAdsOneClicked(type);
    }

    public int mulClicked(int type) {
        return OneAdsMulClicked(type);
    }

    public void invalidClicked(int type) {
        processAdsInvaildClicked(type);
    }

    public View text(int id, String text) {
        return $(id, text);
    }

    public View text(int id, int resId) {
        return $(id, resId);
    }

    public View click(int id) {
        return $(id, true);
    }

    /** BaseActivity.execSameAction (private). */
    public void execSameAction(Activity act) throws Exception {
        // getDeclaredMethod finds only a method declared on BaseActivity itself. setAccessible
        // lifts the private check before invoke runs it with this activity as the receiver.
        Method m = BaseActivity.class.getDeclaredMethod("execSameAction", Activity.class);
        m.setAccessible(true);
        m.invoke(this, act);
    }
}
