/*
 * Checks that MoreActivity lists exactly two apps, each row's name and icon matching a known
 * asset, and that the start button closes the screen. Native graphics mode gives bitmaps real
 * pixels, so sameAs and getPixel compare actual image data.
 */
package cn.qz.pastel.avatarpro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.qz.pastel.avatarpro.ui.activity.MoreActivity;
import cn.qz.pastel.avatarpro.utils.CmecyTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreActivityTest {

    @Test
    public void listsTheAppsWithTheirIconsAndStartCloses() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Lets the RecyclerView lay out its rows before the children are counted.
        TestSupport.idle(100);
        RecyclerView list = (RecyclerView) more.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        String[][] items = {{"Pastel Avatar", "more/app1.png"}, {"Pastel Stickers", "more/app2.png"}};
        for (int i = 0; i < items.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(items[i][0], ((TextView) row.findViewById(R.id.itemName)).getText().toString());
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.itemIcon)).getDrawable()).getBitmap();
            // The icon must equal the bitmap decoded from its asset, and pixel (48, 48) must not
            // be fully transparent, so a blank image fails.
            assertTrue(shown.sameAs(CmecyTools.readBitmapFromAsset(more, items[i][1])));
            assertTrue(Color.alpha(shown.getPixel(48, 48)) > 0);
        }
        more.findViewById(R.id.start).performClick();
        assertTrue(more.isFinishing());
    }
}
