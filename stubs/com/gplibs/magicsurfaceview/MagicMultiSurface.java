// Stand-in for magic-surface-view: a view cut into rows x cols pieces; nothing is cut.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicMultiSurface {
    MagicMultiSurfaceUpdater updater;

    public MagicMultiSurface(View view, int rows, int cols) {
    }

    public MagicMultiSurface setUpdater(MagicMultiSurfaceUpdater updater) {
        this.updater = updater;
        return this;
    }
}
