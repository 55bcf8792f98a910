package cn.qz.pastel.avatarpro.ui.updater;

import com.gplibs.magicsurfaceview.MagicMultiSurfaceUpdater;

/**
 * Scraps show/hide of the face on a MagicMultiSurface; the renderer runs it and its listeners.
 */
public class MultiScrapUpdater extends MagicMultiSurfaceUpdater {
    private final boolean isHide;
    private final int direction;

    /**
     * @param direction a Direction constant
     */
    public MultiScrapUpdater(boolean isHide, int direction) {
        // Both values are fixed at construction. direction is kept as given, without checking that
        // it is a Direction constant.
        this.isHide = isHide;
        this.direction = direction;
    }
}
