/*
 * Drives MainActivity, the home screen, through Robolectric. It covers the stored coin total, the
 * daily reward offered by Dia_login_coin, the permission request, launching the editor, and the
 * one-time ads warning. setUp clears the shown-dialog list and Dia_ads_warning's static throttle
 * before each test, since both outlive a single test. Preferences are written before start() so
 * that onCreate sees them.
 */
package cn.qz.pastel.avatarpro;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.ui.activity.MainActivity;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_ads_warning;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_login_coin;
import cn.qz.pastel.avatarpro.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        TestSupport.allowMedia();
        ShadowDialog.reset();
        // Dia_ads_warning drops a show within 1 s of the last one (a static shared by the sandbox).
        java.lang.reflect.Field f = Dia_ads_warning.class.getDeclaredField("preClickShow");
        f.setAccessible(true);
        f.setLong(null, 0L);
        // Tests seed Coins and the per-day flags here before start() and read the total back
        // afterwards, so this must be the store MainActivity uses.
        sp = BaseApplication.context.getSharedPreferences((String) null, 0);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TextView score(MainActivity main) {
        return (TextView) main.findViewById(R.id.score);
    }

    private static long count(Class<? extends Dialog> type) {
        // Counts every dialog shown since the last ShadowDialog.reset, including ones already
        // dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    /** Tapping the login-coin dialog's button, as the user does. */
    private static void takeCoins() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here if the daily reward dialog was not the last one shown.
        assertTrue(dialog instanceof Dia_login_coin && dialog.isShowing());
        dialog.findViewById(R.id.save).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeShowsCoinsGivesTheDailyTenAndOpensTheEditor() {
        // With 120 stored and no day flags, the first start shows 120 and offers 10, so the total
        // becomes 130.
        sp.edit().putInt("Coins", 120).commit();
        MainActivity main = start();
        assertEquals("120", score(main).getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Request code 1 carries both storage and camera; containsAll lets the request include
        // others too.
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));

        takeCoins();
        assertEquals("130", score(main).getText().toString());
        assertEquals(130, sp.getInt("Coins", 0));
        // Today's flag, named by Utils.getStatetime(0), is set once the reward is taken, which is
        // what stops a second reward that day.
        assertTrue(sp.getBoolean(Utils.getStatetime(0), false));

        // No ad object yet: the create tap starts the editor at once.
        main.findViewById(R.id.create).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MengActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("key"));
        // After the 2 s load (which never fills), the fab does the same.
        TestSupport.idle(2500);
        main.findViewById(R.id.fab).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(MengActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("create", next.getStringExtra("key"));

        // The same day a second start shows the stored total and no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = start();
        assertEquals("130", score(again).getText().toString());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The top icon closes the home screen.
        again.findViewById(R.id.topIcon).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void sixFlaggedDaysGiveFifty() {
        SharedPreferences.Editor edit = sp.edit().putInt("Coins", 7);
        // Flags the six days before today. With them the reward is 50 instead of 10, so 7 + 50 =
        // 57.
        for (int day = -1; day >= -6; day--) {
            edit.putBoolean(Utils.getStatetime(day), true);
        }
        edit.commit();
        MainActivity main = start();
        takeCoins();
        assertEquals("57", score(main).getText().toString());
        assertEquals(57, sp.getInt("Coins", 0));
    }

    @Test
    public void adsWarningShowsOnceWhenAskedAndClearsTheRequest() throws Exception {
        // A pending request of 1 makes start() show the warning and reset the request to 0.
        BaseApplication.context.setNeedShowAdsDiaStatus(1);
        start();
        assertEquals(1, count(Dia_ads_warning.class));
        assertEquals(0, BaseApplication.context.getNeedShowAdsDiaStatus());

        // Calling setUp again clears the dialog list and the throttle, so a second warning would
        // be counted here if the request had not been cleared.
        setUp();
        start();
        assertEquals(0, count(Dia_ads_warning.class));
    }
}
