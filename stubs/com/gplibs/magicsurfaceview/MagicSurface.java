// Stand-in for magic-surface-view: a surface made from one view; the grid settings are taken and not used.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicSurface {
    MagicSurfaceModelUpdater updater;

    public MagicSurface(View view) {
    }

    public MagicSurface setGrid(int rows, int cols) {
        return this;
    }

    public MagicSurface drawGrid(boolean draw) {
        return this;
    }

    public MagicSurface setModelUpdater(MagicSurfaceModelUpdater updater) {
        this.updater = updater;
        return this;
    }
}
