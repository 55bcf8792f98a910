/*
 * Calls BaseActivity's static and protected helpers, Dia_IsUp, RandomNumber and
 * BouncyGestureListener directly, outside the app's screens. Each test starts a fresh HostActivity
 * through host(). Results are read back through Robolectric shadows: the next started intent,
 * result codes, window flags, dialog state and scroll offsets. Work that the code posts is run by
 * advancing the main looper with TestSupport.idle before asserting.
 */
package cn.qz.pastel.avatarpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.qz.pastel.avatarpro.base.BaseActivity;
import cn.qz.pastel.avatarpro.listeber.BouncyGestureListener;
import cn.qz.pastel.avatarpro.ui.activity.MoreActivity;
import cn.qz.pastel.avatarpro.ui.common.RandomNumber;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_IsUp;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * setup() drives the activity to resumed, so the layout from HostActivity.onCreate is present
     * for the id lookups.
     */
    private static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void dollarHelpersSetTextAndClickOnlyForAListener() {
        HostActivity host = host();
        // The helper returns the view it found, which lets the same TextView be checked after both
        // the String and the resource-id overloads.
        TextView score = (TextView) host.text(R.id.score, "42");
        assertEquals("42", score.getText().toString());
        assertSame(score, host.text(R.id.score, R.string.app_name));
        assertEquals(host.getText(R.string.app_name).toString(), score.getText().toString());
        // Passing text to an ImageView does not throw; the view is still returned.
        ImageView create = (ImageView) host.text(R.id.create, "not a text view");
        assertSame(create, host.click(R.id.create));
        assertFalse(create.hasOnClickListeners());          // HostActivity is no OnClickListener
    }

    @Test
    public void navigationAndFinishHelpers() {
        HostActivity host = host();
        Bundle data = new Bundle();
        data.putInt("n", 3);
        // Each String pair becomes a string extra, key then value, and the Bundle is attached
        // under the extra name data, as the assertions read them back.
        BaseActivity.toNextActivity(host, MoreActivity.class, new String[][]{{"a", "1"}, {"b", "2"}}, data);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("a"));
        assertEquals("2", next.getStringExtra("b"));
        assertEquals(3, next.getBundleExtra("data").getInt("n"));

        // No activity answers this action, so the safe start launches nothing and the shadow's
        // queue stays empty. The explicit intent that follows does start.
        BaseActivity.startActivityIntentSafe(host, new Intent("cn.qz.pastel.avatarpro.NO_SUCH_ACTION"));
        assertNull(shadowOf(host).getNextStartedActivity());
        BaseActivity.startActivityIntentSafe(host, new Intent(host, MoreActivity.class));
        assertEquals(MoreActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        BaseActivity.toNextActivityForResult(host, MoreActivity.class, new String[][]{{"k", "v"}}, 5);
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5, forResult.requestCode);
        assertEquals("v", forResult.intent.getStringExtra("k"));

        // Sets the result code and finishes. The Intent overload below also keeps the very Intent
        // instance passed as the result data.
        BaseActivity.finish(host, 3);
        assertEquals(3, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
        // A second host is used because the first is already finishing.
        Activity other = host();
        Intent result = new Intent().putExtra("r", 1);
        BaseActivity.finish(other, result, Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertSame(result, shadowOf(other).getResultIntent());
        assertTrue(other.isFinishing());
    }

    @Test
    public void statusBarHelpers() {
        HostActivity host = host();
        BaseActivity.initSystemBar(host);
        // The AND isolates FLAG_TRANSLUCENT_STATUS from the window's other flags.
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // Not a Meizu or MIUI window: the vendor helpers report false.
        assertFalse(BaseActivity.FlymeSetStatusBarLightMode(host.getWindow(), true));
        assertFalse(BaseActivity.MIUISetStatusBarLightMode(host.getWindow(), true));
    }

    @Test
    public void isUpDialogShowsItsPartsAndReportsTheButton() {
        HostActivity host = host();
        AdaptScreenUtils ads = new AdaptScreenUtils(host);
        // Ids 4 and 5 are the two tappable views. Each pass shows a fresh dialog and taps one of
        // them.
        int[] expected = {4, 5};
        for (int id : expected) {
            Dia_IsUp dialog = new Dia_IsUp(host);
            // A one-element array lets the lambda write the selection back, since captured locals
            // must be effectively final.
            int[] onDismiss = {0};
            dialog.setOnDismissListener(d -> onDismiss[0] = dialog.getSelectId());
            dialog.show();
            // -1 is the selection before anything is tapped.
            assertEquals(-1, dialog.getSelectId());
            // The root LinearLayout's first child is a RelativeLayout holding three views, the
            // first of which is the background checked below.
            RelativeLayout content = (RelativeLayout) ((LinearLayout) dialog.findViewById(R.id.LinearLayout01)).getChildAt(0);
            assertEquals(3, content.getChildCount());
            View bg = content.getChildAt(0);
            assertNotNull(bg.getBackground());
            // The background is sized as 435x279 design units scaled by AdaptScreenUtils. The
            // expected values are computed the same way, so the test holds on any screen density.
            assertEquals(ads.screenTransformW(435), bg.getLayoutParams().width);
            assertEquals(ads.screenTransformH(279), bg.getLayoutParams().height);
            assertNotNull(dialog.findViewById(4).getBackground());
            assertNotNull(dialog.findViewById(5).getBackground());

            dialog.findViewById(id).performClick();
            TestSupport.idle(10);                           // the dismiss listener is posted
            assertFalse(dialog.isShowing());
            assertEquals(id, dialog.getSelectId());
            assertEquals(id, onDismiss[0]);
        }
    }

    @Test
    public void randomNumbersStayInRangeAndKeepTheirValue() {
        // Draws 100 values in [2, 5). Each index is checked to stay in range and to read back the
        // same value twice. The loop also checks that not every value equals the first, so a
        // constant generator fails.
        RandomNumber numbers = new RandomNumber(100, 2f, 5f);
        float first = numbers.get(0);
        boolean differ = false;
        for (int i = 0; i < 100; i++) {
            float v = numbers.get(i);
            assertTrue(v >= 2f && v < 5f);
            assertEquals(v, numbers.get(i), 0f);
            differ |= v != first;
        }
        assertTrue(differ);
    }

    @Test
    public void bouncyScrollMovesTheStripByHalfTheStep() {
        // The smooth scroll advances in computeScroll, which a draw pass calls.
        HostActivity host = host();
        // A 300 px wide strip around a 3000 px child leaves room to scroll right.
        HorizontalScrollView strip = new HorizontalScrollView(host);
        View wide = new View(host);
        wide.setMinimumWidth(3000);
        strip.addView(wide);
        host.setContentView(strip, new ViewGroup.LayoutParams(300, 50));
        // Lets layout run so the scroll view knows its child's width before any scroll.
        TestSupport.idle(100);
        BouncyGestureListener listener = new BouncyGestureListener(strip);
        assertTrue(listener.onDown(null));
        // Half of 20.5 is 10.25, which lands as a whole 10 px. onScroll returns false, leaving the
        // event unconsumed.
        assertFalse(listener.onScroll(null, null, 20.5f, 0f));
        TestSupport.idle(1000);
        strip.computeScroll();
        assertEquals(10, strip.getScrollX());
        listener.onScroll(null, null, 2.4f, 0f);            // under 2.5 px: no move
        TestSupport.idle(1000);
        strip.computeScroll();
        assertEquals(10, strip.getScrollX());
        // Moving back 10.25 from 10 would reach -0.25; HorizontalScrollView clamps at the left
        // edge, so scrollX reads 0.
        listener.onScroll(null, null, -20.5f, 0f);
        TestSupport.idle(1000);
        strip.computeScroll();
        assertEquals(0, strip.getScrollX());
    }
}
