package cn.qz.pastel.avatarpro.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;

import com.hss01248.image.MemoryCacheLoader;
import com.hss01248.image.interfaces.ILoader;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle callbacks go in during onCreate, so every activity of the app, the first one included,
 * is counted in activities and startedNum.
 */
public class BaseApplication extends Application {

    /**
     * Set first in onCreate: BaseActivity's field initializers read it.
     */
    public static BaseApplication context;

    /**
     * When true, asset images go through the maker's decoder.
     */
    public static boolean isDec = false;
    public static boolean mDisabledAds = false;

    /**
     * Created on the first getILoader call; after that every caller gets this same instance.
     */
    private ILoader iLoader;
    // Created activities, so exitAPP can finish them; and how many are started now.
    private final List<Activity> activities = new ArrayList<>();
    /**
     * onStart calls minus onStop calls; it returns to 0 when no activity is visible.
     */
    private int startedNum = 0;

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
        // LitePal is initialised here, before any activity exists, so the DataSupport beans can be
        // used from the first screen on.
        LitePal.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedNum++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedNum--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Null until onCreate has run.
     */
    public static BaseApplication getAppContext() {
        return context;
    }

    public ILoader getILoader() {
        if (iLoader == null) {
            iLoader = new MemoryCacheLoader();
        }
        return iLoader;
    }

    /**
     * True while an activity of the app is between onStart and onStop.
     */
    public boolean hasStartedActivity() {
        return startedNum > 0;
    }

    /**
     * The two keys of this file read as 0 until they are first set.
     */
    private SharedPreferences getAdsPreferences() {
        return getSharedPreferences("ads_status", MODE_PRIVATE);
    }

    // commit, not apply: exitAPP may end the process right after a set.
    public int getAdsInvaildClickedStatus() {
        return getAdsPreferences().getInt("AdsInvaildClickedStatus", 0);
    }

    public void setAdsInvaildClickedStatus(int status) {
        getAdsPreferences().edit().putInt("AdsInvaildClickedStatus", status).commit();
    }

    public int getNeedShowAdsDiaStatus() {
        return getAdsPreferences().getInt("NeedShowAdsDiaStatus", 0);
    }

    public void setNeedShowAdsDiaStatus(int status) {
        getAdsPreferences().edit().putInt("NeedShowAdsDiaStatus", status).commit();
    }

    /**
     * Finishes every activity of the app, then ends the process.
     */
    public void exitAPP() {
        // Iterates a copy, so the loop is unaffected if a callback removes from activities while
        // it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The process ends on the next line, which may come before onActivityDestroyed runs for
        // the finished activities.
        activities.clear();
        Process.killProcess(Process.myPid());
    }
}
