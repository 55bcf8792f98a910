/*
 * Drives BaseActivity's ad-abuse bookkeeping on a Robolectric-started HostActivity. Each test sets
 * the static click and leave-app counters in GoogleAdMobleAdsUtils, or saves AdsRecordClicked
 * rows, then calls oneClicked, mulClicked, invalidClicked or showInterstitial. It then checks the
 * grade returned, the statuses stored on BaseApplication, dialogs, toasts, started intents and the
 * process-kill record. Reports are caught by an OkHttp interceptor placed in OkHttpUtils' static
 * client: it records each form body and then throws, so every report takes its error path. setUp
 * installs that client before building the activity, and tearDown zeroes the shared statics so no
 * test sees another's counters.
 */
package cn.qz.pastel.avatarpro;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.android.gms.ads.InterstitialAd;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.qz.pastel.avatarpro.app.BaseApplication;
import cn.qz.pastel.avatarpro.base.BaseActivity;
import cn.qz.pastel.avatarpro.bean.AdsRecordClicked;
import cn.qz.pastel.avatarpro.ui.activity.MoreActivity;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_ads_warning;
import cn.qz.pastel.avatarpro.utils.GoogleAdMobleAdsUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's ads rules, through its own methods on a started activity, with the counters set here. */
@RunWith(RobolectricTestRunner.class)
public class AdsBookkeepingTest {

    /**
     * One hour in milliseconds, used to date saved records relative to now.
     */
    private static final long HOUR = 3600_000L;
    /** The reports BaseActivity posts; each fails as offline (IOException), so onError follows. */
    private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<HostActivity> controller;
    private HostActivity host;

