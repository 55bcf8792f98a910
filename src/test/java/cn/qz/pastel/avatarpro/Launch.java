/*
 * Boots the app's entry screen exactly as a home-screen tap would resolve it, then snapshots its
 * first frame. The launcher class is looked up through the package manager, not named in the test.
 * It is started with that same intent, and the paused main looper is run forward before the window
 * is drawn into a bitmap. The only assertion is that the written PNG is not empty.
 */
package cn.qz.pastel.avatarpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host: the launcher activity is resolved from the manifest's
 * MAIN/LAUNCHER filter, started, and its window is written to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        // Every MediaPlayer source is described as a 1000 ms clip with no preparation delay, so
        // music the launcher starts can prepare without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        // asSubclass makes the cast checked: a launcher entry that is not an Activity fails here
        // with ClassCastException.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // and laid out before it is measured below.
        Activity activity = Robolectric.buildActivity(launcher, main.setClassName(context, info.activityInfo.name)).setup().get();
        // Advances the main looper's clock by three seconds, running delayed callbacks such as
        // timers before the snapshot.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the configured screen qualifiers. A zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect. The relative path is resolved
            // against the test's working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
