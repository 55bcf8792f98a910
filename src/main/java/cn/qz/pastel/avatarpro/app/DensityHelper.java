package cn.qz.pastel.avatarpro.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Scales dp so that the screen width equals the design width. The design width is in pixels of
 * an xxhdpi (3x) draft: 1080 px is 360 dp.
 */
public class DensityHelper {

    private final Application application;
    private final float designWidthDp;

    /**
     * designWidth is in xxhdpi pixels and must be positive; 0 would make the density infinite.
     */
    public DensityHelper(Application application, float designWidth) {
        this.application = application;
        // 160 / 480 turns 3x pixels into dp: 750 px gives 250 dp.
        this.designWidthDp = designWidth * DisplayMetrics.DENSITY_DEFAULT / DisplayMetrics.DENSITY_XXHIGH;
    }

    /**
     * Applies to the application now and to each activity created from now on.
     */
    public void activate() {
        // Activities hold their own DisplayMetrics, so each one is adjusted again when it is
        // created.
        apply(application.getResources().getDisplayMetrics());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Views inflated after the activity's super.onCreate use the new density.
                apply(activity.getResources().getDisplayMetrics());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void apply(DisplayMetrics dm) {
        // A 1440 px wide screen with a 360 dp design gives density 4.0 and densityDpi 640. The int
        // cast drops any fraction.
        float density = dm.widthPixels / designWidthDp;
        // Keeps the user's font scale.
        dm.scaledDensity = density * (dm.scaledDensity / dm.density);
        dm.density = density;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