    @Before
    public void setUp() throws Exception {
        // Flattens each request into a map holding its URL under "url" plus every form field by
        // name. The cast assumes reports are form-posted; any other body type would throw inside
        // the interceptor.
        OkHttpClient offline = new OkHttpClient.Builder().addInterceptor(chain -> {
            Map<String, String> post = new HashMap<>();
            post.put("url", chain.request().url().toString());
            FormBody body = (FormBody) chain.request().body();
            for (int i = 0; i < body.size(); i++) {
                post.put(body.name(i), body.value(i));
            }
            posts.add(post);
            // No response is ever produced, so the caller's failure callback, not its success
            // path, is what the tests observe.
            throw new IOException("offline");
        }).build();
        // The client field is private static, so it is replaced by reflection, and this happens
        // before the activity is built.
        setStatic(OkHttpUtils.class, "client", offline);
        // Zeroes Dia_ads_warning's static preClickShow, which would otherwise keep the value left
        // by an earlier test in the same JVM.
        setStatic(Dia_ads_warning.class, "preClickShow", 0L);
        // Clears the latest-dialog record so getLatestDialog reports only dialogs shown in this
        // test.
        ShadowDialog.reset();
        // setup() takes the activity through create, start and resume, so it begins in the
        // foreground; the background case in the last test depends on this.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static client so the offline interceptor is not left installed after this
        // test.
        setStatic(OkHttpUtils.class, "client", null);
        // Chained assignments zero every counter the tests set; these are statics and would
        // otherwise persist into the next test in the process.
        GoogleAdMobleAdsUtils.mBanner1ShowClickedNum = GoogleAdMobleAdsUtils.mReward1ShowClickedNum = 0;
        GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum = GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum = 0;
        GoogleAdMobleAdsUtils.mNative1ShowClickedNum = GoogleAdMobleAdsUtils.mNative1ShowLeftAPPNum = 0;
        GoogleAdMobleAdsUtils.mGetRewardedFromAdsNumber = 0;
        GoogleAdMobleAdsUtils.mShowAds = GoogleAdMobleAdsUtils.mClickedAdsTime = GoogleAdMobleAdsUtils.mGetRewardedFromAdsTime = 0;
        // Forgets recorded kills so wasKilled starts false in the next test.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Field.set with a null target writes a static field; setAccessible lifts the private modifier
     * first.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** okhttp calls back through the main looper: wait (bounded) with the looper running. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each a 100 ms sleep followed by TestSupport.idle(100). The final
        // check is returned rather than thrown, so the caller's assertTrue reports a timeout as a
        // failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            TestSupport.idle(100);
        }
        return done.getAsBoolean();
    }

    /**
     * Saves one record of the given ad type, dated agoMs before now, with both its clicked and
     * left-app counts set to left.
     */
    private static void record(int type, long agoMs, int left) {
        AdsRecordClicked r = new AdsRecordClicked();
        r.setmAdtype(type);
        r.setmAdLoadTime(System.currentTimeMillis() - agoMs);
        r.setmAdClickedNum(left);
        r.setmAdLeftNum(left);
        r.save();
    }

    /**
     * Sets all four ClickedNum counters to clicked and the interstitial and native LeftAPP
     * counters to left. Banner and reward have no left-app counter to set.
     */
    private static void counters(int clicked, int left) {
        GoogleAdMobleAdsUtils.mBanner1ShowClickedNum = GoogleAdMobleAdsUtils.mReward1ShowClickedNum = clicked;
        GoogleAdMobleAdsUtils.mInterstitial1ShowClickedNum = GoogleAdMobleAdsUtils.mNative1ShowClickedNum = clicked;
        GoogleAdMobleAdsUtils.mInterstitial1ShowLeftAPPNum = GoogleAdMobleAdsUtils.mNative1ShowLeftAPPNum = left;
    }

    @Test
    public void threeRecordsThatLeftTheAppWithinADayAreReported() throws Exception {
        // Of these five rows only the first two count: banner type, left count above zero, and
        // dated inside the window. With two, oneClicked returns 0 and posts nothing.
        record(BaseActivity.mBannerFlag, HOUR, 1);
        record(BaseActivity.mBannerFlag, HOUR, 2);
        record(BaseActivity.mBannerFlag, HOUR, 0);          // never left the app
        record(BaseActivity.mBannerFlag, 25 * HOUR, 1);     // outside the day
        record(BaseActivity.mNativeFlag, HOUR, 1);          // other type
        assertEquals(0, host.oneClicked(BaseActivity.mBannerFlag));

        // A third qualifying record, 23 hours old, reaches the threshold; together with the
        // 25-hour row this places the cutoff between 23 and 25 hours.
        record(BaseActivity.mBannerFlag, 23 * HOUR, 1);
        assertEquals(1, host.oneClicked(BaseActivity.mBannerFlag));
        // The report is posted asynchronously, so the test waits for the interceptor to see it.
        assertTrue(waitFor(() -> !posts.isEmpty()));
        Map<String, String> post = posts.get(0);
        assertEquals(1, posts.size());
        assertEquals("https://stats.example/app/AdsOneAction.php", post.get("url"));
        assertEquals("Banner", post.get("ADS_TYPE"));
        // The clicked count is the three qualifying records, and the left-app count is the sum of
        // their left counts: 1 + 2 + 1 = 4.
        assertEquals("3", post.get("ADS_CLICKED_NUM"));
        assertEquals("4", post.get("ADS_LEFTAPP_NUM"));
        assertEquals("4", post.get("ADS_INVALID_RATE"));
        assertEquals("1", post.get("ADS_INVALID_RATE_APP"));
    }

    @Test
    public void repeatedClicksAreGradedPerTypeAndEscalatedByTheStoredStatus() {
        // Worked cases from the table: type 2 with one click grades 2, type 3 needs two clicks to
        // reach 3, and type 4 with clicked equal to left grades 0. A stored status lifts a
        // non-zero grade: {1,1,0,2,3} turns 2 into 3, and status 3 turns it into 6. Zero clicks
        // stay 0 even under status 3.
        int[][] rows = {
                // type, clicked, left, stored status, grade
                {2, 1, 0, 0, 2}, {2, 3, 2, 0, 3}, {2, 3, 3, 0, 6},
                {3, 1, 0, 0, 0}, {3, 2, 0, 0, 3}, {3, 3, 0, 0, 6},
                {1, 0, 0, 0, 0}, {1, 1, 0, 0, 2}, {1, 2, 0, 0, 3}, {1, 3, 0, 0, 6},
                {4, 2, 1, 0, 2}, {4, 3, 2, 0, 3}, {4, 4, 1, 0, 6}, {4, 3, 3, 0, 0},
                {0, 3, 3, 0, 0},
                {1, 1, 0, 2, 3}, {1, 1, 0, 3, 6}, {1, 2, 0, 3, 6}, {2, 3, 2, 2, 3}, {1, 0, 0, 3, 0},
        };
        for (int[] row : rows) {
            // Counters and stored status are set afresh for each row, so rows do not depend on one
            // another's order.
            counters(row[1], row[2]);
            BaseApplication.context.setAdsInvaildClickedStatus(row[3]);
            // The row itself is the failure message, so a failing case names its inputs.
            assertEquals(java.util.Arrays.toString(row), row[4], host.mulClicked(row[0]));
        }
    }

    @Test
    public void aFirstBannerHitWarnsAndStoresTheStatus() throws Exception {
        // With all counters at zero, invalidClicked stores no status and shows no dialog.
        host.invalidClicked(BaseActivity.mBannerFlag);      // no click: nothing happens
        assertEquals(0, BaseApplication.context.getAdsInvaildClickedStatus());
        assertNull(ShadowDialog.getLatestDialog());

        // One click and no leave-app is the lowest non-zero case: the activity warns, stores
        // status 2, shows Dia_ads_warning and stays open.
        counters(1, 0);
        host.invalidClicked(BaseActivity.mBannerFlag);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please don't click"));
        assertEquals(2, BaseApplication.context.getAdsInvaildClickedStatus());
        assertEquals(1, BaseApplication.context.getNeedShowAdsDiaStatus());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Dia_ads_warning);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(waitFor(() -> !posts.isEmpty()));
        assertEquals("https://stats.example/app/AdsAction.php", posts.get(0).get("url"));
        assertEquals("2", posts.get(0).get("ADS_INVALID_RATE_APP"));
        // Nothing observable marks the end of this failure path, so the test gives it fixed time
        // and then checks that the activity was not finished and the process not killed.
        Thread.sleep(500);                                  // let onError arrive and run
        TestSupport.idle(100);
        assertFalse(host.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aHigherLevelGoesHomeAndExitsAfterTheReportFails() throws Exception {
        // Three clicks with two leave-app gives the higher level: status 3 is stored, no dialog
        // appears, and the home screen is started at once.
        counters(3, 2);
        host.invalidClicked(BaseActivity.mNativeFlag);
        assertEquals(3, BaseApplication.context.getAdsInvaildClickedStatus());
        assertEquals(1, BaseApplication.context.getNeedShowAdsDiaStatus());
        assertNull(ShadowDialog.getLatestDialog());
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The kill happens only after the report fails, so the test waits on the kill record
        // rather than checking it at once.
        assertTrue(waitFor(() -> ShadowProcess.wasKilled(Process.myPid())));
        assertTrue(host.isFinishing());
    }

    /** An ad that is loaded, so that only the throttles keep it from showing. */
    public static class LoadedAd extends InterstitialAd {
        /**
         * Counts calls to show(); the test reads it directly to tell whether the ad was shown.
         */
        int shows;

        public LoadedAd(Context context) {
            super(context);
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void show() {
            shows++;
        }
    }

    @Test
    public void eachThrottleRunsThePendingActionAtOnce() throws Exception {
        // The ad is planted in BaseActivity's private mInterstitialAd field by reflection, so
        // showInterstitial finds an ad that is always loaded.
        LoadedAd ad = new LoadedAd(host);
        Field f = BaseActivity.class.getDeclaredField("mInterstitialAd");
        f.setAccessible(true);
        f.set(host, ad);
        Intent more = new Intent(host, MoreActivity.class);
        // Negative entries leave the matching timestamp at 0. In these rows, an ad shown 100 s ago
        // throttles and one shown 200 s ago does not, unless a listener is passed. A click 300 s
        // ago throttles. A reward 70 s ago throttles, and so does one 100 s ago once six rewards
        // are counted; five do not.
        long[][] rows = {
                // s since: last ad shown, last click-through, last reward; rewards; listener; ad shows
                {100, -1, -1, 0, 0, 1}, {200, -1, -1, 0, 0, 0}, {200, -1, -1, 0, 1, 1},
                {-1, 300, -1, 0, 0, 1}, {-1, -1, 70, 0, 0, 1}, {-1, -1, 100, 6, 0, 1}, {-1, -1, 100, 5, 0, 0},
        };
        for (long[] row : rows) {
            long now = System.currentTimeMillis();
            GoogleAdMobleAdsUtils.mShowAds = row[0] < 0 ? 0 : now - row[0] * 1000;
            GoogleAdMobleAdsUtils.mClickedAdsTime = row[1] < 0 ? 0 : now - row[1] * 1000;
            GoogleAdMobleAdsUtils.mGetRewardedFromAdsTime = row[2] < 0 ? 0 : now - row[2] * 1000;
            GoogleAdMobleAdsUtils.mGetRewardedFromAdsNumber = (int) row[3];
            int[] closed = {0};
            int shows = ad.shows;
            // Whether throttled or not, a listener, when passed, has run once by the time
            // showInterstitial returns.
            host.showInterstitial(host, more, -8888, row[4] == 1 ? () -> closed[0]++ : null);
            boolean throttled = row[5] == 1;
            String what = java.util.Arrays.toString(row);
            // Throttled means show() was not called and the pending intent started at once;
            // otherwise the ad was shown and no activity started yet.
            assertEquals(what, throttled ? shows : shows + 1, ad.shows);
            assertEquals(what, throttled, shadowOf(host).getNextStartedActivity() != null);
            assertEquals(what, row[4], closed[0]);
        }
    }

    @Test
    public void withNoAdThePendingActionRunsOnceAndNotInTheBackground() throws Exception {
        Intent more = new Intent(host, MoreActivity.class);
        // No ad is planted here. The two-argument overload starts the intent at once, with request
        // code -1.
        host.showInterstitial(host, more);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(-1, started.requestCode);

        int[] closed = {0};
        host.showInterstitial(host, more, 7, () -> closed[0]++);
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(1, closed[0]);
        // The pending action is dropped once run, so a second execSameAction has nothing to start
        // and does not call the listener again.
        host.execSameAction(host);                          // already run: nothing left
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals(1, closed[0]);

        // Once stopped, the action is kept rather than run: nothing starts and the listener stays
        // uncalled until the activity is back in front.
        controller.pause().stop();
        host.showInterstitial(host, more, 7, () -> closed[0]++);
        host.execSameAction(host);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals(1, closed[0]);
        controller.restart();                               // back in front: the kept action runs
        host.execSameAction(host);
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(2, closed[0]);
    }
}
