// Stand-in for magic-surface-view: a plain view that draws nothing; render starts and stops the updater's listeners at once.
package com.gplibs.magicsurfaceview;

import android.content.Context;
import android.view.View;

public class MagicSurfaceView extends View {

    public MagicSurfaceView(Context context) {
        super(context);
    }

    public void render(MagicSurface surface) {
        if (surface.updater != null) {
            surface.updater.run();
        }
    }

    public void render(MagicMultiSurface surface) {
        if (surface.updater != null) {
            surface.updater.run();
        }
    }

    public void release() {
    }
}
